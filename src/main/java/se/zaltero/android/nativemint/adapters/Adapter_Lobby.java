/*
 * Builds the lobby list from the local database and renders each entry as a row with a name, an
 * icon, an arrow and an optional banner. setSearch empties nine parallel lists, queries DBWriter
 * for the cursor chosen by whatToGet, and copies the columns of each row whose AppName matches the
 * search into those lists at the same index. Nothing is shown until setSearch has been called,
 * because the constructor leaves every list empty. getCount, getItem, getPublicEvent and getView
 * then read index position from those lists, and getView decodes the Base64 banner to decide how
 * the row looks.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Lobby extends BaseAdapter {
    private LayoutInflater inflater = null;
    public ViewHolder holder;
    View itemView;
    private boolean hasResult = true;
    /**
     * Selects the query in setSearch: 1 reads all active entries and 2 the recent ones; any other
     * value yields no cursor, which leaves the lists empty.
     */
    int whatToGet = 0;
    EzGraphicsFactory iconFactory;
    private static final String TAG = "LazyAdapter";
    private Context context;

    /**
     * These are parallel lists: setSearch appends to all nine together for each matching cursor
     * row, so index i in each of them describes the same entry.
     */
    private ArrayList<String> ids;
    private ArrayList<String> icons;
    private ArrayList<String> names;
    private ArrayList<String> projectNames;
    private ArrayList<Drawable> iconDrawables;
    private ArrayList<String> publicEvents;

    private ArrayList<String> bannerisicon;
    private ArrayList<String> banner;
    private ArrayList<String> registrationURL;
    private ArrayList<String> bannerbase64;

    public class ViewHolder {
        public TextView name;
        public ImageView banner;
        public ImageView arrow;
        public ImageView icon;
        public String id;
        public LinearLayout item_layout;
        public Drawable background;
    }

    public Adapter_Lobby(Context context, int whatToGet) {

        this.context = context;
        this.whatToGet = whatToGet;
        iconFactory = new EzGraphicsFactory();

        ids = new ArrayList<>();
        names = new ArrayList<>();
        projectNames = new ArrayList<>();
        icons = new ArrayList<>();
        publicEvents = new ArrayList<>();
        banner = new ArrayList<>();
        bannerisicon  = new ArrayList<>();
        bannerbase64  = new ArrayList<>();
        registrationURL = new ArrayList<>();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSearch(String search) {
        // Emptying the lists first makes each call replace the previous results instead of adding
        // to them.
        projectNames.removeAll(projectNames);
        names.removeAll(names);
        ids.removeAll(ids);
        icons.removeAll(icons);
        publicEvents.removeAll(publicEvents);
        registrationURL.removeAll(registrationURL);
        banner.removeAll(banner);
        bannerisicon.removeAll(bannerisicon);
        bannerbase64.removeAll(bannerbase64);


        projectNames.clear();
        names.clear();
        ids.clear();
        icons.clear();
        publicEvents.clear();
        registrationURL.clear();
        banner.clear();
        bannerisicon.clear();
        bannerbase64.clear();

        // The search is trimmed, lower-cased and matched as a substring of the lower-cased
        // AppName, while the row displays ProjectName; for example, "  Expo " becomes "expo" and
        // keeps an app named "Big EXPO". An empty search keeps every row.
        String search2 = search.trim().toLowerCase();
        DBWriter db = new DBWriter(context);
        Cursor apps = null;
        switch (whatToGet) {
            // All active
            case 1:
                apps = db.getLobbyAllActive();
                break;
            // Recent
            case 2:
                apps = db.getLobbyRecent();
                break;
        }

        // moveToFirst returns false on an empty cursor, so the do-while body runs only when there
        // is at least one row.
        if (apps != null && apps.moveToFirst()) {
            do {
                String currentProject = apps.getString(apps.getColumnIndex("AppName"));
                if (currentProject.toLowerCase().contains(search2)
                        || search2.equals("")){
                    names.add(apps.getString(apps.getColumnIndex("AppName")));
                    projectNames.add(apps.getString(apps.getColumnIndex("ProjectName")));
                    icons.add(apps.getString(apps.getColumnIndex("Icon")));
                    ids.add(apps.getString(apps.getColumnIndex("ProjectID")));
                    publicEvents.add(apps.getString(apps.getColumnIndex("PublicEvent")));
                    banner.add(apps.getString(apps.getColumnIndex("Banner")));
                    bannerisicon.add(apps.getString(apps.getColumnIndex("BannerIsIcon")));
                    bannerbase64.add(apps.getString(apps.getColumnIndex("Base64")));
                    registrationURL.add(apps.getString(apps.getColumnIndex("RegistrationUrl")));
                }
            } while (apps.moveToNext());
        }

        // The cursor and the database are closed once the values are copied; from then on getView
        // works only from the lists.
        if (apps != null) {
            apps.close();
        }
        db.close();
    }

    public boolean hasResult() {
        return hasResult;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the ProjectID of the row, which is what callers receive for a clicked position.
        return ids.get(position);
    }

    public String getPublicEvent(int position) {
        return publicEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        itemView = convertView;
        // With no view to recycle, the layout is inflated and its views are kept in a ViewHolder
        // tag; the layout's original background is captured here so that later binds can restore
        // it after a row has shown a full-row banner.
        if (convertView == null) {
            Log.d(TAG, "Adapter was null");
            itemView = inflater.inflate(R.layout.mintlobby_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) itemView
                    .findViewById(R.id.mintlobby_item_icon);
            holder.name = (TextView) itemView
                    .findViewById(R.id.mintlobby_item_text);
            holder.arrow = (ImageView) itemView
                    .findViewById(R.id.mintlobby_item_arrow);
            holder.banner = (ImageView) itemView
                    .findViewById(R.id.mintlobby_item_icon_banner);
            holder.item_layout = (LinearLayout) itemView
                    .findViewById(R.id.mintlobby_item_background);
            holder.background = holder.item_layout.getBackground();

            holder.icon.setTag(ids.get(position));

            itemView.setTag(holder);
            holder = (ViewHolder) itemView.getTag();
        } else {
            Log.d(TAG, "Adapter was NOT null");
            holder = (ViewHolder) itemView.getTag();
        }

        String matchedProjectname = projectNames.get(position);
        holder.name.setText(projectNames.get(position));
        holder.name.setTextColor(Color.BLACK);
        holder.id = ids.get(position);
        holder.icon.setTag(ids.get(position));

        // A PublicEvent of "0" shows the arrow and "1" hides it; any other value leaves the arrow
        // as the recycled view had it.
        if (publicEvents.get(position).equals("0")) {
            holder.arrow.setVisibility(View.VISIBLE);
        }else if(publicEvents.get(position).equals("1")){
            holder.arrow.setVisibility(View.GONE);
        }

        Drawable d = null;
        Bitmap bitmap = null;
        try {
            // Decodes the Base64 string into a bitmap. Any exception, such as from malformed
            // Base64 or a null string, is swallowed and leaves bitmap and d null, and
            // BitmapFactory also returns null for bytes it cannot decode; the checks below treat
            // both cases as no banner.
            bitmap = BitmapFactory.decodeByteArray(Base64.decode(bannerbase64.get(position), Base64.DEFAULT), 0, Base64.decode(bannerbase64.get(position), Base64.DEFAULT).length);
            d = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception error) {

        }

        // BannerIsIcon "true", in any case, draws the banner as the icon's background and hides
        // the banner view. Any other value paints the banner over the whole row and hides the name
        // and icon. A missing or undecodable banner leaves the row in its default look.
        holder.name.setVisibility(View.VISIBLE);
        // These resets run before the branch because views are recycled: a row that last showed a
        // banner would otherwise keep that banner, or keep its name and icon hidden.
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setBackground(null);
        holder.item_layout.setBackground(holder.background);
        if(bannerisicon.get(position).equalsIgnoreCase("true")) {
            if (bannerbase64.get(position) != null && !bannerbase64.get(position).equals("") && bitmap != null) {
                //Banner is to be shown as icon
                holder.icon.setBackground(d);
                holder.banner.setVisibility(View.GONE);
            }
        }
        //BannerIsIcon is false, hide name and show banner
        else {
            // Here the decoded banner replaces the row background and the name and icon are
            // hidden, so the banner alone identifies the row.
            if(bannerbase64.get(position) != null && !bannerbase64.get(position).equals("") && bitmap != null) {
                holder.item_layout.setBackground(d);
                holder.name.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    private void extractLobby() {
    }

}
