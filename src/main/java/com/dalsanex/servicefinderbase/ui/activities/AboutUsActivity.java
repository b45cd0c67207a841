/*
 * Shows the about screen: a text block, then two sections (owner and developer), each with a title
 * and an image button that opens that section's web link through openWebsite. onCreate fills every
 * view from Resources constants and registers the activity as the click listener for both buttons.
 * onClick uses the button's id to choose which title and link strings to pass. The home item and
 * every other close go through finish, which swaps in the app's closing animation.
 */
package com.dalsanex.servicefinderbase.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.Resources;

/**
 * Activity that tells about the app, its owner and its developer, with a button to each one's
 * website
 */
public class AboutUsActivity extends ServiceFinderBaseActivity implements View.OnClickListener {

	public AboutUsActivity() {
		// Passes the title resource to the base class.
		super(Resources.TITLE_ABOUT_US);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The return value comes from the superclass, and it decides whether the inflated menu is
		// shown.
		getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled here, and it closes through finish so the custom
		// animation runs. Any other item goes to the superclass, whose answer is returned.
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
		// Must run before the findViewById calls below. Without the layout those calls return null
		// and the casts and setters fail.
		setContentView(Resources.LAYOUT_ABOUT_US);

		((TextView) findViewById(R.id.textview_about_us)).setText(Resources.TEXT_ABOUT_US);

		/**
		 * Each section pairs a title with a button that opens its web link
		 */
		((TextView) findViewById(R.id.textview_about_owner)).setText(Resources.ABOUT_OWNER_TITLE);
		Button ownerButton = (Button) findViewById(R.id.button_about_owner);
		ownerButton.setBackgroundResource(Resources.ABOUT_OWNER_IMAGE);
		// Both buttons share this one listener, and onClick tells them apart by view id.
		ownerButton.setOnClickListener(AboutUsActivity.this);

		((TextView) findViewById(R.id.textview_about_developer)).setText(Resources.ABOUT_DEVELOPER_TITLE);
		Button developerButton = (Button) findViewById(R.id.button_about_developer);
		developerButton.setBackgroundResource(Resources.ABOUT_DEVELOPER_IMAGE);
		developerButton.setOnClickListener(AboutUsActivity.this);
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after finish so the default close animation is replaced on every path that
		// ends this screen.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_about_owner:
				// The strings are resolved when the button is clicked, so the section title and
				// its link always come from the current resources.
				openWebsite(getString(Resources.ABOUT_OWNER_TITLE), getString(Resources.ABOUT_OWNER_WEBLINK));
				break;
			case R.id.button_about_developer:
				openWebsite(getString(Resources.ABOUT_DEVELOPER_TITLE), getString(Resources.ABOUT_DEVELOPER_WEBLINK));
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}
}
