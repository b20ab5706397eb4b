/*
 * Lists the info entries of one content type in a full-screen dialog and opens the chosen entry in
 * Dialog_Info. The constructor reads every row for the type into Info objects and hands them to
 * Adapter_Info. It then registers a click handler that gets the row's id through the adapter.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Info_List extends Dialog
{
    private final String TAG = this.getClass().getSimpleName();

    String color;
    Context context;

    ListView listView;


    /**
     * contentType selects which rows getInfo returns; color is kept only to pass on to the entry
     * dialogs.
     */
    public Dialog_Info_List(Context c, String contentType, String color)
    {
        super(c);

        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Setup view
        setContentView(R.layout.fragment_list);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Misc
        this.color = color;
        this.context = c;

        // Find our list view
        listView = (ListView) findViewById(R.id.listView);

        DBWriter dbWriter = new DBWriter(c);
        Cursor cursor = dbWriter.getInfo(contentType);
        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");

        // Create an array for the infoelements.
        ArrayList<Info> infoArray = new ArrayList<>();

        // Loop through all the infoelements and add them to an array that is then passed into
        // an adapter for a listview
        if (cursor.moveToFirst())
        {
            // Each row becomes one Info built from its id, topic, sorting, document link and
            // content. A row whose read throws IllegalStateException is skipped, and the loop goes
            // on with the next row.
            do
            {
                try
                {
                    String id = cursor.getString(cursor.getColumnIndex("InfoContentID"));
                    String title = cursor.getString(cursor.getColumnIndex("Topic"));
                    String sorting = cursor.getString(cursor.getColumnIndex("Sorting"));
                    String docPath = cursor.getString(cursor.getColumnIndex("DocumentLink"));
                    String content = cursor.getString(cursor.getColumnIndex("Content"));

                    // Setup an info for the item
                    Info info = new Info(id, title, sorting, docPath, content);

                    // Add the info to the info array
                    infoArray.add(info);

                    EzLog.d(TAG, "Added an info to the infoarray. Added title = " + info.getTitle()
                            + " .. and the mathacracking ID iz = " + info.getId());
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }

            }
            while (cursor.moveToNext()); // And loop through the rest!

        } else
        {
            // An empty result still gets an adapter, built on an empty list.
            EzLog.d(TAG, "The INFO cursor was empty.");
        }

        // Close!
        cursor.close();
        // Both are closed before the adapter is made, since everything the list needs has already
        // been read into infoArray.
        dbWriter.close();

        // Create the adapter
        Adapter_Info adapter = new Adapter_Info(c, infoArray);

        // Attach the adapter to the listview
        listView.setAdapter(adapter);

        // Handle clicks
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Adapter_Info adapter = (Adapter_Info) parent.getAdapter();
                // getItem returns the entry id as a String, and that id picks the row Dialog_Info
                // will show.
                String infoid = adapter.getItem(position);

                // color is passed through unchanged to Dialog_Info.
                final Dialog_Info dialog = new Dialog_Info(context, infoid, color, R.style.Theme_AppCompat_Dialog);
                // Cancelling, for example with the back key, shows the same dialog again and steps
                // its WebView back one page, so a cancel does not close it. With no page history,
                // goBack does nothing.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        dialog.show();
                        dialog.goBack();
                    }
                });
                dialog.show();

            }
        });
    }
}
