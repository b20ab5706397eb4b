/*
 * Collects a project-name search for the lobby. The typed text is written to shared preferences
 * under lobbySearch, the InterestingEvent passed in is notified so it can read that text back, and
 * the dialog closes. The keyboard's search action and the search button both run the same search
 * method. A category list is loaded into Adapter_Interests, then hidden along with its header, and
 * the keyboard is forced visible so typing can start at once.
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

public class Dialog_Lobby_Search extends Dialog implements View.OnClickListener{

	public static final int TYPE_PEOPLE = 1;
	public static final int TYPE_SPEAKERS = 2;
	/**
	 * Not assigned in this class, so it keeps its default of 0; the switch below has only a
	 * default branch, which runs for any value.
	 */
	private int type;
	
	Context context;
	EzSPHolder spHolder;
	int theme;
	
	InterestingEvent ie;
	
	EditText textField;
	
	Adapter_Interests adapter;
	
	/**
	 * 
	 * @param context
	 * @param ie - notified after the search text has been stored
	 * @param color
	 */
	public Dialog_Lobby_Search(Context context, final InterestingEvent ie, String color) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_search_people);
		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		this.context		= context;
		this.ie				= ie;
		
		spHolder			= new EzSPHolder(context);
		theme				= 1;
		
		this.textField	= (EditText) findViewById(R.id.dialog_search_person_edittext);
		ListView categories  = (ListView) 		findViewById(R.id.dialog_search_person_listview_categories);
		Button search      = (Button) 		findViewById(R.id.dialog_search_person_btn_search);
		TextView interestHeader = (TextView)   	findViewById(R.id.dialog_search_person_interestheader);
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.dialog_search_people_bottomlayout);
		
		textField.setHint("Project name...");
		
		textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		textField.setImeActionLabel("SEARCH", EditorInfo.IME_ACTION_SEARCH);
		
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					search();
				}
				// Returning false lets the editor carry on with its default handling of the action
				// after search runs.
				return false;
			}
		});
		
		search.setOnClickListener(this);
		
		new Utils(context);
		// getThemeColor is static and is called only after a Utils instance has been built with
		// this context.
		search.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		
		AdapterContentLoader adapterLoader  = new AdapterContentLoader(context);
		
		ArrayList<Item_Checkbox> categoriesArray = adapterLoader.getCategories();
		adapter = new Adapter_Interests(context, categoriesArray, null);
		categories.setAdapter(adapter);
		
		switch (type) {
		default:
			int theme = this.theme;
			EzLog.d("dialogPeopleSearch", "HIDE - adapter count = " + adapter.getCount());
			categories.setVisibility(View.GONE);
			interestHeader.setVisibility(View.GONE);
			// Once the categories list and its header are gone, the bottom layout is resized to
			// wrap its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bottomLayout.setLayoutParams(params);
			// Keeps the soft keyboard up while the dialog is shown, so the text field can be typed
			// into at once.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.dialog_search_person_btn_search:
			search();
			break;

		default:
			break;
		}
	}
	
	private void search(){
		// The text is stored as typed, including an empty string, and the lobby applies it to its
		// adapter as the filter.
		spHolder.putString("lobbySearch", textField.getText().toString());
		
		ie.interestingEvent();

		// dismiss runs after the callback, so the listener does its work while this dialog is
		// still showing.
		dismiss();
	}
}
