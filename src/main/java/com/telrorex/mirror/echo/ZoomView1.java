/*
 * Has only the Context constructor, so layout XML cannot inflate it.
 */
package com.telrorex.mirror.echo;

import android.content.Context;
import android.view.View;

/**
 * A view that the Echo screen creates; nothing else of it is used.
 */
public class ZoomView1 extends View {

	public ZoomView1(Context context) {
		super(context);
	}
}
