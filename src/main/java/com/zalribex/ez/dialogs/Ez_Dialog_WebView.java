/*
 * Shows a titleless dialog holding a WebView that starts loading the given address as soon as it
 * is built. A progress bar stays up until a page finishes. A page whose URL contains ".pdf" is not
 * loaded in place; it is handed to a view intent started from the parent activity.
 * setParentActivity must therefore be called before any such page starts, because loading is
 * already under way when the constructor returns.
 */
package com.zalribex.ez.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Ez_Dialog_WebView extends Dialog {

	/**
	 * Held by each dialog, so it lives no longer than the dialog. setParentActivity applies to
	 * this dialog only.
	 */
	private Activity parentActivity;

	// -------------- ALL XML VIEWS -------------------
	ProgressBar progress;

	// -------------- Class members -------------------
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	public Ez_Dialog_WebView(Context context, String adress) {
		super(context);

		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_webview);

		// This runs after setContentView: the dialog fills the screen's width, and its height
		// follows the content.
		getWindow().setLayout(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		progress = (ProgressBar) findViewById(R.id.dialog_webview_load);

		webView = (WebView) findViewById(R.id.dialog_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setInitialScale(0);
		webView.scrollBy(0, 0);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 0x333333 has a zero alpha byte, so this background is fully transparent.
		webView.setBackgroundColor(0x333333);

		webView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);

		webView.getSettings().setAllowFileAccess(true);

		webSettings.setAllowFileAccess(true);

		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The match is on ".pdf" anywhere in the URL, query string included. The intent is
				// sent with the type "text/html".
				if (url.contains(".pdf")) {
					Intent googleDrive = new Intent(Intent.ACTION_VIEW);
					googleDrive.setDataAndType(Uri.parse(url), "text/html");
					parentActivity.startActivity(googleDrive);
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire for each navigation, and hiding an already hidden bar
				// does no harm.
				progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		webView.loadUrl(adress);

	}

	public void setParentActivity(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}
}
