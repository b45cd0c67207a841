package com.dalsanex.servicefinderbase.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that holds the service icon under the information text.
 */
public class ParallaxScrollView extends ScrollView {

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
