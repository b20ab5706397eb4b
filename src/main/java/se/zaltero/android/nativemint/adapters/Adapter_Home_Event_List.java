/*
 * Shows the home screen's event rows from a list of HomeEventListItem objects. When the list is
 * empty, the constructor adds a "No upcoming events" separator. getView inflates a row only when
 * there is none to recycle, caches its views in a ViewHolder stored as the view's tag, and fills
 * it with the date and times formatted through EzUnixTime, the category, the content, the location
 * and the star and pen icons. updateFavorite and updateNote flip a flag on the item with a
 * matching fromID and then call notifyDataSetChanged, so the list rebinds its visible rows.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Home_Event_List extends ArrayAdapter<HomeEventListItem> {
    private ArrayList<HomeEventListItem> items;

    private int layoutResourceId;
    private Activity activity;

    public Adapter_Home_Event_List(Activity activity, int layoutResourceId,
                                   ArrayList<HomeEventListItem> items) {
        super(activity, layoutResourceId, items);
        this.activity = activity;
        this.items = items;
        this.layoutResourceId = layoutResourceId;
        unixTime = new EzUnixTime();
        // An empty list gets one separator row whose content is "No upcoming events", so getCount
        // returns 1 instead of 0 and the list shows that message.
        if(items.size() == 0){
            items.add(new HomeEventListItem("", "", "", "No upcoming events", "", "", HomeEventListItem.Type.SEPARATOR));
        }
        pm = new ProfileManager(activity);
    }

    private EzUnixTime unixTime;

    // Creating the structure for Viewholder
    private class ViewHolder {
        private TextView time_start;
        private TextView time_end;
        private TextView date;
        private TextView content;
        private TextView category;
        private TextView location;
        private ImageView pen;
        private ImageView star;
    }

    /**
     * These are shared between calls: getView reassigns holder and listItem on every bind, and
     * updateFavorite and updateNote reset listItem and reuse holder as it was last set.
     */
    ViewHolder holder = null;
    HomeEventListItem listItem = null;
    ProfileManager pm;

    public void updateFavorite(String parentID, boolean isAddedAgenda){
        //Find the row with given parentID and set the button
        listItem = null;
        // Linear search that stops at the first item whose fromID equals parentID, ignoring case;
        // if none matches, listItem stays null and only notifyDataSetChanged runs.
        for(int x = 0; x<items.size(); x++){
            if(items.get(x).getFromID().equalsIgnoreCase(parentID)){
                listItem = items.get(x);
                break;
            }
        }

        if(listItem != null){

            if(isAddedAgenda){
                holder.star.setImageResource(R.drawable.icon_star_active);
                listItem.setIsAddedToFavorite(true);
            }else{
                holder.star.setImageResource(R.drawable.icon_star_inactive);
                listItem.setIsAddedToFavorite(false);
            }

        }
        // Triggers a rebind of the visible rows, and getView redraws every star from
        // getIsAddedToFavorite, so the stored flag decides what is finally shown.
        notifyDataSetChanged();
    }

    public void updateNote(String parentID, boolean isNoteDeleted){
        //Find the row with given parentID and set the button
        listItem = null;
        // Same first-match, case-insensitive search as in updateFavorite; the pen flag is then set
        // from isNoteDeleted, inverted.
        for(int x = 0; x<items.size(); x++){
            if(items.get(x).getFromID().equalsIgnoreCase(parentID)){
                listItem = items.get(x);
                break;
            }
        }

        if(listItem != null){
            if(!isNoteDeleted){
                holder.pen.setImageResource(R.drawable.icon_pen_active);
                listItem.setHasNote(true);
            }else{
                holder.pen.setImageResource(R.drawable.icon_pen_inactive);
                listItem.setHasNote(false);
            }

        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View item = convertView;

        // A null convertView means there is no row to recycle: the layout is inflated against
        // parent without attaching, and its child views are looked up once and kept in a new
        // ViewHolder that the else branch reads back for recycled rows.
        if (item == null) {

            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = vi.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.time_start = (TextView) item.findViewById(R.id.time_start);
            holder.time_end = (TextView) item.findViewById(R.id.time_end);

            holder.date = (TextView) item.findViewById(R.id.date);
            holder.content = (TextView) item.findViewById(R.id.content);
            holder.category = (TextView) item.findViewById(R.id.category);
            holder.location = (TextView) item.findViewById(R.id.location);

            holder.pen = (ImageView) item.findViewById(R.id.agenda_pen_image);
            holder.star = (ImageView) item.findViewById(R.id.agenda_star_image);


            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }
        listItem = items.get(position);
        // Colour the start time with the theme colour
        new Utils(activity);
        int themering = Utils.getThemeColor("ThemeColor");
        holder.time_start.setTextColor(themering);

        listItem.getStartTime();
        listItem.getEndTime();
        if (listItem != null) {
            // Every field gets a value on each bind, blank when the source string is null or
            // empty, so a recycled row never keeps text from the row it showed before.
            if(listItem.getTime() != null && !listItem.getTime().equals("")){
                holder.date.setText(unixTime.getDayTextAndDateYearFromunix(listItem.getTime()));
            }else{
                holder.date.setText("");
            }

            if(listItem.getStartTime() != null && !listItem.getStartTime().equals("")){
                holder.time_start.setText(unixTime.getUnixDateFormated(listItem.getStartTime()));
            }else{
                holder.time_start.setText("");
            }

            if(listItem.getEndTime() != null && !listItem.getEndTime().equals("")){
                // The end time is prefixed with "- " so that it reads as the second half of a
                // range after the start time.
                holder.time_end.setText("- " + unixTime.getUnixDateFormated(listItem.getEndTime()));
            }else{
                holder.time_end.setText("");
            }

            if(listItem.getCategory() != null && !listItem.getCategory().equals("")){
                holder.category.setText(listItem.getCategory());
            }else{
                holder.category.setText("");
            }

            if(listItem.getIsAddedToFavorite())
                holder.star.setImageResource(R.drawable.icon_star_active);
            else
                holder.star.setImageResource(R.drawable.icon_star_inactive);

            if(listItem.getHasNote()){
                holder.pen.setImageResource(R.drawable.icon_pen_active);
            }else{
                holder.pen.setImageResource(R.drawable.icon_pen_inactive);
            }

            holder.content.setText(listItem.getContent());
            holder.location.setText(listItem.getLocation());

            // When the item has a start time but an empty location, all four compound drawables of
            // the location text are cleared.
            if (listItem.getStartTime() != null && listItem.getLocation().equals("")) {
                holder.location
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Rows alternate by position: even ones such as 0 and 2 get the light grey #efefef, and
        // odd ones get white.
        if (item != null) {
            // Alternate row background colours
            if (position % 2 == 0)
                item.setBackgroundColor(Color.parseColor("#efefef"));
            else
                item.setBackgroundColor(Color.WHITE);
        }
        return item;
    }
}
