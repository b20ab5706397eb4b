/*
 * Lists info entries from the local database that match the "filter" argument; tapping a row opens
 * Dialog_Info for that entry's id. The theme comes from shared preferences and the colour from the
 * host activity. When the query returns no rows, it constructs a RESTManager and resets InfoDAO's
 * last-changed value, then still shows an empty list. When exactly one entry exists, its dialog
 * opens at once. Theme 1 also gets a white background and a dark divider.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_Info;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_Info_List extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    int theme;
    String color;

    public static Fragment newInstance(String filter)
    {
        Fragment_Info_List f = new Fragment_Info_List();
        Bundle args = new Bundle();
        args.putString("filter", filter);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EzSPHolder spHolder = new EzSPHolder(getActivity());
        // Only theme 1 changes anything further down; other values keep the layout defaults.
        theme = spHolder.getInt("theme");
        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_info_list, null);
        final ListView listView = (ListView) root.findViewById(R.id.fragment_info_list_listview);

        // Get the cursor based on the fragments map value.
        DBWriter db = new DBWriter(getActivity());
        // The cursor stays open until after the list and any dialog are built.
        Cursor c = db.getInfo(getArguments().getString("filter"));
        EzLog.d(TAG,"The INFO cursor contains: " + c.getCount() + " info particles.");

        // Prepare array list and add Info objects from the cursor
        ArrayList<Info> infoArray = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                try {
                    // Each row is copied into an Info from five columns, so the adapter does not
                    // depend on the cursor later.
                    Info info = new Info(
                            c.getString(c.getColumnIndex("InfoContentID")),
                            c.getString(c.getColumnIndex("Topic")),
                            c.getString(c.getColumnIndex("Sorting")),
                            c.getString(c.getColumnIndex("DocumentLink")),
                            c.getString(c.getColumnIndex("Content")));
                    infoArray.add(info);
                    EzLog.d(TAG, "Added an info to the infoarray. Added title = " + info.getTitle() + " .. and sorting = " + info.getSorting());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        } else {
            // TODO: Notifiera användaren om att innehållet ej är helt uppdaterat, bekräfta och updatera i.d.
            EzLog.d(TAG, "The INFO cursor was empty.");
            // Both calls run only when the filter matched no rows; the adapter below then gets an
            // empty list.
            new RESTManager(getActivity());
            new InfoDAO(getActivity()).resetLastChanged();
        }

        Adapter_Info adapter = new Adapter_Info(getActivity(), infoArray);
        listView.setAdapter(adapter);

        // ON ITEM CLICK LISTENER
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // This adapter's getItem returns the entry's id string, which Dialog_Info loads
                // by.
                String infoID = ((Adapter_Info) adapter.getAdapter()).getItem(position);
                final Dialog_Info dialog = new Dialog_Info(getActivity(), infoID, color, R.style.Theme_AppCompat_Dialog);
                // Cancelling shows the same dialog again and calls goBack on it, so cancelling
                // does not leave it closed.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog.show();
                        dialog.goBack();
                    }
                });
                dialog.show();
            }
        });

        // With exactly one entry, its dialog opens without a tap, using the same cancel handling.
        // This happens on every onCreateView, so recreating the view opens it again.
        if (infoArray.size() == 1) {
            String infoID = ((Adapter_Info) listView.getAdapter()).getItem(0);
            final Dialog_Info dialog = new Dialog_Info(getActivity(), infoID, color, R.style.Theme_AppCompat_Dialog);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.show();
                    dialog.goBack();
                }
            });
            dialog.show();
        }

        // Close cursor/db
        c.close();
        // Closing here is possible because every row was already copied into infoArray.
        db.close();

        // Adjust colors for theme 1
        switch (theme) {
            case 1:

                // The fragment_info_list layout must contain this LinearLayout id, or the call
                // below fails on null.
                LinearLayout backGround = (LinearLayout) root.findViewById(R.id.fragment_info_background);
                // Change background color of fragment
                backGround.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // Change divider
                listView.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_dark));
                // setDivider resets the height to the drawable's intrinsic height, so this 1-pixel
                // height must be set after it.
                listView.setDividerHeight(1);

                break;
        }

        return root;
    }

    @Override
    public void exeButtonPress() {

    }


}
