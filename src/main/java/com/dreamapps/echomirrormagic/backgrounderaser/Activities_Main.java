/*
 * Starts a gallery pick tagged with a request code for the pressed button, then decodes the
 * returned image. It hands the image to the Echo or Ditto screen by setting a NetworkUtils field
 * before starting that screen; the Intent itself carries no photo.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.telrorex.mirror.ditto.Activities_Ditto;
import com.telrorex.mirror.echo.Activities_Echo;

/**
 * The launcher: each button picks a photo from the gallery, puts it where its screen reads it and
 * opens that screen.
 */
public class Activities_Main extends Activity {

	private static final int PICK_ECHO = 1;
	private static final int PICK_DITTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_main);
	}

	/**
	 * Any view other than btnEcho is treated as the Ditto button.
	 */
	public void pickPhoto(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				v.getId() == R.id.btnEcho ? PICK_ECHO : PICK_DITTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns quietly, with no toast and no screen.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		// A read failure keeps photo null, which leads to the toast.
		try {
			photo = MediaStore.Images.Media.getBitmap(getContentResolver(),
					data.getData());
		} catch (Exception ex) {
		}
		if (photo == null) {
			Toast.makeText(this, "Couldn't read this photo", Toast.LENGTH_SHORT)
					.show();
		} else if (requestCode == PICK_ECHO) {
			NetworkUtils.editedBitmap = photo;
			startActivity(new Intent(this, Activities_Echo.class));
		} else {
			NetworkUtils.selectedBitmap = photo;
			startActivity(new Intent(this, Activities_Ditto.class));
		}
	}
}
