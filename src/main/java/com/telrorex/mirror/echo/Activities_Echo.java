/*
 * Shows one edited bitmap repeated across twelve prebuilt layouts of image views with graded
 * transparency, and lets the user pick a layout, a background, a horizontal flip and a pinch-zoom
 * with panning before saving the composition. onCreate reads the bitmap from
 * NetworkUtils.editedBitmap and scales it to 90% into echoBitmap. It then makes a mirrored copy,
 * and refreshEchoViews pushes both copies into every image view that initEchoViews has looked up.
 * onTouchEvent and ScaleListener share zoomScale, translation, touchStart, gestureActive and
 * scaleEnded to move and scale transformLayout. Saving renders the frame to a bitmap, and
 * SaveImageTask crops and writes it off the UI thread, then scans it and opens the share screen.
 * Request 1008 runs a gallery pick, then uCrop, then the main background; request 1009 returns
 * from the editor and rebuilds everything from the shared bitmap.
 */
package com.telrorex.mirror.echo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dreamapps.echomirrormagic.backgrounderaser.Activities_CretionEcho;
import com.dreamapps.echomirrormagic.backgrounderaser.Activity_Share;
import com.dreamapps.echomirrormagic.backgrounderaser.NetworkUtils;
import com.dreamapps.echomirrormagic.backgrounderaser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class Activities_Echo extends Activity {

	/**
	 * Background image view; its laid-out size becomes imageWidth and imageHeight in
	 * onWindowFocusChanged, and backgrounds and cropped images are shown in it.
	 */
	ImageView mainEchoImage;
	private ImageButton saveButton, cropButton, flipButton, backgroundButton,
			mirrorButton;
	/**
	 * Both are 0 until onWindowFocusChanged has run after layout; SetBackground and
	 * handleCropResult scale their bitmaps to this size.
	 */
	private int imageWidth, imageHeight;
	/**
	 * The first index is the layout number and the second the position inside that layout.
	 * initEchoViews fills them, and refreshEchoViews dereferences all of them, so initEchoViews
	 * must run first.
	 */
	private ImageView echoImage1_1, echoImage1_2, echoImage1_3, echoImage1_4,
			echoImage1_5, echoImage1_6, echoImage2_1, echoImage2_2,
			echoImage2_3, echoImage2_4, echoImage2_5, echoImage2_6,
			echoImage3_1, echoImage3_2, echoImage3_3, echoImage3_4,
			echoImage3_5, echoImage4_1, echoImage4_2, echoImage4_3,
			echoImage4_4, echoImage4_5, echoImage5_1, echoImage5_2,
			echoImage5_3, echoImage5_4, echoImage5_5, echoImage5_6,
			echoImage5_7, echoImage5_8, echoImage5_9, echoImage6_1,
			echoImage6_2, echoImage6_3, echoImage7_1, echoImage7_2,
			echoImage7_3, echoImage8_1, echoImage8_2, echoImage8_3,
			echoImage8_4, echoImage8_5, echoImage8_6, echoImage8_7,
			echoImage8_8, echoImage8_9, echoImage9_1, echoImage9_2,
			echoImage9_3, echoImage9_4, echoImage9_5, echoImage9_6,
			echoImage10_1, echoImage10_2, echoImage10_3, echoImage10_4,
			echoImage10_5, echoImage10_6, echoImage11_1, echoImage11_2,
			echoImage11_3, echoImage11_4, echoImage11_5, echoImage11_6,
			echoImage11_7, echoImage11_8, echoImage11_9, echoImage12_1,
			echoImage12_2, echoImage12_3, echoImage12_4, echoImage12_5,
			echoImage12_6, echoImage12_7, echoImage12_8, echoImage12_9;
	/**
	 * Set by saveTempBitmap to a file Uri for the temporary PNG copy, even when writing that file
	 * failed.
	 */
	Uri shareUri;
	FrameLayout echoFrame;
	/**
	 * echoView1 through echoView12 are looked up in initEchoViews; after it and after each matched
	 * selectBgs call, exactly one of those twelve is visible.
	 */
	RelativeLayout echoView1, echoView2, echoView3, echoView4, echoView5,
			echoView6, echoView7, echoView8, echoView9, echoView10, echoView11,
			echoView12, echoView13, echoView14;
	/**
	 * sourceBitmap is the shared input, echoBitmap its 90% copy, mirroredBitmap a horizontal
	 * mirror of echoBitmap, and backgroundBitmap the last background chosen in SetBackground.
	 */
	Bitmap sourceBitmap, echoBitmap, mirroredBitmap, backgroundBitmap;
	/**
	 * Option strips; the two toggle listeners each hide the other strip first, so at most one is
	 * visible after any tap.
	 */
	HorizontalScrollView echoScroll, cropScroll;
	Uri pickedUri, croppedUri;
	/**
	 * bitmapWidth and bitmapHeight are sourceBitmap's size, which createScaledBitmap reads; the
	 * screen size is taken once in onCreate.
	 */
	int bitmapWidth, bitmapHeight, screenWidth, screenHeight;
	/**
	 * Receives the pivot, scale and translation set by the gesture code.
	 */
	RelativeLayout transformLayout;

	private ScaleGestureDetector scaleDetector;
	/**
	 * Raw screen point of the latest ACTION_DOWN while zoomed; null means no drag has started
	 * since the last resetTransform.
	 */
	private PointF touchStart;
	/**
	 * True from the start of a pinch until a pointer lifts after the pinch ends; while true,
	 * touches do not pan.
	 */
	private boolean gestureActive;
	/**
	 * Set when the detector reports the end of a pinch; onTouchEvent clears it and gestureActive
	 * together on the next ACTION_POINTER_UP.
	 */
	private boolean scaleEnded;
	/**
	 * Pan offset in pixels applied as transformLayout's translation; resetTransform gives it a
	 * fresh zero point before any touch reads it.
	 */
	private PointF translation;
	/**
	 * 1.0 means unzoomed, and panning is only possible while it differs from 1.0.
	 */
	private float zoomScale = 1.0f;

	private InterstitialAd interstitialAd;
	private ProgressDialog progressDialog;
	/**
	 * Bitmap handed from saveBitmapAsync to the background task.
	 */
	Bitmap pendingBitmap;
	/**
	 * Written in doInBackground and read in onPostExecute; an empty string marks a failed write.
	 */
	private String savedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_echo);
		// A closed ad triggers a new load, so another ad can be ready for the next save.
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getString(R.string.ads_interstial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitial();
			}
		});
		loadInterstitial();

		mainEchoImage = (ImageView) findViewById(R.id.imgEcho1);
		echoFrame = (FrameLayout) findViewById(R.id.relativeEcho1);

		// On the first layout pass the listener removes itself and does nothing else;
		// removeOnGlobalLayoutListener exists from API 16, and older devices use the deprecated
		// name.
		echoFrame.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						if (echoFrame.getViewTreeObserver().isAlive()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								echoFrame
										.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							} else {
								echoFrame
										.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						}
					}
				});

		new ZoomView1(getApplicationContext());
		echoScroll = (HorizontalScrollView) findViewById(R.id.hscEchoView);
		// Both option strips start hidden, which is the state the toggle listeners test against.
		echoScroll.setVisibility(View.INVISIBLE);
		// Must come before refreshEchoViews below, which sets a bitmap on every image view this
		// looks up.
		initEchoViews();
		cropScroll = (HorizontalScrollView) findViewById(R.id.hscCropImage);
		cropScroll.setVisibility(View.INVISIBLE);
		// Precondition: the shared bitmap must be set before this activity starts; if it is null,
		// the getWidth call below throws.
		sourceBitmap = NetworkUtils.editedBitmap;

		bitmapWidth = sourceBitmap.getWidth();
		bitmapHeight = sourceBitmap.getHeight();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// A 1000x800 source gives a 900x720 echoBitmap.
		echoBitmap = createScaledBitmap();
		saveTempBitmap(echoBitmap);

		saveButton = (ImageButton) findViewById(R.id.ibEchoSave);
		cropButton = (ImageButton) findViewById(R.id.ibEchoCropImage);
		flipButton = (ImageButton) findViewById(R.id.ibEchoFlip);

		mirrorButton = (ImageButton) findViewById(R.id.ibEchoMirror);
		backgroundButton = (ImageButton) findViewById(R.id.ibEchoBackground);

		transformLayout = (RelativeLayout) findViewById(R.id.relativeEcho2);

		ImageButton helpButton = (ImageButton) findViewById(R.id.ibEchoHelp);
		// The help button hides itself on its first tap.
		helpButton.setOnClickListener(new HideButtonListener(helpButton));

		// The mirrored copy has to exist before refreshEchoViews, because layouts 9 and 10 show
		// it.
		mirroredBitmap = mirrorHorizontal(echoBitmap);

		refreshEchoViews();
		saveButton.setOnClickListener(new SaveClickListener());
		mirrorButton.setOnClickListener(new EchoToggleListener());
		// The background button toggles the crop strip and the mirror button toggles the echo
		// strip.
		backgroundButton.setOnClickListener(new CropToggleListener());
		flipButton.setOnClickListener(new FlipClickListener());

		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		// Creates the translation point that onTouchEvent writes into, so it has to run before the
		// first touch arrives.
		resetTransform();

		// The editor comes back with request code 1009, and onActivityResult then rebuilds from
		// NetworkUtils.editedBitmap.
		cropButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent crop = new Intent(Activities_Echo.this,
						Activities_CretionEcho.class);
				crop.putExtra("crop_type", "echo");
				startActivityForResult(crop, 1009);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so its callbacks can update gestureActive and
		// zoomScale before the pan checks below read them.
		scaleDetector.onTouchEvent(event);
		// Raw screen coordinates stay fixed while transformLayout moves, so the drag offset is
		// measured against a frame that does not shift with it.
		float x = event.getRawX();
		float y = event.getRawY();

		// Panning happens only while zoomed and outside a pinch. A drag from (100, 200) to (130,
		// 260) sets translation to (30, 60). The offset is measured from the latest ACTION_DOWN
		// and is not added to an earlier one.
		if (zoomScale != 1.0f && !gestureActive) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStart = new PointF(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE
					&& touchStart != null) {
				translation.x = x - touchStart.x;
				translation.y = y - touchStart.y;
				applyTranslation();
			}
		}

		if (zoomScale != 1.0f && !gestureActive
				&& event.getAction() == MotionEvent.ACTION_MOVE
				&& touchStart != null) {
			translation.x = x - touchStart.x;
			translation.y = y - touchStart.y;
			applyTranslation();
		}

		// After a pinch ends, panning stays blocked until a secondary pointer lifts, so the finger
		// left on screen does not start a drag.
		if (gestureActive && scaleEnded) {
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				scaleEnded = false;
				gestureActive = false;
			}
		}
		// Every touch counts as consumed, whether or not it changed the transform.
		return true;
	}

	@SuppressLint("NewApi")
	private void setPivot(float x, float y) {
		transformLayout.setPivotX(x);
		transformLayout.setPivotY(y);
	}

	@SuppressLint("NewApi")
	private void applyScale() {
		transformLayout.setScaleX(zoomScale);
		transformLayout.setScaleY(zoomScale);
	}

	@SuppressLint("NewApi")
	private void applyTranslation() {
		transformLayout.setTranslationX(translation.x);
		transformLayout.setTranslationY(translation.y);
	}

	/**
	 * Returns the layer to scale 1.0 with no offset and clears drag and pinch state; it runs once
	 * at start and again after returning from the editor.
	 */
	private void resetTransform() {
		setPivot(0, 0);
		zoomScale = 1.0f;
		applyScale();
		translation = new PointF(0, 0);
		applyTranslation();
		touchStart = null;
		gestureActive = false;
	}

	/**
	 * Turns pinch callbacks into fixed-step changes of zoomScale and marks the pinch state that
	 * onTouchEvent uses to block panning.
	 */
	private class ScaleListener implements
			ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * Size of each zoom step and also the lowest scale allowed.
		 */
		private final static float zoomStep = .02f;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Only raises a flag; gestureActive is cleared later in onTouchEvent when a pointer
			// lifts.
			scaleEnded = true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Scaling happens around the pinch focus point, so that point stays in place on
			// screen.
			setPivot(detector.getFocusX(), detector.getFocusY());
			gestureActive = true;
			scaleEnded = false;
			return true;
		}

		/**
		 * Each scale event changes zoomScale by a fixed 0.02 whatever the detector's factor, so
		 * speed depends on event count. Ten widening events from 1.0 reach 1.2. Shrinking stops at
		 * one step, 0.02, so the layer never vanishes or turns over.
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			gestureActive = true;
			scaleEnded = false;

			if (detector.getScaleFactor() < 1) {
				zoomScale = Math.max(zoomScale - zoomStep, zoomStep);
			} else if (detector.getScaleFactor() > 1) {
				zoomScale += zoomStep;
			}

			applyScale();
			return true;
		}
	}

	/**
	 * The result arrives with code 1008, and onActivityResult passes the picked Uri to startCrop.
	 */
	public void openGallery(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1008);
	}

	/**
	 * Assigns a bitmap to every image view, then sets the alpha values; it runs again after each
	 * flip and each return from the editor, and the fixed alpha values do not compound across
	 * calls.
	 */
	public void refreshEchoViews() {

		echoImage1_1.setImageBitmap(echoBitmap);
		echoImage1_2.setImageBitmap(echoBitmap);
		echoImage1_3.setImageBitmap(echoBitmap);
		echoImage1_4.setImageBitmap(echoBitmap);
		echoImage1_5.setImageBitmap(echoBitmap);
		echoImage1_6.setImageBitmap(echoBitmap);

		echoImage2_1.setImageBitmap(echoBitmap);
		echoImage2_2.setImageBitmap(echoBitmap);
		echoImage2_3.setImageBitmap(echoBitmap);
		echoImage2_4.setImageBitmap(echoBitmap);
		echoImage2_5.setImageBitmap(echoBitmap);
		echoImage2_6.setImageBitmap(echoBitmap);

		echoImage3_1.setImageBitmap(echoBitmap);
		echoImage3_2.setImageBitmap(echoBitmap);
		echoImage3_3.setImageBitmap(echoBitmap);
		echoImage3_4.setImageBitmap(echoBitmap);
		echoImage3_5.setImageBitmap(echoBitmap);

		echoImage4_1.setImageBitmap(echoBitmap);
		echoImage4_2.setImageBitmap(echoBitmap);
		echoImage4_3.setImageBitmap(echoBitmap);
		echoImage4_4.setImageBitmap(echoBitmap);
		echoImage4_5.setImageBitmap(echoBitmap);

		echoImage5_1.setImageBitmap(echoBitmap);
		echoImage5_2.setImageBitmap(echoBitmap);
		echoImage5_3.setImageBitmap(echoBitmap);
		echoImage5_4.setImageBitmap(echoBitmap);
		echoImage5_5.setImageBitmap(echoBitmap);
		echoImage5_6.setImageBitmap(echoBitmap);
		echoImage5_7.setImageBitmap(echoBitmap);
		echoImage5_8.setImageBitmap(echoBitmap);
		echoImage5_9.setImageBitmap(echoBitmap);

		echoImage6_1.setImageBitmap(echoBitmap);
		echoImage6_2.setImageBitmap(echoBitmap);
		echoImage6_3.setImageBitmap(echoBitmap);

		echoImage7_1.setImageBitmap(echoBitmap);
		echoImage7_2.setImageBitmap(echoBitmap);
		echoImage7_3.setImageBitmap(echoBitmap);

		echoImage8_1.setImageBitmap(echoBitmap);
		echoImage8_2.setImageBitmap(echoBitmap);
		echoImage8_3.setImageBitmap(echoBitmap);
		echoImage8_4.setImageBitmap(echoBitmap);
		echoImage8_5.setImageBitmap(echoBitmap);
		echoImage8_6.setImageBitmap(echoBitmap);
		echoImage8_7.setImageBitmap(echoBitmap);
		echoImage8_8.setImageBitmap(echoBitmap);
		echoImage8_9.setImageBitmap(echoBitmap);

		echoImage9_1.setImageBitmap(echoBitmap);
		echoImage9_2.setImageBitmap(echoBitmap);
		echoImage9_3.setImageBitmap(echoBitmap);
		// Layouts 9 and 10 show the unflipped image in positions 1 to 3 and the mirrored one in
		// positions 4 to 6.
		echoImage9_4.setImageBitmap(mirroredBitmap);
		echoImage9_5.setImageBitmap(mirroredBitmap);
		echoImage9_6.setImageBitmap(mirroredBitmap);

		echoImage10_1.setImageBitmap(echoBitmap);
		echoImage10_2.setImageBitmap(echoBitmap);
		echoImage10_3.setImageBitmap(echoBitmap);
		echoImage10_4.setImageBitmap(mirroredBitmap);
		echoImage10_5.setImageBitmap(mirroredBitmap);
		echoImage10_6.setImageBitmap(mirroredBitmap);

		echoImage11_1.setImageBitmap(echoBitmap);
		echoImage11_2.setImageBitmap(echoBitmap);
		echoImage11_3.setImageBitmap(echoBitmap);
		echoImage11_4.setImageBitmap(echoBitmap);
		echoImage11_5.setImageBitmap(echoBitmap);
		echoImage11_6.setImageBitmap(echoBitmap);
		echoImage11_7.setImageBitmap(echoBitmap);
		echoImage11_8.setImageBitmap(echoBitmap);
		echoImage11_9.setImageBitmap(echoBitmap);

		echoImage12_1.setImageBitmap(echoBitmap);
		echoImage12_2.setImageBitmap(echoBitmap);
		echoImage12_3.setImageBitmap(echoBitmap);
		echoImage12_4.setImageBitmap(echoBitmap);
		echoImage12_5.setImageBitmap(echoBitmap);
		echoImage12_6.setImageBitmap(echoBitmap);
		echoImage12_7.setImageBitmap(echoBitmap);
		echoImage12_8.setImageBitmap(echoBitmap);
		echoImage12_9.setImageBitmap(echoBitmap);

		// Alpha runs from 0 to 255. Position 1 keeps its layout value, and later positions fade,
		// for example to 100 out of 255, about 39%, at position 6 of layout 1. Layouts 6, 7 and 9
		// through 12 get no alpha here.
		echoImage1_2.setAlpha(240);
		echoImage1_3.setAlpha(210);
		echoImage1_4.setAlpha(167);
		echoImage1_5.setAlpha(127);
		echoImage1_6.setAlpha(100);

		echoImage2_2.setAlpha(240);
		echoImage2_3.setAlpha(210);
		echoImage2_4.setAlpha(167);
		echoImage2_5.setAlpha(127);
		echoImage2_6.setAlpha(127);

		echoImage3_2.setAlpha(240);
		echoImage3_3.setAlpha(210);
		echoImage3_4.setAlpha(127);
		echoImage3_5.setAlpha(100);

		echoImage4_2.setAlpha(240);
		echoImage4_3.setAlpha(210);
		echoImage4_4.setAlpha(127);
		echoImage4_5.setAlpha(100);

		// Layout 5 runs the other way: 127 at position 1 rising to 240 at positions 6 and 7, while
		// 8 and 9 keep their layout value.
		echoImage5_1.setAlpha(127);
		echoImage5_2.setAlpha(180);
		echoImage5_3.setAlpha(180);
		echoImage5_4.setAlpha(210);
		echoImage5_5.setAlpha(210);
		echoImage5_6.setAlpha(240);
		echoImage5_7.setAlpha(240);

		// In layout 8, positions 1 to 3 keep their layout value, then pairs fade to 220, 180 and
		// 127.
		echoImage8_4.setAlpha(220);
		echoImage8_5.setAlpha(220);

		echoImage8_6.setAlpha(180);
		echoImage8_7.setAlpha(180);
		echoImage8_8.setAlpha(127);
		echoImage8_9.setAlpha(127);
	}

	/**
	 * Looks up the twelve layout containers and every image view, and shows layout 1 as the
	 * starting choice.
	 */
	public void initEchoViews() {

		echoView1 = (RelativeLayout) findViewById(R.id.relativeEchoView1);
		echoView2 = (RelativeLayout) findViewById(R.id.relativeEchoView2);
		echoView3 = (RelativeLayout) findViewById(R.id.relativeEchoView3);
		echoView4 = (RelativeLayout) findViewById(R.id.relativeEchoView4);
		echoView5 = (RelativeLayout) findViewById(R.id.relativeEchoView5);
		echoView6 = (RelativeLayout) findViewById(R.id.relativeEchoView6);
		echoView7 = (RelativeLayout) findViewById(R.id.relativeEchoView7);
		echoView8 = (RelativeLayout) findViewById(R.id.relativeEchoView8);
		echoView9 = (RelativeLayout) findViewById(R.id.relativeEchoView9);
		echoView10 = (RelativeLayout) findViewById(R.id.relativeEchoView10);
		echoView11 = (RelativeLayout) findViewById(R.id.relativeEchoView11);
		echoView12 = (RelativeLayout) findViewById(R.id.relativeEchoView12);

		echoView1.setVisibility(View.VISIBLE);
		echoView2.setVisibility(View.INVISIBLE);
		echoView3.setVisibility(View.INVISIBLE);
		echoView4.setVisibility(View.INVISIBLE);
		echoView5.setVisibility(View.INVISIBLE);
		echoView6.setVisibility(View.INVISIBLE);
		echoView7.setVisibility(View.INVISIBLE);
		echoView8.setVisibility(View.INVISIBLE);
		echoView9.setVisibility(View.INVISIBLE);
		echoView10.setVisibility(View.INVISIBLE);
		echoView11.setVisibility(View.INVISIBLE);
		echoView12.setVisibility(View.INVISIBLE);

		echoImage1_1 = (ImageView) findViewById(R.id.imageViewEchoView1_1);
		echoImage1_2 = (ImageView) findViewById(R.id.imageViewEchoView1_2);
		echoImage1_3 = (ImageView) findViewById(R.id.imageViewEchoView1_3);
		echoImage1_4 = (ImageView) findViewById(R.id.imageViewEchoView1_4);
		echoImage1_5 = (ImageView) findViewById(R.id.imageViewEchoView1_5);
		echoImage1_6 = (ImageView) findViewById(R.id.imageViewEchoView1_6);
		echoImage2_1 = (ImageView) findViewById(R.id.imageViewEchoView2_1);
		echoImage2_2 = (ImageView) findViewById(R.id.imageViewEchoView2_2);
		echoImage2_3 = (ImageView) findViewById(R.id.imageViewEchoView2_3);
		echoImage2_4 = (ImageView) findViewById(R.id.imageViewEchoView2_4);
		echoImage2_5 = (ImageView) findViewById(R.id.imageViewEchoView2_5);
		echoImage2_6 = (ImageView) findViewById(R.id.imageViewEchoView2_6);
		echoImage3_1 = (ImageView) findViewById(R.id.imageViewEchoView3_1);
		echoImage3_2 = (ImageView) findViewById(R.id.imageViewEchoView3_2);
		echoImage3_3 = (ImageView) findViewById(R.id.imageViewEchoView3_3);
		echoImage3_4 = (ImageView) findViewById(R.id.imageViewEchoView3_4);
		echoImage3_5 = (ImageView) findViewById(R.id.imageViewEchoView3_5);
		echoImage4_1 = (ImageView) findViewById(R.id.imageViewEchoView4_1);
		echoImage4_2 = (ImageView) findViewById(R.id.imageViewEchoView4_2);
		echoImage4_3 = (ImageView) findViewById(R.id.imageViewEchoView4_3);
		echoImage4_4 = (ImageView) findViewById(R.id.imageViewEchoView4_4);
		echoImage4_5 = (ImageView) findViewById(R.id.imageViewEchoView4_5);
		echoImage5_1 = (ImageView) findViewById(R.id.imageViewEchoView5_1);
		echoImage5_2 = (ImageView) findViewById(R.id.imageViewEchoView5_2);
		echoImage5_3 = (ImageView) findViewById(R.id.imageViewEchoView5_3);
		echoImage5_4 = (ImageView) findViewById(R.id.imageViewEchoView5_4);
		echoImage5_5 = (ImageView) findViewById(R.id.imageViewEchoView5_5);
		echoImage5_6 = (ImageView) findViewById(R.id.imageViewEchoView5_6);
		echoImage5_7 = (ImageView) findViewById(R.id.imageViewEchoView5_7);
		echoImage5_8 = (ImageView) findViewById(R.id.imageViewEchoView5_8);
		echoImage5_9 = (ImageView) findViewById(R.id.imageViewEchoView5_9);
		echoImage6_1 = (ImageView) findViewById(R.id.imageViewEchoView6_1);
		echoImage6_2 = (ImageView) findViewById(R.id.imageViewEchoView6_2);
		echoImage6_3 = (ImageView) findViewById(R.id.imageViewEchoView6_3);
		echoImage7_1 = (ImageView) findViewById(R.id.imageViewEchoView7_1);
		echoImage7_2 = (ImageView) findViewById(R.id.imageViewEchoView7_2);
		echoImage7_3 = (ImageView) findViewById(R.id.imageViewEchoView7_3);
		echoImage8_1 = (ImageView) findViewById(R.id.imageViewEchoView8_1);
		echoImage8_2 = (ImageView) findViewById(R.id.imageViewEchoView8_2);
		echoImage8_3 = (ImageView) findViewById(R.id.imageViewEchoView8_3);
		echoImage8_4 = (ImageView) findViewById(R.id.imageViewEchoView8_4);
		echoImage8_5 = (ImageView) findViewById(R.id.imageViewEchoView8_5);
		echoImage8_6 = (ImageView) findViewById(R.id.imageViewEchoView8_6);
		echoImage8_7 = (ImageView) findViewById(R.id.imageViewEchoView8_7);
		echoImage8_8 = (ImageView) findViewById(R.id.imageViewEchoView8_8);
		echoImage8_9 = (ImageView) findViewById(R.id.imageViewEchoView8_9);
		echoImage9_1 = (ImageView) findViewById(R.id.imageViewEchoView9_1);
		echoImage9_2 = (ImageView) findViewById(R.id.imageViewEchoView9_2);
		echoImage9_3 = (ImageView) findViewById(R.id.imageViewEchoView9_3);
		echoImage9_4 = (ImageView) findViewById(R.id.imageViewEchoView9_4);
		echoImage9_5 = (ImageView) findViewById(R.id.imageViewEchoView9_5);
		echoImage9_6 = (ImageView) findViewById(R.id.imageViewEchoView9_6);
		echoImage10_1 = (ImageView) findViewById(R.id.imageViewEchoView10_1);
		echoImage10_2 = (ImageView) findViewById(R.id.imageViewEchoView10_2);
		echoImage10_3 = (ImageView) findViewById(R.id.imageViewEchoView10_3);
		echoImage10_4 = (ImageView) findViewById(R.id.imageViewEchoView10_4);
		echoImage10_5 = (ImageView) findViewById(R.id.imageViewEchoView10_5);
		echoImage10_6 = (ImageView) findViewById(R.id.imageViewEchoView10_6);
		echoImage11_1 = (ImageView) findViewById(R.id.imageViewEchoView11_1);
		echoImage11_2 = (ImageView) findViewById(R.id.imageViewEchoView11_2);
		echoImage11_3 = (ImageView) findViewById(R.id.imageViewEchoView11_3);
		echoImage11_4 = (ImageView) findViewById(R.id.imageViewEchoView11_4);
		echoImage11_5 = (ImageView) findViewById(R.id.imageViewEchoView11_5);
		echoImage11_6 = (ImageView) findViewById(R.id.imageViewEchoView11_6);
		echoImage11_7 = (ImageView) findViewById(R.id.imageViewEchoView11_7);
		echoImage11_8 = (ImageView) findViewById(R.id.imageViewEchoView11_8);
		echoImage11_9 = (ImageView) findViewById(R.id.imageViewEchoView11_9);
		echoImage12_1 = (ImageView) findViewById(R.id.imageViewEchoView12_1);
		echoImage12_2 = (ImageView) findViewById(R.id.imageViewEchoView12_2);
		echoImage12_3 = (ImageView) findViewById(R.id.imageViewEchoView12_3);
		echoImage12_4 = (ImageView) findViewById(R.id.imageViewEchoView12_4);
		echoImage12_5 = (ImageView) findViewById(R.id.imageViewEchoView12_5);
		echoImage12_6 = (ImageView) findViewById(R.id.imageViewEchoView12_6);
		echoImage12_7 = (ImageView) findViewById(R.id.imageViewEchoView12_7);
		echoImage12_8 = (ImageView) findViewById(R.id.imageViewEchoView12_8);
		echoImage12_9 = (ImageView) findViewById(R.id.imageViewEchoView12_9);

	}

	/**
	 * Renders the frame and all its children into an ARGB_8888 bitmap, so uncovered areas stay
	 * transparent for cropToContent. Before layout the frame is 0 wide, and createBitmap then
	 * throws; the save listener catches that and asks the user to try again.
	 */
	private Bitmap captureEchoFrame() {
		FrameLayout view = (FrameLayout) findViewById(R.id.relativeEcho1);

		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Draws the frame's background and all its visible children at their current state, so
		// only the selected layout appears in the result.
		view.draw(c);
		return b;
	}

	/**
	 * Runs the save in three phases: a modal dialog on the UI thread, the file write on a worker
	 * thread, then dismissal, media scan, share screen and ad back on the UI thread.
	 */
	public class SaveImageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The dialog blocks touches outside it, so the user cannot start editing while the
			// file is written.
			progressDialog = new ProgressDialog(Activities_Echo.this);
			progressDialog.setMessage("Please wait ...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and touches only pendingBitmap, storage and savedPath.
			savedPath = writeEchoFile();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Checked because the activity may already have dismissed the dialog by the time the
			// write finishes.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// An empty path is the failure signal that writeEchoFile returns.
			if (savedPath.equals("")) {
				Toast.makeText(Activities_Echo.this,
						"Couldn't save photo, error", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The scanner connects from its constructor and scans the file once connected, so
				// the new image can appear in the gallery.
				new SingleMediaScanner(getApplicationContext(), new File(
						savedPath), new Integer(0).toString());
				Intent i = new Intent().setClass(Activities_Echo.this,
						Activity_Share.class);
				// The share screen receives the plain file path, parsed as a Uri with no scheme.
				i.setData(Uri.parse(savedPath));
				startActivity(i);
				// Shows the ad after starting the share screen; if no ad is loaded, a load starts
				// instead.
				showInterstitial();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Adds one file to the media store: it connects when constructed, scans in the connected
	 * callback and disconnects when the scan completes.
	 */
	final class SingleMediaScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mMs;
		private String mPath;
		private String mType;

		public SingleMediaScanner(Context context, File f, String string) {
			mPath = f.getAbsolutePath();
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		/**
		 * Runs once the connection is up; scanning earlier would fail because the service is not
		 * yet bound.
		 */
		public void onMediaScannerConnected() {
			mMs.scanFile(mPath, mType);
		}

		/**
		 * The connection is released only after the scan result arrives.
		 */
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}

	}

	/**
	 * pendingBitmap must be set before execute, because doInBackground reads it.
	 */
	private void saveBitmapAsync(Bitmap bitmap) {
		pendingBitmap = bitmap;
		new SaveImageTask().execute();
	}

	class HideButtonListener implements OnClickListener {

		final ImageButton button;

		HideButtonListener(ImageButton button) {
			this.button = button;
		}

		public void onClick(View v) {
			button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Captures the frame and starts an asynchronous save; a null bitmap or any exception during
	 * capture shows the same retry message.
	 */
	class SaveClickListener implements OnClickListener {

		public void onClick(View v) {
			try {
				if (captureEchoFrame() != null) {
					// The frame is captured a second time here, and that second bitmap is the one
					// saved.
					saveBitmapAsync(captureEchoFrame());
				} else {
					Toast.makeText(getApplicationContext(),
							"Please try again...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(),
						"Please try again...", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Writes the bitmap as a PNG to a fixed name in a Temp folder on external storage, so each
	 * call overwrites the previous copy. A null or recycled bitmap is skipped without any message.
	 */
	public void saveTempBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			File outputDir = new File(Environment.getExternalStorageDirectory()
					+ "/dcim//Temp");
			if (!outputDir.exists()) {
				// Creates the whole directory chain if it is missing.
				outputDir.mkdirs();
			}
			File outputFile = new File(outputDir, "abc.png");
			FileOutputStream fos = null;
			try {
				// If the file cannot be opened, fos stays null, the write is skipped, and shareUri
				// is still set below.
				fos = new FileOutputStream(outputFile);
			} catch (FileNotFoundException e) {
			}
			if (fos != null) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			shareUri = Uri.fromFile(outputFile.getAbsoluteFile());
		}
	}

	// Crops the bitmap to the bounds of its non-transparent pixels.
	private Bitmap cropToContent(Bitmap bitmap) {
		// The bounds start inverted: first at the far edge, last at 0. Any content pixel then
		// pulls them in. If no pixel qualifies, the extents below are not positive and the input
		// bitmap is returned as is.
		int firstX = bitmap.getWidth();
		int firstY = bitmap.getHeight();
		int lastX = 0;
		int lastY = 0;

		// Checks every pixel with getPixel, so the cost grows with the area: a 1080x1920 frame
		// takes about two million calls on the worker thread.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Color.TRANSPARENT is 0, so only pixels whose four channels are all zero count as
				// empty; that is how cleared areas of an ARGB_8888 capture read back.
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (firstY > y) {
						firstY = y;
					}
					if (lastY < y) {
						lastY = y;
					}
					if (firstX > x) {
						firstX = x;
					}
					if (lastX < x) {
						lastX = x;
					}
				}
			}
		}

		int extractWidth = lastX - firstX + 1;
		int extractHeight = lastY - firstY + 1;
		Bitmap output = bitmap;
		// Content in columns 10 through 49 yields an extract 40 pixels wide starting at column 10.
		if (extractWidth > 0 && extractHeight > 0) {
			// Creates a sub-bitmap of the source covering the inclusive bounds found above.
			output = Bitmap.createBitmap(bitmap, firstX, firstY, extractWidth,
					extractHeight);
		}

		return output;
	}

	/**
	 * The file name holds the current time in milliseconds, so successive saves do not overwrite
	 * each other. When writing fails the failure is printed and "" is returned, which the task
	 * reports.
	 */
	private String writeEchoFile() {
		// The string resource is inserted as it is between the storage root and the timestamp, so
		// any path separators must come from the resource.
		String path = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.save_address)
				+ System.currentTimeMillis() + ".jpg";
		File file = new File(path);
		// Creates the target folder when it is missing, because FileOutputStream does not create
		// directories.
		File parentDir = file.getParentFile();
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		// try-with-resources closes the stream whether the write succeeds or throws.
		try (FileOutputStream fOut = new FileOutputStream(path)) {
			// Cropping runs here on the worker thread, where the slow pixel scan does not block
			// the UI.
			Bitmap bitmap = cropToContent(pendingBitmap);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = "";
		} catch (IOException e) {
			e.printStackTrace();
			path = "";
		}

		return path;
	}

	/**
	 * Maps each background button id to its drawable, scaled to the main image's size; an unknown
	 * id falls back to the first drawable. The result depends on onWindowFocusChanged having
	 * already recorded that size.
	 */
	public void SetBackground(View view) {
		switch (view.getId()) {
		case R.id.ibEchoBackground1:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_1), imageWidth,
					imageHeight);
			// Only the main image changes; the echo views keep their bitmaps.
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground2:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_2), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground3:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_3), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground4:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_4), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground5:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_5), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground6:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_6), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground7:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_7), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground8:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_8), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground9:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_9), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground10:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_10), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground11:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_11), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground12:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_12), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground13:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_13), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground14:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_14), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground15:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_15), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground16:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_16), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground17:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_17), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground18:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_18), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground19:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_19), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		default:
			backgroundBitmap = NetworkUtils.scaleBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.image_big_echo_1), imageWidth,
					imageHeight);
			mainEchoImage.setImageBitmap(backgroundBitmap);
			break;
		}
	}

	/**
	 * A scale of -1 on x mirrors the image left to right, and the size stays the same. Filtering
	 * is off, so pixels are copied without smoothing. Applying it twice restores the original
	 * orientation, which FlipClickListener relies on.
	 */
	public Bitmap mirrorHorizontal(Bitmap original) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap flipped = Bitmap.createBitmap(original, 0, 0,
				original.getWidth(), original.getHeight(), matrix, false);
		// Marks the new bitmap as default density, 160 dpi, in place of whatever density the
		// source carried.
		flipped.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return flipped;
	}

	/**
	 * Same as mirrorHorizontal, but the -1 scale on y turns the image upside down.
	 */
	public Bitmap flipVertical(Bitmap original) {
		Matrix matrix = new Matrix();
		matrix.preScale(1.0f, -1.0f);
		Bitmap flipped = Bitmap.createBitmap(original, 0, 0,
				original.getWidth(), original.getHeight(), matrix, false);
		flipped.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return flipped;
	}

	/**
	 * Sends the picked image to uCrop, with output written to the cache directory under the shared
	 * file name; uCrop delivers its result to onActivityResult.
	 */
	private void startCrop(@NonNull Uri uri) {
		String destinationFileName = NetworkUtils.croppedFileName;
		UCrop uCrop = UCrop.of(uri,
				Uri.fromFile(new File(getCacheDir(), destinationFileName)));
		uCrop = applyCropRatio(uCrop);
		uCrop = applyCropOptions(uCrop);
		uCrop.start(Activities_Echo.this);
	}

	private UCrop applyCropOptions(@NonNull UCrop uCrop) {
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		return uCrop.withOptions(options);
	}

	private UCrop applyCropRatio(@NonNull UCrop uCrop) {
		// Fixes the crop frame to 16:9 and caps the output at 1440 pixels on each side.
		return uCrop.withAspectRatio(16, 9).withMaxResultSize(1440, 1440);
	}

	/**
	 * Loads the uCrop output and shows it as the main background at the main image's size. When
	 * the intent holds no uCrop output, the Uri is null and nothing changes; any exception while
	 * loading shows a toast instead.
	 */
	private void handleCropResult(@NonNull Intent result) {
		try {
			final Uri resultUri = UCrop.getOutput(result);
			if (resultUri != null) {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), resultUri);
				if (bitmap != null) {
					bitmap = NetworkUtils.scaleBitmap(bitmap, imageWidth, imageHeight);
					mainEchoImage.setImageBitmap(bitmap);
				}
			}
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"take image from gallery...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs when focus is gained and when it is lost. By then layout is done, so the main image's
	 * real size can be read and the frame pinned to it; changed layout params apply on the next
	 * layout pass.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mainEchoImage = (ImageView) findViewById(R.id.imgEcho1);
		echoFrame = (FrameLayout) findViewById(R.id.relativeEcho1);
		imageWidth = mainEchoImage.getWidth();
		imageHeight = mainEchoImage.getHeight();
		echoFrame.getLayoutParams().width = imageWidth;
		echoFrame.getLayoutParams().height = imageHeight;
	}

	/**
	 * Resolves a content Uri to a file path through the media DATA column; when the query returns
	 * no cursor, the Uri's own path is returned. The cursor is closed before returning.
	 */
	public String getPathFromUri(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);

		if (cursor == null) {
			return contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String path = cursor.getString(index);
			cursor.close();
			return path;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful gallery pick goes straight to cropping.
		if (requestCode == 1008 && resultCode == RESULT_OK && data != null) {
			final Uri selectedUri = data.getData();
			startCrop(selectedUri);
		} else if (data != null) {
			handleCropResult(data);
		}

		// Checked separately from the branches above; onCropFailed reads the error from data, so
		// data must not be null here.
		if (resultCode == UCrop.RESULT_ERROR) {
			onCropFailed(data);
		}

		// Returning from the editor rebuilds everything from the shared bitmap. The mirrored copy
		// has to follow the new echoBitmap, and views are refreshed before the zoom and pan are
		// reset. An exception is only printed, and the fields may then be partly updated.
		if (requestCode == 1009 && NetworkUtils.editedBitmap != null && data != null) {
			try {
				sourceBitmap = NetworkUtils.editedBitmap;
				bitmapWidth = sourceBitmap.getWidth();
				bitmapHeight = sourceBitmap.getHeight();

				echoBitmap = createScaledBitmap();
				mirroredBitmap = mirrorHorizontal(echoBitmap);

				refreshEchoViews();
				resetTransform();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws the whole source stretched into a new transparent ARGB_8888 bitmap 90% as wide and 90%
	 * as tall, with sizes truncated: 1001x799 becomes 900x719. A side of 1 pixel truncates to 0,
	 * and createBitmap then throws.
	 */
	private Bitmap createScaledBitmap() {
		int scaledWidth = (int) (bitmapWidth * 0.9);
		int scaledHeight = (int) (bitmapHeight * 0.9);
		Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight,
				Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(scaled);
		canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0,
				(int) (bitmapWidth * 0.9), (int) (bitmapHeight * 0.9)), paint);
		return scaled;
	}

	/**
	 * Hides the echo strip, then toggles the crop strip; only INVISIBLE counts as hidden in the
	 * check.
	 */
	class CropToggleListener implements OnClickListener {

		public void onClick(View v) {
			echoScroll.setVisibility(View.INVISIBLE);
			if (cropScroll.getVisibility() == View.INVISIBLE) {
				cropScroll.setVisibility(View.VISIBLE);
			} else {
				cropScroll.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The mirror of CropToggleListener: it hides the crop strip and toggles the echo strip.
	 */
	class EchoToggleListener implements OnClickListener {

		public void onClick(View v) {
			cropScroll.setVisibility(View.INVISIBLE);
			if (echoScroll.getVisibility() == View.INVISIBLE) {
				echoScroll.setVisibility(View.VISIBLE);
			} else {
				echoScroll.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Mirrors both bitmaps and refreshes every view, so every layout flips at once; two taps
	 * restore the original look. Each tap creates two new bitmaps.
	 */
	class FlipClickListener implements OnClickListener {

		public void onClick(View v) {
			echoBitmap = mirrorHorizontal(echoBitmap);
			mirroredBitmap = mirrorHorizontal(mirroredBitmap);
			refreshEchoViews();
		}
	}

	/**
	 * Shows uCrop's error message as a long toast; it requires a non-null result intent that
	 * carries an error.
	 */
	private void onCropFailed(@NonNull Intent data) {
		Toast.makeText(getApplicationContext(),
				UCrop.getError(data).getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the layout that matches the tapped button and hides the other eleven; an id that
	 * matches no case leaves visibility unchanged.
	 */
	public void selectBgs(View v) {
		switch (v.getId()) {
		case R.id.ibEchoMirrorType1:
			echoView1.setVisibility(View.VISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);

			break;
		case R.id.ibEchoMirrorType2:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.VISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType3:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.VISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType4:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.VISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType5:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.VISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType6:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.VISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType7:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.VISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType8:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.VISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType9:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.VISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType10:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.VISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType11:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.VISIBLE);
			echoView12.setVisibility(View.INVISIBLE);
			break;
		case R.id.ibEchoMirrorType12:
			echoView1.setVisibility(View.INVISIBLE);
			echoView2.setVisibility(View.INVISIBLE);
			echoView3.setVisibility(View.INVISIBLE);
			echoView4.setVisibility(View.INVISIBLE);
			echoView5.setVisibility(View.INVISIBLE);
			echoView6.setVisibility(View.INVISIBLE);
			echoView7.setVisibility(View.INVISIBLE);
			echoView8.setVisibility(View.INVISIBLE);
			echoView9.setVisibility(View.INVISIBLE);
			echoView10.setVisibility(View.INVISIBLE);
			echoView11.setVisibility(View.INVISIBLE);
			echoView12.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Shows the ad only once it has loaded; otherwise it starts a load so a later call can show
	 * one.
	 */
	private void showInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			loadInterstitial();
		}
	}

	/**
	 * Skips the request while an ad is already loaded; it is called from onCreate, after an ad
	 * closes, and when showInterstitial finds no ad ready.
	 */
	private void loadInterstitial() {
		if (!interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().a(true).build();
			interstitialAd.loadAd(adRequest);
		}
	}
}
