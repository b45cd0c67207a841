package com.dalsanex.servicefinderbase.ui.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.Resources;
import com.dalsanex.servicefinderbase.enums.NavigationActions;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.receiver.ConnectionChangeReceiver;

/**
 * Base class for most activities in this project
 */
public class ServiceFinderBaseActivity extends SherlockFragmentActivity {

	/**
	 * Network connection change monitoring receiver
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the CONNECTED_TO_NETWORK extra is reported as disconnected,
			// since the default is false.
			boolean isConnected = intent.getBooleanExtra(ConnectionChangeReceiver.CONNECTED_TO_NETWORK, false);
			// This is an inner, non-static class, so each receiver is bound to one activity
			// instance and calls that instance's hook.
			networkStatusChanged(isConnected);
		}
	}


	/**
	 * Registered while the screen is in front, so it gets the app's network change broadcasts.
	 */
	private NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectionChangeReceiver.ACTION_NETWORK_CHANGE));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mNetworkChangeReceiver);
		super.onPause();
	}

	/**
	 * Layout fragment tags go to the support library's fragment manager. The platform handles them
	 * itself in this overload, which this support library version does not override.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}

	/**
	 * Network availability check
	 */
	protected boolean isNetworkAvailable() {
		// A missing ConnectivityManager is not handled here. A null active network means no
		// network at all. isConnected() is also required, because a network can exist without
		// being usable yet.
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Network status change callback.
	 * Override this if in need to.
	 * @param isConnected
	 */
	protected void networkStatusChanged( boolean isConnected )
	{

	}

	/**
	 * Stays null until one of the onCreate variants inflates it. Until then setABTitle does
	 * nothing.
	 */
	private View mTitleView;
	private int mTitleRes;
	protected boolean cameraOpened;

	/**
	 * Constructor
	 * @param title title for the actionbar, which is a string resource id
	 */
	public ServiceFinderBaseActivity( int title )
	{
		// Must be a string resource id. It is only resolved by getString in onCreate, so a bad id
		// fails there, not here.
		mTitleRes = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView =  LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
		TextView titleTextView = (TextView) mTitleView.findViewById(R.id.titleTextView);
		String title = getString(mTitleRes);
		// A title with a line break gets two lines and 18sp text so that both lines fit in the
		// action bar.
		if( title.contains("\n"))
		{
			titleTextView.setLines(2);
			titleTextView.setTextSize(18);
		}
		// The title is padded with one space on each side here. setABTitle sets its text as given,
		// without padding.
		titleTextView.setText(" "+title+" ");
		// MATCH_PARENT width plus centre gravity centres the custom title across the whole bar,
		// not just the free space.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		mTitleView.setLayoutParams(lp);
		getSupportActionBar().setCustomView(mTitleView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The built-in title is hidden so that only the custom view shows.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Set the actionbar title.
	 * @param title
	 */
	public void setABTitle( String title )
	{
		if( mTitleView != null)
		{
			TextView titleTextView = (TextView) mTitleView.findViewById(R.id.titleTextView);
			// Lines and text size are only ever raised here. A later single-line title keeps any
			// earlier two-line settings.
			if( title.contains("\n"))
			{
				titleTextView.setLines(2);
				titleTextView.setTextSize(18);
			}
			titleTextView.setText(title);
		}
	}





    /**
     * This overload is not a lifecycle callback. A subclass must call it from its own onCreate in
     * place of super.onCreate(Bundle). It goes straight to SherlockFragmentActivity, so the string
     * title from the constructor is never shown. With showLogo false no custom view is set, and
     * mTitleView stays null.
     */
    public void onCreate(Bundle savedInstanceState, boolean showLogo ) {
        super.onCreate(savedInstanceState);
        if( showLogo )
        {
            mTitleView =  LayoutInflater.from(this).inflate(R.layout.actionbar_logo, null);
            ImageView titleImageView = (ImageView) mTitleView.findViewById(R.id.titleImageView);
            titleImageView.setImageResource(R.drawable.logo_nhs_choices);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
            mTitleView.setLayoutParams(lp);
            getSupportActionBar().setCustomView(mTitleView);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


	/**
	 * Navigates to other screens based on navigationAction.
	 * @param navigationAction
	 */
	protected void navigateTo( NavigationActions navigationAction )
	{
		Intent intent;
		// Every other branch assigns intent before the call below. Unlisted actions land in default.
		switch ( navigationAction ) {
		case  NAVIGATE_TO_NHS111:
			intent = new Intent( this, InformationActivity.class);
			intent.putExtra(InformationActivity.INTENT_EXTRA_TITLE, getString(R.string.title_nhs111));
			intent.putExtra(InformationActivity.INTENT_EXTRA_INFORMATION, getString(R.string.text_nhs_111) );
			intent.putExtra(InformationActivity.INTENT_EXTRA_BUTTON_VISIBLE , true);
			intent.putExtra(InformationActivity.INTENT_EXTRA_BUTTON_TITLE , getString(R.string.call));
			intent.putExtra(InformationActivity.INTENT_EXTRA_BUTTON_TELEPHONE_NUMBER , getString(R.string.nhs111_phonenumber) );
			intent.putExtra(InformationActivity.INTENT_EXTRA_ICON , R.drawable.ic_111);
			break;

		case NAVIGATE_TO_AANDE:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_A_AND_E);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_a_and_e) );
			break;

		case NAVIGATE_TO_GP_SERVICES:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_GP_PRACTICES);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_gp_practices) );
			break;

		case NAVIGATE_TO_DENTIST:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_DENTIST);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_dentist) );
			break;

		case NAVIGATE_TO_PHARMACY:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_PHARMACIES);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_pharmacies) );
			break;

		case NAVIGATE_TO_WALKIN_CENTRE:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_WALKIN_CENTRE);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_walkin_services) );
			break;

		case NAVIGATE_TO_SEXUAL_HEALTH:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_SEXUAL_HEALTH);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_sexual_health) );
			break;


		case NAVIGATE_TO_SELF_CARE:
			intent = new Intent( this, InformationActivity.class);
			intent.putExtra(InformationActivity.INTENT_EXTRA_TITLE, getString(R.string.self_care_title));
			intent.putExtra(InformationActivity.INTENT_EXTRA_INFORMATION, getString(R.string.self_care_main) );
			intent.putExtra(InformationActivity.INTENT_EXTRA_BUTTON_VISIBLE , false);
			break;

		case NAVIGATE_TO_FIND_A_SERVICE:
			intent = new Intent( this, FindAServiceActivity.class);
			break;

		case NAVIGATE_TO_LINKS:
			intent = new Intent( this, LinksActivity.class);
			intent.putExtra(LinksActivity.INTENT_EXTRA_LINK_ARRAY, Resources.links);
			break;

		case NAVIGATE_TO_ABOUT_US:
			intent = new Intent( this, AboutUsActivity.class);
			break;

		case NAVIGATE_TO_HEALTH_ACCESS_CENTRE:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_HEALTH_ACCESS_CENTRES);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_health_access) );
			break;

		case NAVIGATE_TO_MIU:
			intent = new Intent( this, InfoAndMapActivity.class);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_TYPE, ServiceType.TYPE_MINOR_INJURY_UNITS);
			intent.putExtra(InfoAndMapActivity.INTENT_EXTRA_SERVICE_INFORMATION , getString(R.string.text_minor_injury) );
			break;

		case NAVIGATE_TO_REMINDER:
			intent = new Intent( this, ReminderActivity.class);
			break;

		case NAVIGATE_TO_NOTES:
			intent = new Intent( this, NotesActivity.class);
			break;

		case NAVIGATE_TO_POSTCODE:
			// The in-app browser is the only screen this action opens.
			openWebsite("Postcode Search", "http://www.nhs.uk/Service-Search");
			return;

		case NAVIGATE_TO_NINE:
		// Covers NAVIGATE_TO_NINE and any action not listed above.
		default:
			intent = new Intent(this, InformationActivity.class);
			intent.putExtra( InformationActivity.INTENT_EXTRA_TITLE , getString(R.string.nine) );
			intent.putExtra( InformationActivity.INTENT_EXTRA_INFORMATION , getString(R.string.nineninenine) );
			intent.putExtra( InformationActivity.INTENT_EXTRA_ICON , R.drawable.ic_999 );
			break;

		}
		// All screens start through the Intent overload so that they share one transition
		// animation.
		navigateTo(intent);
	}

	/**
	 * Start the call action
	 * @param number
	 */
	protected void callPhone( String number )
	{
		// ACTION_CALL places the call directly rather than opening the dialer, and it needs the
		// CALL_PHONE permission. The number is appended to "tel:" unescaped.
		Intent phoneIntent = new Intent();
		phoneIntent.setAction(Intent.ACTION_CALL);
		phoneIntent.setData(Uri.parse("tel:"+number));
		startActivity(phoneIntent);
	}

	protected void navigateTo( Intent intent )
	{
		startActivity(intent);
		// Must follow startActivity immediately, or the custom animation does not apply to this
		// launch.
		this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);		
	}

	/**
	 * Open given url in the in-app web browser.
	 * @param name
	 * @param url
	 */
	protected void openWebsite( String name, String url )
	{
		Intent intent = new Intent( this, WebBrowserActivity.class);
		// The keys are the browser's own constants, so both sides use the same names.
		intent.putExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_TITLE, name);
		intent.putExtra(WebBrowserActivity.INTENT_EXTRA_WEBSITE_LINK, url);
		navigateTo(intent);


	}

	protected static final String TAG_PROGRESS_DIALOG = "ProgressDialog";
	protected static final String TAG_ALERT_DIALOG = "AlertDialog";


	// Milliseconds per second
	public static final int MILLISECONDS_PER_SECOND = 1000;
	// Update frequency in seconds
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	// Update frequency in milliseconds
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	// The fastest update frequency, in seconds
	public static final int FAST_CEILING_IN_SECONDS = 1;
	// Fastest ceiling in milliseconds
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;
	/*
	 * Constants for location update parameters
	 */
	// Defines the allowable request types.
	// A request to connect to Location Services
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;


	/**
	 * Show the dialog fragment.
	 */
	@SuppressLint("CommitTransaction")
	public void showDialogFragment( SherlockDialogFragment dialogFragment, String tag )
	{
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// An earlier dialog with the same tag is removed in the same transaction, so two never
		// stack.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		// Pressing back reverses the whole transaction. This dismisses the new dialog and re-adds
		// any dialog removed above.
		ft.addToBackStack(null);

		// Create and show the dialog.
		dialogFragment.show(ft, tag);
	}

	protected void hideKeyboard( IBinder ibinder )
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The binder should be the window token of a view in this window. Flags 0 means no special
		// hide conditions.
		imm.hideSoftInputFromWindow(ibinder, 0);
	}

}
