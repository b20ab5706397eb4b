/*
 * Shows one page of automatch person results inside a set of paged automatch fragments.
 * setContent, setPosition and setFraments must run before onCreateView, which reads the match
 * pairs, the page index and the page count. onCreateView draws the arrows and page dots, tints the
 * headers, creates the ProfileManager, binds the person list in setupContent and then configures
 * the search bar. Tapping any person other than the profile held by ProfileManager opens
 * Activity_Person_Details.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Adapter_Sponsor;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_Person_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Page_Result extends Fragment{
    private DBWriter db;
    private ListView list;
    private FrameLayout searchlayout;
    private Adapter_Person pAdapter;
    private Adapter_Sponsor sAdapter;
    private EditText search;

    private Activity activity;
    View view;
    private String moduleID;
    private String moduleColor;
    private String title;
    private TextView textView;
    private int act=0;
    private int matcheFound=0;

    private ImageView dotImage = null;

    /**
     * A null personMatch leaves the list without an adapter, since setupContent binds only when
     * match data is present; isExhibitor is passed through to Adapter_Automatch_Person.
     */
    public void setContent(String moduleID, String moduleColor, String title, boolean isExhibitor, ArrayList<NameValuePair>personMatch){

        this.isExhibitor=isExhibitor;
        this.personMatchData=personMatch;
        this.moduleID=moduleID;
        this.moduleColor=moduleColor;
        this.title=title;
    }

    int position=-1;
    public void setPosition(int position){
        this.position = position;
    }

    private ArrayList<Fragment> fragments;
    public void setFraments(ArrayList<Fragment> fragments){
        this.fragments = fragments;
    }
    private ArrayList<ImageView> dotImages = new ArrayList<ImageView>();

    ArrayList<NameValuePair> personMatchData=null;

    boolean isExhibitor=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_automatch_result, container, false);

        textView = (TextView) view.findViewById(R.id.titleText);

        // The first page shows a forward arrow and the last a back arrow; a single page counts as
        // first, so it gets only the forward arrow.
        if(position == 0){
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
        }else if(position == fragments.size()-1){
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);
        }


        // The list is emptied first because the field survives view recreation and would otherwise
        // collect duplicate dots.
        dotImages.removeAll(dotImages);

        // Only five dot ids exist, so pages past the fifth add nothing, and position must stay
        // below the number of dots collected.
        for(int x=0;x<fragments.size();x++){
            ImageView dot = null;
            switch (x){
                case 0:dot = (ImageView)view.findViewById(R.id.automatch_dot_1);
                    break;
                case 1:dot = (ImageView)view.findViewById(R.id.automatch_dot_2);
                    break;
                case 2:dot = (ImageView)view.findViewById(R.id.automatch_dot_3);
                    break;
                case 3:dot = (ImageView)view.findViewById(R.id.automatch_dot_4);
                    break;
                case 4:dot = (ImageView)view.findViewById(R.id.automatch_dot_5);
                    break;
            }

            if(dot != null){
                dotImages.add(dot);
            }
        }

        for(int xx=0;xx<dotImages.size();xx++){
            dotImages.get(xx).setVisibility(View.VISIBLE);
        }

        // Highlight the dot of the current page
        dotImage = dotImages.get(position);

        // The current page's dot gets a white SRC_ATOP tint at half opacity so it stands out from
        // the other visible dots.
        ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        dotImage.setColorFilter(c);
        dotImage.setAlpha(0.5f);
        dotImage.setVisibility(View.VISIBLE);


        activity = getActivity();
        db = new DBWriter(activity);
        {
            try {
                // A null or non numeric moduleID makes parseInt throw, and act falls back to 0;
                // "12" gives 12.
                act = Integer.parseInt(moduleID);
            }
            catch (Exception e) {
                act = 0;
            }
        }
        this.activity = getActivity();


        {
            LinearLayout headerLayout1 = (LinearLayout)view.findViewById(R.id.header_layout_1);
            LinearLayout headerLayout2 = (LinearLayout)view.findViewById(R.id.header_layout_2);

            Utils utils = new Utils(activity);
            int color = utils.getThemeColor("ThemeColor");
            ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            Drawable headerDrawable1 = headerLayout1.getBackground();
            headerDrawable1.setColorFilter(colorFilter);
            // Alpha 40 out of 255 keeps the theme tint at about 16 percent opacity behind the
            // header layouts.
            headerDrawable1.setAlpha(40);
            Drawable headerDrawable2 = headerLayout2.getBackground();
            headerDrawable2.setColorFilter(colorFilter);
            headerDrawable2.setAlpha(40);

        }



        // profileMgr must exist before setupContent runs, since its click listener compares each
        // tapped person with profileMgr.getID().
        profileMgr = new ProfileManager(getActivity());

        textView.setText(title);
        list = (ListView) view.findViewById(R.id.list);

        setupContent();

        // Runs after setupContent and only affects the search widgets, which start hidden.
        setupSearchBar();
        return view;

    }

    private void setupSearchBar(){

        searchlayout=(FrameLayout)view.findViewById(R.id.search_layout);
        // The search container ends up visible because the GONE call is immediately overridden,
        // while the field and the clear button inside it are hidden.
        searchlayout.setVisibility(View.GONE);
        searchlayout.setVisibility(View.VISIBLE);
        search = (EditText) view.findViewById(R.id.searchList);
        search.setVisibility(View.GONE);
        search.setHint(getResources().getString(R.string.com_itmmobile_mint_search));
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, by hiding the soft keyboard; the typed text
                // is not applied to the list here, and other actions return false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager i = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    i.hideSoftInputFromWindow(search.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });
        Button clear = (Button) view.findViewById(R.id.clear);
        clear.setVisibility(View.GONE);
        // Tinting is wrapped in a try, so a clear button without a background drawable only logs
        // the error instead of aborting view creation.
        try {
            ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
            clear.getBackground().setColorFilter(c);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                search.setText("");
            }
        });

    }

    private Adapter_Automatch_Person aAdapter;
    private ProfileManager profileMgr;
    /**
     * Binds Adapter_Automatch_Person over the match pairs with the item and people layouts; when
     * no match data was set, the list stays empty.
     */
    private void setupContent(){

        if(personMatchData!=null) {

            aAdapter = new Adapter_Automatch_Person(activity,R.layout.item_list_automatch_person, R.layout.activity_people,
                    personMatchData,isExhibitor);
            list.setAdapter(aAdapter);


            // The listener casts each adapter item to Person, so Adapter_Automatch_Person must
            // return Person objects; the header extra is the person's first name, and personID is
            // the id used in the comparison with the own profile.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // The own profile is not opened
                    if (!((Person) adapter.getItemAtPosition(position)).getId().equals(profileMgr.getID())) {
                        Intent intent = new Intent(activity, Activity_Person_Details.class);
                        intent.putExtra("header", ((Person) adapter.getItemAtPosition(position)).getName_first());
                        intent.putExtra("personID", ((Person) adapter.getItemAtPosition(position)).getId());
                        intent.putExtra("moduleColor", moduleColor);
                        startActivity(intent);
                    }
                }
            });
        }
    }

}
