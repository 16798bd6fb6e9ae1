/*
 * Asks at run time, on API 23 and later, for whichever of the storage, camera, microphone and
 * phone-state permissions are not yet granted, and walks the per-permission results that come
 * back. checkPermission only starts the request. The answer arrives later through the activity's
 * result callback, which is where onRequestPermissionsResult's arguments come from.
 */
package com.lanvaria.gztjapp154804;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class PermissionCheckUtils {
    @TargetApi(Build.VERSION_CODES.M)
    public static void checkPermission(Activity activity) {
        // Activity.checkSelfPermission and requestPermissions exist only from API 23; @TargetApi
        // only silences lint, so this runtime check is what keeps older devices from calling them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] permissionsNeedCheck = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
            };

            ArrayList<String> finalPermissions = new ArrayList<>();
            for (String permission : permissionsNeedCheck) {
                if (activity.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    finalPermissions.add(permission);
                }
            }

            // When everything is already granted, no request dialog is shown.
            if (finalPermissions.size() == 0) {
                return;
            }

            String[] requestPermissionnewArray = new String[finalPermissions.size()];
            finalPermissions.toArray(requestPermissionnewArray);

            // The callback receives 1 as requestCode, but the static handler below ignores it.
            activity.requestPermissions(requestPermissionnewArray, 1);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults)
    {
        for (int i = 0 ; i < permissions.length; i++){
            // grantResults can be shorter than permissions, and is empty when the request is
            // interrupted, so unmatched entries are skipped instead of indexing past its end.
            if(i < grantResults.length){
                boolean userPermit = grantResults[i] == PackageManager.PERMISSION_GRANTED ? true : false;
                // The results are currently not acted upon.
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                } else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (userPermit) {
                    }
                }
            }
        }
    }
}
