/*
 * Each test opens a new Echo screen through the launcher on a 200x100 photo, so the copies are
 * 180x90 and NetworkUtils.editedBitmap holds that photo until a recrop replaces it. The save test
 * goes on into Activity_Share, following the file from the screen to the share Intent.
 */
package com.telrorex.mirror.echo;

import static com.dreamapps.echomirrormagic.backgrounderaser.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dreamapps.echomirrormagic.backgrounderaser.Activity_Share;
import com.dreamapps.echomirrormagic.backgrounderaser.NetworkUtils;
import com.dreamapps.echomirrormagic.backgrounderaser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EchoTest {

	private Activities_Echo echo;

	@Before
	public void openFromLauncher() throws Exception {
		echo = open(Activities_Echo.class, R.id.btnEcho);
	}

	private void assertOnlyLayout(int shown) {
		// Exactly one of relativeEchoView1..12 may be visible; the message names the layout that
		// fails.
		for (int n = 1; n <= 12; n++) {
			assertEquals("layout " + n, n == shown ? View.VISIBLE : View.INVISIBLE,
					view(echo, "relativeEchoView" + n).getVisibility());
		}
	}

	@Test
	public void opensOnFadingNinetyPercentCopiesInLayoutOne() {
		assertOnlyLayout(1);
		Bitmap copy = shown(echo, "imageViewEchoView1_1");
		assertEquals(180, copy.getWidth());
		assertEquals(90, copy.getHeight());
		// Copy 1 is opaque and the rest fade to 100; each is compared exactly against
		// getImageAlpha.
		int[] alphas = {255, 240, 210, 167, 127, 100};
		for (int k = 1; k <= 6; k++) {
			assertEquals(alphas[k - 1],
					((ImageView) view(echo, "imageViewEchoView1_" + k)).getImageAlpha());
		}
		// Opening also writes the copy to this file; its 180 width shows that the 90% copy was
		// saved.
		File temp = new File(Environment.getExternalStorageDirectory(), "dcim/Temp/abc.png");
		assertEquals(180, BitmapFactory.decodeFile(temp.getPath()).getWidth());
	}

	@Test
	public void eachLayoutButtonShowsItsLayoutAlone() {
		for (int n = 1; n <= 12; n++) {
			click(echo, "ibEchoMirrorType" + n);
			assertOnlyLayout(n);
		}
	}

	@Test
	public void backgroundButtonsShowTheirBackgrounds() {
		assertBackgrounds(echo);
	}

	@Test
	public void galleryBackgroundGoesThroughUCrop() throws Exception {
		assertGalleryBackground(echo);
	}

	@Test
	public void flipMirrorsTheCopiesAndFlipsBack() {
		Bitmap before = shown(echo, "imageViewEchoView1_1");
		click(echo, "ibEchoFlip");
		assertMirror(before, shown(echo, "imageViewEchoView1_1"));
		// Layout 9's mirrored half now shows the first orientation.
		assertEquals(true, before.sameAs(shown(echo, "imageViewEchoView9_4")));
		click(echo, "ibEchoFlip");
		// Two flips give back a bitmap with the same pixels; sameAs compares content.
		assertEquals(true, before.sameAs(shown(echo, "imageViewEchoView1_1")));
	}

	@Test
	public void panelButtonsShowOnePanelAtATime() {
		assertPanels(echo);
	}

	@Test
	public void pinchZoomsAndDragPans() {
		assertZoomAndPan(echo);
	}

	@Test
	public void helpButtonHidesItself() {
		click(echo, "ibEchoHelp");
		assertEquals(View.INVISIBLE, view(echo, "ibEchoHelp").getVisibility());
	}

	// Layout 1's six 120dp copies, 20dp apart from (10, 10), each showing the 180x90 copy as
	// 120x60 in its middle: the content spans x 10..229 and y 40..199.
	@Test
	public void saveWritesTheContentAndShareSendsIt() throws Exception {
		// Must run before save, since it needs the save folder absent.
		assertSaveFailureShown(echo);
		// 220x160 follows from the span above: x 10..229 is 220 wide, and y 40..199 is 160 high.
		File saved = save(echo, 220, 160);
		assertFalse(echo.isFinishing());
		// Built by hand with the bare path as data, the form that save() found in the share
		// Intent.
		Activity share = Robolectric.buildActivity(Activity_Share.class,
				new Intent().setData(Uri.parse(saved.getPath()))).setup().get();
		assertEquals(220, shown(share, "imgShare").getWidth());
		click(share, "btnShare");
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send Intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream is a file Uri of the saved file itself.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void recropRebuildsTheCopiesFromTheCroppedPhoto() throws Exception {
		Bitmap photo = NetworkUtils.editedBitmap;
		// uCrop's cancel makes the crop screen finish with no result set.
		recrop(echo, "echo", Activity.RESULT_CANCELED);
		// Bitmap does not override equals, so this checks that the very same object was kept.
		assertEquals(photo, NetworkUtils.editedBitmap);

		// Zooming first shows that the recrop resets the scale to 1.
		pinch(echo, 2, 10);
		recrop(echo, "echo", Activity.RESULT_OK);
		assertEquals(100, NetworkUtils.editedBitmap.getWidth());
		// 90 and 54 are 90% of the 100x60 crop.
		assertEquals(90, shown(echo, "imageViewEchoView12_9").getWidth());
		assertEquals(54, shown(echo, "imageViewEchoView9_6").getHeight());
		assertEquals(1f, view(echo, "relativeEcho2").getScaleX(), 0);
	}
}
