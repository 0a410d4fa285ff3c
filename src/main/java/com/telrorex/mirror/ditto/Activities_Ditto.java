/*
 * Runs a mirror-collage editor screen. It takes the bitmap left in NetworkUtils.selectedBitmap and
 * shrinks it to 90 percent. That copy fills every thumbnail of twenty overlay layouts, and
 * selectBgs shows one of those layouts at a time. The user can flip the copy, pick a bundled or
 * cropped gallery background for imgEcho1, pinch-zoom and drag the overlay relativeEcho2, and
 * re-crop the source through another screen that returns on request 1009. Saving renders
 * relativeEcho1 to a bitmap; SaveTask then trims its transparent margins, writes a JPEG on a
 * worker thread, has the media scanner index it, opens the share screen and shows an interstitial
 * ad if one is loaded. Zoom and pan state lives in scaleFactor, translation, lastTouch, isScaling
 * and scaleEnded, which onTouchEvent, ScaleListener and resetTransform share.
 */
package com.telrorex.mirror.ditto;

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
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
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
import java.io.OutputStream;

/**
 * All editor state is held in fields, and views are looked up in onCreate and setupFrames. Any
 * method that touches a view therefore assumes onCreate has already run.
 */
@SuppressLint({"NewApi", "UseValueOf"})
public class Activities_Ditto extends Activity {
	// Source picture, read from the shared NetworkUtils.selectedBitmap in onCreate and again after
	// request 1009. sourceWidth and sourceHeight cache its size for createScaledCopy, so they must
	// be refreshed whenever it changes.
	Bitmap sourceBitmap;
	int sourceWidth;
	int sourceHeight;

	// The 90 percent copy that every thumbnail shows. MirrorClickListener replaces it with a new
	// flipped bitmap rather than flipping in place, so refreshThumbnails must run afterwards to
	// show the new object.
	Bitmap echoBitmap;

	// Kept as the horizontal mirror of echoBitmap: it is rebuilt from echoBitmap whenever that is
	// recreated and flipped together with it, so the pair stays mirrored.
	Bitmap mirroredBitmap;
	// Last bundled background chosen in SetBackground; gallery images loaded by loadPickedImage go
	// straight to echoImage without passing through this field.
	Bitmap backgroundBitmap;
	Uri pickedUri;

	private ImageView saveButton, 
	flipButton, 
	mirrorButton, 
	backgroundButton, 
	cropButton;
	// Background image view inside relativeEcho1; its laid-out size supplies viewWidth and
	// viewHeight.
	ImageView echoImage;

	// relativeEcho1, the container whose rendering captureEchoView turns into the saved picture.
	FrameLayout echoContainer;

	// Display size in pixels, read once in onCreate from the resources' DisplayMetrics.
	int screenWidth, screenHeight;
	int spareIntC, spareIntD;
	// Size of echoImage as last read in onWindowFocusChanged. Both stay 0 until the first focus
	// change, and 0 is what SetBackground and loadPickedImage pass to NetworkUtils.scaleBitmap if
	// they run before that.
	private int viewHeight,viewWidth;
	// Twenty overlay layouts, frame1 to frame15 and First_17 to First_21. setupFrames and every
	// matching selectBgs case leave exactly one of them visible, starting with first17Layout.
	RelativeLayout frame2Layout, frame3Layout, frame4Layout, frame5Layout, frame6Layout, frame7Layout, frame8Layout, frame9Layout;
	RelativeLayout frame1Layout;
	RelativeLayout frame10Layout, frame11Layout, frame12Layout, frame13Layout, frame14Layout, frame15Layout;
	RelativeLayout first17Layout, first18Layout, first19Layout, first20Layout, first21Layout;
	
	
	// Tool strips toggled by mirrorButton and backgroundButton; each toggle hides the other strip
	// first, so at most one of the two is visible.
	HorizontalScrollView echoScroll;
	HorizontalScrollView cropScroll;
	// relativeEcho2, the layout that pinch and drag scale and move through setPivot, applyScale
	// and applyTranslation.
	RelativeLayout echoOverlayLayout, frame0LayoutA,frame0LayoutB,frame0LayoutC,  frame0LayoutD, 
	frame0LayoutE, frame0LayoutF, frame0LayoutG, frame0LayoutH, frame0LayoutI, frame0LayoutJ, frame0LayoutK, frame0LayoutT, frame0LayoutX, frame0LayoutZ;



	// Image slots inside the overlay layouts. refreshThumbnails fills every one of them, so each
	// field here needs a matching lookup in setupFrames.
	private ImageView frame1Thumb1, frame1Thumb2, frame1Thumb3, frame1Thumb4;

	private ImageView frame2Thumb1, frame2Thumb2, frame2Thumb3;

	private ImageView frame3Thumb1, frame3Thumb2, frame3Thumb3;

	private ImageView frame4Thumb1, frame4Thumb2, frame4Thumb3;

	private ImageView frame5Thumb1, frame5Thumb2, frame5Thumb3, frame5Thumb4;

	private ImageView frame6Thumb1, frame6Thumb2, frame6Thumb3;

	private ImageView frame7Thumb1, frame7Thumb2, frame7Thumb3, frame7Thumb4;

	private ImageView frame8Thumb1, frame8Thumb2, frame8Thumb3, frame8Thumb4, frame8Thumb5;

	private ImageView frame9Thumb1;

	private ImageView frame10Thumb1;

	private ImageView frame10Thumb2;
	
	private ImageView frame11Thumb1;

	private ImageView frame11Thumb2,frame11Thumb3,frame11Thumb4,frame11Thumb5;

	private ImageView frame12Thumb1, frame12Thumb2, frame12Thumb3, frame12Thumb4, frame12Thumb5;

	private ImageView frame13Thumb1;

	private ImageView frame13Thumb2;

	private ImageView frame14Thumb1;

	private ImageView frame14Thumb2, frame14Thumb3, frame14Thumb4, frame14Thumb5;

	private ImageView frame15Thumb1, frame15Thumb2, frame15Thumb3;

	// Thumbnails of the First_17 to First_21 layouts, filled the same way as the frame thumbnails.
	private ImageView  banner17Thumb1, banner17Thumb2, banner17Thumb3, banner17Thumb4, banner17Thumb5, banner17Thumb6;

	private ImageView  banner18Thumb1, banner18Thumb2, banner18Thumb3, banner18Thumb4, banner18Thumb5, banner18Thumb6, banner18Thumb7;

	private ImageView  banner19Thumb1, banner19Thumb2, banner19Thumb3, banner19Thumb4, banner19Thumb5, banner19Thumb6, banner19Thumb7, banner19Thumb8;

