/*
 * Has only the Context constructor, so layout XML cannot inflate it.
 */
package com.telrorex.mirror.ditto;

import android.content.Context;
import android.view.View;

/**
 * A view that the Ditto screen creates; nothing else of it is used.
 */
public class ZoomView2 extends View {

	public ZoomView2(Context context) {
		super(context);
	}
}
