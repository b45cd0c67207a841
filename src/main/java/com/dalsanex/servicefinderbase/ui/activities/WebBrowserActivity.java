package com.dalsanex.servicefinderbase.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;

/**
 * In-app browser that shows the page openWebsite hands it, under the page's title
 */
public class WebBrowserActivity extends ServiceFinderBaseActivity {

	/**
	 * The extra keys that openWebsite writes
	 */
	public static final String INTENT_EXTRA_WEBSITE_TITLE = "int_extra_website_title";
	public static final String INTENT_EXTRA_WEBSITE_LINK = "int_extra_website_link";

	/**
	 * WebView that shows the page
	 */
	private WebView mWebView;

	public WebBrowserActivity() {
		// A placeholder title. onCreate replaces it with the page title.
		super(R.string.title_dashboard);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		mWebView = new WebView(this);
		// Links followed on the page stay in this WebView rather than opening another browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);

		setABTitle(getIntent().getStringExtra(INTENT_EXTRA_WEBSITE_TITLE));

		// Addresses may come without a scheme, such as "www.nhs.uk"; those are opened over http.
		String link = getIntent().getStringExtra(INTENT_EXTRA_WEBSITE_LINK);
		if (Uri.parse(link).getScheme() == null) {
			link = "http://" + link;
		}
		mWebView.loadUrl(link);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
}