	private ImageView  banner20Thumb1, banner20Thumb2, banner20Thumb3, banner20Thumb4, banner20Thumb5, banner20Thumb6;

	private ImageView  banner21Thumb1, banner21Thumb2, banner21Thumb3, banner21Thumb4, banner21Thumb5;
	
	Uri cropUri;
	Uri outputUri;

	
	// Written by SaveTask.doInBackground on a worker thread and read in onPostExecute on the UI
	// thread; an empty string marks a failed write.
	private String savedPath;
	private ProgressDialog progressDialog;
	// Capture handed from startSave to SaveTask through this field, because the task takes no
	// parameters; the task reads it only when doInBackground runs.
	Bitmap captureBitmap;
	// Created in onCreate before the first load. loadInterstitialAd dereferences it without a null
	// check, so it must be set first.
	private InterstitialAd interstitialAd;
	// Set by onScaleEnd. Together with isScaling it keeps drags off until onTouchEvent sees the
	// pointer-up that ends the pinch.
	private boolean scaleEnded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters here. The content view must be set before any findViewById; setupFrames
		// must run before refreshThumbnails dereferences the thumbnails; and scaleDetector must
		// exist before resetTransform and the first touch.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitys_ditto);
		// The listener requests a fresh ad whenever one is closed, so a later save can find one
		// ready if loading succeeds.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ads_interstial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}
		});

		loadInterstitialAd();

		echoImage = (ImageView) findViewById(R.id.imgEcho1);
		echoContainer= (FrameLayout) findViewById(R.id.relativeEcho1);

		// The listener removes itself on the first global layout pass and does nothing else, so it
		// fires once. The version check picks whichever removal method the running API level
		// offers; the newer name exists from Jelly Bean on.
		echoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if(echoContainer.getViewTreeObserver().isAlive())
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						echoContainer.getViewTreeObserver().removeOnGlobalLayoutListener( this);
					}
					else
					{
						echoContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		new ZoomView2(getApplicationContext());

		echoScroll = (HorizontalScrollView)findViewById(R.id.hscEchoView);
		// Both strips start INVISIBLE. The toggle listeners compare against INVISIBLE, so this
		// starting value is what makes the first click show a strip.
		echoScroll.setVisibility(View.INVISIBLE);

		setupFrames();


		cropScroll = (HorizontalScrollView)findViewById(R.id.hscCropImage);
		cropScroll.setVisibility(View.INVISIBLE);



		// NetworkUtils.selectedBitmap must be set before this screen starts; if it is null,
		// getWidth throws and onCreate fails.
		sourceBitmap = NetworkUtils.selectedBitmap;
		sourceWidth = sourceBitmap.getWidth();
		sourceHeight = sourceBitmap.getHeight();

		// createScaledCopy reads sourceWidth and sourceHeight, so both must be assigned before
		// this call.
		echoBitmap = createScaledCopy();

		saveButton = (ImageView)findViewById(R.id.ibEchoSave);
		flipButton = (ImageView)findViewById(R.id.ibEchoFlip);
		mirrorButton = (ImageView)findViewById(R.id.ibEchoMirror);
		backgroundButton = (ImageView)findViewById(R.id.ibEchoBackground);
		cropButton = (ImageView)findViewById(R.id.ibEchoCropImage);



		echoOverlayLayout =(RelativeLayout)findViewById(R.id.relativeEcho2);

		ImageButton help_button = (ImageButton)findViewById(R.id.ibEchoHelp);
		// The help button hides itself on its first click, and nothing here shows it again.
		help_button.setOnClickListener(new HideButtonListener(help_button));
		

		// The mirror is derived from echoBitmap, so this must come after createScaledCopy.
		mirroredBitmap = flipHorizontal(echoBitmap);
		refreshThumbnails();
		saveButton.setOnClickListener(new SaveClickListener());

		// mirrorButton toggles the echoScroll strip, backgroundButton toggles the cropScroll
		// strip, and flipButton flips both bitmaps.
		mirrorButton.setOnClickListener(new ToggleEchoViewListener());

		backgroundButton.setOnClickListener(new ToggleCropViewListener());

		flipButton.setOnClickListener(new MirrorClickListener());

		// The detector's callbacks drive scaleFactor through ScaleListener. resetTransform then
		// sets pivot, scale and translation to neutral values, so onTouchEvent never finds
		// translation null.
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		resetTransform();

		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Request 1009 marks the return from this screen. onActivityResult then rebuilds
				// every derived bitmap from NetworkUtils.selectedBitmap and clears zoom and pan.
				Intent intent = new Intent(Activities_Ditto.this,Activities_CretionEcho.class);
				intent.putExtra("crop_type","ditto");
				startActivityForResult(intent,1009);

			}
		});
	}


	private boolean isScaling;
	private PointF translation, lastTouch;
	private ScaleGestureDetector scaleDetector;

	// Activity.onTouchEvent sees only touches that no view consumed, and returning true claims the
	// whole gesture. Raw screen coordinates are used, so the drag offset does not depend on the
	// overlay's current scale.
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(event);

		float touchX = event.getRawX();
		float touchY = event.getRawY();

		// lastTouch is recorded only here, once scaleFactor has left 1.0 and no pinch is active.
		// Until the first zoom, and after each reset, lastTouch stays null and drags do nothing.
		if (scaleFactor != 1.0f && !isScaling) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastTouch = new PointF(touchX, touchY);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Translation is the offset from the ACTION_DOWN point, not a running total. Down
				// at (100, 200) and a move to (130, 180) set it to (30, -20). A later drag from
				// (50, 50) to (60, 50) sets it to (10, 0), measured again from the untranslated
				// position.
				if(lastTouch != null) {
					// Update the translation of the View.
					translation.x = touchX - lastTouch.x;
					translation.y = touchY - lastTouch.y;
					applyTranslation();
				}
			}
		}

		// Like the move above, this runs only when zoomed and no pinch is active, so a pinch or a
		// drag at scale 1.0 does not pan from an old lastTouch.
		if(scaleFactor != 1.0f && !isScaling && event.getAction()==MotionEvent.ACTION_MOVE){
			if(lastTouch != null) {
				// Update the translation of the View.
				translation.x = touchX - lastTouch.x;
				translation.y = touchY - lastTouch.y;
				applyTranslation();
			}
		}

		// Check for the end of a gesture.
		if (isScaling && scaleEnded) {
			// Check for an ACTION_POINTER_UP.
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
				scaleEnded = isScaling = false;
		}

		// scaleDetector sees each event first, so a pinch that ends on an ACTION_POINTER_UP has
		// already set scaleEnded when the end check runs, and both flags clear on that same event.
		// A pinch that ends any other way keeps isScaling true, and drags stay off, until a later
		// pointer-up.
		return true;
	}

	// The pivot is the point that stays fixed while the overlay scales. It is given in the
	// overlay's own coordinates, and resetTransform puts it back at the top-left corner.
	@SuppressLint("NewApi")
	private void setPivot(float focusX, float focusY) {
		echoOverlayLayout.setPivotX(focusX);
		echoOverlayLayout.setPivotY(focusY);
	}
	
	// Turns pinch callbacks into fixed steps of scaleFactor and marks the pinch as active, so
	// onTouchEvent does not pan during it.
	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
	{

		/**
		 * The step is fixed per onScale callback whatever the detector's real factor is. For
		 * example, ten shrinking callbacks take scaleFactor from 1.0 to 0.8. Shrinking stops at one
		 * step, so the overlay never vanishes or turns over.
		 */
		private static final float SCALE_STEP = 0.02f;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The pivot is taken from the focus only when a pinch begins, so the whole pinch
			// scales about that one point.
			setPivot(detector.getFocusX(), detector.getFocusY());
			isScaling = true;
			scaleEnded = false;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Both flags are set again on every callback. This keeps drags off for the whole
			// pinch, even if an earlier onScaleEnd had set scaleEnded.
			isScaling = true;
			scaleEnded = false;
			// Only the direction of the detector's factor counts: 0.7 and 0.99 each subtract one
			// step. A factor of exactly 1 leaves scaleFactor unchanged, though applyScale still
			// runs. Growth has no cap; fifty growing callbacks from 1.0 reach about 2.0.
			if (detector.getScaleFactor() < 1) {
				scaleFactor = Math.max(scaleFactor - SCALE_STEP, SCALE_STEP);
			} else if (detector.getScaleFactor() > 1) {
				scaleFactor += SCALE_STEP;
			}
			applyScale();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Only marks the end; onTouchEvent clears isScaling once it sees the matching
			// pointer-up.
			scaleEnded = true;
		}
	}

	// Current overlay scale, where exactly 1.0 means unzoomed. onTouchEvent tests it with != 1.0,
	// so panning works only after a pinch has moved it off 1.0.
	private float scaleFactor = 1.f;


	@SuppressLint("NewApi")
	private void applyScale() {
		echoOverlayLayout.setScaleX(scaleFactor);
		echoOverlayLayout.setScaleY(scaleFactor);
	}

	@SuppressLint("NewApi")
	private void applyTranslation() {
		echoOverlayLayout.setTranslationX(translation.x);
		echoOverlayLayout.setTranslationY(translation.y);
	}

	// Restores the unzoomed, unpanned state: pivot at the top-left, scale 1, zero translation and
	// no drag start.
	private void resetTransform()
	{
		setPivot(0, 0);
		scaleFactor = 1.f;
		applyScale();
		translation = new PointF(0, 0);
		applyTranslation();
		// Clearing lastTouch means the next drag needs a fresh ACTION_DOWN after the user zooms
		// again. scaleEnded is not touched here.
		lastTouch = null;
		isScaling = false;
	}

	// Flips both bitmaps so mirroredBitmap stays the mirror of echoBitmap; two clicks restore the
	// first orientation. Each click makes two new bitmaps and refreshes only the thumbnails, not
	// the background or the overlay transform.
	class MirrorClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(android.view.View view) {

			echoBitmap = flipHorizontal(echoBitmap);
			mirroredBitmap = flipHorizontal(mirroredBitmap);
			refreshThumbnails();
		}

	}

	// Hides echoScroll, then toggles cropScroll between VISIBLE and INVISIBLE. Any other state,
	// such as GONE, counts as shown and becomes INVISIBLE.
	class ToggleCropViewListener implements View.OnClickListener
	{
		@Override
		public void onClick(android.view.View view) {
			echoScroll.setVisibility(View.INVISIBLE);
			if(cropScroll.getVisibility()==View.INVISIBLE)
			{
				cropScroll.setVisibility(View.VISIBLE);
			}
			else
			{
				cropScroll.setVisibility(View.INVISIBLE);
			}

		}
	}

	// Holds the button to hide. onCreate passes the help button itself, so a click hides the view
	// that received it.
	class HideButtonListener implements View.OnClickListener
	{

		final ImageButton button;

		HideButtonListener(ImageButton button)
		{
			this.button=button;
		}

		@Override
		public void onClick(android.view.View view) {

			button.setVisibility(View.INVISIBLE);

		}
	}

	// Hides cropScroll, then toggles echoScroll the same way ToggleCropViewListener toggles
	// cropScroll.
	class ToggleEchoViewListener implements View.OnClickListener
	{
		@Override
		public void onClick(android.view.View view) {
			cropScroll.setVisibility(View.INVISIBLE);
			if(echoScroll.getVisibility()==View.INVISIBLE)
			{
				echoScroll.setVisibility(View.VISIBLE);
			}
			else
			{
				echoScroll.setVisibility(View.INVISIBLE);
			}
		}
	}

	// Takes one capture only for the null test, then starts the save with a second capture from
	// captureEchoView. Any exception from capturing or starting the task shows the retry toast; a
	// FileNotFoundException from startSave is only logged.
	class SaveClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view){
			try 
			{
				Bitmap bmp = captureEchoView();
				if (bmp != null)
				{
					try
					{
						startSave(captureEchoView());
					} 
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				} 
				else
				{
					Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
				}
			} 
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Puts the current echoBitmap into every thumbnail, then replaces four of frame11's five slots
	// with tinted copies. That overwrite has to come after the plain assignments, or the untinted
	// bitmap would win. setupFrames must have run first, or the first call throws on a null view.
	public void refreshThumbnails()
	{
		frame1Thumb1.setImageBitmap(echoBitmap);
		frame1Thumb2.setImageBitmap(echoBitmap);
		frame1Thumb3.setImageBitmap(echoBitmap);
		frame1Thumb4.setImageBitmap(echoBitmap);

		frame2Thumb1.setImageBitmap(echoBitmap);
		frame2Thumb2.setImageBitmap(echoBitmap);
		frame2Thumb3.setImageBitmap(echoBitmap);

		frame3Thumb1.setImageBitmap(echoBitmap);
		frame3Thumb2.setImageBitmap(echoBitmap);
		frame3Thumb3.setImageBitmap(echoBitmap);

		frame4Thumb1.setImageBitmap(echoBitmap);
		frame4Thumb2.setImageBitmap(echoBitmap);
		frame4Thumb3.setImageBitmap(echoBitmap);

		frame5Thumb1.setImageBitmap(echoBitmap);
		frame5Thumb2.setImageBitmap(echoBitmap);
		frame5Thumb3.setImageBitmap(echoBitmap);
		frame5Thumb4.setImageBitmap(echoBitmap);

		frame6Thumb1.setImageBitmap(echoBitmap);
		frame6Thumb2.setImageBitmap(echoBitmap);
		frame6Thumb3.setImageBitmap(echoBitmap);

		frame7Thumb1.setImageBitmap(echoBitmap);
		frame7Thumb2.setImageBitmap(echoBitmap);
		frame7Thumb3.setImageBitmap(echoBitmap);
		frame7Thumb4.setImageBitmap(echoBitmap);

		frame8Thumb1.setImageBitmap(echoBitmap);
		frame8Thumb2.setImageBitmap(echoBitmap);
		frame8Thumb3.setImageBitmap(echoBitmap);
		frame8Thumb4.setImageBitmap(echoBitmap);
		frame8Thumb5.setImageBitmap(echoBitmap);

		frame9Thumb1.setImageBitmap(echoBitmap);

		frame10Thumb1.setImageBitmap(echoBitmap);
		frame10Thumb2.setImageBitmap(echoBitmap);
		
		frame11Thumb1.setImageBitmap(echoBitmap);
		frame11Thumb2.setImageBitmap(echoBitmap);
		frame11Thumb3.setImageBitmap(echoBitmap);
		frame11Thumb4.setImageBitmap(echoBitmap);
		frame11Thumb5.setImageBitmap(echoBitmap);

		frame12Thumb1.setImageBitmap(echoBitmap);
		frame12Thumb2.setImageBitmap(echoBitmap);
		frame12Thumb3.setImageBitmap(echoBitmap);
		frame12Thumb4.setImageBitmap(echoBitmap);
		frame12Thumb5.setImageBitmap(echoBitmap);

		frame13Thumb1.setImageBitmap(echoBitmap);
		frame13Thumb2.setImageBitmap(echoBitmap);

		frame14Thumb1.setImageBitmap(echoBitmap);
		frame14Thumb2.setImageBitmap(echoBitmap);
		frame14Thumb3.setImageBitmap(echoBitmap);
		frame14Thumb4.setImageBitmap(echoBitmap);
		frame14Thumb5.setImageBitmap(echoBitmap);

		frame15Thumb1.setImageBitmap(echoBitmap);
		frame15Thumb2.setImageBitmap(echoBitmap);
		frame15Thumb3.setImageBitmap(echoBitmap);
		
		banner17Thumb1.setImageBitmap(echoBitmap);
		banner17Thumb2.setImageBitmap(echoBitmap);
		banner17Thumb3.setImageBitmap(echoBitmap);
		banner17Thumb4.setImageBitmap(echoBitmap);
		banner17Thumb5.setImageBitmap(echoBitmap);
		banner17Thumb6.setImageBitmap(echoBitmap);
		
		banner18Thumb1.setImageBitmap(echoBitmap);
		banner18Thumb2.setImageBitmap(echoBitmap);
		banner18Thumb3.setImageBitmap(echoBitmap);
		banner18Thumb4.setImageBitmap(echoBitmap);
		banner18Thumb5.setImageBitmap(echoBitmap);
		banner18Thumb6.setImageBitmap(echoBitmap);
		banner18Thumb7.setImageBitmap(echoBitmap);
		
		banner19Thumb1.setImageBitmap(echoBitmap);
		banner19Thumb2.setImageBitmap(echoBitmap);
		banner19Thumb3.setImageBitmap(echoBitmap);
		banner19Thumb4.setImageBitmap(echoBitmap);
		banner19Thumb5.setImageBitmap(echoBitmap);
		banner19Thumb6.setImageBitmap(echoBitmap);
		banner19Thumb7.setImageBitmap(echoBitmap);
		banner19Thumb8.setImageBitmap(echoBitmap);
		
		banner20Thumb1.setImageBitmap(echoBitmap);
		banner20Thumb2.setImageBitmap(echoBitmap);
		banner20Thumb3.setImageBitmap(echoBitmap);
		banner20Thumb4.setImageBitmap(echoBitmap);
		banner20Thumb5.setImageBitmap(echoBitmap);
		banner20Thumb6.setImageBitmap(echoBitmap);
		
		banner21Thumb1.setImageBitmap(echoBitmap);
		banner21Thumb2.setImageBitmap(echoBitmap);
		banner21Thumb3.setImageBitmap(echoBitmap);
		banner21Thumb4.setImageBitmap(echoBitmap);
		banner21Thumb5.setImageBitmap(echoBitmap);
		
		// Tint example: through the cyan filter, a white pixel (255, 255, 255) becomes (79, 195,
		// 248). Each channel is scaled by the colour's component over 255, and blue is raised by
		// the add value 1. Through the orange filter the same pixel becomes (255, 167, 39).
		int cyan = Color.parseColor("#4FC3F7");
		int orange = Color.parseColor("#FFA726");
		
		// Each call allocates two new bitmaps the size of echoBitmap, one per tint.
		Bitmap cyanBitmap = applyColorTint(echoBitmap, cyan);
		Bitmap orangeBitmap = applyLightTint(echoBitmap, orange);
		
		frame11Thumb2.setImageBitmap(cyanBitmap);
		frame11Thumb3.setImageBitmap(cyanBitmap);
		frame11Thumb4.setImageBitmap(orangeBitmap);
		frame11Thumb5.setImageBitmap(orangeBitmap);

	}

	// Shows the one overlay layout that matches the clicked button and hides the other nineteen.
	// Type1 to Type5 pick First_17 to First_21, Type6 to Type15 pick frame1 to frame10, and Type17
	// to Type21 pick frame11 to frame15, though the cases are not written in that order. Any other
	// id falls to the empty default and leaves visibility as it was.
	public void selectBgs(View view)
	{
		switch(view.getId())
		{
		// A new overlay layout needs a hide line in every case here and a lookup in setupFrames;
		// otherwise it stays visible when another layout is chosen.
		case R.id.ibEchoMirrorType1:

			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.VISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.ibEchoMirrorType2:
		
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.VISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
			
			break;

		case R.id.ibEchoMirrorType3:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.VISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
			
			break;
			
		case R.id.ibEchoMirrorType4:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.VISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
			
			break;
			
			
		case R.id.ibEchoMirrorType5:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.VISIBLE);
		
			break;


			
		case R.id.ibEchoMirrorType9:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.VISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			

		case R.id.ibEchoMirrorType7:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.VISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType8:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.VISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType6:
			
			frame1Layout.setVisibility(View.VISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;


		case R.id.ibEchoMirrorType10:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.VISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType11:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.VISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType12:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.VISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType15:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.VISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			
		case R.id.ibEchoMirrorType17:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.VISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType18:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.VISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType19:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.VISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;

		case R.id.ibEchoMirrorType21:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.VISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			
			
		case R.id.ibEchoMirrorType13:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.VISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			
		case R.id.ibEchoMirrorType14:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.VISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.INVISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			
		case R.id.ibEchoMirrorType20:
			
			frame1Layout.setVisibility(View.INVISIBLE);
			frame2Layout.setVisibility(View.INVISIBLE);
			frame3Layout.setVisibility(View.INVISIBLE);
			frame4Layout.setVisibility(View.INVISIBLE);
			frame5Layout.setVisibility(View.INVISIBLE);
			frame6Layout.setVisibility(View.INVISIBLE);
			frame7Layout.setVisibility(View.INVISIBLE);
			frame8Layout.setVisibility(View.INVISIBLE);
			frame9Layout.setVisibility(View.INVISIBLE);
			frame10Layout.setVisibility(View.INVISIBLE);
			frame11Layout.setVisibility(View.INVISIBLE);
			frame12Layout.setVisibility(View.INVISIBLE);
			frame13Layout.setVisibility(View.INVISIBLE);
			frame14Layout.setVisibility(View.VISIBLE);
			frame15Layout.setVisibility(View.INVISIBLE);
			first17Layout.setVisibility(View.INVISIBLE);
			first18Layout.setVisibility(View.INVISIBLE);
			first19Layout.setVisibility(View.INVISIBLE);
			first20Layout.setVisibility(View.INVISIBLE);
			first21Layout.setVisibility(View.INVISIBLE);
		
			break;
			
			
			default:
				
					
		}

	}
	
	// Looks up the twenty overlay layouts and all thumbnail views. The starting visibility matches
	// what selectBgs sets for ibEchoMirrorType1. Every id must exist in activitys_ditto, because a
	// missing one leaves a null field that refreshThumbnails or selectBgs then dereferences.
	public void setupFrames()
	{
		frame1Layout = (RelativeLayout) findViewById(R.id.frame1);
		frame2Layout = (RelativeLayout) findViewById(R.id.frame2);
		frame3Layout = (RelativeLayout) findViewById(R.id.frame3);
		frame4Layout = (RelativeLayout) findViewById(R.id.frame4);
		frame5Layout = (RelativeLayout) findViewById(R.id.frame5);
		frame6Layout = (RelativeLayout) findViewById(R.id.frame6);
		frame7Layout = (RelativeLayout) findViewById(R.id.frame7);
		frame8Layout = (RelativeLayout) findViewById(R.id.frame8);
		frame9Layout = (RelativeLayout) findViewById(R.id.frame9);
		frame10Layout = (RelativeLayout) findViewById(R.id.frame10);
		frame11Layout = (RelativeLayout) findViewById(R.id.frame11);
		frame12Layout = (RelativeLayout) findViewById(R.id.frame12);
		frame13Layout = (RelativeLayout) findViewById(R.id.frame13);
		frame14Layout = (RelativeLayout) findViewById(R.id.frame14);
		frame15Layout = (RelativeLayout) findViewById(R.id.frame15);
		first17Layout = (RelativeLayout) findViewById(R.id.First_17);
		first18Layout = (RelativeLayout) findViewById(R.id.First_18);
		first19Layout = (RelativeLayout) findViewById(R.id.First_19);
		first20Layout = (RelativeLayout) findViewById(R.id.First_20);
		first21Layout = (RelativeLayout) findViewById(R.id.First_21);
		
		frame1Layout.setVisibility(View.INVISIBLE);
		frame2Layout.setVisibility(View.INVISIBLE);
		frame3Layout.setVisibility(View.INVISIBLE);
		frame4Layout.setVisibility(View.INVISIBLE);
		frame5Layout.setVisibility(View.INVISIBLE);
		frame6Layout.setVisibility(View.INVISIBLE);
		frame7Layout.setVisibility(View.INVISIBLE);
		frame8Layout.setVisibility(View.INVISIBLE);
		frame9Layout.setVisibility(View.INVISIBLE);
		frame10Layout.setVisibility(View.INVISIBLE);
		frame11Layout.setVisibility(View.INVISIBLE);
		frame12Layout.setVisibility(View.INVISIBLE);
		frame13Layout.setVisibility(View.INVISIBLE);
		frame14Layout.setVisibility(View.INVISIBLE);
		frame15Layout.setVisibility(View.INVISIBLE);
		first17Layout.setVisibility(View.VISIBLE);
		first18Layout.setVisibility(View.INVISIBLE);
		first19Layout.setVisibility(View.INVISIBLE);
		first20Layout.setVisibility(View.INVISIBLE);
		first21Layout.setVisibility(View.INVISIBLE);

		// echoImage is looked up here too; onCreate and onWindowFocusChanged assign the same view.
		echoImage = (ImageView) findViewById(R.id.imgEcho1);
		frame1Thumb1 = (ImageView)findViewById(R.id.frame1_1);
		frame1Thumb2 = (ImageView)findViewById(R.id.frame1_2);
		frame1Thumb3 = (ImageView)findViewById(R.id.frame1_3);
		frame1Thumb4 = (ImageView)findViewById(R.id.frame1_4);

		frame2Thumb1 = (ImageView)findViewById(R.id.frame2_1);
		frame2Thumb2 = (ImageView)findViewById(R.id.frame2_2);
		frame2Thumb3 = (ImageView)findViewById(R.id.frame2_3);

		frame3Thumb1 = (ImageView)findViewById(R.id.frame3_1);
		frame3Thumb2 = (ImageView)findViewById(R.id.frame3_2);
		frame3Thumb3 = (ImageView)findViewById(R.id.frame3_3);

		frame4Thumb1 = (ImageView)findViewById(R.id.frame4_1);
		frame4Thumb2 = (ImageView)findViewById(R.id.frame4_2);
		frame4Thumb3 = (ImageView)findViewById(R.id.frame4_3);

		frame5Thumb1 = (ImageView)findViewById(R.id.frame5_1);
		frame5Thumb2 = (ImageView)findViewById(R.id.frame5_2);
		frame5Thumb3 = (ImageView)findViewById(R.id.frame5_3);
		frame5Thumb4 = (ImageView)findViewById(R.id.frame5_4);

		frame6Thumb1 = (ImageView)findViewById(R.id.frame6_1);
		frame6Thumb2 = (ImageView)findViewById(R.id.frame6_2);
		frame6Thumb3 = (ImageView)findViewById(R.id.frame6_3);

		frame7Thumb1 = (ImageView)findViewById(R.id.frame7_1);
		frame7Thumb2 = (ImageView)findViewById(R.id.frame7_2);
		frame7Thumb3 = (ImageView)findViewById(R.id.frame7_3);
		frame7Thumb4 = (ImageView)findViewById(R.id.frame7_4);

		frame8Thumb1 = (ImageView)findViewById(R.id.frame8_1);
		frame8Thumb2 = (ImageView)findViewById(R.id.frame8_2);
		frame8Thumb3 = (ImageView)findViewById(R.id.frame8_3);
		frame8Thumb4 = (ImageView)findViewById(R.id.frame8_4);
		frame8Thumb5 = (ImageView)findViewById(R.id.frame8_5);

		frame9Thumb1 = (ImageView)findViewById(R.id.frame9_1);

		frame10Thumb1 = (ImageView)findViewById(R.id.frame10_1);
		frame10Thumb2 = (ImageView)findViewById(R.id.frame10_2);
		
		frame11Thumb1 = (ImageView)findViewById(R.id.frame11_1);
		frame11Thumb2 = (ImageView)findViewById(R.id.frame11_2);
		frame11Thumb3 = (ImageView)findViewById(R.id.frame11_3);
		frame11Thumb4 = (ImageView)findViewById(R.id.frame11_4);
		frame11Thumb5 = (ImageView)findViewById(R.id.frame11_5);

		frame12Thumb1 = (ImageView)findViewById(R.id.frame12_1);
		frame12Thumb2 = (ImageView)findViewById(R.id.frame12_2);
		frame12Thumb3 = (ImageView)findViewById(R.id.frame12_3);
		frame12Thumb4 = (ImageView)findViewById(R.id.frame12_4);
		frame12Thumb5 = (ImageView)findViewById(R.id.frame12_5);

		frame13Thumb1 = (ImageView)findViewById(R.id.frame13_1);
		frame13Thumb2 = (ImageView)findViewById(R.id.frame13_2);

		frame14Thumb1 = (ImageView)findViewById(R.id.frame14_1);
		frame14Thumb2 = (ImageView)findViewById(R.id.frame14_2);
		frame14Thumb3 = (ImageView)findViewById(R.id.frame14_3);
		frame14Thumb4 = (ImageView)findViewById(R.id.frame14_4);
		frame14Thumb5 = (ImageView)findViewById(R.id.frame14_5);

		frame15Thumb1 = (ImageView)findViewById(R.id.frame15_1);
		frame15Thumb2 = (ImageView)findViewById(R.id.frame15_2);
		frame15Thumb3 = (ImageView)findViewById(R.id.frame15_3);
		
		banner17Thumb1 = (ImageView)findViewById(R.id.imagef17_1);
		banner17Thumb2 = (ImageView)findViewById(R.id.imagef17_2);
		banner17Thumb3 = (ImageView)findViewById(R.id.imagef17_3);
		banner17Thumb4 = (ImageView)findViewById(R.id.imagef17_4);
		banner17Thumb5 = (ImageView)findViewById(R.id.imagef17_5);
		banner17Thumb6 = (ImageView)findViewById(R.id.imagef17_6);

		banner18Thumb1 = (ImageView)findViewById(R.id.imagef18_1);
		banner18Thumb2 = (ImageView)findViewById(R.id.imagef18_2);
		banner18Thumb3 = (ImageView)findViewById(R.id.imagef18_3);
		banner18Thumb4 = (ImageView)findViewById(R.id.imagef18_4);
		banner18Thumb5 = (ImageView)findViewById(R.id.imagef18_5);
		banner18Thumb6 = (ImageView)findViewById(R.id.imagef18_6);
		banner18Thumb7 = (ImageView)findViewById(R.id.imagef18_7);
		
		banner19Thumb1 = (ImageView)findViewById(R.id.imagef19_1);
		banner19Thumb2 = (ImageView)findViewById(R.id.imagef19_2);
		banner19Thumb3 = (ImageView)findViewById(R.id.imagef19_3);
		banner19Thumb4 = (ImageView)findViewById(R.id.imagef19_4);
		banner19Thumb5 = (ImageView)findViewById(R.id.imagef19_5);
		banner19Thumb6 = (ImageView)findViewById(R.id.imagef19_6);
		banner19Thumb7 = (ImageView)findViewById(R.id.imagef19_7);
		banner19Thumb8 = (ImageView)findViewById(R.id.imagef19_8);

		banner20Thumb1 = (ImageView)findViewById(R.id.imagef20_1);
		banner20Thumb2 = (ImageView)findViewById(R.id.imagef20_2);
		banner20Thumb3 = (ImageView)findViewById(R.id.imagef20_3);
		banner20Thumb4 = (ImageView)findViewById(R.id.imagef20_4);
		banner20Thumb5 = (ImageView)findViewById(R.id.imagef20_5);
		banner20Thumb6 = (ImageView)findViewById(R.id.imagef20_6);
		
		banner21Thumb1 = (ImageView)findViewById(R.id.imagef21_1);
		banner21Thumb2 = (ImageView)findViewById(R.id.imagef21_2);
		banner21Thumb3 = (ImageView)findViewById(R.id.imagef21_3);
		banner21Thumb4 = (ImageView)findViewById(R.id.imagef21_4);
		banner21Thumb5 = (ImageView)findViewById(R.id.imagef21_5);

	}

	// Draws the whole source, scaled to 90 percent on each side, into a new ARGB bitmap; the null
	// source rectangle means the full source. Sizes are truncated: a 1000x801 source gives
	// 900x720, while a 1-pixel side gives 0, for which createBitmap throws.
	private Bitmap createScaledCopy() 
	{
		Bitmap bitmap = Bitmap.createBitmap((int) (sourceWidth * 0.9), (int) (sourceHeight * 0.9), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bitmap);
		Rect dest = new Rect(0, 0, (int) (sourceWidth * 0.9), (int) (sourceHeight * 0.9));

		canvas.drawBitmap(sourceBitmap, null, dest, paint);

		return bitmap;
	}

	// Builds a new bitmap through a matrix that negates x, so column 0 becomes the last column;
	// the false argument turns off filtering. The parameter hides the field of the same name, so
	// the field is not read here. The result's density is set to the default 160 dpi.
	public Bitmap flipHorizontal(Bitmap sourceBitmap)
	{
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap mirrored_bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
		mirrored_bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return mirrored_bitmap;
	}

	// Builds a new bitmap through a matrix that negates y, turning the image upside down, with the
	// density set to the default as in flipHorizontal.
	public Bitmap flipVertical(Bitmap sourceBitmap)
	{
		Matrix matrix = new Matrix();
		matrix.preScale(1.0f, -1.0f);
		Bitmap mirrored_bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
		mirrored_bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return mirrored_bitmap;
	}

	// Renders relativeEcho1 and its children, with their current scale and translation, into an
	// ARGB bitmap the size of the container. Before layout that size is 0, createBitmap throws,
	// and the outer catch in SaveClickListener asks the user to try again.
	private Bitmap captureEchoView() 
	{
		FrameLayout v = (FrameLayout)findViewById(R.id.relativeEcho1);
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;
	}

	// Each case decodes one bundled drawable at full size, scales it with NetworkUtils.scaleBitmap
	// to the stored echoImage size, and shows it as the background. The scaled bitmap is also kept
	// in backgroundBitmap.
	public void SetBackground(View view)
	{
		switch(view.getId())
		{
		case R.id.ibEchoBackground1:
			
			// The cases differ only in the drawable; viewWidth and viewHeight come from
			// onWindowFocusChanged.
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_1),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			
			break;
			
		case R.id.ibEchoBackground2:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_2),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);

			break;
			
		case R.id.ibEchoBackground3:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_3),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
			
		case R.id.ibEchoBackground4:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_4),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
			
		case R.id.ibEchoBackground5:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_5),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
			
		case R.id.ibEchoBackground6:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_6),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
			
		case R.id.ibEchoBackground7:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_7),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground8:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_8),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground9:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_9),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground10:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_10),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground11:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_11),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground12:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_12),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground13:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_13),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground14:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_14),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground15:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_15),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground16:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_16),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground17:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_17),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground18:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_18),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		case R.id.ibEchoBackground19:
			
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_19),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		// Any id without a case shows image 1, the same as ibEchoBackground1.
		default:
			backgroundBitmap = NetworkUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.image_big_echo_1),viewWidth,viewHeight);
			echoImage.setImageBitmap(backgroundBitmap);
			break;
		}
	}

	// Starts UCrop on the picked image and writes its result to a fixed file name in the cache
	// directory, so each crop replaces the previous file. Aspect and size limits are applied
	// before the options. UCrop.start opens the crop screen, whose result comes back through
	// onActivityResult.
	private void startCrop(Uri uri) {
		String destinationFileName = NetworkUtils.croppedFileName;

		// Uri.fromFile gives a file URI for the cache destination that UCrop writes to.
		UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
		uCrop=applyCropRatio(uCrop);
		uCrop = applyCropOptions(uCrop);

		uCrop.start(this);
	}

	// Shows the message of the error UCrop put in the result intent; data must be the intent UCrop
	// returned.
	private void onCropFailed(@NonNull Intent data) {
		Toast.makeText(getApplicationContext(), UCrop.getError(data).getMessage(), Toast.LENGTH_LONG).show();
	}

	// Only the output format is set, so the cropped file is written as JPEG.
	private UCrop applyCropOptions(@NonNull UCrop uCrop) {
		final UCrop.Options options = new UCrop.Options();

		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);

		return uCrop.withOptions(options);
	}
    // Fixes the crop frame at 16:9 and caps both sides of the output at 1440 pixels, so a
    // full-width result is at most 1440x810.
    private UCrop applyCropRatio(@NonNull UCrop uCrop) {

        uCrop = uCrop.withAspectRatio(16, 9);
        uCrop = uCrop.withMaxResultSize(1440, 1440);

        return uCrop;
    }
	// Reads the output URI that UCrop put in the result; an intent without one does nothing, which
	// covers results that did not come from UCrop. Any failure in decoding or scaling shows the
	// gallery toast.
	private void loadPickedImage(@NonNull Intent data){

		try
		{
			Uri imagePath = UCrop.getOutput(data);
			if (imagePath != null) {
				// The image is decoded at full size before NetworkUtils.scaleBitmap sizes it to
				// echoImage.
				Bitmap bit = MediaStore.Images.Media.getBitmap(getContentResolver(), imagePath);
				if (bit != null) {
					Bitmap newBitmapImage = NetworkUtils.scaleBitmap(bit, viewWidth, viewHeight);
					echoImage.setImageBitmap(newBitmapImage);
				}
			}
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "take image from gallery...", Toast.LENGTH_LONG).show();
		}

	}


	// Returns the DATA column of the first row for the URI, or the URI's own path when the
	// resolver returns no cursor. getColumnIndexOrThrow throws if the provider has no DATA column.
	public String getRealPathFromUri(Uri contentUri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null)
		{
			return contentUri.getPath();
		}
		else
		{
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String path= cursor.getString(column_index);
			cursor.close();
			return path;
		}
	}
	
	// Opens the gallery picker.
	public void openGallery(View target) {
		// Request 1008 marks this pick; onActivityResult sends the chosen URI to startCrop.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(intent, 1008);
	}

	
	// One result can pass through more than one branch. A successful pick goes to UCrop; any other
	// result that carries data goes to loadPickedImage; an error result code is reported; and
	// request 1009 rebuilds the bitmaps.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1008 && resultCode == RESULT_OK && data != null) {

			Uri resultUri = data.getData();
			startCrop(resultUri);
		} else if (data != null) {
			// This branch also receives the 1009 result and the UCrop result; loadPickedImage acts
			// only when a UCrop output URI is present.
			loadPickedImage(data);
		}

		// This check ignores the request code, so an error result from any screen reaches
		// onCropFailed.
		if (resultCode == UCrop.RESULT_ERROR) {
			onCropFailed(data);
		}
		if(requestCode==1009)
		{
			// Rebuilds in the same order as onCreate: source and size, scaled copy, mirror,
			// thumbnails. resetTransform then clears zoom and pan because the overlay content has
			// changed. Nothing is rebuilt when the returned intent is null.
			if (NetworkUtils.selectedBitmap != null) {
				if (data != null) {
					try {
						sourceBitmap = NetworkUtils.selectedBitmap;
						sourceWidth = sourceBitmap.getWidth();
						sourceHeight = sourceBitmap.getHeight();
						echoBitmap = createScaledCopy();
						mirroredBitmap = flipHorizontal(echoBitmap);
						refreshThumbnails();
						resetTransform();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	// Hands the capture over through captureBitmap and starts SaveTask on AsyncTask's default
	// executor.
	private void startSave(Bitmap captureBitmap) throws FileNotFoundException {
		this.captureBitmap = captureBitmap;
		new SaveTask().execute();
	}

	// Runs on SaveTask's worker thread. The path is the external storage root, then the
	// save_address string, then the current time in milliseconds and .jpg. The resource therefore
	// has to start and end with a separator to name a folder, and two saves in the same
	// millisecond would share one file.
	private String saveBitmapToFile() {
		String savedPath = Environment.getExternalStorageDirectory().toString() + getString(R.string.save_address) + System.currentTimeMillis() + ".jpg";
		File file = new File(savedPath);
		// FileOutputStream does not create missing folders, so the parent is made first. The
		// mkdirs result is not checked; if it fails, the stream's FileNotFoundException is what
		// reports it.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(savedPath)) {
			Bitmap tempBitmap =captureBitmap;
			// Transparent margins are cut before encoding because JPEG stores no alpha channel; 90
			// is the quality on the 0 to 100 scale.
			tempBitmap = trimTransparentBorders(tempBitmap);
			tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			savedPath = "";
		} catch (IOException e) {
			e.printStackTrace();
			savedPath = "";
		}
		// A failed write is logged and returns "", which SaveTask reports.
		return savedPath;
	}

	// Crops the bitmap to the bounding box of its non-transparent pixels.
	private Bitmap trimTransparentBorders(Bitmap bitmap) {
		// Scans every pixel with getPixel, column by column, widening the box for each pixel whose
		// value is not zero. A pixel with zero alpha but nonzero colour bits therefore counts as
		// content. A 1080x1920 capture takes over two million getPixel calls.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int minX = w;
		int minY = h;
		int maxX = 0;
		int maxY = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
					if (minY > y) {
						minY = y;
					}
					if (maxY < y) {
						maxY = y;
					}
					if (minX > x) {
						minX = x;
					}
					if (maxX < x) {
						maxX = x;
					}
				}
			}
		}
		// With no content, the starting values remain: for a 100-wide bitmap, minX is 100 and maxX
		// is 0, giving 0 - 100 + 1 = -99.
		int newWidth = maxX - minX + 1;
		int newHeight = maxY - minY + 1;
		// No content gives a size that is not positive. That case returns the input unchanged
		// instead of passing a non-positive size to createBitmap, which would throw.
		if (newWidth <= 0 || newHeight <= 0) {
			return bitmap;
		}
		// Example: in a 100x80 capture whose content spans x 10..89 and y 5..74, the result starts
		// at (10, 5) and is 80x70.
		return Bitmap.createBitmap(bitmap, minX, minY, newWidth, newHeight);
	}

	// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
	// dialog and toasts are touched only on the UI thread. The savedPath field carries the result
	// between them.
	public class SaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Touching outside the dialog does not close it, so it stays over the screen until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(Activities_Ditto.this);
			progressDialog.setMessage("Please wait ...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			savedPath = saveBitmapToFile();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed only if it is still showing.
			if (progressDialog != null){
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			// An empty savedPath is the failure value that saveBitmapToFile returns after a write
			// error.
			if (savedPath.equals("")) {
				Toast.makeText(Activities_Ditto.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
			} else {
				// Asks the media scanner to index the new file; MediaScanner does not store the
				// third argument.
				new MediaScanner(getApplicationContext(), new File(savedPath), new Integer(0).toString());
				Intent intent = new Intent().setClass(Activities_Ditto.this,Activity_Share.class);
				// Uri.parse on a bare file path gives a URI without a scheme, and Activity_Share
				// receives that as the intent data.
				intent.setData(Uri.parse(savedPath));
				startActivity(intent);
				// The ad comes after the share screen is started; if none is ready, a load is
				// requested instead.
				showInterstitialOrLoad();
			}
			super.onPostExecute(result);
		}
	}

	// Connects to the media scanner when constructed, scans the one file once the connection is
	// up, and disconnects when that scan completes. mimeType is never assigned, so null is passed
	// and the scanner infers the type from the file extension.
	final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection connection;
		private String filePath;
		private String mimeType;

		public MediaScanner(Context context, File file, String str) {
			this.filePath = file.getAbsolutePath();
			this.connection = new MediaScannerConnection(context, this);
			this.connection.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			this.connection.scanFile(this.filePath, this.mimeType);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			this.connection.disconnect();
		}
	}


	// Shows the ad only when it is loaded; otherwise it starts a load so a later save may have
	// one.
	private void showInterstitialOrLoad() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			loadInterstitialAd();
		}

	}
	// Skips the request when an ad is already loaded, so this call and the close listener's reload
	// do not stack a second load.
	private void loadInterstitialAd() {
		if (!interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().a(true).build();
			interstitialAd.loadAd(adRequest);
		}
	}

	// Copies the source into a new mutable bitmap with the same config and redraws the copy onto
	// itself through a LightingColorFilter. The filter multiplies each RGB channel by the colour's
	// matching component over 255 and then adds the add colour; the add value 1 raises only blue,
	// by 1.
	public static Bitmap applyColorTint(Bitmap src, int color) {
		Bitmap bm = src.copy(src.getConfig(), true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		(new Canvas(bm)).drawBitmap(bm, 0.0F, 0.0F, p);
		return bm;
	}

	// Builds its result the same way as applyColorTint, with the same filter settings;
	// refreshThumbnails uses it for the orange slots.
	public static Bitmap applyLightTint(Bitmap src, int color) {
		Bitmap bm = src.copy(src.getConfig(), true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		(new Canvas(bm)).drawBitmap(bm, 0.0F, 0.0F, p);
		return bm;
	}

	// Runs on every focus gain and loss. echoImage is measured here rather than in onCreate, where
	// views are not yet laid out and report a size of 0. The container's layout params are then
	// set to that size so relativeEcho1 matches its background image.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		echoImage = (ImageView) findViewById(R.id.imgEcho1);
		echoContainer = (FrameLayout) findViewById(R.id.relativeEcho1);
		viewWidth = echoImage.getWidth();
		viewHeight = echoImage.getHeight();
		echoContainer.getLayoutParams().width=viewWidth;
		echoContainer.getLayoutParams().height=viewHeight;
	}


}
