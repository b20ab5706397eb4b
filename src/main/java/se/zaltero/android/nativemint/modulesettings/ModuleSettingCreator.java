/*
 * Builds a ModuleSetting from the local database through DBWriter. Every overload first reads the
 * module row with the given id, then appends one FragmentSetting per fragment row. The overloads
 * differ in which rows they read and how headers are filled: tracks first for module 36 with
 * upper-cased type 20 headers, fragments for one agenda position, one shared title for all
 * headers, or an automatch object passed to every fragment. The result is kept in a field shared
 * across calls.
 */
package se.zaltero.android.nativemint.modulesettings;

import android.content.Context;
import android.database.Cursor;

import com.zalribex.ez.debug.EzLog;

import java.util.Locale;

import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.fragments.FragmentSetting;

public class ModuleSettingCreator {

	
	/**
	 * Shared by all overloads and never reset. If the module row is missing, fragments are
	 * appended to whatever the previous call built; with no previous call, the first append throws
	 * NullPointerException.
	 */
	ModuleSetting moduleSetting = null;
	private String TAG = "ModuleSettingsCreator";
	public ModuleSetting getModuleSetting(Context context, String moduleID) {

		// Connect to database and fetch settings for given module
		DBWriter db = new DBWriter(context);

		Cursor cursor_module = db.getModulesWithID(moduleID);

		if (cursor_module.moveToFirst()) {
			// Columns are looked up by name, and entryview must hold an integer string because
			// ModuleSetting parses it.
			moduleSetting = new ModuleSetting(cursor_module.getString(cursor_module.getColumnIndex("ModuleID")), cursor_module.getString(cursor_module
					.getColumnIndex("ModuleName")), cursor_module.getString(cursor_module.getColumnIndex("entryview")), cursor_module.getString(cursor_module.getColumnIndex("CustomMenuColor")));
		}
		cursor_module.close();

		db.close();

		// Module 36 gets all tracks added as fragments before its own fragments
		Cursor cursor_fragmentsTracks = db.getAllTracks();
		if (cursor_fragmentsTracks.moveToFirst()) {

			do {
				
				// The id check sits inside the loop, so for any other module every track row is
				// still walked but nothing is added.
				if(moduleID.equalsIgnoreCase("36")){
					// Track fragments take TrackID as id, SortOrder as position and Name as
					// header, with fixed type 20 and filter "23".
					moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragmentsTracks.getString(cursor_fragmentsTracks.getColumnIndex("TrackID")), cursor_fragmentsTracks.getString(cursor_fragmentsTracks.getColumnIndex("SortOrder")),
							cursor_fragmentsTracks.getString(cursor_fragmentsTracks.getColumnIndex("Name")), 20, "23"));
				}

			} while (cursor_fragmentsTracks.moveToNext());
		}
		cursor_fragmentsTracks.close();
		
		// Own fragments are appended after the tracks, so for module 36 the track fragments take
		// the first indexes.
		Cursor cursor_fragments = db.getFragmentSettingsForModule(moduleID);
		String language = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if (cursor_fragments.moveToFirst()) {

			do {
				
				// Fragments of type 20 get their header in upper case
				if(cursor_fragments.getString(cursor_fragments.getColumnIndex("type")).equalsIgnoreCase("20")){
					// The type column is compared as text above but stored as an int below. A null
					// header throws NullPointerException at the split.
					String header = cursor_fragments.getString(cursor_fragments.getColumnIndex("header"));
					String[] words = header.split("\\s+");
					// toUpperCase uses the device's default locale, so the result can differ with
					// the language setting.
					String newheader = header.toUpperCase();
					moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragments.getString(cursor_fragments.getColumnIndex("id")), cursor_fragments.getString(cursor_fragments.getColumnIndex("position")),
							newheader, cursor_fragments.getInt(cursor_fragments.getColumnIndex("type")), cursor_fragments.getString(cursor_fragments.getColumnIndex("filter"))));	
				}else{
				moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragments.getString(cursor_fragments.getColumnIndex("id")), cursor_fragments.getString(cursor_fragments.getColumnIndex("position")),
						cursor_fragments.getString(cursor_fragments.getColumnIndex("header")), cursor_fragments.getInt(cursor_fragments.getColumnIndex("type")), cursor_fragments.getString(cursor_fragments.getColumnIndex("filter"))));
				}
				EzLog.d(TAG, "Addad a Fragment!");

			} while (cursor_fragments.moveToNext());

			db.close();
			cursor_fragments.close();
			// Both branches return the same object. When no fragment rows match, the module comes
			// back with only its track fragments, or with none.
			return moduleSetting;
		} else {
			db.close();
			cursor_fragments.close();
			return moduleSetting;
		}

	}
	
	/**
	 * Reads only the fragments tied to the given agenda position, which is passed to the query as
	 * a decimal string; no track rows are added here.
	 */
	public ModuleSetting getModuleSetting(Context context, String moduleID, int position_in_agenda) {

		// Connect to database and fetch settings for given module
		DBWriter db = new DBWriter(context);

		Cursor cursor_module = db.getModulesWithID(moduleID);

		if (cursor_module.moveToFirst()) {
			moduleSetting = new ModuleSetting(cursor_module.getString(cursor_module.getColumnIndex("ModuleID")), cursor_module.getString(cursor_module
					.getColumnIndex("ModuleName")), cursor_module.getString(cursor_module.getColumnIndex("entryview")), cursor_module.getString(cursor_module.getColumnIndex("CustomMenuColor")));
		}
		cursor_module.close();

		db.close();

		Cursor cursor_fragments = db.getFragmentSettingsForModuleAgenda(moduleID, Integer.toString(position_in_agenda));
		if (cursor_fragments.moveToFirst()) {

			do {
				// Headers and types are taken as stored, with no upper-casing for type 20, unlike
				// the first overload.
				moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragments.getString(cursor_fragments.getColumnIndex("id")), cursor_fragments.getString(cursor_fragments.getColumnIndex("position")),
						cursor_fragments.getString(cursor_fragments.getColumnIndex("header")), cursor_fragments.getInt(cursor_fragments.getColumnIndex("type")), cursor_fragments.getString(cursor_fragments.getColumnIndex("filter"))));
				EzLog.d(TAG, "Addad a Fragment!");

			} while (cursor_fragments.moveToNext());

			db.close();
			cursor_fragments.close();
			return moduleSetting;
		} else {
			db.close();
			cursor_fragments.close();
			return moduleSetting;
		}

	}
	
	/**
	 * Uses the same fragment query as the first overload but without tracks. Every fragment gets
	 * the given title as its header instead of the stored one, so all headers from getHeaders are
	 * equal.
	 */
	public ModuleSetting getModuleSetting(Context context, String moduleID, String title) {

		// Connect to database and fetch settings for given module
		DBWriter db = new DBWriter(context);

		Cursor cursor_module = db.getModulesWithID(moduleID);

		if (cursor_module.moveToFirst()) {
			moduleSetting = new ModuleSetting(cursor_module.getString(cursor_module.getColumnIndex("ModuleID")), cursor_module.getString(cursor_module
					.getColumnIndex("ModuleName")), cursor_module.getString(cursor_module.getColumnIndex("entryview")), cursor_module.getString(cursor_module.getColumnIndex("CustomMenuColor")));
		}
		cursor_module.close();

		db.close();

		Cursor cursor_fragments = db.getFragmentSettingsForModule(moduleID);
		
		if (cursor_fragments.moveToFirst()) {

			do {
				moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragments.getString(cursor_fragments.getColumnIndex("id")), cursor_fragments.getString(cursor_fragments.getColumnIndex("position")),
						title, cursor_fragments.getInt(cursor_fragments.getColumnIndex("type")), cursor_fragments.getString(cursor_fragments.getColumnIndex("filter"))));
				EzLog.d(TAG, "Addad a Fragment!");

			} while (cursor_fragments.moveToNext());

			db.close();
			cursor_fragments.close();
			return moduleSetting;
		} else {
			db.close();
			cursor_fragments.close();
			return moduleSetting;
		}

	}

	/**
	 * The automatch object goes to each FragmentSetting, not to ModuleSetting.setAutomatch, so the
	 * module's own getAutomatch stays as it was.
	 */
	public ModuleSetting getModuleSetting(Context context, String moduleID, JSONObject pAutomatchJO) {

		// Connect to database and fetch settings for given module
		DBWriter db = new DBWriter(context);

		Cursor cursor_module = db.getModulesWithID(moduleID);

		if (cursor_module.moveToFirst()) {
			moduleSetting = new ModuleSetting(cursor_module.getString(cursor_module.getColumnIndex("ModuleID")), cursor_module.getString(cursor_module
					.getColumnIndex("ModuleName")), cursor_module.getString(cursor_module.getColumnIndex("entryview")), cursor_module.getString(cursor_module.getColumnIndex("CustomMenuColor")));
		}
		cursor_module.close();

		db.close();

		Cursor cursor_fragments = db.getFragmentSettingsForModule(moduleID);
		if (cursor_fragments.moveToFirst()) {

			do {
				moduleSetting.addFragmentSetting(new FragmentSetting(cursor_fragments.getString(cursor_fragments.getColumnIndex("id")), cursor_fragments.getString(cursor_fragments.getColumnIndex("position")),
						cursor_fragments.getString(cursor_fragments.getColumnIndex("header")), cursor_fragments.getInt(cursor_fragments.getColumnIndex("type")), cursor_fragments.getString(cursor_fragments.getColumnIndex("filter")),pAutomatchJO));
				EzLog.d(TAG, "Addad a Fragment!");

			} while (cursor_fragments.moveToNext());

			db.close();
			cursor_fragments.close();
			return moduleSetting;
		} else {
			db.close();
			cursor_fragments.close();
			return moduleSetting;
		}

	}

}
