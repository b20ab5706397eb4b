/*
 * Lists the references attached to one pin. The constructor wires the list view, then
 * loadDataForPin reads one database row, parses its JSON array into Item_Pin objects and attaches
 * the adapter. Tapping an item opens a person dialog for pin type 1 or an agenda dialog for pin
 * type 2, each with this dialog as its InterestingEvent listener. Other pin types do nothing. The
 * DBWriter opened in the constructor is closed at the end of loading.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_PinContent;
import se.zaltero.android.nativemint.adapters.Item_Pin;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

public class Dialog_PinContent extends Dialog implements InterestingEvent {

    private final String TAG = this.getClass().getSimpleName();

    Activity context;
    String pinID;
    DBWriter db;
    ListView listView;
    RelativeLayout loadLayout;
    Adapter_PinContent adapter;
    ArrayList<Item_Pin> pinItems;
    String color;
    JSONArray referenceArray;

    public Dialog_PinContent(Activity context, int pinID, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pincontent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        db = new DBWriter(this.context);
        // Kept as a String because getReferencesForPin takes the id in that form.
        this.pinID = String.valueOf(pinID);
        this.color = color;
        pinItems = new ArrayList<Item_Pin>();

        listView = (ListView) findViewById(R.id.dialog_pincontent_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Adapter_PinContent a = (Adapter_PinContent) parent.getAdapter();
                Item_Pin item = a.getPinItem(position);

                int type = item.getPinTypeID();
                EzLog.d(TAG, "PINTYPE = " + String.valueOf(type));
                // Switch Case to Handle what to execute after clicking element
                switch(type){
                    // Type 1 opens the person with this item's OtherID. A NullPointerException
                    // while building or showing that dialog is caught and reported with a "No
                    // longer exists" toast instead of crashing.
                    case 1:
                        try {
                            Dialog_Person p = new Dialog_Person(context, String.valueOf(item.getOtherID()), color, Dialog_PinContent.this, true);
                            p.show();
                        }catch(NullPointerException npe){
                            npe.printStackTrace();
                            Toast.makeText(context, "No longer exists", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Type 2 opens the agenda entry for OtherID, with the same
                    // NullPointerException handling as type 1.
                    case 2:
                        try {
                            Log.i("id", String.valueOf(item.getOtherID()) + "");
                            Dialog_Agenda agenda = new Dialog_Agenda(context, String.valueOf(item.getOtherID()), color, Dialog_PinContent.this);
                            agenda.show();
                        }catch(NullPointerException npe){
                            npe.printStackTrace();
                            Toast.makeText(context, "No longer exists", Toast.LENGTH_SHORT).show();
                        }

                        break;

                }
            }
        });

        loadDataForPin();
    }

    private void loadDataForPin() {

        // Reset first so a parse failure leaves referenceArray null rather than holding an earlier
        // array.
        referenceArray = null;

        Cursor c = db.getReferencesForPin(pinID);

        // Only the first row is read; with no row, pinItems stays empty and an empty adapter is
        // still attached.
        if (c.moveToFirst()) {

            try {
                // The row's PinTypeID column holds a JSON array; each element supplies PinText,
                // PinTypeID and an optional OtherID.
                referenceArray = new JSONArray(c.getString(c.getColumnIndex("PinTypeID")));
                for (int i = 0; i < referenceArray.length(); i++) {
                    JSONObject o = referenceArray.getJSONObject(i);
                    // OtherID falls back to -1 when absent because the JSONException from getInt
                    // is swallowed; e.g. {"PinText":"Hall A","PinTypeID":3} becomes Item_Pin("Hall
                    // A", 3, -1).
                    int otherID = -1;
                     try{
                         otherID = o.getInt("OtherID");
                     }catch(NullPointerException e){
                     } catch (JSONException jse){
                     }

                    Item_Pin pinReference = new Item_Pin(o.getString("PinText"), o.getInt("PinTypeID"), otherID);
                    pinItems.add(pinReference);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cursor and database are closed before the adapter is built; db is not used again after
        // this.
        c.close();
        db.close();

        adapter = new Adapter_PinContent(context, pinItems);
        listView.setAdapter(adapter);

    }

    /**
     * Overridden with an empty body, so showing the dialog runs no extra work here.
     */
    @Override
    public void onStart() {

    }

    /**
     * Dialogs opened from this one report back here, and nothing is reloaded in response.
     */
    @Override
    public void interestingEvent() {

    }
}
