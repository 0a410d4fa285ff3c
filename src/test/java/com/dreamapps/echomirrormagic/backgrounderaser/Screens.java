/*
 * Builds red and blue test photos as PNG files in the app's cache, starts the app's MAIN/LAUNCHER
 * activity, and drives picks, clicks and touch events through Robolectric's shadows before
 * checking what the screens show or start. Nothing waits on real time: each click idles the main
 * looper, and saving runs its AsyncTask on a paused executor drained by hand. No other activity
 * ever runs by itself; every result is delivered by answering a recorded Intent with
 * receiveResult.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared by the launcher and screen tests: photos made here, a screen opened the way the launcher
 * opens it, touches sent through the activity, and the features that both screens share.
 */
public final class Screens {

	public static File cacheFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	// An opaque photo, red on its left half and blue on its right, so that a flip shows.
	public static File photo(File file, int width, int height) throws IOException {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// For width 200, columns 0..99 are red and 100..199 blue; an odd width gives the
				// extra column to blue.
				photo.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	// Starts the activity that the manifest names for MAIN/LAUNCHER.
	public static Activity launcher() throws Exception {
		// Limiting the query to the app's package finds this app's own MAIN/LAUNCHER entry,
		// whichever class it names.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(main, 0);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class)).setup().get();
	}

	// Clicks a launcher button, answers its gallery pick with the Uri, and returns what it starts.
	public static Intent pick(Activity launcher, int button, Uri picked) {
		launcher.findViewById(button).performClick();
		// Takes the oldest recorded start and removes it, so every call sees a fresh one.
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the result to onActivityResult under the request code the pick was started
		// with.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		return shadowOf(launcher).getNextStartedActivity();
	}

	// Opens a screen from the launcher on a 200x100 photo, laid out and with the window focused.
	public static <T extends Activity> T open(Class<T> screen, int button) throws Exception {
		// Each call builds a fresh launcher, so the decoded photo is put in NetworkUtils just
		// before the screen starts.
		Intent started = pick(launcher(), button,
				Uri.fromFile(photo(cacheFile("photo.png"), 200, 100)));
		return Robolectric.buildActivity(screen, started).setup().windowFocusChanged(true).get();
	}

	public static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id",
				activity.getPackageName()));
	}

	public static Bitmap shown(Activity activity, String id) {
		return ((BitmapDrawable) ((ImageView) view(activity, id)).getDrawable()).getBitmap();
	}

	public static void click(Activity activity, String id) {
		view(activity, id).performClick();
		// Idling the main looper runs whatever the click posted, so later checks see settled
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void assertMirror(Bitmap before, Bitmap after) {
		assertEquals(before.getWidth(), after.getWidth());
		for (int x = 0; x < before.getWidth(); x++) {
			// Every column is checked, but only rows 0, 7, 14 and so on. Column x of after must
			// equal column width-1-x of before, so for width 180 column 0 matches column 179.
			for (int y = 0; y < before.getHeight(); y += 7) {
				assertEquals(before.getPixel(before.getWidth() - 1 - x, y), after.getPixel(x, y));
			}
		}
	}

	// One touch event through the activity, a pointer at each (x, y) pair.
	public static void touch(Activity activity, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords,
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	// Two fingers 600 apart move apart (spread > 0) or together by spread on each side, steps + 1
	// times; the second finger lifts first.
	public static void pinch(Activity activity, int steps, int spread) {
		// Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP name
		// the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(activity, MotionEvent.ACTION_DOWN, 60, 150);
		touch(activity, MotionEvent.ACTION_POINTER_DOWN | second, 60, 150, 660, 150);
		int left = 60;
		for (int k = 0; k <= steps; k++) {
			// Left and right always sum to 720, so the midpoint stays at x 360. With spread 10,
			// step 0 puts the fingers at 40 and 680, 640 apart, and each further step widens the
			// gap by 20; the gap at step k is 600 + 2*spread*(k+2).
			left = 60 - spread * (k + 2);
			touch(activity, MotionEvent.ACTION_MOVE, left, 150, 720 - left, 150);
		}
		touch(activity, MotionEvent.ACTION_POINTER_UP | second, left, 150, 720 - left, 150);
		touch(activity, MotionEvent.ACTION_UP, left, 150);
	}

	// A pan stays put through a later pinch, and a long pinch inward leaves the layer upright.
	public static void assertZoomAndPan(Activity screen) {
		// relativeEcho2 is the layer whose scale and translation both screens set from gestures.
		View layer = view(screen, "relativeEcho2");
		pinch(screen, 3, 10);
		// Four moves out by 10 on each side end 700 apart, and must give 1.06 to within 1e-4.
		assertEquals(1.06f, layer.getScaleX(), 1e-4f);
		touch(screen, MotionEvent.ACTION_DOWN, 160, 150);
		// A one-finger drag of 30 right and 20 down; the layer must move by exactly that,
		// unaffected by the 1.06 scale.
		touch(screen, MotionEvent.ACTION_MOVE, 190, 170);
		touch(screen, MotionEvent.ACTION_UP, 190, 170);
		assertEquals(30f, layer.getTranslationX(), 1e-4f);
		assertEquals(20f, layer.getTranslationY(), 1e-4f);
		pinch(screen, 1, 10);
		assertEquals(30f, layer.getTranslationX(), 1e-4f);
		assertEquals(20f, layer.getTranslationY(), 1e-4f);
		// Sixty-one moves inward by 3 end 600 + 2*(-3)*62 = 228 apart, so the fingers never cross;
		// the scale must stay above zero.
		pinch(screen, 60, -3);
		assertTrue(layer.getScaleX() > 0);
	}

	public static void assertPanels(Activity screen) {
		View layouts = view(screen, "hscEchoView");
		View backgrounds = view(screen, "hscCropImage");
		// Mirror opens the layouts panel and background swaps to its own panel. Mirror then closes
		// the backgrounds, and a further mirror press leaves layouts hidden.
		click(screen, "ibEchoMirror");
		assertEquals(View.VISIBLE, layouts.getVisibility());
		click(screen, "ibEchoBackground");
		assertEquals(View.INVISIBLE, layouts.getVisibility());
		assertEquals(View.VISIBLE, backgrounds.getVisibility());
		click(screen, "ibEchoMirror");
		assertEquals(View.INVISIBLE, backgrounds.getVisibility());
		click(screen, "ibEchoMirror");
		assertEquals(View.INVISIBLE, layouts.getVisibility());
	}

	// Each swatch shows its own background at imgEcho1's size.
	public static void assertBackgrounds(Activity screen) {
		View image = view(screen, "imgEcho1");
		for (int n = 1; n <= 19; n++) {
			click(screen, "ibEchoBackground" + n);
			Bitmap shown = shown(screen, "imgEcho1");
			// Equal to the view's size, so the drawable is scaled to imgEcho1 rather than shown at
			// its own size.
			assertEquals(image.getWidth(), shown.getWidth());
			assertEquals(image.getHeight(), shown.getHeight());
			int id = screen.getResources().getIdentifier("image_big_echo_" + n, "drawable",
					screen.getPackageName());
			// Only one pixel is compared: the drawable's top-left pixel against the shown bitmap's
			// centre.
			assertEquals(BitmapFactory.decodeResource(screen.getResources(), id).getPixel(0, 0),
					shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
	}

	// The gallery button, then uCrop at 16:9, then its output as the background.
	public static void assertGalleryBackground(Activity screen) throws IOException {
		ViewGroup strip = (ViewGroup) ((ViewGroup) view(screen, "hscCropImage")).getChildAt(0);
		strip.getChildAt(0).performClick();
		ShadowActivity shadow = shadowOf(screen);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The screen must start the pick with request code 1008; receiveResult answers under it.
		assertEquals(1008, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo(cacheFile("picked.png"), 64, 36))));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
		Bundle extras = crop.getExtras();
		// uCrop's Intent extras carry the options: 16:9 aspect, at most 1440 on each side, and
		// JPEG output.
		assertEquals(16f, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), 0);
		assertEquals(9f, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y), 0);
		assertEquals(1440, extras.getInt(UCrop.EXTRA_MAX_SIZE_X));
		assertEquals(1440, extras.getInt(UCrop.EXTRA_MAX_SIZE_Y));
		assertEquals("JPEG", extras.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME));

		File output = photo(cacheFile("cropped.png"), 64, 36);
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(output)));
		Bitmap shown = shown(screen, "imgEcho1");
		assertEquals(view(screen, "imgEcho1").getWidth(), shown.getWidth());
		assertEquals(view(screen, "imgEcho1").getHeight(), shown.getHeight());
		// Column 1 is on the red half, so the crop is shown unflipped.
		assertEquals(Color.RED, shown.getPixel(1, shown.getHeight() / 2));

		// The same crop Intent is answered again; a missing output file must end in a toast, not
		// an exception.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(
				UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cacheFile("missing.jpg"))));
		assertEquals("take image from gallery...", ShadowToast.getTextOfLatestToast());
		// An error result carries the Throwable under EXTRA_ERROR, and its message is what the
		// screen toasts.
		shadow.receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR,
				new IllegalStateException("crop failed")));
		assertEquals("crop failed", ShadowToast.getTextOfLatestToast());
	}

	// The folder that the screens save into.
	private static File saveFolder(Activity screen) {
		return new File(Environment.getExternalStorageDirectory(),
				screen.getString(R.string.save_address));
	}

	// Clicks save and runs its task to the end.
	private static void clickSave(Activity screen) {
		// A paused executor keeps the save task queued until runAll runs it on this thread; idling
		// the main looper then delivers what the task posts back.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		click(screen, "ibEchoSave");
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A file where the save folder goes leaves nothing written: the screen says so and opens no
	// share screen.
	public static void assertSaveFailureShown(Activity screen) throws IOException {
		File folder = saveFolder(screen);
		folder.getParentFile().mkdirs();
		// Fails if the folder already exists, so this check must run before any save that creates
		// it.
		assertTrue(folder.createNewFile());
		clickSave(screen);
		assertEquals("Couldn't save photo, error", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Removing the file lets a later save in the same test create the real folder.
		assertTrue(folder.delete());
	}

	// Saves and returns the saved picture, after checking its size and the share screen's start.
	public static File save(Activity screen, int width, int height) {
		clickSave(screen);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getData().getPath());
		assertEquals(saveFolder(screen), saved.getParentFile());
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(width, jpeg.getWidth());
		assertEquals(height, jpeg.getHeight());
		return saved;
	}

	// The crop button opens the crop screen, which sends the screen's photo to uCrop; uCrop
	// answers with the given result, a 100x60 photo when it is OK, and the crop screen's own
	// result goes back to the screen.
	public static void recrop(Activity screen, String type, int ucropResult) throws IOException {
		click(screen, "ibEchoCropImage");
		ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(1009, open.requestCode);
		assertEquals(type, open.intent.getStringExtra("crop_type"));
		// Robolectric only records that start, so the crop screen is built here from the very
		// Intent that the screen sent.
		ActivityController<Activities_CretionEcho> crop = Robolectric.buildActivity(
				Activities_CretionEcho.class, open.intent).setup();
		Intent ucrop = shadowOf(crop.get()).getNextStartedActivity();
		assertEquals(UCropActivity.class.getName(), ucrop.getComponent().getClassName());
		Uri input = ucrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
		// The crop source is the 200-wide photo the launcher picked, written by the crop screen's
		// onCreate.
		assertEquals(200, BitmapFactory.decodeFile(input.getPath()).getWidth());
		Uri output = ucrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		// Writes a 100x60 PNG at the output Uri, as uCrop would; with RESULT_CANCELED it is
		// written but not read.
		photo(new File(output.getPath()), 100, 60);
		shadowOf(crop.get()).receiveResult(ucrop, ucropResult,
				new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		assertEquals(true, crop.get().isFinishing());
		// Whatever the crop screen set, or RESULT_CANCELED with a null Intent when it set nothing,
		// is handed to the screen under request code 1009.
		shadowOf(screen).receiveResult(open.intent, shadowOf(crop.get()).getResultCode(),
				shadowOf(crop.get()).getResultIntent());
	}
}
