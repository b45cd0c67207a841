package com.dalsanex.servicefinderbase.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that the layouts use for the app's text.
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
