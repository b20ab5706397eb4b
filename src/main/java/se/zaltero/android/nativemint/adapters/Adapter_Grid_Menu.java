/*
 * Fills the menu grid with one tile per Module. Each bind sets the name, the module colour or dark
 * grey when it cannot be parsed, and the icon decoded from a Base64 string. The tile's shortcut
 * button passes the module id to the Interface_MenuShortCut given at construction.
 */
package se.zaltero.android.nativemint.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_MenuShortCut;
import se.zaltero.android.nativemint.leadingage.Activity_Menu;

/**
 * The module tiles of Activity_Menu: icon and name on the module's colour, and a button that asks
 * the menu for the module's quick navigation.
 */
public class Adapter_Grid_Menu extends BaseAdapter {

    private final Activity_Menu activity;
    private final ArrayList<Module> modules;
    private final Interface_MenuShortCut shortCut;

    public Adapter_Grid_Menu(Activity_Menu activity, ArrayList<Module> modules, Interface_MenuShortCut shortCut) {
        this.activity = activity;
        this.modules = modules;
        this.shortCut = shortCut;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Module getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_grid_menu_item, parent, false);
        final Module module = modules.get(position);
        ((TextView) convertView.findViewById(R.id.grid_menu_name)).setText(module.getName());
        try {
            convertView.setBackgroundColor(Color.parseColor(module.getColor()));
        } catch (Exception e) {
            convertView.setBackgroundColor(Color.DKGRAY);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.grid_menu_icon);
        // Clearing first keeps a recycled tile from showing the previous module's icon when
        // decoding fails or yields null.
        icon.setImageBitmap(null);
        try {
            byte[] bytes = Base64.decode(module.getIcon(), Base64.DEFAULT);
            icon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (Exception e) {
            // no icon: the tile shows the name only
        }
        // A new listener is set each time so a recycled tile triggers the module it now shows,
        // captured as the final module.
        convertView.findViewById(R.id.grid_menu_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shortCut.triggerMenuShortcut(module.getId());
            }
        });
        return convertView;
    }
}
