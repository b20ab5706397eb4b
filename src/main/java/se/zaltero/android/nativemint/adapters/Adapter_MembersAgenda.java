/*
 * Backs a filterable agenda list that switches between upcoming and past events, each item a
 * MembersAgenda. The constructor fills each event's day label from its start time and substitutes
 * a single "header" row when a list is null. modifiedAgendas is what getCount, getItem and getView
 * read. showAgendas points it at the past or current data, and getFilter replaces it with a
 * filtered copy of whichever list isPastEvent selects.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_MembersAgenda extends BaseAdapter implements Filterable{

    private final String TAG = getClass().getSimpleName();

    Context context;

    /**
     * Upcoming events as passed in, or a single header row when none were given.
     */
    private ArrayList<MembersAgenda> agendas;
    private ArrayList<MembersAgenda> modifiedAgendas;
    /**
     * Past events. It stays null when an empty non-null past list is passed.
     */
    private ArrayList<MembersAgenda> agendasPast;
    /**
     * Never changed after construction, so switching to past events ignores any earlier filtering.
     */
    private ArrayList<MembersAgenda> modifiedAgendasPast;
    EzUnixTime unixConverter;
    public ViewHolder holder;
    View vi;

    /**
     * Set by showAgendas. It tells the filter which source list to search.
     */
    boolean isPastEvent = false;
    boolean myAgendaEmptyHeader;

    private LayoutInflater inflater = null;

    int theme;
    String moduleColor;
    SearchDefinition searchDefinition;
    boolean projectHasInterests;
    boolean isMyAgenda;

    /**
     * Day labels are written into the passed MembersAgenda objects themselves before the lists are
     * stored.
     */
    public Adapter_MembersAgenda(Context context, ArrayList<MembersAgenda> agendas, ArrayList<MembersAgenda> pastAgendas, boolean isMyAgenda, String moduleColor) {
        this.agendas = agendas;
        unixConverter = new EzUnixTime();
        searchDefinition = new SearchDefinition(context);

        EzSPHolder spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");

        projectHasInterests = spHolder.getBoolean("HasInterests");

        this.isMyAgenda = isMyAgenda;
        this.context = context;
        this.moduleColor = moduleColor;

        if (agendas != null) {
            if (agendas.size() > 0) {
                for (int i = 0; i < agendas.size(); i++) {
                    try {
                        // The day label is built only when the converted date splits on spaces
                        // into exactly three parts: "A B C" becomes "\nC\nB". Other shapes leave
                        // dayNo untouched.
                        String calendardate = unixConverter.getNextDayFromunix(agendas.get(i).getStartDateTime());
                        String[] calendardateseparated = calendardate.split(" ");
                        if (calendardateseparated.length == 3) {
                            String calendardateformat = "\n" + calendardateseparated[2] + "\n" + calendardateseparated[1];
                            agendas.get(i).setDayNo(calendardateformat);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        EzLog.d(TAG, "ArrayIndexoutOfBounds when adding header! ");
                        e.printStackTrace();
                    }
                }
                this.agendas = agendas;
                EzLog.d(TAG, "Added headers like a bows for my agenda!");
            }
        }
        else {
            this.agendas = new ArrayList<>();

                this.agendas.add(0, new MembersAgenda("header", "Add events to calender.", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", false));
                myAgendaEmptyHeader = true;
        }

        if (pastAgendas != null) {

            if (pastAgendas.size() > 0) {
                for (int i = 0; i < pastAgendas.size(); i++) {
                    try {
                        String calendardate = unixConverter.getNextDayFromunix(pastAgendas.get(i).getStartDateTime());
                        String[] calendardateseparated = calendardate.split(" ");
                        if (calendardateseparated.length == 3) {
                            String calendardateformat = "\n" + calendardateseparated[2] + "\n" + calendardateseparated[1];
                            pastAgendas.get(i).setDayNo(calendardateformat);
                        }

                    } catch (IndexOutOfBoundsException e) {
                        EzLog.d(TAG, "ArrayIndexoutOfBounds when adding header! ");
                        e.printStackTrace();
                    }
                }
                this.agendasPast = pastAgendas;
                EzLog.d(TAG, "Added headers like a bows for my agenda!");
            }
        }
        else {
            // Same fallback for past events. Either list being null sets myAgendaEmptyHeader.
            this.agendasPast = new ArrayList<>();

            this.agendasPast.add(0, new MembersAgenda("header", "Add events to calender.", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", false));
            myAgendaEmptyHeader = true;
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        modifiedAgendas = this.agendas;
        modifiedAgendasPast = this.agendasPast;
    }

    private class ViewHolder {
        private TextView header;
        private TextView time;
        private TextView timeEnd;
        private TextView location;
        private TextView interests;
        private TextView calenderdate;
        private RelativeLayout background;
        private LinearLayout headerLayout;
    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            size = modifiedAgendas.size();
        } catch (NullPointerException e) {
            size = 0;
        }

        return size;
    }

    @Override
    public MembersAgenda getItem(int position) {
        return modifiedAgendas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Switching to current events uses the unfiltered agendas, so any active filter is dropped
     * until it runs again.
     */
    public void showAgendas(boolean pastEvents) {

        if (pastEvents) {
            modifiedAgendas = modifiedAgendasPast;
        }
        else {
            modifiedAgendas = agendas;
        }
        isPastEvent = pastEvents;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        vi = convertView;

        if (convertView == null){
            vi = inflater.inflate(R.layout.item_list_membersagenda, null);

            holder = new Adapter_MembersAgenda.ViewHolder();
            holder.background = (RelativeLayout) vi.findViewById(R.id.item_list_masterlayout);
            holder.headerLayout = (LinearLayout) vi.findViewById(R.id.header_layout);
            holder.calenderdate = (TextView) vi.findViewById(R.id.item_list_calendar_date);
            holder.header = (TextView) vi.findViewById(R.id.item_list_header);
            holder.time = (TextView) vi.findViewById(R.id.item_list_time);
            holder.timeEnd = (TextView) vi.findViewById(R.id.item_list_time_end);
            holder.location = (TextView) vi.findViewById(R.id.item_list_location);
            vi.setTag(holder);
        }else
            holder = (ViewHolder) vi.getTag();


        // Header rows hide time, end time, location and the date block, and show only their name
        // as text. Under theme 1 they get white text on the theme colour.
        if (modifiedAgendas.get(position).getId().equals("header")) {
            holder.time.setVisibility(View.GONE);
            holder.timeEnd.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.GONE);

            switch (theme) {
                case 1:
                    holder.header.setTextColor(Color.WHITE);
                    holder.background.setBackgroundColor(new Utils(context).getThemeColor("ThemeColor"));
                    break;
                default:
                    break;
            }

            holder.header.setText(modifiedAgendas.get(position).getName());
            holder.header.setPadding(0, 20, 20, 3);

        } else {

            // Event rows alternate grey and white by position. Theme 1 then overrides this with
            // the white selector drawable.
            if (position % 2 == 0) {
                holder.background.setBackgroundColor(Color.parseColor("#ececec"));
            } else {
                holder.background.setBackgroundColor(Color.WHITE);
            }

            holder.calenderdate.setVisibility(View.VISIBLE);
            String date = modifiedAgendas.get(position).getDayNo();
            // dayNo holds the three-part label built in the constructor.
            holder.calenderdate.setText(date.toUpperCase());
            holder.time.setVisibility(View.VISIBLE);
            holder.timeEnd.setVisibility(View.VISIBLE);
            holder.time.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
            holder.time.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
            holder.location.setVisibility(View.VISIBLE);

            holder.header.setText(modifiedAgendas.get(position).getName());
            holder.header.setTextColor(Color.BLACK);
            holder.headerLayout.setVisibility(View.VISIBLE);
            switch (theme) {
                case 1:
                    holder.header.setTextColor(Color.BLACK);

                    holder.background.setBackgroundResource(R.drawable.item_list_selector_white);
                    break;
                default:

                    break;
            }

            // Start and end times are both formatted by EzUnixTime, and the end time is prefixed
            // with " - ".
            holder.time.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getStartDateTime()));
            holder.timeEnd.setText(" - " + unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getEndDateTime()));           

            if (modifiedAgendas.get(position).getLocation() != null) {
                String location = modifiedAgendas.get(position).getLocation();
                // A location of the literal string "null" shows empty text. Otherwise the city is
                // shown. A null location shows empty text.
                holder.location.setText(location.equals("null") ? "" : modifiedAgendas.get(position).getCity());
            } else {
                holder.location.setText("");
            }
        }
        return vi;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                modifiedAgendas = (ArrayList<MembersAgenda>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<MembersAgenda> filteredAgendas = new ArrayList<MembersAgenda>();
                String s = constraint.toString().toLowerCase();
                MembersAgenda a;
                // Searches past or current events depending on the last showAgendas call. Name
                // matching is case-insensitive, and header rows are always kept.
                if (isPastEvent) {
                    for (int i = 0; i < agendasPast.size(); i++) {

                        a = agendasPast.get(i);
                        if (a.getId().equals("header")) {
                            filteredAgendas.add(a);
                        } else if (a.getName().toLowerCase().contains(s)) {
                            filteredAgendas.add(a);
                        }
                    }
                }
                else {
                    for (int i = 0; i < agendas.size(); i++) {

                        a = agendas.get(i);
                        if (a.getId().equals("header")) {
                            filteredAgendas.add(a);
                        } else if (a.getName().toLowerCase().contains(s)) {
                            filteredAgendas.add(a);
                        }
                    }
                }

                // Drop headers directly followed by another header, and a trailing header
                for (int i = 0; i < filteredAgendas.size(); i++) {

                    // Example: [H1, H2, e1] with e1 matching becomes [H2, e1]. Without a match, H1
                    // and then the trailing H2 are removed, leaving an empty list.
                    if (filteredAgendas.get(i).getId().equals("header") && i + 1 < filteredAgendas.size()
                            && filteredAgendas.get(i + 1).getId().equals("header")) {
                        filteredAgendas.remove(i);
                        i--;
                    } else if (i == filteredAgendas.size() - 1 && filteredAgendas.get(i).getId().equals("header")) {
                        filteredAgendas.remove(i);
                    }
                }

                // Publishing replaces modifiedAgendas with this new list and refreshes the view.
                results.count = filteredAgendas.size();
                results.values = filteredAgendas;
                return results;
            }
        };

        return filter;
    }
}
