/*
 * A dialog fragment that shows a title, a message and up to two optional buttons. newInstance
 * stores the four strings in the arguments Bundle, onCreate reads them back, and onCreateView
 * binds them into the inflated layout. onStart adjusts the dialog window. A button click goes to
 * the registered OnAlertOptionSelected, or dismisses the dialog when no listener is set.
 */
package com.dalsanex.servicefinderbase.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.dalsanex.berkshire.R;

public class AlertDialogFragment extends SherlockDialogFragment implements
		OnClickListener {

	/**
	 * Keys shared by newInstance and onCreate, so the Bundle is written and read with the same
	 * constants.
	 */
	public static final String INTENT_EXTRA_TITLE = "intent.extra.alert.title";
	public static final String INTENT_EXTRA_MESSAGE = "intent.extra.alert.message";
	public static final String INTENT_EXTRA_BUTTON_POSITIVE = "intent.extra.alert.positivebutton";
	public static final String INTENT_EXTRA_BUTTON_NEGATIVE = "intent.extra.alert.negativebutton";

	/**
	 * Held only in this field, not in the arguments; while it is null, a button click just
	 * dismisses the dialog.
	 */
	private OnAlertOptionSelected listener;
	private TextView mTitleTextView;
	private String mTitle;
	private String mMessage;
	private TextView mMessageTextView;
	private String mPosBtnTitle;
	private String mNegBtnTitle;
	private Button mPosButton;
	private Button mNegButton;

	public void setAlertOptionListener(OnAlertOptionSelected listener) {
		this.listener = listener;
	}

	/**
	 * onCreate dereferences getArguments(), so create instances through this factory rather than
	 * the bare constructor. A null or empty button label hides that button.
	 */
	public static AlertDialogFragment newInstance(String title, String message,
			String positiveButton, String negativeButton) {
		AlertDialogFragment alertDialog = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString(AlertDialogFragment.INTENT_EXTRA_TITLE, title);
		args.putString(AlertDialogFragment.INTENT_EXTRA_MESSAGE, message);
		args.putString(
				AlertDialogFragment.INTENT_EXTRA_BUTTON_POSITIVE, positiveButton);
		args.putString(AlertDialogFragment.INTENT_EXTRA_BUTTON_NEGATIVE,
				negativeButton);
		alertDialog.setArguments(args);
		return alertDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = getArguments().getString(
				AlertDialogFragment.INTENT_EXTRA_TITLE);
		mMessage = getArguments().getString(
				AlertDialogFragment.INTENT_EXTRA_MESSAGE);
		mPosBtnTitle = getArguments().getString(
				AlertDialogFragment.INTENT_EXTRA_BUTTON_POSITIVE);
		mNegBtnTitle = getArguments().getString(
				AlertDialogFragment.INTENT_EXTRA_BUTTON_NEGATIVE);

		// The platform title bar is removed; the title is shown by the layout's own textview_title
		// instead.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fragment_alert, container, false);

		mTitleTextView = (TextView) view.findViewById(R.id.textview_title);
		mTitleTextView.setText(mTitle);

		mMessageTextView = (TextView) view.findViewById(R.id.textview_message);
		mMessageTextView.setText(mMessage);

		mPosButton = (Button) view.findViewById(R.id.button_positive);

		// A click listener is attached only to a visible button. For example, newInstance("T",
		// "M", "OK", null) shows only the positive button.
		if (mPosBtnTitle != null && mPosBtnTitle.length() > 0) {
			mPosButton.setText(mPosBtnTitle);
			mPosButton.setOnClickListener(this);
			mPosButton.setVisibility(View.VISIBLE);
		} else {
			mPosButton.setVisibility(View.GONE);
		}

		mNegButton = (Button) view.findViewById(R.id.button_negative);

		if (mNegBtnTitle != null && mNegBtnTitle.length() > 0) {
			mNegButton.setText(mNegBtnTitle);
			mNegButton.setOnClickListener(this);
			mNegButton.setVisibility(View.VISIBLE);
		} else {
			mNegButton.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is shown as an embedded view rather than as a
		// dialog, so the window changes are skipped in that case.
		if (getDialog() != null) {
			// Lets the dialog be dismissed by touching outside it
			getDialog().setCanceledOnTouchOutside(true);

			// Sets animation
			getDialog().getWindow().setWindowAnimations(
					R.style.DialogAnimationAlert);

			// A transparent window background leaves only the inflated layout's own drawing
			// visible.
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void onClick(View v) {
		// The listener receives the clicked view and has to tell the buttons apart by id. This
		// branch does not dismiss, so the listener must do that itself if it wants the dialog
		// closed.
		if (listener != null) {
			listener.onAlertOptionChanged(this, v);
		} else {
			dismiss();
		}
	}

	public interface OnAlertOptionSelected {
		public void onAlertOptionChanged(AlertDialogFragment dialog, View v);
	}
}
