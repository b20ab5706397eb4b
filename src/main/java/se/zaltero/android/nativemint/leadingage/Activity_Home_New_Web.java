/*
 * Home screen that renders one stored info record's HTML in a WebView. On create it draws the
 * BackgroundImg setting behind the app image. If the local info table is empty, it runs
 * UpdateInfoDAO to fill the table from the API and then rebuilds the left menu and reloads the
 * page. The content comes from the record named by the infoID extra, with {email} and {password}
 * filled from the profile when the user is signed in. MyWebViewClient sends .mp4, tel: and mailto:
 * links to other apps and keeps http and https links in the view.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Home_New_Web extends BaseMenuActivity



{
	private RESTManager restMgr;
	private ProfileManager profileMgr;
	private CustomLabels customLabels;
	private DBWriter db;
	ImageView img_1;
	ImageView img_2;
	
	private WebView webView;



	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new_web);
		
		webView = (WebView) findViewById(R.id.home_new_webview);
		
		customLabels = new CustomLabels(this);
		
		restMgr = new RESTManager(this);
		profileMgr = new ProfileManager(this);
		db = new DBWriter(this);
		
		// Setup top bar
		
		setupTopBar(spHolder.getString("ProjectName"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		
		setupSponsorContainer("1");
		setActivity(this);

		// Check if we need to update content from API
		Cursor infoCursor = db.getAllInfo();
		// Only the row count is needed, so the cursor and database are closed before deciding
		// whether to fetch.
		int infoSize = infoCursor.getCount();
		infoCursor.close();
		db.close();
		if(infoSize <= 0)
		{
			Activity_Home_New_Web.UpdateInfoDAO updateInfoDAO = new UpdateInfoDAO();
			updateInfoDAO.execute();
		}

		// This runs whether or not a fetch started, so the first page may show empty content until
		// UpdateInfoDAO reloads it.
		setupHome();
		setupWebView();

	}
	
	private void setupWebView()
	  {
		  // Looks the view up again so the method can be called a second time, from onPostExecute,
		  // on the same WebView.
		  webView = (WebView) findViewById(R.id.home_new_webview);

		  webView.getSettings().setJavaScriptEnabled(true);

		  // Skips the cache so a reload after the API update shows the new content.
		  webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
		  webView.scrollBy(0, 0);

		  webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		  webView.setWebViewClient(new MyWebViewClient());

		  webView.getSettings().setBuiltInZoomControls(true);
		  webView.getSettings().setSupportZoom(true);
		  webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  webView.getSettings().setAllowFileAccess(true);

		  webView.getSettings().setDomStorageEnabled(true);

		  webView.getSettings().setDisplayZoomControls(false);

		  String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";


		  // Loaded with a null base URL; the XML declaration is prefixed to the stored HTML.
		  webView.loadDataWithBaseURL(null, header + getInfoHtml(), "text/html", "UTF-8", null);
	  }

	
	private String getInfoHtml()
	  {
		  String text = "";
		  DBWriter db = new DBWriter(this);
		  Cursor c = db.getInfoByID(getIntent().getStringExtra("infoID"));
			Log.i("infoID",""+getIntent().getStringExtra("infoID"));
		  // With no matching row, text stays empty and the page loads blank.
		  if (c.moveToFirst())
		  {
			  text = c.getString(c.getColumnIndex("Content"));

					if (profileMgr.isSignedIn())
					{
						// replace() substitutes every occurrence, so a placeholder that appears
						// twice is filled both times.
						if (text.contains("{email}")) {
					  text = text.replace("{email}", profileMgr.getEmail());
						}
						if (text.contains("{password}")) {
							text = text.replace("{password}", profileMgr.getPassword());
						}
					}

		  }

		  db.close();
			c.close();
		  return text;
	  }
	
	

	

	
	@Override
	protected void onStart()
	{
		super.onStart();

	}

	
	
	
	
	
	

	
	private void setupHome()
	{


		ImageView appimage = (ImageView) findViewById(R.id.app_image);
		// The setting holds the image data as a string, which EzGraphicsFactory decodes to a
		// bitmap; a null or empty value leaves the layout's own background.
		String dashboardbackground = spHolder.getString("BackgroundImg");

		if(dashboardbackground != null && !dashboardbackground.equals(""))
		{
			EzGraphicsFactory factory = new EzGraphicsFactory();
			Bitmap background = factory.decodeImageByteStringtoBitmap(dashboardbackground);
			@SuppressWarnings("deprecation")
			BitmapDrawable bmDrawable = new BitmapDrawable(background);
			appimage.setBackgroundDrawable(bmDrawable);
		}

	}
	
	private class UpdateInfoDAO extends AsyncTask<String, Void, String>
	{
		/**
		 * Created when the task object is constructed, which happens on the UI thread in onCreate.
		 */
		InfoDAO infoDao = new InfoDAO(getBaseContext());
		
		@Override
		protected void onPreExecute() 
		{
			if(!isCancelled())
		    {  
				
		    }  
		}  
		
		@Override  
		protected String doInBackground(String... params) 
		{  
		    if(!isCancelled())  
		    {  
		    	restMgr.updateFromAPI(infoDao, false, "ARRAY");
		    }  
		     
		    return null;  
		} 
		
		protected void onProgressUpdate(int progress)
		{
			
		}
		
		@Override
		protected void onPostExecute(String result) 
		{ 
			// Runs on the UI thread after the update, so the menu and page are rebuilt from the
			// freshly stored info.
			setupLeftMenu();
			setupWebView();
		} 
		
		@Override  
		protected void onCancelled()  
		{  
		    super.onCancelled();  
		}
	};
	


	@Override
	protected android.view.View.OnClickListener getMenuButtonListener(final String button)
	{
		View.OnClickListener listener = new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if(button.equals("left")) //Hamburger button
				{
					// Opened from the home page, the left button acts as back; otherwise it opens
					// the sliding menu.
					if(getIntent().getBooleanExtra("fromHomePage", false))
					{
						finish();	
					}
					else
					{
						getSlidingMenu().showMenu(true);
						
					}
				}
				else if(button.equals("right")) // Profile button
				{
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}

		};

		return listener;
	}

	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
	}


	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes)
	{}

	
	  public class MyWebViewClient extends WebViewClient
	  {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url)
		  {  
			  // This is checked before the http/https branch, so a web URL ending in .mp4 opens in
			  // a video viewer instead of loading in the page.
			  if(url.endsWith(".mp4"))
			  {
				  Intent intent = new Intent(Intent.ACTION_VIEW);  
				  intent.setDataAndType(Uri.parse(url), "video/*");  
				  view.getContext().startActivity(intent); 
				  return true;
			  }
			  else if (url.startsWith("tel:"))
			  {
				  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				  startActivity(intent);
				  return true;
			  }    
			  else if(url.startsWith("mailto:"))
			  {
				  // Everything after "mailto:" becomes the recipient, so "mailto:x?subject=y"
				  // gives "x?subject=y".
				  String to = url.substring("mailto:".length());

				  Intent emailIntent = new Intent(Intent.ACTION_SEND);
				  emailIntent.setType("plain/text");
				  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
				  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				  emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

				  startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.com_itmmobile_mint_info_choose_emailclient)));
				  return true;
			  }
			  else if (url.startsWith("http:") || url.startsWith("https:")) 
			  {
				  // Returning true after loadUrl keeps web links inside this WebView instead of
				  // handing them to a browser.
				  view.loadUrl(url);
				  return true;
			  } 
			  else
			  {
				  // Any other scheme falls back to WebViewClient's default handling.
				  return super.shouldOverrideUrlLoading(view, url);
			  }
		  }   

		  @Override
		  public void onPageFinished(WebView view, String url)
		  {
			  super.onPageFinished(view, url);
		  }

	  }


};
