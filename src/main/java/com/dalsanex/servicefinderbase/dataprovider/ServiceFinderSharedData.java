/*
 * Stores the user's notes as one string in a private SharedPreferences file. Access goes through a
 * lazily created single instance that keeps the application context.
 */
package com.dalsanex.servicefinderbase.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceFinderSharedData  {

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mSharedPreferencesEditor;

	private static ServiceFinderSharedData sInstance;
	private Context mContext;


	/**
	 * The first call creates the instance. Later calls return that same instance and ignore their
	 * context argument.
	 */
	public static ServiceFinderSharedData from(Context context) {
		if (sInstance == null) {
			sInstance = new ServiceFinderSharedData(context);
		}

		return sInstance;
	}

	private ServiceFinderSharedData(Context context) {
		mContext = context.getApplicationContext();
	}


	/**
	 * The file name and the key hold the same string value.
	 */
	public static final String PREFERENCES_USER_NOTES = "com.dalsanex.servicefinderbase.dataprovider";
	public static final String PREFERENCES_KEY_USER_NOTES = "com.dalsanex.servicefinderbase.dataprovider";

	public String getUserNotes() {
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_USER_NOTES, Context.MODE_PRIVATE);
		// Returns an empty string when no notes were saved or after the notes are cleared.
		String userNotes = mSharedPreferences.getString(PREFERENCES_KEY_USER_NOTES, "");
		return userNotes;
	}

	public void setUserNotes(String userNotes) {
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_USER_NOTES, Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putString(PREFERENCES_KEY_USER_NOTES, userNotes);
		mSharedPreferencesEditor.commit();
	}

	public void clearUserNotes() {
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_USER_NOTES, Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
		// clear() removes every key in this preferences file, not only the notes. commit() writes
		// synchronously.
		mSharedPreferencesEditor.clear();
		mSharedPreferencesEditor.commit();
	}

}
