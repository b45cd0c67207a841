/*
 * Shows a six-tile dashboard and turns each tile tap into a call to the inherited navigateTo with
 * a constant from Resources. onCreate starts Crashlytics, loads the layout and hides the action
 * bar's home and up controls. It then calls initializeViews, which binds each tile's container,
 * label and icon. Taps on the containers all reach onClick, which picks the Resources constant by
 * the clicked view's id. onStart and onStop open and close a Flurry session around the time the
 * screen is visible.
 */
package com.dalsanex.servicefinderbase.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.Resources;

/**
 * Dashboard screen displaying main service categories
 * Navigation actions for clicks defined in Resources class
 * <p/>
 * Flurry tracks user sessions, Crashlytics tracks crashes
 */

public class DashboardActivity extends ServiceFinderBaseActivity implements View.OnClickListener {

    /**
     * Clickable tile containers, one per grid position. Their ids are the values onClick switches
     * on.
     */
    private LinearLayout mTopLeftRelLayout;
    private LinearLayout mTopRightRelLayout;
    private LinearLayout mMiddleLeftRelLayout;
    private LinearLayout mMiddleRightRelLayout;
    private LinearLayout mBottomLeftRelLayout;
    private LinearLayout mBottomRightRelLayout;

    /**
     * Tile labels, filled from string resources in initializeViews.
     */
    private TextView mTopLeftTextView;
    private TextView mTopRightTextView;
    private TextView mMiddleLeftTextView;
    private TextView mMiddleRightTextView;
    private TextView mBottomLeftTextView;
    private TextView mBottomRightTextView;

    /**
     * Tile icons, set from drawables in initializeViews.
     */
    private ImageView mTopLeftImageView;
    private ImageView mTopRightImageView;
    private ImageView mMiddleLeftImageView;
    private ImageView mMiddleRightImageView;
    private ImageView mBottomLeftImageView;
    private ImageView mBottomRightImageView;

    /**
     * Passes the dashboard title string resource id up to the base activity constructor.
     */
    public DashboardActivity() {
        super(R.string.title_dashboard);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics starts right after super.onCreate and before the layout is set, so reporting
        // is already running while views are inflated and bound.
        Crashlytics.start(this);

        // Set view
        setContentView(R.layout.activity_dashboard);
        // These two calls turn off the action bar's home icon and its up arrow on this screen.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Initialize all views
        initializeViews();
    }


    /**
     * Method for initializing all views
     */
    private void initializeViews() {

        // Each tile follows the same three steps: find the container, give it the shared blue
        // selector background, and register this activity as its click listener. Each id must name
        // a LinearLayout in activity_dashboard. Otherwise the cast fails, or the next call fails
        // on a null result, as soon as the screen is created.
        mTopLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_top_left);
        mTopLeftRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mTopLeftRelLayout.setOnClickListener(this);

        mTopRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_top_right);
        mTopRightRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mTopRightRelLayout.setOnClickListener(this);

        mMiddleLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_mid_left);
        mMiddleLeftRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mMiddleLeftRelLayout.setOnClickListener(this);

        mMiddleRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_mid_right);
        mMiddleRightRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mMiddleRightRelLayout.setOnClickListener(this);

        mBottomLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_bottom_left);
        mBottomLeftRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mBottomLeftRelLayout.setOnClickListener(this);

        mBottomRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_bottom_right);
        mBottomRightRelLayout.setBackgroundResource(R.drawable.selector_blue);
        mBottomRightRelLayout.setOnClickListener(this);


        // Labels come from string resources, so their wording can change without touching the
        // position-to-action mapping in onClick.
        mTopLeftTextView = (TextView) findViewById(R.id.textview_top_left);
        mTopLeftTextView.setText(getString(R.string.dashboard_button_top_left));

        mTopRightTextView = (TextView) findViewById(R.id.textview_top_right);
        mTopRightTextView.setText(getString(R.string.dashboard_button_top_right));

        mMiddleLeftTextView = (TextView) findViewById(R.id.textview_mid_left);
        mMiddleLeftTextView.setText(getString(R.string.dashboard_button_mid_left));

        mMiddleRightTextView = (TextView) findViewById(R.id.textview_mid_right);
        mMiddleRightTextView.setText(getString(R.string.dashboard_button_mid_right));

        mBottomLeftTextView = (TextView) findViewById(R.id.textview_bottom_left);
        mBottomLeftTextView.setText(getString(R.string.dashboard_button_bottom_left));

        mBottomRightTextView = (TextView) findViewById(R.id.textview_bottom_right);
        mBottomRightTextView.setText(getString(R.string.dashboard_button_bottom_right));


        // Icons are set per position in code. Nothing ties a tile's icon to the Resources action
        // its position dispatches, so moving an icon here does not move its action.
        mTopLeftImageView = (ImageView) findViewById(R.id.imageview_top_left);
        mTopLeftImageView.setImageResource(R.drawable.ic_search);

        mTopRightImageView = (ImageView) findViewById(R.id.imageview_top_right);
        mTopRightImageView.setImageResource(R.drawable.ic_111);

        mMiddleLeftImageView = (ImageView) findViewById(R.id.imageview_mid_left);
        mMiddleLeftImageView.setImageResource(R.drawable.ic_notes);

        mMiddleRightImageView = (ImageView) findViewById(R.id.imageview_mid_right);
        mMiddleRightImageView.setImageResource(R.drawable.ic_reminder);

        mBottomLeftImageView = (ImageView) findViewById(R.id.imageview_bottom_left);
        mBottomLeftImageView.setImageResource(R.drawable.ic_links);

        mBottomRightImageView = (ImageView) findViewById(R.id.imageview_bottom_right);
        mBottomRightImageView.setImageResource(R.drawable.ic_info);
    }


    @Override
    protected void onStart() {
        // super.onStart runs first, and then the Flurry session key is read from the flurry_api
        // string resource.
        super.onStart();

        // Start Flurry tracking the user session
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api));
    }

    @Override
    protected void onStop() {
        // The session opened in onStart is closed here after super.onStop, so every start is
        // matched by an end and each visible period of the screen is one session.
        super.onStop();

        // Stop Flurry tracking the user session
        FlurryAgent.onEndSession(this);
    }


    /**
     * onClick Method for the dashboard buttons, navigating to the matching action
     */
    @Override
    public void onClick(View view) {

        // The clicked view's id picks one of six Resources constants. The ids match the containers
        // registered in initializeViews; any other id falls to default and is ignored.
        switch (view.getId()) {

            case R.id.rellayout_top_left:
                // Example: a tap on the top-left tile, which shows the search icon, passes
                // Resources.DASHBOARD_ACTION_TOP_LEFT to navigateTo.
                navigateTo(Resources.DASHBOARD_ACTION_TOP_LEFT);
                break;

            case R.id.rellayout_top_right:
                navigateTo(Resources.DASHBOARD_ACTION_TOP_RIGHT);
                break;

            case R.id.rellayout_mid_left:
                navigateTo(Resources.DASHBOARD_ACTION_MID_LEFT);
                break;

            case R.id.rellayout_mid_right:
                navigateTo(Resources.DASHBOARD_ACTION_MID_RIGHT);
                break;

            case R.id.rellayout_bottom_left:
                navigateTo(Resources.DASHBOARD_ACTION_BOTTOM_LEFT);
                break;

            case R.id.rellayout_bottom_right:
                navigateTo(Resources.DASHBOARD_ACTION_BOTTOM_RIGHT);
                break;

            default:
                break;
        }
    }
}
