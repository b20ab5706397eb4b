/*
 * Shows one stored info entry as HTML in a full-screen dialog, behind a loading screen. The
 * constructor reads the entry's document link from the database to decide whether the left button
 * shows, then sets up the loading views and posts a reveal animation. When the animation ends (or
 * at once before Lollipop), setupWebview loads the entry's stored HTML into the WebView, unless
 * that HTML marks a link out. The page-finished callback hides the loading views again, and every
 * link tapped in the page is handed to another activity instead of loading in place.
 */
package se.zaltero.android.nativemint.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_Facebook;

public class Dialog_Info extends Dialog implements View.OnClickListener
{
    private final String TAG = this.getClass().getSimpleName();
    WebView webView;
    CharArrayBuffer buffer = new CharArrayBuffer(1);
    private String id = "";

    /**
     * Document link read from the first row for this id; it stays null when the query returns no
     * rows, and that hides the left button.
     */
    String docWebLink;
    String moduleColor;
    LinearLayout mintButtonLeftLayout;
    LinearLayout mintbtnimagebackgroundLeft;
    ImageView mintbtnimageLeft;
    Context context;
    Activity activity;

    private View loadingCircle;
    private View loadingBackground;
    private ImageView logo;
    private FrameLayout coverFrame;
    private ProgressBar progressBar;


    /**
     * theme is the dialog style, and id selects the info row here and again in getHTML. color must
     * be a string that Color.parseColor accepts, such as "#RRGGBB", or the constructor throws
     * IllegalArgumentException.
     */
    public Dialog_Info(Context c, String id, String color, int theme)
    {
        super(c, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_webview);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        DBWriter dbInstance = new DBWriter(c);
        Cursor cursorInfo = dbInstance.getInfoByID(id);
        // Only the first matching row is read; any further rows are ignored.
        if (cursorInfo.moveToFirst())
        {
            docWebLink = cursorInfo.getString(cursorInfo
                    .getColumnIndex("DocumentLink"));
        }
        // Only the link value is needed here, so the cursor and the database helper are closed
        // before any view is touched.
        cursorInfo.close();
        dbInstance.close();
        this.moduleColor = color;
        this.id = id;

        mintButtonLeftLayout = (LinearLayout) findViewById(R.id.mintbutton_left);
        mintButtonLeftLayout.setOnClickListener(this);
        mintbtnimagebackgroundLeft = (LinearLayout) findViewById(R.id.mintbuttonimagebackground_left);
        mintbtnimagebackgroundLeft.setBackgroundColor(Color
                .parseColor(moduleColor));
        mintbtnimageLeft = (ImageView) findViewById(R.id.mintbuttonimage_left);
        // The button shows only for a non-empty link; a missing value and the literal text "null"
        // both count as no link.
        if (docWebLink != null && !docWebLink.equals("") && !docWebLink.equals("null"))
        {
            mintButtonLeftLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mintButtonLeftLayout.setVisibility(View.GONE);
        }

        EzSPHolder preferences = new EzSPHolder(c);
        int theme2 = preferences.getInt("theme");
        // Only stored theme value 1 swaps the button image to the settings icon; any other value
        // keeps the image the layout defines.
        switch (theme2)
        {
            case 1:
                mintbtnimageLeft.setBackgroundDrawable(c
                        .getResources().getDrawable(R.drawable.ic_settings));
                break;
        }

        // Kept for the later steps, because getHTML, the link handling and the click handler all
        // start work from this context.
        this.context = c;

        // Start loading progress
        setupLoadingProgress();
        enableLoadingProgress();
    }


