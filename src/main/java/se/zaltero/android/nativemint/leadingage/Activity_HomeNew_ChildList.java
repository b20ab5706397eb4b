/*
 * Lists the child names passed in the intent and, on a tap, opens that child of the module through
 * gotoModuleChild(moduleID, position). The fromHomePage extra decides whether the left button and
 * the back key open the sliding menu or finish the activity. The agenda layout is reused with its
 * search field and clear button hidden.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Home_Child_List;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_HomeNew_ChildList extends BaseMenuActivity
{

    ArrayList<String> childNames;
    private String moduleID;
	private Adapter_Home_Child_List aAdapter;
	
	private ListView list;
	private EditText search;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
		
		
		// The extra defaults to false, so a caller that does not set it gets the menu button
		// instead of back.
		if(!getIntent().getBooleanExtra("fromHomePage", false))
		{
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}
		else
		{
			setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}	
		search = (EditText) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		
		Button clear = (Button) findViewById(R.id.clear);
		clear.setVisibility(View.GONE);
		
        // The order of this list sets which index a tap passes to gotoModuleChild.
        childNames = getIntent().getStringArrayListExtra("childList"); 
        moduleID = getIntent().getStringExtra("moduleID");

		aAdapter = new Adapter_Home_Child_List(this, childNames);
		
		list = (ListView) findViewById(R.id.list);
		
		setupContent();
		
    }
    
    @Override
    public void onBackPressed()
    {
    	// Mirrors the left top-bar button: it opens the menu when not opened from the home page,
    	// and otherwise leaves the screen.
    	if(!getIntent().getBooleanExtra("fromHomePage", false))
		{
			getSlidingMenu().showMenu(true);
		}
    	else
    	{
    		finish(); 
    	}
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
	}
    
	/**
	 * Overridden with an empty body, so any result returned to this activity is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes)
	{}
	
	@Override
	protected android.view.View.OnClickListener getMenuButtonListener(final String button)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Only the "left" action depends on fromHomePage; the "right" button opens the
				// profile menu in both cases.
				if(!getIntent().getBooleanExtra("fromHomePage", false))
				{
					if(button.equals("left")) //Hamburger button
					{
						getSlidingMenu().showMenu(true);
					}
					else if(button.equals("right")) // Profile button
					{
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				}
				else
				{
					if(button.equals("left")) //Back button
					{
						finish();						
					}
					else if(button.equals("right")) // Profile button
					{
						setupRightMenu();
						getSlidingMenu().showSecondaryMenu(true);
					}
				}
			}

		};

		return listener;
	}
	
	private void setupContent()
	{
		list.setAdapter(aAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				gotoModuleChild(moduleID, position);
			}
		});		
	}
	
};
