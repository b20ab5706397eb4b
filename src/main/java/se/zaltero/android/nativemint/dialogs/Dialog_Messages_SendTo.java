/*
 * Builds a full-screen list of message recipients from every user row in the database except the
 * signed-in profile's own ID. Each row is labelled with the person's name, plus the company when
 * one is set, and the list is sorted case-insensitively by that label. Choosing a row dismisses
 * this dialog and opens Dialog_Messages for that person's ID. This cast requires the given context
 * to be an Activity.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Picks the recipient of a new message among the event's people (all but oneself, by name), then
 * opens the conversation with that person in Dialog_Messages.
 */
public class Dialog_Messages_SendTo extends Dialog {

	/**
	 * Backs the adapter, and the click handler reads it by position, so it must keep the sorted
	 * order once the adapter is set.
	 */
	private final ArrayList<Recipient> people = new ArrayList<Recipient>();

	private static class Recipient implements Comparable<Recipient> {
		final String id, label;

		Recipient(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public int compareTo(Recipient o) {
			return label.compareToIgnoreCase(o.label);
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public Dialog_Messages_SendTo(final Context context, String color) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_messages_sendto);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		TextView title = (TextView) findViewById(R.id.dialog_sendto_title);
		// A color string that parseColor cannot read makes the title use the theme color instead.
		try {
			title.setBackgroundColor(Color.parseColor(color));
		} catch (RuntimeException e) {
			new Utils(context);
			title.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
		}

		String myID = new ProfileManager(context).getID();
		DBWriter db = new DBWriter(context);
		Cursor c = db.getAllUsers();
		// moveToNext starts before the first row, so every row is visited, and an empty cursor
		// adds nobody.
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex("UserID"));
			// Rows without a UserID are skipped along with the user's own.
			if (id == null || id.equals(myID)) continue;
			String name = (c.getString(c.getColumnIndex("FirstName")) + " " + c.getString(c.getColumnIndex("LastName"))).trim();
			String company = c.getString(c.getColumnIndex("CompanyName"));
			// Example: first name "Ann", last name "Lee" and company "Acme" give "Ann Lee, Acme",
			// and an empty company gives "Ann Lee".
			people.add(new Recipient(id, company == null || company.equals("") ? name : name + ", " + company));
		}
		c.close();
		db.close();
		Collections.sort(people);

		ListView list = (ListView) findViewById(R.id.dialog_sendto_list);
		list.setAdapter(new ArrayAdapter<Recipient>(context, android.R.layout.simple_list_item_1, people));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				new Dialog_Messages((Activity) context, people.get(position).id, true, null).show();
			}
		});
	}
}
