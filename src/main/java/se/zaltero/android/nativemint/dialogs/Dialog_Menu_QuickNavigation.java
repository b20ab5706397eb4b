/*
 * Lists the fragments of one module in a popup. Tapping an entry starts Activity_ContentDisplayer
 * at that entry, passing the module id and color, and then closes the popup. The module's fragment
 * settings are copied in order into a list that feeds Adapter_Fragment_QuickNavigation. The header
 * shows the module name on the module color. The home icon image is chosen from the module id
 * together with the theme number stored in shared preferences.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Fragment_QuickNavigation;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.FragmentSetting;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;

/**
 * Popup listing the fragments of a module for quick navigation.
 */
public class Dialog_Menu_QuickNavigation extends Dialog{

    /**
     * Theme number read from the shared preference key "theme". Only the value 1 changes the home
     * icon below.
     */
    int theme;
    ListView listView;
    Context context;
    ArrayList<FragmentSetting> fragmentSettings;

    public Dialog_Menu_QuickNavigation(Context context, final ModuleSetting moduleSetting) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Set UI having no frame
        setContentView(R.layout.dialog_menu_quicknavigation);

        this.theme = new EzSPHolder(context).getInt("theme");
        this.context=context;

        final String moduleID = moduleSetting.getId();
        final String moduleColor = moduleSetting.getColor();
        fragmentSettings = new ArrayList<FragmentSetting>();
        // Copied in index order, so list positions follow the module's fragment order.
        for(int i=0; i<moduleSetting.getNumberOfFragments(); i++){
            FragmentSetting fragment = moduleSetting.getFragmentSetting(i);
            fragmentSettings.add(fragment);
        }

        ImageView backHomeBtn = (ImageView) findViewById(R.id.homeicon);

        Adapter_Fragment_QuickNavigation adapter = new Adapter_Fragment_QuickNavigation(context, fragmentSettings);
        listView = (ListView) findViewById(R.id.dialog_menu_quicknavigation_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id){
                // The adapter item is a String holding a one-based entry number, and it must be a
                // decimal integer or Integer.valueOf throws. Subtracting one gives the zero-based
                // index sent as "EntryView", so an item "3" opens entry 2.
                String entryView = ((Adapter_Fragment_QuickNavigation)adapter.getAdapter()).getItem(position);
                Intent intent = new Intent(context, Activity_ContentDisplayer.class);
                intent.putExtra("EntryView", Integer.valueOf(entryView)-1);
                intent.putExtra("moduleID",moduleID);
                intent.putExtra("moduleColor", moduleSetting.getColor());
                context.startActivity(intent);
                // Dismissed after starting the activity, so the popup is gone when the user comes
                // back.
                dismiss();
                EzLog.d("Quicknavigation", "ENTRYVIEW -1 = " + (Integer.valueOf(entryView)-1));
                
            }
        });

        TextView title = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);
        LinearLayout sideColor = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
        LinearLayout iconBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);

        // Color.parseColor needs a form such as "#RRGGBB" or a known color name, and throws
        // IllegalArgumentException for anything else. The same string colors both the side bar and
        // the icon area.
        sideColor.setBackgroundColor(Color.parseColor(moduleColor));
        iconBackground.setBackgroundColor(Color.parseColor(moduleColor));
        title.setText(moduleSetting.getModuleName());
        
        theme = this.theme;        
        // Only module ids "2", "3" and "4" combined with theme 1 swap the home icon. Every other
        // combination keeps the icon from the layout.
        if(moduleID.equals("2")){
            switch (theme){
            case 1:
                backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                break;
            }
        }
        
        if(moduleID.equals("3")){
            switch (theme){
            case 1:
                backHomeBtn.setBackgroundResource(R.drawable.icon_home_agenda);
                break;
            }
        }
        
        if(moduleID.equals("4")){
            switch (theme){
            case 1:
                backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
                break;
            }
        }
        
    }
}
