/*
 * Loads a URL passed in the intent into a WebView under a top bar titled with the passed header.
 * The header and URL come from the "documentreaderHeader" and "documentreaderUrl" extras. A
 * non-cancelable progress dialog is shown before loading starts and is dismissed by
 * MyWebViewClient when a page finishes. Links ending in .mp4 are handed to an external video
 * player instead of being loaded in the WebView.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_DocumentReader extends BaseMenuActivity 
{
	private String documentreaderheader;
	private String documentreaderurl;
	/**
	 * Package-private so the inner MyWebViewClient can dismiss it.
	 */
	ProgressDialog progressDialog;
	
	private ProfileManager profileMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_documentreader);
	    
	    profileMgr = new ProfileManager(this);
	    
	    progressDialog  = new ProgressDialog(this); 
	    setupTopBar(getIntent().getStringExtra("documentreaderHeader"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
	    setupSponsorContainer(getIntent().getStringExtra("moduleID"));
	    
	    documentreaderheader = getIntent().getStringExtra("documentreaderHeader");
	    // The URL extra must be present, because setupWebView calls contains on it.
	    documentreaderurl = getIntent().getStringExtra("documentreaderUrl");
	    setupWebView();
	}
  
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button)
	{				
		View.OnClickListener listener = new View.OnClickListener() 
		{  
			@Override 
			public void onClick(View v) 
			{
				// "left" closes the reader. "right" rebuilds the right-hand menu before sliding it
				// open, so the menu shows current content.
				if(button.equals("left"))
					finish();			
				else if(button.equals("right"))
				{
					setupRightMenu();							
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
		
		return listener;
	}
	
	private void setupWebView()
	{
		// The message reads as the localized loading text, a space, the header and "...".
		progressDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_loading) +" " + documentreaderheader + "...");
		progressDialog.setCancelable(false);
		// Because the dialog cannot be cancelled, onPageFinished is the only place that removes
		// it.
		progressDialog.show();
		WebView webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch from the network rather than the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.scrollBy(0, 0);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new MyWebViewClient());
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// PDFs are shown through the Google Drive viewer
		if (documentreaderurl.contains(".pdf"))
			webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(documentreaderurl));
		else
			webView.loadUrl(documentreaderurl);
	}
	
	public class MyWebViewClient extends WebViewClient 
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}
		
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean result;
			// Only a URL that literally ends in ".mp4" matches, so a query string after the
			// extension falls through to the WebView. Returning true stops the WebView from
			// loading the matched link itself.
			if (url.endsWith(".mp4"))
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(i);
				result = true;
			} 
			else
			{
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) 
	{
		
	}
}
