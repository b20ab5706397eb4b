/*
 * Shows one members-info HTML page, read from the local database, in a WebView that sits behind an
 * animated loading overlay. onCreate reads the intent extras and starts the overlay. The overlay's
 * circular reveal, or an immediate switch on platforms older than Lollipop, ends by calling
 * setupWebView, so the WebView is set up and loaded only once the overlay is showing. setupWebView
 * builds the page from getInfoHtml, which fills in the signed-in user's email and password
 * placeholders. The chrome client counts progress callbacks against countLimit to decide when to
 * hide the overlay, and links ending in .mp4 go to an external video player.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_MembersInfo extends BaseMenuActivity {

    private String contentType = null;
    private String infoId = null;
    private WebView webView;
    ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private ImageView logo;
    private View loadingCircle;
    private View loadingBackground;
    private FrameLayout coverFrame;
    private ProfileManager profileMgr;
    /**
     * counterLoad counts progress callbacks at or above 85 since the last reset, and countLimit is
     * how many of them are needed before the overlay hides; onCreate sets countLimit.
     */
    int counterLoad = 0;
    int countLimit = 6;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileMgr = new ProfileManager(Activity_MembersInfo.this);

        setContentView(R.layout.activity_info);
        setupTopBar(getIntent().getStringExtra("infoHeader"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
        contentType = getIntent().getStringExtra("contentType");
        infoId = getIntent().getStringExtra("infoId");

        setupLoadingProgress();
        enableLoadingProgress();

        getIntent().getStringExtra("infoID");
        // When the infoID extra equals 5525, the overlay hides after 2 callbacks at 85% or more
        // instead of 6.
        if(getIntent().getStringExtra("infoID") != null && getIntent().getStringExtra("infoID").equalsIgnoreCase("5525"))
            countLimit = 2;
        else
            countLimit = 6;
    }
    private void setupLoadingProgress() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);

        loadingCircle = findViewById(R.id.loading_circle);
        loadingBackground = findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);
        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);

        // Both the cover frame and the spinner are tinted light grey, so the overlay keeps one
        // colour whatever the drawables' own colours are.
        coverFrame.getBackground().setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }
    private void enableLoadingProgress() {

        loadingBackground.setVisibility(View.VISIBLE);
        coverFrame.setVisibility(View.VISIBLE);

        // Posting defers the reveal until coverFrame has been laid out, because before layout its
        // bounds and size are all zero and the reveal would have no area.
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
                    // The start radius is the larger side, so the circle first covers the whole
                    // frame: a 1080x1920 frame starts at 1920, which is more than its
                    // half-diagonal of about 1101. It then shrinks to half the loading circle's
                    // width, leaving a circle the size of the spinner.
                    float startRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());
                    Animator openingAnim = ViewAnimationUtils
                            .createCircularReveal(coverFrame, cx, cy, startRadius, loadingCircle.getWidth() / 2);
                    openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    openingAnim.setDuration(1000);
                    openingAnim.start();

                    // When the reveal ends, the logo and spinner replace the cover, and only then
                    // is the WebView configured and loaded.
                    openingAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);
                            coverFrame.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            setupWebView();
                        }
                    });
                } else {
                    // Without circular reveal the overlay moves straight to its end state and
                    // loads the page at once.
                    coverFrame.setVisibility(View.INVISIBLE);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    setupWebView();
                }

            }
        });

    }

    /**
     * Hides every overlay view, including the background, which uncovers the WebView; only the
     * chrome client's progress callback calls this.
     */
    private void disableLoadingProgress() {
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);
    }
    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    // webView stays null until the reveal has finished and setupWebView has run,
                    // so pressing back during the animation skips the destroy.
                    if (webView != null) webView.destroy();
                    if(contentType.equals("2")) {
                        finish();
                    }
                    else if(contentType.equals("1")) {
                        finish();
                    }
                }
                else if (button.equals("right")) {
                    // Open or close the right menu
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
        return listener;
    }
    private void setupWebView(){
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setAppCacheMaxSize( 1 );
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the page fetch any resources it references from the network each
        // time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.scrollBy(0,0);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Hide the loading overlay once enough progress callbacks have reached 85%
                if (progress>=85) counterLoad++;

                // With countLimit 6, the sixth callback reporting 85 or more hides the overlay.
                // The counter then resets so that later page loads inside the WebView count from
                // zero again.
                if (counterLoad>=countLimit) {
                    disableLoadingProgress();
                    counterLoad=0;
                }

            }
        });

        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        // The XML declaration is put in front of the stored HTML. A null base URL makes the page
        // load as about:blank, so relative links in the content have no server to resolve against.
        webView.loadDataWithBaseURL(null, header + getInfoHtml(), "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroy(){
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The WebView is destroyed at once, and the activity finishes on a Timer thread after the
        // platform's zoom-controls timeout; progressDialog is shown only if it has been assigned.
        if (progressDialog != null) progressDialog.show();
        if (webView != null) webView.destroy();
        long timeout = ViewConfiguration.getZoomControlsTimeout();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Activity_MembersInfo.this.finish();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }, timeout);
    }
   /**
    * Content type "2" looks up a single entry by the infoID extra, and "1" looks entries up by the
    * content type. Only the first row's Content column is used, and an empty result returns "".
    * The {email} and {password} placeholders are replaced only while a profile is signed in;
    * otherwise they stay in the text.
    */
   private String getInfoHtml() {
        String text = "";

        DBWriter db = new DBWriter(this);
        Cursor c = null;

        if(contentType.equals("2")) {
            c = db.getMembersInfoByID(getIntent().getStringExtra("infoID"));
        }
        else if(contentType.equals("1")) {
            c = db.getMembersInfo(contentType);
        }

        if(c.moveToFirst()){

            text = c.getString(c.getColumnIndex("Content"));
            if (profileMgr.isSignedIn()) {
                if (text.contains("{email}")) text = text.replace("{email}", profileMgr.getEmail());
                if (text.contains("{password}")) text = text.replace("{password}", profileMgr.getPassword());
            }
        }
        db.close();
        c.close();

        return text;
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
        // Not used in this context
    }

    /**
     * Shows a cancelable Dialog_Loader before running and dismisses it afterwards; the background
     * step does no work.
     */
    private class SetupWebViewAsync extends AsyncTask<Void, Void, Void> {
        Dialog_Loader wait;

        SetupWebViewAsync() {
            wait = new Dialog_Loader(Activity_MembersInfo.this, "");
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            wait.dismiss();
        }

        @Override
        protected void onPreExecute() {
            wait.setCancelable(true);
            wait.show();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean returnValue=true;
            // Hand videos over to an external player
            if (url.endsWith(".mp4")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(i);
            } else {
                returnValue=super.shouldOverrideUrlLoading(view, url);
            }
            return returnValue;
        }

    }
}
