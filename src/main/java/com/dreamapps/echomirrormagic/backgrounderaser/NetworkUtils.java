/*
 * Static fields carry photos between activities without passing them in Intents; they hold
 * whatever was set last, for as long as the process lives.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import android.graphics.Bitmap;

/**
 * The photos that the effect screens work on, and the helpers they share. The launcher sets a
 * photo before it starts a screen, and the crop screen puts the cropped photo back.
 */
public class NetworkUtils {

	// The Ditto screen's photo.
	public static Bitmap selectedBitmap;
	// The Echo screen's photo.
	public static Bitmap editedBitmap;
	// uCrop's output file in the cache directory.
	public static final String croppedFileName = "CroppedImage";

	// Returns the bitmap scaled to exactly width x height.
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Aspect ratio is not kept: 200x100 to 100x100 squeezes the width.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
