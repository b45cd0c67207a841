/*
 * Shows one place picked from a service type's list (title, address, email, website, telephone and
 * opening times), with action-bar items to go back or start turn-by-turn navigation to the
 * address. onCreate reads the service type and list position from the launching intent, looks the
 * place up through ModelProvider and fills the text views. If the place has no opening times yet,
 * it registers with SFWebServiceHelper and requests overview data. onRequestFinished then matches
 * the request id, unregisters, and on success builds the opening-times section with
 * addOpeningTime. Otherwise addOpeningTime runs straight away in onCreate.
 */
package com.dalsanex.servicefinderbase.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.enums.ServiceType;
import com.dalsanex.servicefinderbase.ui.customviews.TextViewPlus;
import com.dalsanex.servicefinderbase.webservices.OverViewRequestParams;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;
import com.dalsanex.servicefinderbase.webservices.model.OpeningTime;
import com.dalsanex.servicefinderbase.webservices.model.PlaceData;

import java.util.ArrayList;

/**
 * 
 * An activity that provides the map detail view in the service finder
 * application.
 * 
 */
public class ServiceMapDetailActivity extends ServiceFinderBaseActivity
        implements View.OnClickListener, SFWebServiceHelper.OnRequestFinishedListener {

    /**
     * Static string indicating the intent for selected type
     */
    public static final String INTENT_EXTRA_SERVICE_TYPE =
            "com.dalsanex.servicefinderbase.ui.activities.servicemapdetailactivity.type";

    /**
     * Static string indicating the intent for selected place's position in
     * arraylist
     */
    public static final String INTENT_EXTRA_PLACE_POSITION =
            "com.dalsanex.servicefinderbase.ui.activities.servicemapdetailactivity.position";

    /**
     * The textview to set place name
     */
    private TextViewPlus mTitleTextView;

    /**
     * The textview to set place address
     */
    private TextViewPlus mAddressTextView;

    /**
     * The textview to set place email
     */
    private TextViewPlus mEmailTextView;

    /**
     * The textview to set place website
     */
    private TextViewPlus mWebsiteTextView;

    /**
     * The textview to set place telephone number
     */
    private TextViewPlus mTelephoneTextView;

    /**
     * The layout to add opening times for given place
     */
    private LinearLayout mOpeningLinLayout;

    /**
     * The place data
     */
    private PlaceData mPlaceData;

    /**
     * The selected service type
     */
    private ServiceType mServiceType;

    /**
     * The SF web service helper
     */
    private SFWebServiceHelper mWebServiceHelper;

    /**
     * The service request id
     */
    private int mRequestId = -1;

    /**
     * Hands the superclass the dashboard title string resource; the activity has no other
     * constructor state, as everything else is set up in onCreate.
     */
    public ServiceMapDetailActivity() {
        super(R.string.title_dashboard);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.menu_directions, menu);
        // The directions menu is inflated first, then the superclass result decides whether the
        // menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts as true so the two cases handled here report the item as consumed; only the
        // default branch takes its answer from the superclass.
        boolean handled = true;

        switch (item.getItemId()) {

            case android.R.id.home:

                // The home (up) item just closes the screen, which also plays the custom exit
                // animation set in finish.
                finish();

                break;

            case R.id.menu_directions:

                // The address is appended as is after q=, so an address of "1 High St" yields the
                // URI google.navigation:q=1 High St; mPlaceData is always set by onCreate before
                // the menu can be used.
                Intent navigation =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q="
                                        + mPlaceData.getAddress()));

                startActivity(navigation);

                break;

            default:

                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_map_detail);

        // The launcher must put a ServiceType under this key; a missing extra leaves mServiceType
        // null and the getServiceId call below then throws.
        mServiceType =
                (ServiceType) getIntent().getSerializableExtra(
                        INTENT_EXTRA_SERVICE_TYPE);

        // Defaults to 0 when the extra is absent, so the first place in the list is shown.
        int position = getIntent().getIntExtra(INTENT_EXTRA_PLACE_POSITION, 0);

        // Keeps a reference to the provider's place object; onRequestFinished rereads opening
        // times from this same reference, so fetched times only appear if the result is stored in
        // this object.
        mPlaceData =
                ModelProvider.getSingleton().getServiceData(
                        mServiceType.getServiceId()).getArray().get(position);

        // set title
        mTitleTextView =
                (TextViewPlus) findViewById(R.id.textview_title);

        mTitleTextView.setText(mPlaceData.getTitle());

        // set address
        mAddressTextView =
                (TextViewPlus) findViewById(R.id.textview_address);

        mAddressTextView.setText(mPlaceData.getAddress());

        // Only looked up here; the section is made visible or hidden later by addOpeningTime or
        // onRequestFinished.
        mOpeningLinLayout =
                (LinearLayout) findViewById(R.id.layout_openingtimes);

        // set email
        mEmailTextView = (TextViewPlus) findViewById(R.id.textview_email);

        mEmailTextView.setText(mPlaceData.getEmail());

        mEmailTextView.setOnClickListener(this);

        // set website
        mWebsiteTextView =
                (TextViewPlus) findViewById(R.id.textview_website);

        mWebsiteTextView.setText(mPlaceData.getWebsite());

        mWebsiteTextView.setOnClickListener(this);

        // set telephone
        mTelephoneTextView =
                (TextViewPlus) findViewById(R.id.textview_telephone);

        mTelephoneTextView.setText(mPlaceData.getTelephone());

        mTelephoneTextView.setOnClickListener(this);

        // An empty or missing list means the times have not been loaded yet, so they are fetched
        // instead of drawn.
        ArrayList<OpeningTime> openingtimearray = mPlaceData.getOpeningTimes();

        if (openingtimearray == null || openingtimearray.isEmpty()) {

            // The request carries the service type, the place id and its overview URL, which
            // together identify what to fetch.
            OverViewRequestParams overviewRequestParams =
                    new OverViewRequestParams(mServiceType,
                            mPlaceData.getId(), mPlaceData.getOverviewUrl());

            if (mWebServiceHelper == null) {
                mWebServiceHelper = SFWebServiceHelper.from(this);
            }

            // Registered before the request is sent so the result cannot arrive unheard;
            // onRequestFinished removes the listener again.
            mWebServiceHelper.addOnRequestFinishedListener(this);

            // The returned id is kept so onRequestFinished can tell this request's result from
            // others delivered to the same listener.
            mRequestId =
                    mWebServiceHelper.getOverViewData(overviewRequestParams);

        } else {
            // Times are already present, so the section is built at once and no request is made.
            addOpeningTime();
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // overridePendingTransition has to run right after finish to replace the default
        // transition, so the order of these two calls matters.
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view; only the website and telephone views get a case
        // here.
        switch (v.getId()) {

            case R.id.textview_website:

                String website = mPlaceData.getWebsite();

                // Both null and the placeholder text are skipped, and the comparison ignores case,
                // so "Not Available" is skipped too; the tap then simply does nothing.
                if (website != null
                        && !website.equalsIgnoreCase("not available")) {

                    openWebsite(mPlaceData.getTitle(),
                            mPlaceData.getWebsite());

                }

                break;

            case R.id.textview_telephone:

                String telephoneNumber = mPlaceData.getTelephone();

                // Same guard as for the website: a null number or the placeholder text, in any
                // letter case, means no call is started.
                if (telephoneNumber != null
                        && !telephoneNumber.equalsIgnoreCase("not available")) {

                    callPhone(telephoneNumber);

                }

                break;

            default:
                break;
        }
    }

    /**
     * Method to add opening times in respective layout
     */
    private void addOpeningTime() {

        // Shown here because the same layout can be set to GONE by onRequestFinished when no times
        // arrive.
        mOpeningLinLayout.setVisibility(View.VISIBLE);

        // Five lists are pulled by type and each becomes its own section in a fixed order:
        // General, Reception, Surgery, Additional, then Other; a null or empty list leaves its
        // section out entirely.
        ArrayList<OpeningTime> general =
                mPlaceData.getOpeningTimes(OpeningTime.OTType.TYPE_GENERAL);

        ArrayList<OpeningTime> reception =
                mPlaceData.getOpeningTimes(OpeningTime.OTType.TYPE_RECEPTION);

        ArrayList<OpeningTime> surgery =
                mPlaceData.getOpeningTimes(OpeningTime.OTType.TYPE_SURGERY);

        ArrayList<OpeningTime> additional =
                mPlaceData.getOpeningTimes(OpeningTime.OTType.TYPE_ADDITIONAL);

        ArrayList<OpeningTime> unknown =
                mPlaceData.getOpeningTimes(OpeningTime.OTType.TYPE_UNKNOWN);

        // Inflated with a null parent and attached afterwards with addView, so the text view is
        // created on its own first.
        TextViewPlus textView =
                (TextViewPlus) getLayoutInflater().inflate(
                        R.layout.layout_textview, null);

        // This heading is added whenever the method runs, even if every typed list below turns out
        // empty.
        textView.setText("Opening Times");

        // Views are only ever appended and never cleared, so the section relies on this method
        // running once per activity instance; onCreate and onRequestFinished take opposite
        // branches, which keeps it to one call.
        mOpeningLinLayout.addView(textView);

        if (general != null && !general.isEmpty()) {

            textView =
                    (TextViewPlus) getLayoutInflater().inflate(
                            R.layout.layout_textview, null);

            textView.setText("General");

            mOpeningLinLayout.addView(textView);

            // Sunday is held back during the loop and added after it, so entries Sun, Mon, Tue
            // render as Mon, Tue, Sun; if several Sunday entries exist, only the last one seen is
            // shown.
            RelativeLayout timesLayout = null;

            OpeningTime sunday = null;

            for (OpeningTime ot : general) {

                // Entries with a null day are not treated as Sunday and are rendered in their list
                // order.
                if (ot.getDay() != null
                        && ot.getDay() == OpeningTime.Day.SUNDAY) {

                    sunday = ot;

                } else {

                    timesLayout =
                            (RelativeLayout) getLayoutInflater().inflate(
                                    R.layout.layout_row_openingtime, null);

                    // The code reads indexes 0 and 1, so toStrings must return at least two
                    // strings: the left text goes in the left column and the right text in the
                    // right column.
                    String[] times = ot.toStrings();

                    TextViewPlus timeDateTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_left);

                    timeDateTextView.setText(times[0]);

                    TextViewPlus timeSessionTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_right);

                    timeSessionTextView.setText(times[1]);

                    mOpeningLinLayout.addView(timesLayout);

                }

            }

            // The held-back Sunday row is built exactly like the rows in the loop, just placed
            // last in this section.
            if (sunday != null) {

                timesLayout =
                        (RelativeLayout) getLayoutInflater().inflate(
                                R.layout.layout_row_openingtime, null);

                String[] times = sunday.toStrings();

                TextViewPlus timeDateTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_left);

                timeDateTextView.setText(times[0]);

                TextViewPlus timeSessionTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_right);

                timeSessionTextView.setText(times[1]);

                mOpeningLinLayout.addView(timesLayout);
            }

        }

        // Reception section, built the same way as General: heading, weekday rows in list order,
        // then at most one Sunday row.
        if (reception != null && !reception.isEmpty()) {

            textView =
                    (TextViewPlus) getLayoutInflater().inflate(
                            R.layout.layout_textview, null);

            textView.setText("Reception");

            mOpeningLinLayout.addView(textView);

            RelativeLayout timesLayout = null;

            OpeningTime sunday = null;

            // Same split as in General: Sunday is deferred, every other entry gets its own row
            // immediately.
            for (OpeningTime ot : reception) {

                if (ot.getDay() != null
                        && ot.getDay() == OpeningTime.Day.SUNDAY) {

                    sunday = ot;

                } else {

                    timesLayout =
                            (RelativeLayout) getLayoutInflater().inflate(
                                    R.layout.layout_row_openingtime, null);

                    String[] times = ot.toStrings();

                    TextViewPlus timeDateTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_left);

                    timeDateTextView.setText(times[0]);

                    TextViewPlus timeSessionTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_right);

                    timeSessionTextView.setText(times[1]);

                    mOpeningLinLayout.addView(timesLayout);

                }

            }

            if (sunday != null) {

                timesLayout =
                        (RelativeLayout) getLayoutInflater().inflate(
                                R.layout.layout_row_openingtime, null);

                String[] times = sunday.toStrings();

                TextViewPlus timeDateTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_left);

                timeDateTextView.setText(times[0]);

                TextViewPlus timeSessionTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_right);

                timeSessionTextView.setText(times[1]);

                mOpeningLinLayout.addView(timesLayout);
            }
        }

        // Surgery section, following the same heading, rows and Sunday-last layout.
        if (surgery != null && !surgery.isEmpty()) {

            textView =
                    (TextViewPlus) getLayoutInflater().inflate(
                            R.layout.layout_textview, null);

            textView.setText("Surgery");

            mOpeningLinLayout.addView(textView);

            RelativeLayout timesLayout = null;

            OpeningTime sunday = null;

            // Sunday entries are deferred here too, so Sunday always ends this section.
            for (OpeningTime ot : surgery) {

                if (ot.getDay() != null
                        && ot.getDay() == OpeningTime.Day.SUNDAY) {

                    sunday = ot;

                } else {

                    timesLayout =
                            (RelativeLayout) getLayoutInflater().inflate(
                                    R.layout.layout_row_openingtime, null);

                    String[] times = ot.toStrings();

                    TextViewPlus timeDateTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_left);

                    timeDateTextView.setText(times[0]);

                    TextViewPlus timeSessionTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_right);

                    timeSessionTextView.setText(times[1]);

                    mOpeningLinLayout.addView(timesLayout);

                }
            }

            if (sunday != null) {

                timesLayout =
                        (RelativeLayout) getLayoutInflater().inflate(
                                R.layout.layout_row_openingtime, null);

                String[] times = sunday.toStrings();

                TextViewPlus timeDateTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_left);

                timeDateTextView.setText(times[0]);

                TextViewPlus timeSessionTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_right);

                timeSessionTextView.setText(times[1]);

                mOpeningLinLayout.addView(timesLayout);
            }
        }

        // Additional section, same structure as the sections above.
        if (additional != null && !additional.isEmpty()) {

            textView =
                    (TextViewPlus) getLayoutInflater().inflate(
                            R.layout.layout_textview, null);

            textView.setText("Additional");

            mOpeningLinLayout.addView(textView);

            RelativeLayout timesLayout = null;
            OpeningTime sunday = null;

            // Same loop as the other sections, with Sunday held back until the end.
            for (OpeningTime ot : additional) {

                if (ot.getDay() != null
                        && ot.getDay() == OpeningTime.Day.SUNDAY) {

                    sunday = ot;

                } else {

                    timesLayout =
                            (RelativeLayout) getLayoutInflater().inflate(
                                    R.layout.layout_row_openingtime, null);

                    String[] times = ot.toStrings();

                    TextViewPlus timeDateTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_left);

                    timeDateTextView.setText(times[0]);

                    TextViewPlus timeSessionTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_right);

                    timeSessionTextView.setText(times[1]);

                    mOpeningLinLayout.addView(timesLayout);

                }
            }

            if (sunday != null) {

                timesLayout =
                        (RelativeLayout) getLayoutInflater().inflate(
                                R.layout.layout_row_openingtime, null);

                String[] times = sunday.toStrings();

                TextViewPlus timeDateTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_left);

                timeDateTextView.setText(times[0]);

                TextViewPlus timeSessionTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_right);

                timeSessionTextView.setText(times[1]);

                mOpeningLinLayout.addView(timesLayout);
            }
        }

        // Entries of unknown type are grouped under the heading "Other", with the same Sunday-last
        // ordering.
        if (unknown != null && !unknown.isEmpty()) {

            textView =
                    (TextViewPlus) getLayoutInflater().inflate(
                            R.layout.layout_textview, null);

            textView.setText("Other");

            mOpeningLinLayout.addView(textView);

            RelativeLayout timesLayout = null;
            OpeningTime sunday = null;

            // As in the other sections, non-Sunday entries become rows in list order and the last
            // Sunday entry is kept for the end.
            for (OpeningTime ot : unknown) {

                if (ot.getDay() != null
                        && ot.getDay() == OpeningTime.Day.SUNDAY) {

                    sunday = ot;

                } else {

                    timesLayout =
                            (RelativeLayout) getLayoutInflater().inflate(
                                    R.layout.layout_row_openingtime, null);

                    String[] times = ot.toStrings();

                    TextViewPlus timeDateTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_left);

                    timeDateTextView.setText(times[0]);

                    TextViewPlus timeSessionTextView =
                            (TextViewPlus) timesLayout
                                    .findViewById(R.id.textview_opening_time_right);

                    timeSessionTextView.setText(times[1]);

                    mOpeningLinLayout.addView(timesLayout);

                }
            }

            // Only one Sunday row is ever added for this section, appended after all other days.
            if (sunday != null) {

                timesLayout =
                        (RelativeLayout) getLayoutInflater().inflate(
                                R.layout.layout_row_openingtime, null);

                String[] times = sunday.toStrings();

                TextViewPlus timeDateTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_left);

                timeDateTextView.setText(times[0]);

                TextViewPlus timeSessionTextView =
                        (TextViewPlus) timesLayout
                                .findViewById(R.id.textview_opening_time_right);

                timeSessionTextView.setText(times[1]);

                mOpeningLinLayout.addView(timesLayout);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper.OnRequestFinishedListener
     * #onRequestFinished(int, int, android.os.Bundle)
     */
    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {

        // Results for other requests are ignored, and so is any callback after this one finished,
        // because mRequestId is then -1.
        if (requestId != mRequestId) {
            return;
        }

        // Cleared first so a repeated delivery of the same result is dropped by the check above.
        mRequestId = -1;

        // Unregistered once the awaited result has arrived, since this activity sends just one
        // request.
        mWebServiceHelper.removeOnRequestFinishedListener(this);

        // Both codes come from the payload under the helper's keys; a missing key reads as 0,
        // which fails the success test below.
        int statusCode =
                payload.getInt(SFWebServiceHelper.RECEIVER_EXTRA_STATUS_CODE);

        int responseCode =
                payload.getInt(SFWebServiceHelper.RECEIVER_EXTRA_RESPONSE_CODE);

        // Requires both an HTTP 200 status and the service's own success code; on any failure
        // nothing changes on screen and the section keeps its current visibility.
        if (statusCode == 200 && responseCode == SFWebServiceHelper.SF_RESPONSE_SUCCESS) {

            // Read again from mPlaceData, because a successful request is expected to have filled
            // the same place object used in onCreate.
            ArrayList<OpeningTime> openingtimearray = mPlaceData.getOpeningTimes();

            if (openingtimearray != null && !openingtimearray.isEmpty()) {

                addOpeningTime();

            } else {

                // GONE hides the section and also removes the space it would take when the service
                // returned no times.
                mOpeningLinLayout.setVisibility(View.GONE);

            }
        }
    }
}
