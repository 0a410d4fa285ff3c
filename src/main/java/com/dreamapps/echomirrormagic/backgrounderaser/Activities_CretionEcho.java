/*
 * Saves the chosen photo as a lossless PNG in the cache, starts uCrop on it with a fixed output
 * file in the same directory, and on an OK result decodes that output back into the NetworkUtils
 * field that onCreate chose. The echo flag is the only state carried from onCreate to
 * onActivityResult. The screen always finishes after uCrop answers, and only a decoded crop
 * changes the result from the default RESULT_CANCELED.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen. The extra crop_type says whose photo it crops: "echo" for
 * NetworkUtils.editedBitmap, otherwise NetworkUtils.selectedBitmap. A finished crop is put back
 * into that field and answered with RESULT_OK; a cancel or an error leaves the photo as it was.
 */
public class Activities_CretionEcho extends Activity {

	/**
	 * Decided once from the launching Intent, and read again when uCrop answers.
	 */
	private boolean echo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null, or any value but "echo", selects the Ditto photo.
		echo = "echo".equals(getIntent().getStringExtra("crop_type"));
		Bitmap photo = echo ? NetworkUtils.editedBitmap : NetworkUtils.selectedBitmap;
		File source = new File(getCacheDir(), "CropSource.png");
		try {
			FileOutputStream out = new FileOutputStream(source);
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// Finishing without setResult leaves RESULT_CANCELED, so the caller keeps its photo.
			finish();
			return;
		}
		// PNG output, so that transparency stays.
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		UCrop.of(Uri.fromFile(source),
				Uri.fromFile(new File(getCacheDir(), NetworkUtils.croppedFileName)))
				.withOptions(options).start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
			try {
				Bitmap cropped = MediaStore.Images.Media.getBitmap(
						getContentResolver(), UCrop.getOutput(data));
				if (cropped != null) {
					if (echo) {
						NetworkUtils.editedBitmap = cropped;
					} else {
						NetworkUtils.selectedBitmap = cropped;
					}
					// An empty Intent: the caller rebuilds, and finds no crop output to take
					// for a background.
					setResult(RESULT_OK, new Intent());
				}
			} catch (Exception e) {
			}
		}
		finish();
	}
}
