/*
 * Lists Info entries by title, inflating item_list_infolist when there is no row to recycle and
 * keeping its title and background views in a ViewHolder stored as the view's tag. getItem returns
 * the entry's id and getTitle returns its title, both looked up by position in the list given to
 * the constructor.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Info extends BaseAdapter {
    private final String TAG = this.getClass().getSimpleName();
    View itemView;

    private LayoutInflater inflater = null;

    Context context;
    int theme;

    public ViewHolder holder;

    private ArrayList<Info> infos;

    public class ViewHolder {
        public TextView title;
        public LinearLayout background;
    }

    public Adapter_Info(Context context, ArrayList<Info> infos) {
        this.context = context;
        // The theme is read once, when the adapter is built, from shared preferences under the key
        // "theme".
        theme = new EzSPHolder(context).getInt("theme");
        this.infos = infos;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the id string rather than the Info object, so callers get the selected entry's
        // id straight from the clicked position.
        return infos.get(position).getId();
    }

    public String getTitle(int position) {
        return infos.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        itemView = convertView;

        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_list_infolist, null);

            holder = new ViewHolder();
            holder.title = (TextView) itemView.findViewById(R.id.item_list_info_title);
            holder.background = (LinearLayout) itemView.findViewById(R.id.item_list_info_background);

            itemView.setTag(holder);
            holder = (ViewHolder) itemView.getTag();
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // The title is set on every bind, so a recycled row always shows the entry at its current
        // position.
        holder.title.setText(infos.get(position).getTitle());

        switch (theme) {
            default:
                break;
        }

        return itemView;
    }
}
