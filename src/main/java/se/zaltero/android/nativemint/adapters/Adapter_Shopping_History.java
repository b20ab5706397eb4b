/*
 * Shows one row per past purchase: transaction ID, a dollar total, item count, day and month
 * derived from the stored date, and a "PAID" label. Rows are reused through a ViewHolder stored as
 * the row's tag. A date that is null, the text "null" or empty hides both date views instead of
 * being parsed.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Shopping_History extends BaseAdapter {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater inflater = null;
    private ArrayList<Item_Shopping_History> historyItems;
    View vi;
    Context context;


    public ViewHolder holder;
    int theme;
    /**
     * One instance serves every row's date conversion.
     */
    EzUnixTime unixTime;
    public Adapter_Shopping_History(Context context, ArrayList<Item_Shopping_History> items) {
        this.context = context;
        EzSPHolder spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");

        historyItems = items;


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unixTime = new EzUnixTime();
    }
    /**
     * Unlike the product adapters there is no null guard, so the list passed in must be non-null.
     */
    @Override
    public int getCount() {
        return historyItems.size();
    }




    /**
     * Returns the transaction ID string of the entry rather than the entry itself.
     */
    @Override
    public String getItem(int position) {
        return historyItems.get(position).getTransactionID();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        vi = convertView;
        //Create view
        if (convertView == null) {

            vi = inflater.inflate(R.layout.item_shopping_history, null);
            holder = new ViewHolder();

            holder.datenumber = (TextView) vi.findViewById(R.id.item_history_datenumber);
            holder.dateMonth = (TextView) vi.findViewById(R.id.item_history_datemonth);
            holder.transactionID = (TextView) vi.findViewById(R.id.item_history_transactionid);
            holder.sum = (TextView) vi.findViewById(R.id.item_history_sum);
            holder.numberOfItems = (TextView) vi.findViewById(R.id.item_history_itemcount);
            holder.status = (TextView) vi.findViewById(R.id.item_history_statustext);

            vi.setTag(holder);
            holder = (ViewHolder) vi.getTag();
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        //set views
        holder.transactionID.setText("Transaction ID: " +historyItems.get(position).getTransactionID());
        holder.sum.setText("Total: $" +historyItems.get(position).getSum());
        holder.numberOfItems.setText(historyItems.get(position).getNumberOfItems());

        //Time
        String dateNumberString;
        String monthTextString;
        EzLog.d(TAG, "HISTORYDATE - Attempting to get values..");
        EzLog.d(TAG, "HISTORYDATE - date value from historyObject = " + historyItems.get(position).getDate());
        // A null date is checked first so the later equals calls cannot throw; the literal text
        // "null" and an empty string are treated the same way.
        if(historyItems.get(position).getDate() == null) {
            holder.datenumber.setVisibility(View.GONE);
            holder.dateMonth.setVisibility(View.GONE);
        }else if(historyItems.get(position).getDate().equals("null") || historyItems.get(position).getDate().equals("")) {
            holder.datenumber.setVisibility(View.GONE);
            holder.dateMonth.setVisibility(View.GONE);
        } else {

            // Day and month are both derived from the same stored date string.
            dateNumberString = unixTime.getDateNumber(historyItems.get(position).getDate());
            monthTextString = unixTime.getMonthText(historyItems.get(position).getDate());

            // a recycled row may have had its date hidden
            holder.datenumber.setVisibility(View.VISIBLE);
            holder.dateMonth.setVisibility(View.VISIBLE);
            holder.datenumber.setText(dateNumberString);
            holder.dateMonth.setText(monthTextString);
            EzLog.d(TAG, "HISTORYDATE - Values are, date = " + dateNumberString + " month = " + monthTextString);
        }


        //Status
        if(historyItems.get(position).getStatus().equals("3")) {
            holder.status.setText("PAID");
        } else {
            holder.status.setText("");
        }


        switch(theme) {
            default:
                break;
        }


        return vi;
    }



    /**
     * Caches the six text views of a row so they are found once per inflated row.
     */
    public class ViewHolder {
        public TextView transactionID, sum, numberOfItems, status, datenumber, dateMonth;
    }





}
