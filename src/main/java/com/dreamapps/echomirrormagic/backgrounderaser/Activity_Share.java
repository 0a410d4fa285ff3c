/*
 * Shows the file named by the launching Intent's data path, and shares that same file as a file
 * Uri through a chooser; onCreate sets the picture that share() sends.
 */
package com.dreamapps.echomirrormagic.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture and shares it. The intent's data is the picture's bare file path.
 */
public class Activity_Share extends Activity {

	private File picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The Intent must carry data; a bare path parses into a Uri whose getPath is that path.
		picture = new File(getIntent().getData().getPath());
		((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory
				.decodeFile(picture.getPath()));
	}

	public void share(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
		startActivity(Intent.createChooser(send, "Share"));
	}
}
