package com.dalsanex.servicefinderbase.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.model.LinkData;
import com.dalsanex.servicefinderbase.ui.adapters.LinksListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class for displaying a list of links
 */
public class LinksActivity extends ServiceFinderBaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Const string for hold the array of link data
	 */
	public static final String INTENT_EXTRA_LINK_ARRAY = "com.dalsanex.servicefinderbase.ui.activities.LinksActivity.linkarray";

	/**
	 * ListView object that will display links
	 */
	private ListView mListView;
	
	/**
	 * ListAdapter object that deals with the manipulation of the link data and the ListView
	 */
	private LinksListAdapter mListAdapter;
	
	/**
	 * ArrayList that holds the link data objects
	 */
	private List<LinkData> mData;
	
	public LinksActivity() {
		// Passes the default title resource to the base class.
		super(R.string.title_links);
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
        setContentView(R.layout.activity_links);
                	
        /**
         * ArrayList to store the link data objects
         */
        mData = (ArrayList<LinkData>)getIntent().getSerializableExtra(INTENT_EXTRA_LINK_ARRAY);
        
        /**
         * Prepare ListView and assign click listener to it
         */
        mListView = (ListView) findViewById(R.id.listview_links);
        mListView.setOnItemClickListener(LinksActivity.this);
        // Lets the list show over-scroll even when its items fit on screen.
        mListView.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
    	        
        /**
         * ListAdapter used for adding data to the ListView
         */
        mListAdapter = new LinksListAdapter(getApplicationContext(),R.layout.listitem_links_list, mData);
        // The adapter is built over mData itself. onItemClick relies on adapter positions matching
        // indexes in mData.
        mListView.setAdapter(mListAdapter);
    }
    
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	/**
	 * onItemClick method used for detecting when a ListView item is clicked
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as an index into mData, so the list must have no header
		// rows. The link title is also passed to openWebsite.
		openWebsite(mData.get(position).getTitle(), mData.get(position).getLink());
	}
}
