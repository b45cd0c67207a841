package com.dalsanex.servicefinderbase.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that the layouts use for the app's input fields.
 */
public class EditTextPlus extends EditText {

	public EditTextPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
