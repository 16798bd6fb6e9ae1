/*
 * Checks that the permission helper requests only the permissions not yet granted, using
 * Robolectric activities and application-level grants.
 */
package com.lanvaria.gztjapp154804;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckUtilsTest {

	@Test
	public void asksOnlyForThePermissionsNotYetGranted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Grants are made on the application, so they carry over to the second activity below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

		PermissionCheckUtils.checkPermission(activity);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Storage write and audio recording must be asked for, in that order, since camera and
		// phone state are already granted.
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
				request.requestedPermissions);

		Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		PermissionCheckUtils.checkPermission(granted);
		// With all four now granted, no request is made at all.
		assertNull(shadowOf(granted).getLastRequestedPermission());
	}
}
