/*
 * Shows a given HTML string in a full-screen dialog, behind the same reveal-and-spinner loading
 * screen as the info dialog. After the reveal ends (or at once before Lollipop), a network check
 * decides whether the spinner and logo appear or the loading views are simply dropped. The WebView
 * loads the content either way. Video and phone links go to other activities, any other link loads
 * inside the WebView, and the page-finished callback hides all loading views.
 */
package se.zaltero.android.nativemint.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Landing_Info extends Dialog {
    private final String TAG = this.getClass().getSimpleName();
    WebView webView;
    /**
     * HTML body that setupWebview shows; it is set once, in the constructor.
     */
    private String content = "";

    Context context;
    private View loadingCircle;
    private View loadingBackground;
    private ImageView logo;
    private FrameLayout coverFrame;
    private ProgressBar progressBar;


    /**
     * content is the HTML to show, taken as given rather than read from the database; theme is the
     * dialog style.
     */
    public Dialog_Landing_Info(Context c, String content, int theme) {
        super(c, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_webview);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.context = c;
        this.content = content;

        // Start loading progress
        setupLoadingProgress();
        enableLoadingProgress();
    }

    /**
     * Looks up the loading views and tints the cover and spinner light grey; enableLoadingProgress
     * relies on these fields being set first.
     */
    private void setupLoadingProgress() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
        loadingCircle = (View) findViewById(R.id.loading_circle);
        loadingBackground = (View) findViewById(R.id.loading_background);
        logo = (ImageView) findViewById(R.id.loading_logo);
        coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
        coverFrame.getBackground().setColorFilter(0xffcccccc, PorterDuff.Mode.SRC_ATOP);
        progressBar.getIndeterminateDrawable().setColorFilter(0xffcccccc, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Shows the background and cover, then posts the reveal so it runs after layout, when the
     * frame and the circle have real sizes.
     */
    private void enableLoadingProgress() {
        // Loading back view
        loadingBackground.setVisibility(View.VISIBLE);

        // Cover frame for circle
        coverFrame.setVisibility(View.VISIBLE);

        // Add the circle
        coverFrame.post(new Runnable() {
            @Override
            public void run() {
                // Elevated versions have the animation
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Get the center for the clipping circle
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;

                    // Get the start radius for the clipping circle
                    float startRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

                    // Animate the view!
                    Animator openingAnim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, startRadius, loadingCircle.getWidth() / 2);
                    // The clip radius runs from the longer frame side down to half the circle's
                    // width over one second; a 720x1280 frame with a 160-pixel circle shrinks from
                    // 1280 to 80.
                    openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    openingAnim.setDuration(1000);
                    openingAnim.start();
                    openingAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Network state is checked when the animation ends, not when the
                            // dialog opens.
                            RESTManager RESTManager = new RESTManager(context);
                            // When online, the logo, circle and spinner stay until the page
                            // finishes. When offline, the cover and background are hidden at once,
                            // so the page shows with no loading screen.
                            if (RESTManager.networkAvailable()) {
                                logo.setVisibility(View.VISIBLE);
                                loadingCircle.setVisibility(View.VISIBLE);

                                // Remove the cover frame
                                coverFrame.setVisibility(View.INVISIBLE);

                                // ProgressBar (circle)
                                progressBar.setVisibility(View.VISIBLE);
                            } else {
                                // Remove the cover frame without loading screen
                                coverFrame.setVisibility(View.INVISIBLE);
                                loadingBackground.setVisibility(View.INVISIBLE);
                            }
                            // Setup webview
                            setupWebview();
                        }
                    });
                } else {
                    // Same choice as in the animation callback, made at once because no reveal
                    // runs on these versions.
                    RESTManager RESTManager = new RESTManager(context);
                    if (RESTManager.networkAvailable()) {
                        logo.setVisibility(View.VISIBLE);
                        loadingCircle.setVisibility(View.VISIBLE);

                        // Remove the cover frame
                        coverFrame.setVisibility(View.INVISIBLE);

                        // ProgressBar (circle)
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // Remove the cover frame without loading screen
                        coverFrame.setVisibility(View.INVISIBLE);
                        loadingBackground.setVisibility(View.INVISIBLE);
                    }
                    // Setup webview
                    setupWebview();
                }
            }
        });
    }

    /**
     * Hides all loading views; onPageFinished calls it, so it also runs after the offline path has
     * already hidden some of them.
     */
    private void disableLoadingProgress() {
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * Configures the WebView and loads the XML declaration followed by content, with no base URL.
     * It then logs that text and sets a white background.
     */
    private void setupWebview() {
        webView = (WebView) findViewById(R.id.info_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.scrollBy(0, 0);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        webView.loadDataWithBaseURL(null, header + content, "text/html", "UTF-8", null);
        Log.i("url", (header + content));
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Unlike the info dialog, only video and tel: links leave the WebView. Every other link falls
     * through to the default handling, which lets the WebView load it.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("url", "" + url);
            boolean returnValue = false;
            // Returning true for these two cases keeps the WebView from also trying to load the
            // link itself.
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
                returnValue = true;
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                returnValue = true;
            } else {
                returnValue = super.shouldOverrideUrlLoading(view, url);
            }
            return returnValue;
        }

        /**
         * Runs for each page that finishes, including pages reached by following links. The
         * loading screen is never shown again, so hiding it each time does no harm.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "FINISHED LOADING THE WEBPAGE!");
            Log.i("url", "" + url);
            disableLoadingProgress();
            super.onPageFinished(view, url);
        }
    }

    private String getHTML(String infoID) {
        DBWriter dbWriter = new DBWriter(context);

        // Set up the cursor to get the info particles.
        Cursor cursor = dbWriter.getInfoByID(infoID);

        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");
        String infoText = "fail";
        if (cursor.moveToFirst()) {
            // Get the content for the chosen infoelement. The content is the actual HTML page!
            infoText = cursor.getString(cursor.getColumnIndex("Content"));
            EzLog.d(TAG, "The INFO cursor text is = " + cursor.getString(cursor.getColumnIndex("Content")));
            dbWriter.close();
            cursor.close();
        } else {
            EzLog.d(TAG, "The INFO cursor was empty.");
            dbWriter.close();
            cursor.close();
        }

        // Return it
        return infoText;
    }
}
