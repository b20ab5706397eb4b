/*
 * Shows the name of the current members-calendar event with an Export button that adds the event
 * to the device calendar. onCreateView reads the event row selected by the
 * "currentCalendarEventID" preference into fields, binds the views, fills the name and closes the
 * database. A click on the button opens a confirmation dialog. Choosing Ok runs
 * exportEventToCalendar, which passes the stored start, end, title, description and location to an
 * EzCalendar and calls addToCalendar.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_MembersCalendar_Export_Details extends FragmentMother
        implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * loadAgenda fills these fields, and exportEventToCalendar reads them after the database is
     * closed. An export therefore uses the values read when the view was created.
     */
    private String description, enddate, header, location, name,
            startdate;
    private DBWriter db;
    private Button export;

    private ViewGroup root;
    private ViewHolder h;

    private EzSPHolder spHolder;

    public static Fragment newInstance() {
        Fragment f = new Fragment_MembersCalendar_Export_Details();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_memberscalendar_export_details, null);

        db = new DBWriter(getActivity());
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
        h.exportButton = (Button) root.findViewById(R.id.ExportButton);
        h.exportButton.setOnClickListener(this);
    }

    private void loadAgenda() {
        spHolder = new EzSPHolder(getActivity());
        String eventid = spHolder.getString("currentCalendarEventID");
        Cursor c = db.getMembersAgendaByID(eventid);

        if (c.moveToFirst()) {

            header = c.getString(c.getColumnIndex("Name"));
            description = c.getString(c.getColumnIndex("Description"))
                    .trim();
            // Both header and name come from the "Name" column. header becomes the calendar title,
            // and name is the text shown in the content view.
            name = c.getString(c.getColumnIndex("Name"));
            // Start and end are kept as the raw strings from StartDateTime and EndDateTime and
            // passed unchanged to the EzCalendar setters.
            startdate = c.getString(c.getColumnIndex("StartDateTime"));
            enddate = c.getString(c.getColumnIndex("EndDateTime"));
            location = c.getString(c.getColumnIndex("LocationName"));
        } else {
            // With no row, a toast is shown and every field stays null.
            Toast.makeText(getActivity(), "Failed to load calendar details!",
                    Toast.LENGTH_SHORT).show();

        }
        c.close();
    }

    private void fillData() {

        h.content.setText(name);
    }

    @Override
    public void exeButtonPress() {

    }

    private class ViewHolder {
        private TextView header, content, location, unixStartTime, unixEndTime;
        private Button exportButton;
    }

    @Override
    public void onClick(View v) {
        // Only the ExportButton id is handled; clicks from any other view fall through the switch.
        switch (v.getId()) {

            case R.id.ExportButton:

                // The confirmation dialog can be cancelled. Ok runs the export, and Cancel only
                // dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage("Click Ok to export this event to your calendar")
                        .setTitle("Export event to calendar")
                        .setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        exportEventToCalendar();
                                    }
                                })

                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
                break;

        }

    }

    /**
     * Copies the fields loaded by loadAgenda into the EzCalendar and then adds the event through
     * the activity. If the row failed to load, these values are null.
     */
    private void exportEventToCalendar() {

        EzUnixTime eutStart = new EzUnixTime();
        EzCalendar ec = new EzCalendar();

        ec.setTimeStart(startdate);
        ec.setTimeEnd(enddate);
        ec.setTitle(header);
        ec.setDescription(description);
        ec.setLocation(location);
        ec.addToCalendar(getActivity());

    }

}
