package com.zalribex.ez.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.SPConstants;

/**
 * Every put commits straight away through one shared editor, so each call is written before it
 * returns.
 */
public class EzSPHolder {
	private final String TAG = getClass().getSimpleName();
	// PREF VALUES
	private final String SPNAME = SPConstants.SpHolderName;
	public static final String KEY_HAS_PROFILE = "hasProfile";

	SharedPreferences settings;
	SharedPreferences.Editor editor;
	Context context;

	// CONSTRUCTOR
	public EzSPHolder(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. All holders built with the same SPNAME read and write
		// the same file.
		settings = context.getSharedPreferences(SPNAME, 0);
		editor = settings.edit();
		this.context = context;
	}

	public String getSPName() {
		return SPNAME;
	}

	/**
	 * Put a string value into already established SharedPreference Objects.
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		editor.putString(key, value);
		// commit() writes synchronously and blocks the calling thread until the file is written.
		editor.commit();
	}

	/**
	 * Create a completely new SharedPreferenceHolder and put/add a value to it,
	 * by choice.
	 * @param spHolderValue
	 * @param key
	 * @param value
	 */
	public void putStringInOtherSP(String spHolderValue, String key,
			String value) {
		// A separate editor is used, so changes pending on this holder's editor are not committed
		// here.
		SharedPreferences settings = context.getSharedPreferences(
				spHolderValue, 0);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
		EzLog.d(TAG, spHolderValue + " added " + key + " = " + value);
	}

	/**
	 * Creates a new SharedPreferenceHolder and returns a string value from it.
	 * Use this if you can't use a preexisting sharedPreferenceHolder.
	 * @param spHolderValue
	 * @param key
	 * @return
	 */
	public String getStringInOtherSP(String spHolderValue, String key) {
		// A missing key returns "", the same as a stored empty string.
		return context.getSharedPreferences(spHolderValue, 0).getString(key, "");
	}

	public boolean getBooleanInOtherSP(String spHolderValue, String key) {
		SharedPreferences settings = context.getSharedPreferences(
				spHolderValue, 0);
		return settings.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
		if (key.equals("firstTimeRun"))
			EzLog.d(TAG, "OMG! Set firstTimeRun Boolean to: " + value);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * Removes a value from this Sharedpreference holder Object.
	 * @param key
	 */
	public void delete(String key) {
		editor.remove(key);
		editor.commit();
		EzLog.d(TAG, "NEWSEARCH - DELETED " + key);
	}
	
	/**
	 * Clears this Sharedpreference holder Object.
	 */
	public void clear() {
		editor.clear();
		editor.commit();
		EzLog.d(TAG, "NEWSEARCH - DELETED ");
	}

	/**
	 * Returns a string value from already established Shared Preference
	 * Objects.
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// A missing key and a stored "" both return "", so callers cannot tell them apart.
		String ss = settings.getString(key, "");
		return ss;
	}

	/**
	 * Gets a Boolean, false if null, false if not exists.
	 * @param key
	 * @return
	 */
	public boolean getBoolean(String key) {
		return settings.getBoolean(key, false);
	}

	/**
	 * Gets a Boolean, true if does not exist (ie null)
	 * 
	 * @param key
	 * @return
	 */
	public boolean getBooleanTrueIfNotExist(String key) {
		// Use this for flags that should start true, such as a first-run check, before anything is
		// stored.
		return settings.getBoolean(key, true);
	}

	public long getLong(String key) {
		// A missing key returns 0, the same as a stored 0.
		return settings.getLong(key, 0L);
	}

	public int getInt(String key) {
		return settings.getInt(key, 0);
	}

	/**
	 * Appends a value to a comma separated list stored under the given key.
	 * @param key
	 * @param stringToAdd
	 */
	public void putDIYArrayString(String key, String stringToAdd) {
		// Duplicates are not checked, so the same value can be appended more than once.
		String currentString = getString(key);

		// Values that contain a comma split into extra entries when read back.
		if (!currentString.equals(""))
			currentString = currentString + "," + stringToAdd;
		else
			currentString = stringToAdd;// if its the first value.

		putString(key, currentString);
	}

	/**
	 * Splits up a String so it ends up in a String[]. Given that String is
	 * saved with the method putDIYArrayString. It will not work the other way
	 * around
	 * @param key
	 * @return
	 */
	public String[] getDIYArrayString(String key) {
		// With no stored value, "".split(",") returns one empty string, so the array length is 1,
		// not 0.
		String[] array = settings.getString(key, "").split(",");
		return array;
	}
}
