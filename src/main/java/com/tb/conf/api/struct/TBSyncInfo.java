/*
 * Carries one synchronization state of the displayed module (document, page, step, display mode,
 * region, zoom and rotation) and moves it between processes as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position. CREATOR is what Android calls to rebuild instances. equals and hashCode both cover all
 * eleven fields.
 */
package com.tb.conf.api.struct;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class TBSyncInfo implements Parcelable{
	
	public int nSynType;		//同步类型
	
	public byte nModuleType;	//当前模块类型：1->白板，2->桌面共享，3->网页，4->文件；如果没有则传0
	public int nDocId;			//文档标识
	public int nPageId;			/**<当前模块页 */

	/**桌面共享帧同步时，nStepId为状态标识，120为鼠标移动状态*/
	public byte byteStepId;		//当前模块步骤
	
	public byte byteLastSkipFlag;
	public byte nShowType;		//当前页显示方式：0->纯白色，1->固定，2->跟随，3->自由
	public Rect showRegion;		//页显示位置
	public short zoomRate;		//页显示的放大倍率
	public short dRotate;
	
	public boolean bAnntState;		/**<是否批注可见 */

	@Override
	public String toString() {
		return "TBSyncInfo [nSynType=" + nSynType + ", nModuleType="
				+ nModuleType + ", nDocId=" + nDocId + ", nPageId=" + nPageId
				+ ", byteStepId=" + byteStepId + ", byteLastSkipFlag="
				+ byteLastSkipFlag + ", nShowType=" + nShowType
				+ ", showRegion=" + showRegion + ", zoomRate=" + zoomRate
				+ ", dRotate=" + dRotate + ", bAnntState=" + bAnntState + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the conventional prime codes for true and false, as used by
		// Boolean.hashCode.
		result = prime * result + (bAnntState ? 1231 : 1237);
		result = prime * result + byteLastSkipFlag;
		result = prime * result + byteStepId;
		result = prime * result + dRotate;
		result = prime * result + nDocId;
		result = prime * result + nModuleType;
		result = prime * result + nPageId;
		result = prime * result + nShowType;
		result = prime * result + nSynType;
		// A null region contributes 0, consistent with equals treating two null regions as equal.
		result = prime * result
				+ ((showRegion == null) ? 0 : showRegion.hashCode());
		result = prime * result + zoomRate;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a TBSyncInfo, even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		TBSyncInfo other = (TBSyncInfo) obj;
		if (bAnntState != other.bAnntState)
			return false;
		if (byteLastSkipFlag != other.byteLastSkipFlag)
			return false;
		if (byteStepId != other.byteStepId)
			return false;
		if (dRotate != other.dRotate)
			return false;
		if (nDocId != other.nDocId)
			return false;
		if (nModuleType != other.nModuleType)
			return false;
		if (nPageId != other.nPageId)
			return false;
		if (nShowType != other.nShowType)
			return false;
		if (nSynType != other.nSynType)
			return false;
		if (showRegion == null) {
			if (other.showRegion != null)
				return false;
		} else if (!showRegion.equals(other.showRegion))
			return false;
		if (zoomRate != other.zoomRate)
			return false;
		return true;
	}

	public static final Parcelable.Creator<TBSyncInfo> CREATOR = new Parcelable.Creator<TBSyncInfo>() {

		@Override
		public TBSyncInfo createFromParcel(Parcel source) {
			return new TBSyncInfo(source);
		}

		@Override
		public TBSyncInfo[] newArray(int size) {
			return new TBSyncInfo[size];
		}
	};

	public TBSyncInfo() {

	}

	/**
	 * Reads fields in the order writeToParcel writes them. zoomRate and dRotate travel as ints and
	 * are narrowed back to short, so any short value survives the round trip.
	 */
	public TBSyncInfo(Parcel source) {
		this.nSynType = source.readInt();

		this.nModuleType = source.readByte();
		this.nDocId = source.readInt();
		this.nPageId = source.readInt();

		this.byteStepId = source.readByte();
		this.byteLastSkipFlag = source.readByte();
		this.nShowType = source.readByte();
		// Java evaluates constructor arguments left to right, so the four reads fill left, top,
		// right and bottom in the order they were written.
		this.showRegion = new Rect(source.readInt(), source.readInt(),
				source.readInt(), source.readInt());

		this.zoomRate = (short) source.readInt();
		this.dRotate = (short) source.readInt();

		this.bAnntState = 1 == source.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.nSynType);

		dest.writeByte(this.nModuleType);
		dest.writeInt(this.nDocId);
		dest.writeInt(this.nPageId);

		dest.writeByte(this.byteStepId);
		dest.writeByte(this.byteLastSkipFlag);
		dest.writeByte(this.nShowType);

		// The null region is replaced on this object, not only in the parcel. After writing,
		// showRegion is an all-zero Rect, which changes this object's equals and hashCode, and
		// readers always get a non-null Rect.
		if (null == this.showRegion) {
			this.showRegion = new Rect();
		}

		// Same order as the Rect(left, top, right, bottom) constructor used when reading
		dest.writeInt(this.showRegion.left);
		dest.writeInt(this.showRegion.top);
		dest.writeInt(this.showRegion.right);
		dest.writeInt(this.showRegion.bottom);

		dest.writeInt(this.zoomRate);
		dest.writeInt(this.dRotate);

		dest.writeByte((byte) (this.bAnntState ? 1 : 0));
	}
}
