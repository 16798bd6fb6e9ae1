/*
 * A virtual room record that Android can pass between components as a Parcelable. writeToParcel
 * writes the ten string fields in a fixed order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR calls that constructor when the system rebuilds an object. A field
 * added on one side must be added at the same position on the other, or every later field is read
 * into the wrong slot.
 */
package com.tb.webservice.struct.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class VRInfo implements Parcelable
{
    public String roomId                     = null;
    public String roomName                   = null;
    public String createTime                 = null;
    public String roomState                  = null;
    public String defaultHostId              = null;
    public String roomPwd                    = null;
    public String roomClassId                = null;
    public String roomClassName              = null;
    public String hostName                   = null;

    /**
     * Kept as text, not a number, so it round-trips through the parcel like the other fields.
     */
    public String  meetingAttendeesNum       = null;

    public VRInfo()
    {
        
    }
    
    public VRInfo( Parcel source )
    {
        roomId                  = source.readString();
        roomName                = source.readString();
        createTime              = source.readString();
        roomState               = source.readString();
        defaultHostId           = source.readString();
        roomPwd                 = source.readString();
        roomClassId             = source.readString();
        roomClassName           = source.readString();

        hostName                = source.readString();
        meetingAttendeesNum     = source.readString();        
    }
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString( roomId );
        dest.writeString( roomName );
        dest.writeString( createTime );
        dest.writeString( roomState );
        dest.writeString( defaultHostId );
        dest.writeString( roomPwd );
        dest.writeString( roomClassId );
        dest.writeString( roomClassName );
        
        dest.writeString( hostName );
        dest.writeString( meetingAttendeesNum );
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel VRInfo objects;
     * newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<VRInfo> CREATOR = new Parcelable.Creator<VRInfo>()
            {

                @Override
                public VRInfo createFromParcel( Parcel source )
                {
                
                    return new VRInfo( source );
                }

                @Override
                public VRInfo[] newArray( int size )
                {
                    return new VRInfo[size];
                }
            };
            
    
}
