package com.dalsanex.servicefinderbase.ui.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalsanex.berkshire.R;
import com.dalsanex.servicefinderbase.Resources;
import com.dalsanex.servicefinderbase.dataprovider.ServiceFinderSharedData;
import com.dalsanex.servicefinderbase.ui.customviews.EditTextPlus;

/**
 * Activity in which the user keeps free-text notes, saved in the app's shared preferences
 */
public class NotesActivity extends ServiceFinderBaseActivity {

	/**
	 * EditText object that shows and edits the user's notes
	 */
	private EditTextPlus mNotesEditText;

	public NotesActivity() {
		// Passes the title resource to the base class.
		super(Resources.TITLE_NOTES);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemhandled = true;
		switch (item.getItemId()) {
			case R.id.menu_save:
				saveNotes();
				break;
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
		setContentView(Resources.LAYOUT_NOTES);

		/**
		 * Show the notes saved earlier, or nothing when there are none
		 */
		mNotesEditText = (EditTextPlus) findViewById(R.id.edittext_notes);
		mNotesEditText.setText(ServiceFinderSharedData.from(this).getUserNotes());
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	/**
	 * Saves the text, or clears the saved notes when the text is empty, then closes the screen.
	 */
	private void saveNotes() {
		String notes = mNotesEditText.getText().toString();
		if (notes.length() != 0) {
			ServiceFinderSharedData.from(this).setUserNotes(notes);
		} else {
			ServiceFinderSharedData.from(this).clearUserNotes();
		}
		hideKeyboard(mNotesEditText.getWindowToken());
		finish();
	}
}
