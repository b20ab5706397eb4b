/*
 * Reads the topic and text from the first landing-page row and puts them in the top bar and the
 * web view. If there is no row, or the text column is null, the title and page stay empty.
 */
package se.zaltero.android.nativemint.leadingage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

/** The event's introduction: the intro page's topic as title and its text (HTML) below. */
public class Activity_Introduction extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentreader);
		String topic = "";
		String text = "";
		DBWriter db = new DBWriter(this);
		Cursor c = db.getLandinpage();
		if (c.moveToFirst()) {
			topic = c.getString(c.getColumnIndex("IntroTopic"));
			text = c.getString(c.getColumnIndex("IntroText"));
		}
		c.close();
		db.close();
		// Only the left button is set, and getMenuButtonListener below ignores its argument, so
		// the button always closes the screen.
		setupTopBar(topic, ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
		((WebView) findViewById(R.id.webview)).loadDataWithBaseURL(null, text == null ? "" : text, "text/html", "UTF-8", null);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	/**
	 * Empty: this screen does nothing with the answer.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}
}
