/*
 * Shows the page with JavaScript and DOM storage enabled. Setting a plain WebViewClient makes
 * links the page follows load inside this view instead of in a separate browser. Without a URL
 * extra the view stays blank.
 */
package se.zaltero.android.nativemint.leadingage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import se.zaltero.android.nativemint.expofinca2018.R;

/** A social-media or poll page: the "socialmediaUrl" extra in a web view, titled "socialmediaHeader". */
public class Activity_Socialmedia extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentreader);
		setupTopBar(getIntent().getStringExtra("socialmediaHeader"), ButtonType.BACK, getMenuButtonListener("left"),
				ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("socialmediaUrl");
		if (url != null) webView.loadUrl(url);
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left closes the screen; right rebuilds the profile menu, then slides it open.
				if (button.equals("left")) {
					finish();
				} else if (button.equals("right")) {
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
	}

	/**
	 * Empty: no question is answered on this screen.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}
}
