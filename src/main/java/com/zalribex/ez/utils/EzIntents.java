package com.zalribex.ez.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import java.io.File;

/**
 * A few simple Intents, such as opening the stock browser or start the default video player
 */
public class EzIntents {

	private final String TAG = getClass().getSimpleName();

	private Context context;
	
	public EzIntents(Context context) {
		this.context = context;
	}
	
	/**
	 * Start the device's browser with a website address
	 * @param adress the web adress
	 */
	public void startBrowser(String adress) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(adress));
		// EXTRA_APPLICATION_ID lets the browser reuse one window for links from this app, instead
		// of opening a new window each time.
		i.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		context.startActivity(i);
	}
	
	/**
	 * Start a video with the device's video player. 
	 * The video you want to play must be available at the time of the call. (File Download has to be complete or it is a valid online video)
	 * @param videoLink path to the movie/video (File or online location)
	 */
	public void startVideo(String videoLink) {
		// For links with a scheme no MIME type is set, so the handling app is chosen from the URI alone.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(videoLink));
		if (intent.getData().getScheme() == null) {
			intent.setDataAndType(Uri.fromFile(new File(videoLink)), "video/*");
		}
		context.startActivity(intent);
	}
}
