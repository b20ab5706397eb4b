/*
 * Shows one info page inside a WebView, taking its HTML from the local database row named by the
 * "infoID" intent extra and filling in the signed-in user's details where the content has
 * placeholders. An optional circular-reveal loading cover can run first, and the WebView is only
 * set up once that animation ends; the cover is hidden again when a page finishes loading. Link
 * taps are routed to a video player, the dialer, an email chooser or back into the same WebView.
 * The "fromHomePage" extra decides whether the left button and the back key close the screen or
 * open the sliding menu.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_Info extends BaseMenuActivity {

    Context context;
    WebView webView;


	/**
	 * Picks the startup path: when true, onCreate loads the page at once and
	 * disableLoadingProgress does nothing; it starts true and nothing shown changes it.
	 */
	private boolean isSnapLoad =true;


	private ImageView logo;
	private ProgressBar progressBar;
	private View loadingBackground;
	private View loadingCircle;


	private FrameLayout coverFrame;

	private ProfileManager profileMgr;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileMgr = new ProfileManager(this);
        setContentView(R.layout.activity_info);


		// A launch from the home page gets a BACK button; otherwise it gets a MENU button that
		// opens the sliding menu, as the click listener and onBackPressed also decide.
		if(getIntent().getBooleanExtra("fromHomePage",false)) {
			setupTopBar(getIntent().getStringExtra("infoHeader"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		}else{
			setupTopBar(getIntent().getStringExtra("infoHeader"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"),0,0);
		}
		// The animation callbacks read this field for RESTManager, so it must be set before
		// enableLoadingProgress runs.
		context = this;


		// The loading views must be looked up before enableLoadingProgress touches them, or it
		// would hit null fields.
		if (!isSnapLoad)
		{	setupLoadingProgress();
			enableLoadingProgress();
		}
		else
		{ setupWebView(); }


	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	protected OnClickListener getMenuButtonListener(String button) {


		OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button string is fixed when the listener is created; only "left" and "right"
                // do anything.
                if (button.equals("left")) {
                    if (getIntent().getBooleanExtra("fromHomePage", false)) {
                        finish();
                    } else {
                        getSlidingMenu().showMenu(true);
                    }
                } else if (button.equals("right")) {
                    // setupRightMenu runs before the secondary menu slides in.
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);

                }
            }
        };
		return listener;
	}

	private void setupLoadingProgress() {

		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);

		loadingCircle = (View) findViewById(R.id.loading_circle);

		loadingBackground = (View) findViewById(R.id.loading_background);

		logo = (ImageView) findViewById(R.id.loading_logo);

		coverFrame =  (FrameLayout) findViewById(R.id.loading_cover_frame);

		// SRC_ATOP tints the cover and spinner light gray while keeping their shapes.
		coverFrame.getBackground().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
	}

	private void enableLoadingProgress() {

		loadingBackground.setVisibility(View.VISIBLE);

		coverFrame.setVisibility(View.VISIBLE);
		// Posting waits until layout is done, so the frame's bounds and sizes read inside are no
		// longer zero.
		coverFrame.post(new Runnable() {
			public void run() {
				// Circular reveal is only available from Lollipop on
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					// The midpoint of the frame's bounds, e.g. left 0 and right 1080 give cx 540.
					int cx = (coverFrame.getLeft() + coverFrame.getRight()) /2;
					int cy = (coverFrame.getTop() + coverFrame.getBottom()) /2;

					// The cover shrinks from its longer side down to half the loading circle's
					// width, e.g. a 1080x1920 frame with a 200 px circle goes from radius 1920 to
					// 100 over 1000 ms.
					float startRadius  = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

					Animator openingAnim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, startRadius,loadingCircle.getWidth()/2);

					openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					openingAnim.setDuration(1000);
					openingAnim.start();
					// The end callback still arrives even though the listener is added after
					// start(), because the animation ends on a later frame.
					openingAnim.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // With a network the logo, circle and spinner stay until the page
                            // finishes; without one the cover and background are dropped at once.
                            // The WebView is set up in both cases.
                            if (new RESTManager(context).networkAvailable()) {
                                logo.setVisibility(View.VISIBLE);
                                loadingCircle.setVisibility(View.VISIBLE);
                                coverFrame.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);

                            } else {
                                coverFrame.setVisibility(View.INVISIBLE);
                                loadingBackground.setVisibility(View.INVISIBLE);
                            }

                            setupWebView();
                        }
			});
            }
                else {
					// Before Lollipop the same visibility outcome is applied right away, without
					// the reveal.
					if (new RESTManager(context).networkAvailable()) {
                        logo.setVisibility(View.VISIBLE);
                        loadingCircle.setVisibility(View.VISIBLE);
                        coverFrame.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);

                    } else {
                        coverFrame.setVisibility(View.INVISIBLE);
                        loadingBackground.setVisibility(View.INVISIBLE);
                    }
					setupWebView();
				}

        }
		});


	}
	private void disableLoadingProgress() {

		// The loading views are only looked up when isSnapLoad is false; otherwise these fields
		// are still null.
		if (!isSnapLoad)
		{
			coverFrame.setVisibility(View.INVISIBLE);
			logo.setVisibility(View.INVISIBLE);
			loadingCircle.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			loadingBackground.setVisibility(View.INVISIBLE);
		}
	}


	private void setupWebView() {


		// When "isFailed" is true nothing is loaded and the WebView stays empty.
		if (!getIntent().getBooleanExtra("isFailed", false)) {

			webView = (WebView) findViewById(R.id.webview);


			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			webView.scrollBy(0, 0);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebViewClient(new MyWebViewClient());
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setDomStorageEnabled(true);


			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

			// The inline HTML is loaded with no base URL, so the page has no origin for relative
			// links.
			webView.loadDataWithBaseURL(null, header + getInfoHtml(), "text/html", "UTF-8", null);


		}

	}

	/**
	 * Returns an empty string when no row matches the id.
	 */
	private String getInfoHtml() {
		String text = "";

		DBWriter db = new DBWriter(this);
		Cursor c = db.getInfoByID(getIntent().getStringExtra("infoID"));
		Log.i("infoID", "" + getIntent().getStringExtra("infoID"));
		if (c.moveToFirst()) {
			text = c.getString(c.getColumnIndex("Content"));

			// Fill in the signed-in user's credentials where the content asks for them
			if (profileMgr.isSignedIn()) {
				// replace swaps every occurrence of the placeholder, not only the first.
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
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
		
	}

	@Override 
	public void onBackPressed() {
		// Behaves like the left top-bar button: it closes the screen when opened from the home
		// page and opens the sliding menu otherwise.
		if(getIntent().getBooleanExtra("fromHomePage", false)){
			finish();
		} else {
			getSlidingMenu().showMenu(true);
		}
	}

	public class MyWebViewClient extends WebViewClient {
		/**
		 * Returns true for each case the app handles itself; unknown schemes fall through to the
		 * default WebViewClient result.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The extension is checked before the scheme, so an http link ending in .mp4 opens in
			// an external video app instead of the WebView.
			if (url.endsWith(".mp4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(intent);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("mailto:")) {
				String email = url.substring(7);

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { email });
				emailIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						"");

				// The chooser lets the user pick a mail app, with its title from a string
				// resource.
				startActivity(Intent
						.createChooser(
								emailIntent,
								getResources()
										.getString(
												R.string.com_itmmobile_mint_info_choose_emailclient)));

			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				// Web links stay inside this WebView instead of opening a browser.
				view.loadUrl(url);
			}else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Runs after every finished page, including pages reached by following links, and only
			// changes anything when the loading cover was used.
			disableLoadingProgress();
			super.onPageFinished(view, url);
		}
	}


}
