/*
 * Shows matched people as a swipeable card stack and records a yes or no choice for each card. On
 * create the stack is hidden and SendfeedbackJob fetches the matches in the background. It fills
 * two parallel lists: dete holds the local UserIDs the adapter shows, and dete2 holds each match's
 * thing_id. A swipe, or the skip and interested buttons, flashes an overlay image and posts the
 * choice for the head thing_id through SendfeedbackJob2. Tapping a card fills the profile panel
 * from the local database. When the stack is about to run out, another fetch replaces both lists.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.connection.EzHttp;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter2;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Grip extends BaseMenuActivity
{

	/**
	 * Hides the profile panel and itself when pressed; a card tap shows both, and either swipe
	 * hides both.
	 */
	Button close;
	private ArrayList<String> skillList;
	private ArrayAdapter<String> arrayAdapter;
	private int index;
	
	
	/**
	 * Adapter data: UserIDs, one per card, in card order; index 0 is the top card.
	 */
	ArrayList dete;
	/**
	 * thing_ids in the same order as dete, so the head of each list refers to the same card.
	 */
	ArrayList dete2;
	
    
	SwipeFlingAdapterView flingContainer;
	
    LinearLayout text_downloading;
    
	LazyImageLoadAdapter2 adapter;
	/**
	 * Overlay image that briefly shows the skip or interested picture after each swipe.
	 */
	ImageView sori;
    RelativeLayout rootLayout;
    /**
     * Profile panel filled by a card tap and hidden again on close or swipe.
     */
    View profile2;
    public ImageHandler imageLoader;
    Button interested;
    
    Button skip;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_grip);
        imageLoader = ImageHandler.getInstance(this);
 
		/** Initialize top bar */
		setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		addSecondaryTopBarMenu(ButtonType.GRIP, getMenuButtonListener("right_grip"));
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
		
        dete = new ArrayList<String>();
        dete2 = new ArrayList<String>();
        // The adapter keeps this same dete instance, so background results must be copied into it
        // in place rather than assigned to the field.
        adapter = new LazyImageLoadAdapter2(this,dete);

		text_downloading = (LinearLayout) findViewById(R.id.text_downloading);

        sori = (ImageView) findViewById(R.id.sori);
		rootLayout = (RelativeLayout) findViewById(R.id.lay);	
		profile2 = (View) findViewById(R.id.profile2);

	    close = (Button) findViewById(R.id.close);
	    
	    close.setOnClickListener(new View.OnClickListener() {
         	 
            @Override
            public void onClick(View arg0) {
         	   
         	    close.setVisibility(View.INVISIBLE);
         	    profile2.setVisibility(View.INVISIBLE);

            }
        });
		
		
		new Utils(Utils.context);
		rootLayout.setBackgroundColor(Utils.getThemeColor("ThemeColor"));	
		
	    skip = (Button) findViewById(R.id.skip);
		interested = (Button) findViewById(R.id.interested);
	    
	    skip.setOnClickListener(new View.OnClickListener() {
         	 
            @Override
            public void onClick(View v) {
         	   
       	       // Drives the same left-exit path as a manual swipe, so the button and the gesture
       	       // post the same "false" choice.
       	       flingContainer.getTopCardListener().selectLeft();  

            }
        });
	    
	    interested.setOnClickListener(new View.OnClickListener() {
         	 
            @Override
            public void onClick(View v) {
         	   
        	   flingContainer.getTopCardListener().selectRight(); 
        	   
             
            }
        });
	    
		new Utils(Utils.context);
		flingContainer.setBackgroundColor(Utils.getThemeColor("ThemeColor"));	
		
	    // The stack stays hidden behind the downloading text until the first fetch's onPostExecute
	    // swaps them.
	    flingContainer.setVisibility(View.INVISIBLE);
		text_downloading.setVisibility(View.VISIBLE);
		
		SendfeedbackJob job = new SendfeedbackJob();
	    job.execute();
	    // Runs right after execute() while the fetch is still in progress, so the adapter is bound
	    // while dete is still empty.
	    dis();
    }
    
    static void makeToast(Context ctx, String s){
        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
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
				if(button.equals("left")) //Hamburger button
				{
					getSlidingMenu().showMenu(true);
				}
				else if(button.equals("right")) // Profile button
				{
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
				else if(button.equals("right_grip")) // GRIP CONNECTS button
				{
					// Launched through Utils.context rather than this activity, with an empty
					// header extra.
					Intent i = new Intent(Utils.context, Activity_Grip_Connections.class);
					i.putExtra("header", "");
					Utils.context.startActivity(i);
				}
			}

		};

		return listener;
	}

	public void dis(){

	    skillList = new ArrayList<String>();
	    skillList.add("php");
	    skillList.add("c");
	    skillList.add("python");
	    skillList.add("java");
	    skillList.add("html");
	    skillList.add("c++");
	    skillList.add("css");
	    skillList.add("javascript");
	    
	    
	    
	    arrayAdapter = new ArrayAdapter<String>(this, R.layout.item, R.id.helloText, skillList );
		// The card stack is bound to the image adapter over dete; arrayAdapter is built but not
		// attached here.
		flingContainer.setAdapter(adapter);
	    flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
	            
            @Override
            public void removeFirstObjectInAdapter() {
                // this is the simplest way to delete an object from the Adapter (/AdapterView)
                Log.d("LIST", "removed object!");
         	   // Dropping the head of dete and notifying moves the next card to the top.
         	   dete.remove(0);
         	   
				adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
            	
            	// Closes the profile panel if it is open, so it does not keep showing the swiped
            	// card's details.
            	if (profile2.getVisibility()==View.VISIBLE)
				{
					profile2.setVisibility(View.INVISIBLE);
					close.setVisibility(View.INVISIBLE);
			
				}
            	
         	    sori.setImageResource(R.drawable.skip);
         	    
         	    
                // Fades the skip image from fully opaque to transparent over two seconds, once.
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(2000);
                anim.setRepeatCount(0);
                anim.setRepeatMode(Animation.REVERSE);
              
                sori.startAnimation(anim);
				
		  		 SendfeedbackJob2 job = new SendfeedbackJob2();
			     // The first parameter is the interested flag and the second is the removed head
			     // of dete2. For example, with dete2 = [7, 9], a left swipe sends ("false", "7")
			     // and leaves [9].
			     job.execute("false",""+dete2.remove(0));
            }

            @Override
            public void onRightCardExit(Object dataObject) 
            {
            	

            	
            	if (profile2.getVisibility()==View.VISIBLE)
				{
					profile2.setVisibility(View.INVISIBLE);
					close.setVisibility(View.INVISIBLE);
			
				}
            	
         	    sori.setImageResource(R.drawable.interested);
         	    
         	    
         	    
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(2000);
                anim.setRepeatCount(0);
                anim.setRepeatMode(Animation.REVERSE);

                sori.startAnimation(anim);
                
                SendfeedbackJob2 job = new SendfeedbackJob2();
                // Same as the left exit, but sends "true" for the head thing_id.
                job.execute("true",""+dete2.remove(0));
			   
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Ask for more data here
            	SendfeedbackJob job = new SendfeedbackJob();
    			job.execute();
               
            }

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScroll(float scrollProgressPercent) {
                flingContainer.getSelectedView();
            }
        });
	    
	   
        
        // Optionally add an OnItemClickListener
        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
            	profile2.setVisibility(View.VISIBLE);
            	close.setVisibility(View.VISIBLE);

            	  
            	    TextView name = (TextView) profile2.findViewById(R.id.name);
            		TextView position = (TextView) profile2.findViewById(R.id.position);
            		TextView company = (TextView) profile2.findViewById(R.id.company);
            		TextView description = (TextView) profile2.findViewById(R.id.description);
                	ImageView image = (ImageView) profile2.findViewById(R.id.image);

            
				    DBWriter db = new DBWriter(Activity_Grip.this);	
				    // itemPosition indexes dete, so the lookup uses the UserID of the tapped card.
				    JSONObject c = db.getPersonJSONByID(""+dete.get(itemPosition)); 

				    
				    try
				    {
				    	// A missing key throws JSONException and stops here, so the fields after
				    	// it keep their earlier text.
				    	Log.i("NAME",""+c.getString("LastName"));
				    	name.setText(c.getString("FirstName")+" "+c.getString("LastName"));
					    position.setText(""+c.getString("Title"));
					    company.setText(""+c.getString("CompanyName"));
					    description.setText(""+c.getString("Description"));
					    	imageLoader.loadImage(c.getString("UserPicture"), image); 

						
				    } 
				    catch (JSONException e) 
				    	{
						   e.printStackTrace();
				    	}
				    
				

            }
        });
	    
	}
	
		/**
		 * Posts one swipe decision as an authenticated GET: params[0] is the "true"/"false" flag
		 * sent as the interested query value, and params[1] is the thing_id in the path. The
		 * response is ignored, and a NullPointerException during the call is only printed.
		 */
		private class SendfeedbackJob2 extends AsyncTask<String, Void, String>
		{
			
			@Override
			protected String doInBackground(String... params)
			{
				ProfileManager profileMgr = new ProfileManager(Utils.context);

				
				try 
				{
					EzHttp.getInstance(Utils.context).getWithAuth("https://api.events-backend.example/projects/"+RESTManager.PROJID+"/grip/"+params[1]+"?interested="+params[0], profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword())); 
				}
				catch (NullPointerException ne)
				{
					ne.printStackTrace();
				}
				
				return "some message";
			}

			@Override
			protected void onPostExecute(String message) 
			{
				

			}
		}
	   
	   
	   
		/**
		 * Downloads the current matches, maps each thing_id to a local person record, and hands
		 * the resulting UserID and thing_id lists to dete and dete2 on the UI thread.
		 */
		private class SendfeedbackJob extends AsyncTask<String, Void, String>
		{
			// filled in the background, handed to the adapter's lists on the UI thread
			ArrayList found, found2;
			
			@Override
			protected String doInBackground(String... params)
			{
				ProfileManager profileMgr = new ProfileManager(Utils.context);

				
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						
					}
				});
				
				try 
				{
					// The auth value is built by ProfileManager from the stored user name and
					// password; the body is expected to be a JSON array.
					String j = EzHttp.getInstance(Utils.context).getWithAuth("https://api.events-backend.example/projects/"+RESTManager.PROJID+"/gripmatches", profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword())); 
					JSONArray msgArray = new JSONArray(j);
					
					int count = msgArray.length();
					
					// These lists are created only after the array has parsed, so a failed request
					// or parse leaves found null.
					found = new ArrayList<String>();
					found2 = new ArrayList<String>();

					for(int i = 0; i < count; i++)
					 {
						JSONObject selfieticket = msgArray.getJSONObject(i);
					    ArrayList list = new ArrayList();
					    

					    DBWriter db = new DBWriter(Activity_Grip.this);	
					    // Translates the server's thing_id into the local person record that holds
					    // the UserID.
					    JSONObject c = db.getPersonJSONByGripID(""+selfieticket.getString("thing_id")); 
					    
					    Log.i("gripID",""+selfieticket.getString("thing_id"));
					    
					    runOnUiThread(new Runnable() 
					    {
					      public void run() 
					      {
					          

					      }
					    });
					    
					
					    // Each pass either adds to both lists or throws before adding to either,
					    // so found and found2 always have the same length. An error stops the
					    // loop, which keeps the entries collected so far.
					    found.add(c.getString("UserID"));
					    found2.add(selfieticket.getString("thing_id"));
						Log.i("userID",""+c.getString("UserID"));

					 }

				} 
				
				catch (NullPointerException ne)
				{
					ne.printStackTrace();
				}
				
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				return "some message";
			}

			@Override
			protected void onPostExecute(String message) 
			{
				// When found is null the current lists are kept unchanged; otherwise both are
				// replaced together so their indexes stay paired.
				if (found != null) {
					dete.clear();
					dete.addAll(found);
					dete2.clear();
					dete2.addAll(found2);
				}
				Log.i("size of array",""+dete.size());
	
			
				
				
				// onPostExecute already runs on the UI thread, so this Runnable runs at once. It
				// reveals the stack, hides the downloading text and redraws from the new lists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
	

				    		flingContainer.setVisibility(View.VISIBLE);
				    		text_downloading.setVisibility(View.GONE);
				    		
				    		
		
				    		adapter.notifyDataSetChanged();
		
						} 
					
				});

			}
		}


};
