/*
 * Shows the trimmed description of the members-calendar event whose ID is stored in preferences
 * under "currentCalendarEventID". onCreateView opens a DBWriter, loads the event row, binds the
 * views, fills them and then closes the database. That order is required, because fillData writes
 * through the holder that bindViews creates.
 */
package se.zaltero.android.nativemint.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_MembersCalendar_Content_Details extends FragmentMother {

    private final String TAG = this.getClass().getSimpleName();

    private String header, description;
    private DBWriter db;
    private ViewGroup root;
    private ViewHolder h;

    private EzSPHolder spHolder;

    public static Fragment newInstance() {
        Fragment f = new Fragment_MembersCalendar_Content_Details();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_memberscalendar_content_details, null);

        db = new DBWriter(getActivity());
        // Loading comes before binding and filling, and the database is closed only after both.
        loadAgenda();
        bindViews();
        fillData();
        db.close();

        return root;
    }

    private void bindViews() {
        h = new ViewHolder();
        h.header = (TextView) root.findViewById(R.id.header);
        h.content = (TextView) root.findViewById(R.id.content);
    }

    private void loadAgenda() {
        spHolder = new EzSPHolder(getActivity());
        String eventid = spHolder.getString("currentCalendarEventID");
        Cursor c = db.getMembersAgendaByID(eventid);

        // Only the first row is used. If none is found, a toast is shown and the description stays
        // null.
        if (c.moveToFirst()) {

            header = c.getString(c.getColumnIndex("Name"));
            description = c.getString(c.getColumnIndex("Description"))
                    .trim();

        } else {
            Toast.makeText(getActivity(), "Failed to load calendar details!",
                    Toast.LENGTH_SHORT).show();

        }
        c.close();
    }

    /**
     * Only the description is shown; the bound header view is left untouched.
     */
    private void fillData() {

        h.content.setText(description);
    }

    @Override
    public void exeButtonPress() {

    }

    private class ViewHolder {
        private TextView header, content;
    }
}
