package se.zaltero.android.nativemint.fragments;

import android.content.Context;

import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels.FragmentLabel;

/**
 * Builds the rows of FragmentTable, the tabs of the module pages: {id, belongsTo, position, header,
 * type, filter}. belongsTo is the module id, position the tab's place, type the kind of fragment
 * that FragmentCreator makes for it and filter what that fragment lists.
 *
 * The types are those of FragmentCreator: 1 agenda day (filter = day number), 2 people (filter =
 * Roles bit: 1 visitors, 2 exhibitors, 4 sponsors, 8 speakers), 5 business cards, 6 messages,
 * 7 notes, 10 info list (its filter is set by the page that opens it).
 */
public class FragmentGenerator {

    private static final String AGENDA_MODULE = "3";
    private Context context;

    public FragmentGenerator(Context context) {
        this.context = context;
    }

    private static JSONObject row(String id, String belongsTo, int position, String header, int type, String filter)
            throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", id);
        row.put("belongsTo", belongsTo);
        row.put("position", String.valueOf(position));
        row.put("header", header);
        row.put("type", String.valueOf(type));
        row.put("filter", filter);
        return row;
    }

    /**
     * One agenda tab per day of the agenda (an array of days, each an array of events), headed by
     * the day of its first event's StartTime, e.g. "Wed, May 2". A day without events gets no tab.
     * The filter is the day's index, which the agenda stores as DayNumber.
     */
    public JSONArray generateAgendaFragmentsDates(JSONArray agendaDays) {
        JSONArray fragments = new JSONArray();
        EzUnixTime time = new EzUnixTime();
        for (int day = 0; day < agendaDays.length(); day++) {
            try {
                JSONArray events = agendaDays.getJSONArray(day);
                if (events.length() == 0)
                    continue;
                String header = time.getDayTextAndDateFromunix(events.getJSONObject(0).getString("StartTime"));
                fragments.put(row(AGENDA_MODULE + "_" + day, AGENDA_MODULE, day, header, 1, String.valueOf(day)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fragments;
    }

    /**
     * The fixed tabs of the messages (4), business card (9), social stream (13), info (2) and shop
     * (10: products by category, purchases) modules, headed by the project's custom labels.
     * Activity_Push opens the social stream on its messages tab, position 1.
     */
    public JSONArray getFragments() {
        CustomLabels labels = new CustomLabels(context);
        JSONArray fragments = new JSONArray();
        try {
            fragments.put(row("4_1", "4", 0, labels.getCustomLabel(FragmentLabel.MESSAGES), 6, ""));
            fragments.put(row("9_1", "9", 0, labels.getCustomLabel(FragmentLabel.BUSINESS_CARDS), 5, ""));
            fragments.put(row("13_0", "13", 0, labels.getCustomLabel(FragmentLabel.BUSINESS_CARDS), 5, ""));
            fragments.put(row("13_1", "13", 1, labels.getCustomLabel(FragmentLabel.MESSAGES), 6, ""));
            fragments.put(row("13_2", "13", 2, labels.getCustomLabel(FragmentLabel.RIGHT_MENU_USER_NOTES), 7, ""));
            fragments.put(row("2_1", "2", 0, "", 10, ""));
            fragments.put(row("10_0", "10", 0, context.getString(R.string.shop_tab_products), 13, "1"));
            fragments.put(row("10_1", "10", 1, context.getString(R.string.shop_tab_history), 15, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fragments;
    }
}