    /**
     * Looks up the loading views once and tints the cover frame background and the spinner the
     * same light grey; it must run before enableLoadingProgress, which uses these fields.
     */
    private void setupLoadingProgress()
    {
        progressBar = (ProgressBar)findViewById(R.id.loading_progress_bar_circle);
        loadingCircle = (View)findViewById(R.id.loading_circle);
        loadingBackground = (View)findViewById(R.id.loading_background);
        logo = (ImageView)findViewById(R.id.loading_logo);
        coverFrame = (FrameLayout)findViewById(R.id.loading_cover_frame);
        coverFrame.getBackground().setColorFilter(0xffcccccc, PorterDuff.Mode.SRC_ATOP);
        progressBar.getIndeterminateDrawable().setColorFilter(0xffcccccc, PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Shows the loading background and cover, then posts the rest so it runs after layout, since
     * view sizes are still zero before the first layout pass.
     */
    private void enableLoadingProgress()
    {
        // Loading back view
        loadingBackground.setVisibility(View.VISIBLE);

        // Cover frame for circle
        coverFrame.setVisibility(View.VISIBLE);

        // Add the circle
        coverFrame.post(new Runnable() {
            @Override
            public void run()
            {
                // Elevated versions have the animation
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Get the center for the clipping circle
                    int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
                    int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;

                    // Get the start radius for the clipping circle
                    float startRadius = Math.max(coverFrame.getWidth(), coverFrame.getHeight());

                    // Animate the view!
                    Animator openingAnim = ViewAnimationUtils.createCircularReveal(coverFrame, cx, cy, startRadius, loadingCircle.getWidth() / 2);
                    // The reveal shrinks from the longer frame side down to half the circle's
                    // width; a 1080x1920 frame and a 200-pixel circle animate the clip radius from
                    // 1920 to 100 over one second.
                    openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    openingAnim.setDuration(1000);
                    openingAnim.start();
                    // setupWebview runs only once the animation ends, so no page starts loading
                    // during the reveal.
                    openingAnim.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);

                            logo.setVisibility(View.VISIBLE);
                            loadingCircle.setVisibility(View.VISIBLE);

                            // Remove the cover frame
                            coverFrame.setVisibility(View.INVISIBLE);

                            // ProgressBar (circle)
                            progressBar.setVisibility(View.VISIBLE);

                            // Setup webview
                            setupWebview();
                        }
                    });
                }
                else
                {
                    // Without the animation API, the cover is dropped at once and the page starts
                    // loading straight away.
                    coverFrame.setVisibility(View.INVISIBLE);
                    logo.setVisibility(View.VISIBLE);
                    loadingCircle.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Setup webview
                    setupWebview();
                }
            }
        });
    }


    /**
     * Hides every loading view, including the background; the page-finished callback calls it.
     */
    private void disableLoadingProgress()
    {
        coverFrame.setVisibility(View.INVISIBLE);
        logo.setVisibility(View.INVISIBLE);
        loadingCircle.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        loadingBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * Configures the WebView, then either loads the entry's HTML or, in one case, starts an
     * external activity instead.
     */
    private void setupWebview()
    {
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

        // The XML declaration is put in front of the stored HTML, which is then loaded with no
        // base URL as UTF-8 text/html.
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        String htmlString = getHTML(id);
        EzLog.d(TAG, "HTML STIRNG = " + htmlString);

        boolean loadData = true;
        // The length check keeps substring(63, 71) in range. A page longer than 71 characters
        // whose characters 63 to 70 read "facebook" is not loaded; the intent from
        // getOpenFacebookIntent is started instead.
        if (htmlString.length() > 71)
        {
            if (htmlString.substring(63, 71).equals("facebook"))
            {
                context.startActivity(getOpenFacebookIntent(context));
                loadData = false;
            }
        }

        if (loadData)
        {
            webView.loadDataWithBaseURL(null, header + htmlString, "text/html", "UTF-8", null);
        }
    }

    //get an intent to open the facebook app (if installed)
    //or a fallback webbrowser intent (if facebook app isn't installed)
    public static Intent getOpenFacebookIntent(Context context)
    {

        Intent intent;
        // getPackageInfo throws when the named package is not installed, and any exception falls
        // back to the fixed web URL. Otherwise the page id from Activity_Facebook is opened
        // through the app's own URI scheme.
        try
        {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/" + Activity_Facebook.fan_page_id));
        }
        catch (Exception e)
        {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/ExamplePage"));
        }
        return intent;

    }

    /**
     * Only the left button is handled; it opens the options dialog with this dialog's color and
     * document link.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mintbutton_left:
                Dialog_Dialog_Options_Info dialog = new Dialog_Dialog_Options_Info(context, moduleColor, docWebLink);
                dialog.show();
                break;
        }

    }

    /** Steps the WebView back one page; looked up here, since the field is set only after the reveal. */
    public void goBack() {
        ((WebView) findViewById(R.id.info_webview)).goBack();
    }

    /**
     * Sends links out of the WebView: shouldOverrideUrlLoading returns true on every branch, so
     * the page itself never navigates.
     */
    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {


            Log.i("url", "" + url);
            // A link with this shared-file prefix is URL-encoded and passed as the url parameter
            // of an embedded viewer page, and that page is opened outside the dialog.
            if (url.startsWith("https://www.box.com/shared/static/"))
            {
                Intent pdfspecial = new Intent("android.intent.action.VIEW", Uri.parse("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url)));
                context.startActivity(pdfspecial);
            }
            else if (url.endsWith(".mp4"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
            }
            else if (url.startsWith("tel:"))
            {
                // tel: links open the dialer with the number filled in, rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
            }
            else
                {
                // Any other link goes to whichever activity handles a plain VIEW of that URL.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
            }
            return true;

        }

        /**
         * Fires when the loaded HTML finishes and hides the loading screen.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            Log.d(TAG, "FINISHED LOADING THE WEBPAGE!");
            disableLoadingProgress();
            super.onPageFinished(view, url);
        }
    }

    /**
     * Returns the Content column of the first row for infoID. It returns an empty string when
     * there is no row or when reading the column throws IllegalStateException, and it closes the
     * database and cursor on both paths.
     */
    private String getHTML(String infoID)
    {
        String infoText = "";
        DBWriter dbWriter = new DBWriter(context);

        // Set up the cursor to get the info particles.
        Cursor cursor = dbWriter.getInfoByID(infoID);

        EzLog.d(TAG, "The INFO cursor contains: " + cursor.getCount() + " info particles.");

        if (cursor.moveToFirst()){
            try{
                // Get the content for the chosen infoelement. The content is the actual HTML page!
                infoText = cursor.getString(cursor.getColumnIndex("Content"));
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            dbWriter.close();
            cursor.close();
        }else{
            EzLog.d(TAG, "The INFO cursor was empty.");
            dbWriter.close();
            cursor.close();
        }

        // Return it
        return infoText;
    }
}
