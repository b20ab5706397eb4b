/*
 * Shows the contact name, email and phone of the members-calendar event whose ID is stored in
 * preferences under "currentCalendarEventID". onCreateView opens a DBWriter, loadAgenda reads the
 * event row into fields, bindViews finds the text views, fillData copies the fields into them, and
 * then the database is closed. The order matters: loadAgenda needs the open database, and fillData
 * needs the view holder that bindViews creates.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_MembersCalendar_Contact_Details extends FragmentMother {

    private final String TAG = getClass().getSimpleName();

    private String header, description, contactname, contactemail, contactphone;
    private DBWriter db;
    private ViewGroup root;
    private ViewHolder h;
    private EzSPHolder spHolder;

    public static Fragment newInstance() {
        Fragment f = new Fragment_MembersCalendar_Contact_Details();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_memberscalendar_contact_details, null);

        db = new DBWriter(getActivity());

        // Reads the row while db is open; db is closed only after all three steps.
        loadAgenda();
        bindViews();
        fillData();
        db.close();

        return root;
    }

    private void bindViews() {
        h = new ViewHolder();
        h.header = (TextView) root.findViewById(R.id.header);
        h.contactname = (TextView) root.findViewById(R.id.contactname);
        h.contactemail = (TextView) root.findViewById(R.id.contactemail);
        // The auto-link masks make email addresses and phone numbers in these views tappable
        // links.
        h.contactemail.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        h.contactphone = (TextView) root.findViewById(R.id.contactphone);
        h.contactphone.setAutoLinkMask(Linkify.PHONE_NUMBERS);

    }

    private void loadAgenda() {
        spHolder = new EzSPHolder(getActivity());
        String eventid = spHolder.getString("currentCalendarEventID");
        Cursor c = db.getMembersAgendaByID(eventid);

        // Only the first row is used. With no row, a toast is shown and the fields stay null, so
        // the contact views are left empty.
        if (c.moveToFirst()) {

            header = c.getString(c.getColumnIndex("Name"));
            description = c.getString(c.getColumnIndex("Description"))
                    .trim();
            contactemail = c.getString(c.getColumnIndex("ContactEmail"));
            contactname = c.getString(c.getColumnIndex("ContactName"));
            contactphone = c.getString(c.getColumnIndex("ContactPhone"));

        } else {
            Toast.makeText(getActivity(), "Failed to load calendar details!",
                    Toast.LENGTH_SHORT).show();

        }
        // The cursor is closed on both branches.
        c.close();
    }

    /**
     * Only the three contact fields are shown; the header view is not filled here.
     */
    private void fillData() {

        h.contactname.setText(contactname);
        h.contactemail.setText(contactemail);
        h.contactphone.setText(contactphone);

    }

    /**
     * The shared header button does nothing on this screen.
     */
    @Override
    public void exeButtonPress() {

    }

    private class ViewHolder {
        private TextView header, contactname, contactemail, contactphone;
    }
}
