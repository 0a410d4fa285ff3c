package com.dreamapps.echomirrormagic.backgrounderaser;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of MediaStore.Images.Media never reads the file it is given. This
 * empty one takes its place, so that the real getBitmap reads the picked file.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
}
