/*
 * Starts the launcher found through the manifest and drives its gallery pick with Screens.pick. It
 * checks which screen starts, which NetworkUtils field got the decoded photo, and that failed or
 * cancelled picks start nothing.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import static com.dreamapps.echomirrormagic.backgrounderaser.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telrorex.mirror.ditto.Activities_Ditto;
import com.telrorex.mirror.echo.Activities_Echo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does: the activity that the manifest names for MAIN/LAUNCHER.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void pickedPhotoOpensTheEchoOrTheDittoScreen() throws Exception {
		Activity launcher = launcher();
		// One 200x100 file serves both picks; Echo's width and Ditto's height show that each field
		// got the decoded photo.
		Uri photo = Uri.fromFile(photo(cacheFile("photo.png"), 200, 100));
		Intent echo = pick(launcher, R.id.btnEcho, photo);
		assertEquals(Activities_Echo.class.getName(), echo.getComponent().getClassName());
		assertEquals(200, NetworkUtils.editedBitmap.getWidth());
		Intent ditto = pick(launcher, R.id.btnDitto, photo);
		assertEquals(Activities_Ditto.class.getName(), ditto.getComponent().getClassName());
		assertEquals(100, NetworkUtils.selectedBitmap.getHeight());
	}

	@Test
	public void unreadableOrCancelledPickStaysOnTheLauncher() throws Exception {
		Activity launcher = launcher();
		// The file is never written, so decoding fails and pick returns null because nothing
		// started.
		assertNull(pick(launcher, R.id.btnEcho, Uri.fromFile(cacheFile("missing.png"))));
		assertEquals("Couldn't read this photo", ShadowToast.getTextOfLatestToast());

		launcher.findViewById(R.id.btnDitto).performClick();
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		// A cancel with null data must neither start a screen nor close the launcher.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}
}
