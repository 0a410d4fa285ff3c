/*
 * Each test gets a new Ditto screen opened from the launcher on a 200x100 photo, red on the left
 * and blue on the right, so the copies are 90% of it, 180x90. Checks find views by name and
 * compare single pixels on the red half.
 */
package com.telrorex.mirror.ditto;

import static com.dreamapps.echomirrormagic.backgrounderaser.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dreamapps.echomirrormagic.backgrounderaser.NetworkUtils;
import com.dreamapps.echomirrormagic.backgrounderaser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DittoTest {

	// The group that each button ibEchoMirrorType1..21 shows; there is no Type16.
	private static final String[] GROUPS = {null, "First_17", "First_18", "First_19", "First_20",
			"First_21", "frame1", "frame2", "frame3", "frame4", "frame5", "frame6", "frame7",
			"frame8", "frame9", "frame10", null, "frame11", "frame12", "frame13", "frame14",
			"frame15"};
	// A red pixel of the photo under the cyan tint #4FC3F7 and the orange tint #FFA726, whose
	// filters add 1 to blue.
	private static final int RED_CYAN = Color.rgb(79, 0, 1);
	/**
	 * Both tints are compared by exact pixel value, so any rounding change in the tint filter
	 * fails them.
	 */
	private static final int RED_ORANGE = Color.rgb(255, 0, 1);

	private Activities_Ditto ditto;

	@Before
	public void openFromLauncher() throws Exception {
		ditto = open(Activities_Ditto.class, R.id.btnDitto);
	}

	/**
	 * Null entries are skipped, so index 0 and the missing Type16 are never looked up.
	 */
	private void assertOnlyGroup(String shown) {
		for (String group : GROUPS) {
			if (group != null) {
				assertEquals(group, group.equals(shown) ? View.VISIBLE : View.INVISIBLE,
						view(ditto, group).getVisibility());
			}
		}
	}

	@Test
	public void opensOnNinetyPercentCopiesWithTintsInFrameEleven() {
		// First_17 is the group shown on opening.
		assertOnlyGroup("First_17");
		Bitmap copy = shown(ditto, "imagef17_1");
		assertEquals(180, copy.getWidth());
		assertEquals(90, copy.getHeight());
		// Row 45 is the middle of 90 and column 0 is red; frame11_1 keeps the photo's colour,
		// untinted.
		assertEquals(Color.RED, shown(ditto, "frame11_1").getPixel(0, 45));
		assertEquals(RED_CYAN, shown(ditto, "frame11_3").getPixel(0, 45));
		assertEquals(RED_ORANGE, shown(ditto, "frame11_4").getPixel(0, 45));
	}

	@Test
	public void eachLayoutButtonShowsItsGroupAlone() {
		// Buttons are clicked in order without a reset, so each must also hide the group shown
		// before.
		for (int n = 1; n < GROUPS.length; n++) {
			if (GROUPS[n] != null) {
				click(ditto, "ibEchoMirrorType" + n);
				assertOnlyGroup(GROUPS[n]);
			}
		}
	}

	@Test
	public void backgroundButtonsShowTheirBackgrounds() {
		assertBackgrounds(ditto);
	}

	@Test
	public void galleryBackgroundGoesThroughUCrop() throws Exception {
		assertGalleryBackground(ditto);
	}

	@Test
	public void flipMirrorsTheCopiesAndTheTints() {
		Bitmap before = shown(ditto, "frame15_3");
		Bitmap tinted = shown(ditto, "frame11_5");
		click(ditto, "ibEchoFlip");
		assertMirror(before, shown(ditto, "frame15_3"));
		assertMirror(tinted, shown(ditto, "frame11_5"));
	}

	@Test
	public void panelButtonsShowOnePanelAtATime() {
		assertPanels(ditto);
	}

	@Test
	public void pinchZoomsAndDragPans() {
		assertZoomAndPan(ditto);
	}

	@Test
	public void helpButtonHidesItself() {
		click(ditto, "ibEchoHelp");
		assertEquals(View.INVISIBLE, view(ditto, "ibEchoHelp").getVisibility());
	}

	// First_17's six 100dp tiles in two rows of three, each showing the 180x90 copy as 100x50 in
	// its middle: the content spans x 0..299 and y 25..174.
	@Test
	public void saveWritesTheContentAndOpensTheShareScreen() throws Exception {
		// Runs first because it needs the save folder absent.
		assertSaveFailureShown(ditto);
		save(ditto, 300, 150);
		assertFalse(ditto.isFinishing());
	}

	@Test
	public void recropRebuildsTheCopiesAndTintsFromTheCroppedPhoto() throws Exception {
		// Zooming first shows that the recrop resets the scale to 1.
		pinch(ditto, 2, 10);
		recrop(ditto, "ditto", Activity.RESULT_OK);
		assertEquals(100, NetworkUtils.selectedBitmap.getWidth());
		// 90 is 90% of the 100-wide crop, and 54 below is 90% of its 60 height, so the tints are
		// rebuilt too; row 27 is the middle of 54.
		assertEquals(90, shown(ditto, "imagef21_5").getWidth());
		assertEquals(54, shown(ditto, "frame11_2").getHeight());
		assertEquals(RED_CYAN, shown(ditto, "frame11_2").getPixel(0, 27));
		assertEquals(1f, view(ditto, "relativeEcho2").getScaleX(), 0);
	}
}
