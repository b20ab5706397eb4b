/*
 * Builds the user-facing text shown when an agenda or people search returns nothing, plus a hint
 * for widening it, from the search filters and automatch flag saved in the EzSPHolder store. Each
 * method rereads the saved values on every call, so the text always follows the filters saved at
 * that moment and nothing is kept between calls.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;

public class SearchDefinition {

	private final String TAG = getClass().getSimpleName();

	EzSPHolder spHolder;
	DBWriter db;
	public SearchDefinition(Context context) {

		spHolder = new EzSPHolder(context);
		db = new DBWriter(context);
	}

	/**
	 * Composes the sentence clause by clause: category, then location, then words, then automatch.
	 * The location wording depends on whether a category clause came first. Example: categories
	 * "a,b", location "x", no words and automatch off give "No results for the given categories in
	 * that location."
	 */
	public String getSearchSpecificationsForAgenda() {

		String categoryStringArray = spHolder
				.getString("userSearchAgendaCategories");

		String locationStringArray = spHolder
				.getString("userSearchAgendaLocations");

		String wordSearch = spHolder
				.getString("userSearchAgendaWords");

		boolean automatch = spHolder
				.getBoolean("automatch");

		String spec = "No results";

		if (!categoryStringArray.equals(""))
			if (categoryStringArray.indexOf(",") > 0) {
				spec += " for the given categories";
			} else {
				spec += " for the given category";
			}

		if (!locationStringArray.equals(""))
			if (locationStringArray.indexOf(",") > 0) {
				if (spec.equals("No results"))
					spec += " in the given locations";
				else
					spec += " in those locations";
			} else if (spec.equals("No results")) {
				spec += " in the given location";
			} else {
				spec += " in that location";
			}

		if (!wordSearch.equals("")) {
			spec += " that contain '" + wordSearch + "'";
		}

		if (automatch) {
			if (wordSearch.equals(""))
				spec += " that match your areas of interest";
			else
				spec += " and match your areas of interest";
		}

		// When automatch is the only active filter, the text built above is replaced with "No
		// results match your areas of interest".
		if (categoryStringArray.equals("") && locationStringArray.equals("")
				&& wordSearch.equals("") && automatch) {
			spec = "No results match your areas of interest";
		}

		// spec starts as "No results" and only grows, so the period is appended on every call.
		if (!spec.equals("")) {
			spec += ".";
		}

		return spec;
	}

	/**
	 * With no search word and automatch off this returns "" rather than a sentence. A word plus
	 * automatch gives "No profiles contain 'w' and match your areas of interest."
	 */
	public String getSearchSpecificationsForPeople(String userTypeName) {

		String searchWord = spHolder
				.getString("userSearchPersonWords");

		boolean automatch = spHolder
				.getBoolean("automatch");

		String spec = "";

		if (!searchWord.equals("")) {
			spec += "No profiles contain '" + searchWord + "'";
		}

		if (automatch) {
			spec += " and match your areas of interest";
		}

		// Replaces the dangling " and match your areas of interest" appended above when there is
		// no search word.
		if (searchWord.equals("") && automatch) {
			spec = "No " + userTypeName + " matches your areas of interest";
		}

		if (!spec.equals("")) {
			spec += ".";
		}


		return spec;
	}

	public String howToGetMorePeopleResults() {

		String searchWord = spHolder
				.getString("userSearchPersonWords");

		boolean automatch = spHolder
				.getBoolean("automatch");

		String returnStr = "";
		if(!searchWord.equals(""))
			returnStr = "Clear your search by pressing the icon in the bottom right corner.";

		if(searchWord.equals("") && automatch)
			returnStr = "Turn off automatch by pressing the star in the top right corner.";

		return returnStr;
	}

	public String howToGetMoreAgendaResults() {

		String categoryStringArray = spHolder
				.getString("userSearchAgendaCategories");

		String locationStringArray = spHolder
				.getString("userSearchAgendaLocations");

		String wordSearch = spHolder
				.getString("userSearchAgendaWords");

		boolean automatch = spHolder
				.getBoolean("automatch");

		String returnStr = "";

		if (categoryStringArray.equals("") && locationStringArray.equals("")
				&& wordSearch.equals("") && automatch) {
			returnStr = "Turn off automatch by pressing the star in the top right corner.";
		}

		// This check runs after the automatch check, and the two conditions never hold together.
		// Any saved filter yields the clear-search hint, and no filters with automatch off yields
		// "".
		if(!categoryStringArray.equals("") || !locationStringArray.equals("")
						|| !wordSearch.equals("")) {
			returnStr = "Clear your search by pressing the icon in the bottom right corner.";
		}

		return returnStr;
	}
}
