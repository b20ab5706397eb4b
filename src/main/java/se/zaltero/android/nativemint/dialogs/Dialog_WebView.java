/*
 * Looks up one agenda event by ID and builds an HTML page from its row. The page holds an escaped
 * heading, the day with the start and end times, and the location when one is set. The description
 * follows unescaped, so its markup renders, and then a link when the document link starts with
 * http. If no row matches, the page body is empty. The page is loaded into the layout's WebView,
 * and the WebViewClient keeps tapped links inside it.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * An agenda event as a web page: its name, time and location, then its description (which may
 * hold HTML) and a link to its document when it has one.
 */
public class Dialog_WebView extends Dialog {

	public Dialog_WebView(Context context, String eventID) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_webview);
		getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.dialog_webview_load).setVisibility(View.GONE);

		StringBuilder html = new StringBuilder("<html><body>");
		DBWriter db = new DBWriter(context);
		Cursor c = db.getAgendaByID(eventID);
		if (c.moveToFirst()) {
			EzUnixTime unix = new EzUnixTime();
			String location = c.getString(c.getColumnIndex("Location"));
			String doc = c.getString(c.getColumnIndex("DocumentLink"));
			// The name, location and link are HTML-escaped so their characters show as text
			// instead of markup.
			html.append("<h2>").append(TextUtils.htmlEncode(String.valueOf(c.getString(c.getColumnIndex("ShortName")))))
					.append("</h2><p>").append(unix.getDayTextAndDateYearFromunix(c.getString(c.getColumnIndex("StartTime"))))
					.append(' ').append(unix.getUnixDateFormated(c.getString(c.getColumnIndex("StartTime"))))
					.append(" - ").append(unix.getUnixDateFormated(c.getString(c.getColumnIndex("EndTime"))));
			// A location stored as the text "null" is treated as missing.
			if (location != null && !location.equals("") && !location.equals("null")) {
				html.append("<br/>").append(TextUtils.htmlEncode(location));
			}
			// String.valueOf turns a missing description into the text "null" instead of failing.
			html.append("</p><div>").append(String.valueOf(c.getString(c.getColumnIndex("Description")))).append("</div>");
			// Only links starting with http get an anchor, so relative or empty links are left
			// out.
			if (doc != null && doc.startsWith("http")) {
				html.append("<p><a href=\"").append(TextUtils.htmlEncode(doc)).append("\">")
						.append(TextUtils.htmlEncode(doc)).append("</a></p>");
			}
		}
		c.close();
		db.close();
		html.append("</body></html>");

		WebView webView = (WebView) findViewById(R.id.dialog_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
	}
}
