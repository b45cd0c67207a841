package com.dalsanex.servicefinderbase.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.ui.customviews.ObservableScrollView;
import com.dalsanex.servicefinderbase.utilities.Utilities;

/**
 * Activity that displays general information on services.
 */
public class InformationActivity extends ServiceFinderBaseActivity implements View.OnClickListener, ObservableScrollView.OnBounceScrollListener {

	/**
	 * public constant strings for passing data through intents
	 */
	public static final String INTENT_EXTRA_TITLE = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.title";
	public static final String INTENT_EXTRA_INFORMATION = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.information";
	public static final String INTENT_EXTRA_ICON = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.icon";
	public static final String INTENT_EXTRA_BUTTON_TITLE = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.buttontitle";
	public static final String INTENT_EXTRA_BUTTON_VISIBLE = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.buttonvisibility";
	public static final String INTENT_EXTRA_BUTTON_TELEPHONE_NUMBER = "com.dalsanex.servicefinderbase.ui.activities.informationactivity.button.telephonenumber";

	/**
	 * String that holds the phone number for calls
	 */
	private String mPhoneNumber;

	/**
	 * Button that activates a phone dialer
	 */
	private Button mCallButton;

	/**
	 * Image view that displays the service icon
	 */
	private ImageView mInformationImageView;

	/**
	 * ScrollView object used to detect the pulling of the scroll view
	 */
	private ObservableScrollView mScrollView;

	/**
	 * Image view used for the AppBG
	 */
	private ImageView mBackGroundImage;

	/**
	 * TextView that displays the service information
	 */
	private TextView mInformationTextView;

	/**
	 * View that is sized for padding
	 */
	private View mPaddingView;

	/**
	 * Float that holds the height of the Information Service Image View for
	 * calculations
	 */
	private float mInformationImageViewHeight;

	/**
	 * Passes the default title resource to the base class. onCreate then replaces it with the
	 * title from the intent.
	 */
	public InformationActivity() {
		super(R.string.title_notes);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled, so the home case reports true; any other item is left to the base
		// class.
		boolean itemhandled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			itemhandled = super.onOptionsItemSelected(item);
			break;
		}
		return itemhandled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		/**
		 * Get the passed title from intent and set the action bar title
		 */
		String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
		setABTitle(title);

