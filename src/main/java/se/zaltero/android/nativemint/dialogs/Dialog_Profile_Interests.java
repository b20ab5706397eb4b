/*
 * Full-screen checklist for choosing profile interests. The constructor loads every interest from
 * AdapterContentLoader and passes the saved comma-separated selection from ProfileManager to
 * Adapter_Interests, so those entries can be shown as chosen. The button hands the adapter's
 * selection string to Callback_ProfileUpdate with code 1337 and closes. The dialog itself does not
 * write to ProfileManager; storing the selection is left to the callback.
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

public class Dialog_Profile_Interests extends Dialog implements View.OnClickListener{

    Context context;
    Adapter_Interests adapter;
    Callback_ProfileUpdate callback;
    ProfileManager profileMgr;
    EzSPHolder spHolder;
    int theme;

    public Dialog_Profile_Interests(Context context, Callback_ProfileUpdate callback, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_profile_interest);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");
        this.context = context;
        this.callback = callback;
        profileMgr = new ProfileManager(context);

        Button search = (Button) this.findViewById(R.id.dialog_profile_button);

        Utils u = new Utils(context);
        search.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));
        search.setOnClickListener(this);
        ListView categories = (ListView) this.findViewById(R.id.dialog_profile_interests);
        AdapterContentLoader acl = new AdapterContentLoader(context);
        ArrayList<Item_Checkbox> categoriesArray = acl.getInterests();
        String selectedInterests = profileMgr.getInterests();
        EzLog.d("Dialog_interests", "categories String from profilemanager = " + selectedInterests);
        // Splits the saved string on commas, e.g. "Music,Tech" → ["Music","Tech"]; an empty string
        // yields a single empty element.
        String[] categoriesSelectedArray = selectedInterests.split(",");
        adapter = new Adapter_Interests(context, categoriesArray, categoriesSelectedArray);
        categories.setAdapter(adapter);

        LinearLayout background = (LinearLayout) this.findViewById(R.id.dialog_profile_interest_background);
        // Theme 1 gets a white background; any other theme keeps the layout's own background.
        switch(theme){
            case 1:
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.dialog_profile_button:
                String checkFakeArray = adapter.getClickedArray();
                // Code 1337 sets this update apart from the 1–5 codes that Dialog_Profile_AddInfo
                // sends to the same updateProfile method.
                callback.updateProfile(1337, checkFakeArray);
                dismiss();
                break;

            default:
                break;
        }
    }

}
