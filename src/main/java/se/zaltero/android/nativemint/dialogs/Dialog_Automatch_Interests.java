/*
 * Shows a checkbox list of interests and lets the user change which of them are selected. The list
 * comes from AdapterContentLoader, and the profile's stored comma-separated interests decide which
 * boxes start checked. Pressing the button passes the adapter's selection string to the callback
 * with code 1 and closes the dialog. A stored "theme" value of 1 gives the panel a white
 * background.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Automatch_Interests extends Dialog implements View.OnClickListener {

    EzSPHolder spHolder;

    Context context;
    ProfileManager profileMgr;

    Callback_ProfileUpdate callback;
    Adapter_Interests adapter;

    int theme;

    public Dialog_Automatch_Interests(Context context, Callback_ProfileUpdate callback, String color){
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_automatch_interest);
        // The dialog spans the full screen width but is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");

        this.context = context;
        this.callback = callback;
        profileMgr = new ProfileManager(context);

        Button search = (Button) findViewById(R.id.dialog_automatch_button);
        new Utils(context);
        search.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        search.setOnClickListener(this);

        ListView interests = (ListView) findViewById(R.id.dialog_automatch_interests);
        ArrayList<Item_Checkbox> categoriesArray = new AdapterContentLoader(context).getInterests();

        String selectedInterests = profileMgr.getInterests();
        EzLog.d("Dialog_interests", "categories String from profilemanager = " + selectedInterests);

        // A stored value such as "a,b" becomes ["a","b"], while an empty string becomes a single
        // empty entry, so that no interest matches it.
        String[] categoriesSelectedArray = selectedInterests.split(",");

        adapter = new Adapter_Interests(context, categoriesArray, categoriesSelectedArray);

        interests.setAdapter(adapter);


        LinearLayout background = (LinearLayout) findViewById(R.id.dialog_automatch_interest_background);
        // Only theme 1 overrides the background; any other value keeps the colour set in the
        // layout.
        switch(theme){
            case 1:
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.dialog_automatch_button:

                // The adapter builds the selection as a single string, and it is forwarded
                // unchanged.
                String checkFakeArray = adapter.getClickedArray();

                // The code 1 tells the callback which profile field this string updates; the
                // dialog closes only after the callback returns.
                callback.updateProfile(1, checkFakeArray);

                dismiss();
                break;

        }
    }
}
