/*
 * Shows one info entry's HTML in a WebView. The "id" argument is looked up by getHTML, an XML
 * declaration is prepended, and the text is loaded as UTF-8 HTML with no base URL. Links ending in
 * ".mp4" are sent to another app as a video view intent; all other links get the default
 * WebViewClient handling. JavaScript and DOM storage are on, file access and zoom are off, and no
 * cache is used.
 */
package se.zaltero.android.nativemint.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_Info_WebView extends FragmentMother {

    private final String TAG = getClass().getSimpleName();
    WebView webView;

    public static Fragment newInstance(String infoID)
    {
        Fragment_Info_WebView f = new Fragment_Info_WebView();
        Bundle args = new Bundle();
        args.putString("id", infoID);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_info_webview, null);
        webView = (WebView) root.findViewById(R.id.info_webview);

        // Enable JavaScript and disable caching
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // To always start at origo
        webView.scrollBy(0,0);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // As an ARGB int, 0x333333 has zero alpha, so this colour draws fully transparent.
        webView.setBackgroundColor(0x333333);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);

        // When no row matches, htmlString is null, and the concatenation below yields the header
        // followed by the text "null".
        String htmlString = getHTML(getArguments().getString("id"));
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

        EzLog.d(TAG, "HTML STIRNG = " + htmlString);

        // The data is loaded with a null base URL and history URL.
        webView.loadDataWithBaseURL(null, header + htmlString, "text/html", "UTF-8", null);

        return root;
    }

    @Override
    public void exeButtonPress() {

    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself.
            boolean returnBool = true;
            // The match is case-sensitive: "clip.mp4" goes to an external player, while "clip.MP4"
            // takes the default path.
            if (url.endsWith(".mp4")) {
                // Open videos in an external player
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                view.getContext().startActivity(intent);
            } else {
                // The default WebViewClient returns false here, so the WebView loads every
                // non-video link itself.
                returnBool = super.shouldOverrideUrlLoading(view, url);
            }
            return returnBool;
        }
    }

    /**
     * Returns the Content column of the first row for infoID, or null if there is none. The
     * DBWriter and cursor are closed on both branches.
     */
    private String getHTML(String infoID) {
        // Get the HTML from the DB
        DBWriter db = new DBWriter(getActivity());
        Cursor c = db.getInfoByID(infoID);
        EzLog.d(TAG,"The INFO cursor contains: " + c.getCount() + " info particles.");

        String htmlString = null;

        if (c.moveToFirst()) {
            htmlString = c.getString(c.getColumnIndex("Content"));
            EzLog.d(TAG, "The INFO cursor text is = " + c.getString(c.getColumnIndex("Content")));
            db.close();
            c.close();

        } else {
            EzLog.d(TAG, "The INFO cursor was empty.");
            db.close();
            c.close();

        }

        return htmlString;
    }
}
