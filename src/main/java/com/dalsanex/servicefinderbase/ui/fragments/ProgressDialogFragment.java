package com.dalsanex.servicefinderbase.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dalsanex.berkshire.R;

/**
 * A dialog with a spinner and a line of text, shown while the location or data is being found.
 */
public class ProgressDialogFragment extends SherlockDialogFragment {

	private String mProgressText;
	private TextView mProgressTextView;

	public static ProgressDialogFragment newInstance() {
		return new ProgressDialogFragment();
	}

	/**
	 * The text is kept, so a call made before the view exists shows once the view is created.
	 */
	public void setProgressText(String progressText) {
		mProgressText = progressText;
		if (mProgressTextView != null) {
			mProgressTextView.setText(progressText);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fragment_progress, container, false);
		mProgressTextView = (TextView) view.findViewById(R.id.textview_message);
		mProgressTextView.setText(mProgressText);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