		/**
		 * Setup the ScollView
		 */
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollview_information);
		mScrollView.setOnBounceScrollListener(this);

		/**
		 * Get passed icon from intent and and set graphic
		 */
		int icon = getIntent().getIntExtra(INTENT_EXTRA_ICON, 0);
		mInformationImageView = (ImageView) findViewById(R.id.imageview_information);
		// The int extra defaults to 0, so 0 means no icon was passed and the generic self-care
		// icon is shown instead.
		if (icon != 0) {
			mInformationImageView.setImageResource(icon);
		} else {
			mInformationImageView.setImageResource(R.drawable.ic_selfcare);
		}
		
		/**
		 * Get passed information from intent and set the text
		 */
		String information = getIntent().getStringExtra(INTENT_EXTRA_INFORMATION);
		mInformationTextView = (TextView) findViewById(R.id.textview_information);
		mInformationTextView.setText(Html.fromHtml(information));
		mInformationTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Replaces the text set just above with a copy whose links use the custom click handling
		// below. LinkMovementMethod must be set for any span to receive clicks.
		setTextViewHTML(mInformationTextView, information);
		
		/**
		 * Attach a ViewTreeObserverListener to the information TextView and use it to
		 * resize the padded View
		 */
		mInformationTextView.getViewTreeObserver().addOnGlobalLayoutListener(mInformationTextViewLayoutListener);

		/**
		 * Get the padding view and attach it to an object for later use
		 */
		mPaddingView = findViewById(R.id.paddingview);

		/**
		 * Determine if button should be displayed and if so prepare button and
		 * attach view listener
		 */
		boolean askButtonVisible = getIntent().getBooleanExtra(INTENT_EXTRA_BUTTON_VISIBLE, false);
		mCallButton = (Button) findViewById(R.id.button_call);
		if (askButtonVisible) {
			String title_call = getIntent().getStringExtra(INTENT_EXTRA_BUTTON_TITLE);
			mCallButton.setText(title_call);
			// The number is only read when the button is shown. The click listener is attached
			// only in this branch, so onClick never sees an unset number from this button.
			mPhoneNumber = getIntent().getStringExtra(INTENT_EXTRA_BUTTON_TELEPHONE_NUMBER);
			mCallButton.setVisibility(View.VISIBLE);
			mCallButton.setOnClickListener(InformationActivity.this);
		} else {
			mCallButton.setVisibility(View.GONE);
		}

		// Resting icon height in pixels, used as the base for the pull-to-grow effect. It must
		// match the 150dp used in adjustScrollViewHeight.
		mInformationImageViewHeight = Utilities.convertDpToPixel(150.0f, getApplicationContext());
	}

	/**
	 * Sets the HTML interpreted spanned string into the text view
	 * @param txtView TextView which is to contain the string.
	 * @param html Raw html which is then interpreted.
	 */
	private void setTextViewHTML(TextView txtView, String html)
	{
	    CharSequence sequence = Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    // Collects every URLSpan across the whole text, from 0 to its length.
	    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
	    for(URLSpan span : urls)
	    {
	        makeLinkClickable(strBuilder, span);
	    }
	    txtView.setText(strBuilder);   
	}

	/**
	 * Attach a clickable listener to any URLSpans
	 * @param strBuilder The string builder that conatins the HTML
	 * @param span Span which is being targeted
	 */
	private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
	{
	    int start = strBuilder.getSpanStart(span);
	    int end = strBuilder.getSpanEnd(span);
	    int flags = strBuilder.getSpanFlags(span);
	    ClickableSpan clickable = new ClickableSpan()
	    {
	        @Override
	        public void onClick(View view) {
	    			// Matches "tel:" anywhere in the URL, not only as a prefix. ACTION_CALL places
	    			// the call directly rather than opening the dialer. Any other URL opens
	    			// through openWebsite with the fixed title "Link".
	    			if (span.getURL().contains("tel:")) {
	    				Intent callIntent = new Intent(Intent.ACTION_CALL);
	    				callIntent.setData(Uri.parse(span.getURL()));
	    				startActivity(callIntent);
	    			} else {
	    				openWebsite("Link", span.getURL());
	    			}
	        }
	    };
	    // The new span covers the same range with the same flags. Removing the URLSpan then leaves
	    // it as the only clickable span on that text.
	    strBuilder.setSpan(clickable, start, end, flags);
	    strBuilder.removeSpan(span);
	}

	/**
	 * Function to measure the height of the padded view
	 * 
	 * @param infoTextViewHeight Height of the information text view
	 */
	private void adjustScrollViewHeight(int infoTextViewHeight) {
		int mainHeight = mScrollView.getHeight();
		int iconHeight = Math.round(Utilities.convertDpToPixel(150f, getApplicationContext()));
		int totalHeight = iconHeight + infoTextViewHeight;
		// Only 70% of the icon plus text height is used, then raised to at least the scroll view
		// height. Example: a 300px icon and 500px of text give 560. With a 900px scroll view that
		// becomes 900, so the padding is 600px.
		totalHeight = Math.round(totalHeight * 0.7f);
		
		if (totalHeight < mainHeight) {
			totalHeight = mainHeight;
		}
		
		int height = totalHeight - iconHeight;

		/**
		 * Set the padding view height to the calculated value
		 */
		LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) mPaddingView.getLayoutParams();
		la.height = height;
		mPaddingView.setLayoutParams(la);
	}
	ViewTreeObserver.OnGlobalLayoutListener mInformationTextViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int height = mInformationTextView.getHeight();
			// Height is 0 until the text has been laid out. The listener waits for a real height,
			// resizes once, then removes itself. Resizing the padding causes another layout pass.
			if (height > 0) {
				adjustScrollViewHeight(height);

				// removeOnGlobalLayoutListener exists from API 16. Older versions only have the
				// removeGlobalOnLayoutListener name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mInformationTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mInformationTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_call:
			callPhone(mPhoneNumber);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChange(int l, int t, int oldl, int oldt, int scollRangeX, int scrollRangeY) {
		// A negative t means the view is pulled past its top. The icon grows by that distance and
		// stays square: t = -40 on a 300px icon gives 340 x 340.
		if (t < 0) {
			LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) mInformationImageView.getLayoutParams();
			la.height = (int) mInformationImageViewHeight + (t * -1);
			la.width = la.height;
			mInformationImageView.setLayoutParams(la);
		}
	}
}
