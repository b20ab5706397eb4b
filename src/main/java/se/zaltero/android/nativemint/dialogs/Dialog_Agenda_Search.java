/*
 * Collects agenda search criteria in a dialog: a free-text field plus checkable lists of
 * categories and locations loaded through AdapterContentLoader. The search button and the
 * keyboard's search action both call search, which writes the checked items and the text to shared
 * preferences, sets flags telling others to refresh, notifies the caller's InterestingEvent, and
 * closes the dialog. Preferences decide whether the category and location sections are shown at
 * all.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Categories;
import se.zaltero.android.nativemint.adapters.Adapter_Locations;
import se.zaltero.android.nativemint.adapters.Item_Checkbox;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Agenda_Search extends Dialog implements android.view.View.OnClickListener 
{
	Context context;
	EzSPHolder spHolder;
	EditText wordSearch;
	private final String TAG = this.getClass().getSimpleName();
	
	int theme;
	
	public static final int TYPE_PEOPLE = 1;
	public static final int TYPE_SPEAKERS = 2;
	
	private int type;
	
	InterestingEvent ie;
	

	Adapter_Categories adapter;
	Adapter_Locations adapterLocations;
	
	public Dialog_Agenda_Search(Context context,InterestingEvent ie,String color)
	{
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_search_agenda);
	    // Full width, with height wrapping the content.
	    getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    this.context = context;
	    this.ie = ie;
	    
	    spHolder = new EzSPHolder(context);
	    
	    theme = spHolder.getInt("theme");
	    ListView categories = (ListView)findViewById(R.id.dialog_search_agenda_listview_categories);
	    Button search = (Button)findViewById(R.id.dialog_search_person_btn_search);
	    
	    ListView locations = (ListView)findViewById(R.id.dialog_search_agenda_listview_locations);
	    
	    
			TextView view = (TextView)findViewById(R.id.dialog_search_agenda_categoryheader);
			TextView view1 = (TextView)findViewById(R.id.dialog_search_agenda_locationheader);
	
		    wordSearch = (EditText)findViewById(R.id.dialog_search_agenda_edittext);	    
		    // Makes the keyboard's action key read SEARCH and send IME_ACTION_SEARCH, which the
		    // listener below turns into a search.
		    wordSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		    wordSearch.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);
		    
		    wordSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            	search();
		            }
		            // Returns false even after searching, so the editor's default handling of the
		            // action still runs.
		            return false;


		        }

		    });

	    search.setOnClickListener(this);
	    
	    search.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
	    
	    // The adapters are kept in fields because search reads the checked items back from them.
	    ArrayList <Item_Checkbox> categoriesArray = new AdapterContentLoader(context).getCategories();
          adapter = new Adapter_Categories(context,categoriesArray,null);
        categories.setAdapter(adapter);
        
        
        ArrayList <String> locationsArray = new AdapterContentLoader(context).getLocations();
          adapterLocations = new Adapter_Locations(context,locationsArray);
        locations.setAdapter(adapterLocations);
	    
	    switch(theme)
	    {
	    case 0:

	    	break;
	    case 1:

	    break;
	    }

	    
	    // Sections are hidden by preference flags, but their adapters are still built, so search
	    // always has something to read.
	    if(!spHolder.getBoolean("HasCategories"))
	    {
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.dialog_search_agenda_category_layout);
	    	layout.setVisibility(View.GONE);
	    }
	    
	    if(!spHolder.getBoolean("HasAgendaLocations"))
	    {
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.dialog_search_agenda_Location_layout);
	    	layout.setVisibility(View.GONE);
	    }
	}
	
	
	public void onClick(View v)
	{
	    switch(v.getId())
	    {
	    case R.id.dialog_search_person_btn_search:
	    	search();
	    	break;
	    	
	    }	    
	}

	/**
	 * Writes the checked categories, checked locations and search words to preferences, and sets
	 * the updateadapters and SearchAgendaActive flags. All of these are stored before the callback
	 * runs, so whatever reacts to it can read them at once.
	 */
	private void search()
	{
		spHolder.putBoolean("updateadapters", true);
		String checkFakeArray = adapter.getClickedArray();
		String checkFakeArrayLocations = adapterLocations.getClickedArray();
		spHolder.putString("userSearchAgendaCategories",checkFakeArray);
		spHolder.putString("userSearchAgendaLocations",checkFakeArrayLocations);
		
		String words = wordSearch.getEditableText().toString();
		spHolder.putString("userSearchAgendaWords", words);
		spHolder.putBoolean("SearchAgendaActive", true);
		ie.interestingEvent();
		this.dismiss();		
	}
}
