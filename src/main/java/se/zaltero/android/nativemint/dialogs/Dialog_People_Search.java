/*
 * Shows a title-less search dialog that collects free-text words and a category selection string.
 * Either the keyboard's search action or the search button runs search(). search() writes the
 * words, the adapter's selection and several flags into shared preferences through spHolder, then
 * fires the InterestingEvent callback and closes. The listener learns the query only by reading
 * those preference keys after the callback. The type field drives both switch statements, but each
 * has only a default branch.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Interests;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_People_Search extends Dialog implements View.OnClickListener{

    Context context;
    EditText textField;
    EzSPHolder spHolder;
    Adapter_Interests adapter;
    InterestingEvent ie;
    /**
     * Set once from the constructor; since both switches have only a default branch, TYPE_PEOPLE,
     * TYPE_SPEAKERS and any other value behave identically.
     */
    private int type;
    public final static int TYPE_PEOPLE = 1;
    public final static int TYPE_SPEAKERS = 2;
    int theme;

    public Dialog_People_Search(Context context, InterestingEvent iev, int TYPE, String color) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_search_people);
        // Applied after setContentView so the inflated layout fills the screen width and wraps its
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.ie = iev;
        this.type = TYPE;
        spHolder = new EzSPHolder(context);
        theme = spHolder.getInt("theme");
        textField = (EditText) this.findViewById(R.id.dialog_search_person_edittext);
        ListView categories = (ListView) this.findViewById(R.id.dialog_search_person_listview_categories);
        Button search = (Button) this.findViewById(R.id.dialog_search_person_btn_search);
        TextView interestHeader = (TextView) this.findViewById(R.id.dialog_search_person_interestheader);
        LinearLayout bottomLayout = (LinearLayout) this.findViewById(R.id.dialog_search_people_bottomlayout);
        textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textField.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action starts a search; other editor actions fall through
                // untouched.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                }
                // Returning false marks the action as not consumed, so the framework's default
                // handling still runs after search().
                return false;
            }
        });
        search.setOnClickListener(this);

        Utils u = new Utils(context);
        search.setBackgroundColor(u.getThemeColor("ThemeSecondColor"));

        AdapterContentLoader acl = new AdapterContentLoader(context);
        ArrayList<Item_Checkbox> categoriesArray = acl.getCategories();
        // Passing null where Dialog_Profile_Interests passes the saved selection means no names
        // are handed in as preselected.
        adapter = new Adapter_Interests(context, categoriesArray, null);

        categories.setAdapter(adapter);

        // Every type reaches this branch: the list and its header are hidden and the bottom layout
        // is reset to full width and wrapped height, leaving the text field as the visible input.
        // The adapter stays attached, so search() can still read it.
        switch(type){
            default:
                EzLog.d("dialogPeopleSearch" , "HIDE - adapter count = " + String.valueOf(adapter.getCount()));
                categories.setVisibility(View.GONE);
                interestHeader.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                bottomLayout.setLayoutParams(lp1);
                break;
        }

        // Keeps the soft keyboard shown when the dialog opens, so typing can start at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.dialog_search_person_btn_search:
                search();
                break;

            default:
                break;
        }
    }

    private void search(){
        // All preference writes happen before ie.interestingEvent(), so the listener reads the new
        // words, categories and flags when it is called.
        spHolder.putBoolean("updateadapters", true);
        String input = textField.getText().toString();
        spHolder.putString("userSearchPersonWords", input);

        // The adapter's selection string is stored unchanged under userInvokedSearchCategories.
        String checkFakeArray = adapter.getClickedArray();

        switch(type){
            default:
                spHolder.putString("userInvokedSearchCategories", checkFakeArray);
                spHolder.putBoolean("SearchPersonActive", true);
                break;
        }
        // The callback runs before dismiss(), while this dialog is still showing.
        ie.interestingEvent();
        dismiss();
    }
}
