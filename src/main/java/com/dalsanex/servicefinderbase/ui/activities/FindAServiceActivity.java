/*
 * Shows an eight-tile 'Find a Service' grid and hands each tap to the inherited navigateTo with
 * the Resources constant for that tile's position. onCreate loads the layout and then calls
 * initializeViews. That method binds each tile's container, label and icon, and gives each
 * container its own colour selector and this activity as click listener. onClick switches on the
 * clicked container's id. The action bar home item closes the screen through the overridden
 * finish, which, like any other call to finish, plays a custom closing animation.
 */
package com.dalsanex.servicefinderbase.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.Resources;

/**
 * 'Find a Service' screen displaying all main sub categories
 * <p/>
 * Navigation actions for clicks defined in Resources class
 */

public class FindAServiceActivity extends ServiceFinderBaseActivity implements View.OnClickListener {

    /**
     * Clickable tile containers, named by row and side, including a middle-bottom row. Their ids
     * drive the switch in onClick.
     */
    private LinearLayout mTopLeftRelLayout;
    private LinearLayout mTopRightRelLayout;
    private LinearLayout mMiddleLeftRelLayout;
    private LinearLayout mMiddleRightRelLayout;
    private LinearLayout mBottomLeftRelLayout;
    private LinearLayout mBottomRightRelLayout;
    private LinearLayout mMiddleBottomLeftRelLayout;
    private LinearLayout mMiddleBottomRightRelLayout;

    /**
     * Labels for the eight tiles, matching the container fields by position name.
     */
    private TextView mTopLeftTextView;
    private TextView mTopRightTextView;
    private TextView mMiddleLeftTextView;
    private TextView mMiddleRightTextView;
    private TextView mBottomLeftTextView;
    private TextView mBottomRightTextView;
    private TextView mMiddleBottomLeftTextView;
    private TextView mMiddleBottomRightTextView;

    /**
     * Icons for the eight tiles, also matched to containers by position name.
     */
    private ImageView mTopLeftImageView;
    private ImageView mTopRightImageView;
    private ImageView mMiddleLeftImageView;
    private ImageView mMiddleRightImageView;
    private ImageView mBottomLeftImageView;
    private ImageView mBottomRightImageView;
    private ImageView mMiddleBottomLeftImageView;
    private ImageView mMiddleBottomRightImageView;


    /**
     * Passes this screen's title string resource id up to the base activity constructor.
     */
    public FindAServiceActivity() {
        super(R.string.title_find_a_service);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_blank resource is inflated into the menu before the superclass is called. The
        // superclass's return value decides whether the menu is shown.
        getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Switch case for all menu item ids, used for selecting menu item actions
     * Home finishes and returns the user to the previous activity
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled here; every other item id is passed to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                // This calls the overridden finish below, so going home also plays the custom
                // close animation. Returning true marks the item as consumed.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initializeViews runs, because findViewById searches the
        // inflated layout and would return null before it exists.
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity_find_a_service);

        // Initialize all individual views
        initializeViews();
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect when called right after finish, which is why
        // it follows super.finish. It replaces the default transition with activity_open_scale for
        // the screen being returned to and activity_close_translate for this one.
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /**
     * Method for initializing all individual views
     */
    private void initializeViews() {

        // Each tile gets its own colour selector plus this activity as click listener, unlike the
        // dashboard's shared blue one. Each id must name a LinearLayout in
        // activity_find_a_service, or the cast or the next call fails when the screen is created.
        mTopLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_top_left);
        mTopLeftRelLayout.setBackgroundResource(R.drawable.selector_dark_green);
        mTopLeftRelLayout.setOnClickListener(this);

        mTopRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_top_right);
        mTopRightRelLayout.setBackgroundResource(R.drawable.selector_gp_green);
        mTopRightRelLayout.setOnClickListener(this);

        mMiddleLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_mid_left);
        mMiddleLeftRelLayout.setBackgroundResource(R.drawable.selector_dark_orange);
        mMiddleLeftRelLayout.setOnClickListener(this);

        mMiddleRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_mid_right);
        mMiddleRightRelLayout.setBackgroundResource(R.drawable.selector_dentist);
        mMiddleRightRelLayout.setOnClickListener(this);

        // The middle-bottom row uses its own rellayout_middle_bottom ids, and onClick matches
        // those ids separately.
        mMiddleBottomLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_middle_bottom_left);
        mMiddleBottomLeftRelLayout.setBackgroundResource(R.drawable.selector_dark_pink);
        mMiddleBottomLeftRelLayout.setOnClickListener(this);

        mMiddleBottomRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_middle_bottom_right);
        mMiddleBottomRightRelLayout.setBackgroundResource(R.drawable.selector_purple);
        mMiddleBottomRightRelLayout.setOnClickListener(this);

        mBottomLeftRelLayout = (LinearLayout) findViewById(R.id.rellayout_bottom_left);
        mBottomLeftRelLayout.setBackgroundResource(R.drawable.selector_dark_blue);
        mBottomLeftRelLayout.setOnClickListener(this);

        mBottomRightRelLayout = (LinearLayout) findViewById(R.id.rellayout_bottom_right);
        mBottomRightRelLayout.setBackgroundResource(R.drawable.selector_dark_red);
        mBottomRightRelLayout.setOnClickListener(this);


        // Labels come from string resources. A position's label and the Resources action it
        // dispatches are set independently, so changing one leaves the other as it is.
        mTopLeftTextView = (TextView) findViewById(R.id.textview_top_left);
        mTopLeftTextView.setText(getString(R.string.self_care_title));

        mTopRightTextView = (TextView) findViewById(R.id.textview_top_right);
        mTopRightTextView.setText(getString(R.string.pharmacy));

        mMiddleLeftTextView = (TextView) findViewById(R.id.textview_mid_left);
        mMiddleLeftTextView.setText(getString(R.string.gp));

        mMiddleRightTextView = (TextView) findViewById(R.id.textview_mid_right);
        mMiddleRightTextView.setText(getString(R.string.dentist));

        mMiddleBottomLeftTextView = (TextView) findViewById(R.id.textview_middle_bottom_left);
        mMiddleBottomLeftTextView.setText(getString(R.string.walk_in_centre));

        mMiddleBottomRightTextView = (TextView) findViewById(R.id.textview_middle_bottom_right);
        mMiddleBottomRightTextView.setText(getString(R.string.miu));

        mBottomLeftTextView = (TextView) findViewById(R.id.textview_bottom_left);
        mBottomLeftTextView.setText(getString(R.string.a_and_e));

        mBottomRightTextView = (TextView) findViewById(R.id.textview_bottom_right);
        mBottomRightTextView.setText(getString(R.string.nine));


        // Icons are assigned per position in the same order as the labels, top row first.
        mTopLeftImageView = (ImageView) findViewById(R.id.imageview_top_left);
        mTopLeftImageView.setImageResource(R.drawable.ic_selfcare);

        mTopRightImageView = (ImageView) findViewById(R.id.imageview_top_right);
        mTopRightImageView.setImageResource(R.drawable.ic_pharmacy);

        mMiddleLeftImageView = (ImageView) findViewById(R.id.imageview_mid_left);
        mMiddleLeftImageView.setImageResource(R.drawable.ic_gp);

        mMiddleRightImageView = (ImageView) findViewById(R.id.imageview_mid_right);
        mMiddleRightImageView.setImageResource(R.drawable.ic_dentist);

        mMiddleBottomLeftImageView = (ImageView) findViewById(R.id.imageview_middle_bottom_left);
        mMiddleBottomLeftImageView.setImageResource(R.drawable.ic_walkin);

        mMiddleBottomRightImageView = (ImageView) findViewById(R.id.imageview_middle_bottom_rightt);
        mMiddleBottomRightImageView.setImageResource(R.drawable.ic_miu);

        mBottomLeftImageView = (ImageView) findViewById(R.id.imageview_bottom_left);
        mBottomLeftImageView.setImageResource(R.drawable.ic_aande);

        mBottomRightImageView = (ImageView) findViewById(R.id.imageview_bottom_right);
        mBottomRightImageView.setImageResource(R.drawable.ic_999);
    }


    /**
     * onClick Method for the service buttons, navigating to the matching action
     */
    @Override
    public void onClick(View view) {

        // The clicked id selects one of eight Resources constants. Cases are matched by value, so
        // listing the bottom row before the middle-bottom row changes nothing. Any other id falls
        // to default and is ignored.
        switch (view.getId()) {

            case R.id.rellayout_top_left:
                // Example: a tap on the top-left tile, labelled with self_care_title and showing
                // ic_selfcare, passes Resources.FIND_A_SERVICE_ACTION_TOP_LEFT to navigateTo.
                navigateTo(Resources.FIND_A_SERVICE_ACTION_TOP_LEFT);
                break;

            case R.id.rellayout_top_right:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_TOP_RIGHT);
                break;

            case R.id.rellayout_mid_left:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_MID_LEFT);
                break;

            case R.id.rellayout_mid_right:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_MID_RIGHT);
                break;

            case R.id.rellayout_bottom_left:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_BOTTOM_LEFT);
                break;

            case R.id.rellayout_bottom_right:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_BOTTOM_RIGHT);
                break;

            case R.id.rellayout_middle_bottom_left:
                // The middle-bottom tiles map to the MID_BOTTOM constants, kept apart from the MID
                // constants used for the middle row.
                navigateTo(Resources.FIND_A_SERVICE_ACTION_MID_BOTTOM_LEFT);
                break;

            case R.id.rellayout_middle_bottom_right:
                navigateTo(Resources.FIND_A_SERVICE_ACTION_MID_BOTTOM_RIGHT);
                break;

            default:
                break;
        }
    }
}
