package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.List;

import se.zaltero.android.nativemint.twitter.MemoryStrings;

import twitter4j.ProfileImage;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 *         <b>Purpose:</b><br>
 *         This class lets you login and connect to twitter to be able to post
 *         tweets direct from the app.
 */
public class TwitterLogin extends Activity implements MemoryStrings {

	private final String TAG = getClass().getSimpleName();
	// Listed app just for this app.
	public static final String consumerKey = "YOUR_CONSUMER_KEY";
	public static final String consumerSecret = "YOUR_CONSUMER_SECRET";

	// Twitter Object that handles all the twitter connection.
	private Twitter twitter;
	private RequestToken requestToken;

	/**
	 * onNewIntent only handles callback data starting with this value, so it must match the
	 * callback passed to getOAuthRequestToken.
	 */
	private final String CALLBACKURL = "mint://callback";

	EzSPHolder spHolder;

	String twitterStringValue;
	private String twitterURLValue;

	/**
	 * The OAuth flow starts right away and opens the browser; the result comes back through
	 * onNewIntent, which needs the twitter field set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthLogin();

		// spHolder is created after OAuthLogin returns; only onNewIntent and displayTimeLine read
		// it.
		spHolder = new EzSPHolder(TwitterLogin.this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * OAuth login into twitter.
	 */
	void OAuthLogin() {
		try {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
			requestToken = twitter.getOAuthRequestToken(CALLBACKURL);

			String authUrl = requestToken.getAuthenticationURL();
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
			startActivity(webIntent);
		} catch (TwitterException ex) {
			Toast.makeText(TwitterLogin.this, "ERROR with OAuthLogin: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			Log.e("in Main.OAuthLogin", ex.getMessage());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();
		// Intents without data, or with another scheme or host, are ignored without feedback.
		if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
			// The verifier is null if the callback has no oauth_verifier parameter.
			String verifier = uri.getQueryParameter("oauth_verifier");
			try {
				// get OAuthAccessToken from the webview callback
				AccessToken accessToken = twitter.getOAuthAccessToken(
						requestToken, verifier);

				String screenName = accessToken.getScreenName();
				String userDescr = twitter.showUser(screenName).getDescription();
				String userName = twitter.showUser(screenName).getName();

				// store the access token and user info in the preferences
				spHolder.putString("AccessToken.token", accessToken.getToken());
				spHolder.putString("AccessToken.tokenSecret", accessToken.getTokenSecret());
				spHolder.putString("preferencesTwitterUsername", screenName);
				spHolder.putString("preferencesTwitterDescription", userDescr);
				spHolder.putString("preferencesTwitterName", userName);

				// This must happen before displayTimeLine so later calls are made as this user.
				twitter.setOAuthAccessToken(accessToken);

				String token = accessToken.getToken();
				String secret = accessToken.getTokenSecret();
				displayTimeLine(token, secret);
				super.finish();
				this.finish();

				System.out.println("OnNewIntent gxrs");

			} catch (TwitterException ex) {
				Toast.makeText(TwitterLogin.this, "ERROR: " + ex.getMessage(), Toast.LENGTH_LONG).show();
				Log.e("Main.onNewIntent", "" + ex.getMessage());
			}
		}

	}

	/**
	 * Posts the pending tweet and/or imports the twitter profile, then opens the menu.
	 */
	public void displayTimeLine(String token, String secret) {
		// If either value is null, the only result is the "Not Verified" toast and no screen is
		// opened.
		if (token != null && secret != null) {
			try {
				// A tweet is posted only when twitterStringValue is set. The profile import below
				// is independent, so both branches can each start Activity_Menu.
				if (twitterStringValue != null) {
					// submit entered tweet data to twitter.
					twitter.updateStatus(twitterStringValue);
					List<Status> statuses = twitter.getFriendsTimeline();

					// An empty timeline makes get(0) throw. The outer catch then shows the error
					// and skips the profile import and the menu launch.
					Toast.makeText(this, "Sent:" + statuses.get(0).getText(), Toast.LENGTH_LONG).show();
					Intent iSliDrawer = new Intent(TwitterLogin.this, Activity_Menu.class);
					this.startActivity(iSliDrawer);
				}
				// Get twitter profile description and picture url from twitter
				if (twitterURLValue != null) {
					try {
						// get a Profile Image
						Twitter twitter = new TwitterFactory().getInstance();
						String profileTwitterUsername = spHolder.getString("preferencesTwitterUsername");
						ProfileImage profileImg = twitter.getProfileImage(profileTwitterUsername,
								ProfileImage.NORMAL);
						profileImg.getURL();

						// copy the twitter description and name into the profile
						String profileTwitterDescription = spHolder.getString("preferencesTwitterDescription");
						spHolder.putString("preferencesMyProfileDescription", profileTwitterDescription);

						String profileTwitterName = spHolder.getString("preferencesTwitterName");
						spHolder.putString("preferencesMyProfileName", profileTwitterName);
						Toast.makeText(TwitterLogin.this, "Twitter Profile Imported", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(TwitterLogin.this, "Twitter Import Failed", Toast.LENGTH_SHORT).show();
					}

					Log.v(TAG, "TwitterURL is not null");
					Intent iProfile = new Intent(TwitterLogin.this, Activity_Menu.class);
					startActivity(iProfile);
				} else {
					Intent iActivitySettings = new Intent(TwitterLogin.this, Activity_Menu.class);
					startActivity(iActivitySettings);
				}
			} catch (Exception ex) {
				Toast.makeText(this, "Error:" + ex.getMessage(), Toast.LENGTH_LONG).show();
				Log.d("Main.displayTimeline", "" + ex.getMessage());
			}
		} else {
			// Oauth flow has not been initiated yet or something went wrong
			// somewhere along the way. Inform the user through a toast and exit
			// flow.
			Toast.makeText(TwitterLogin.this, "Not Verified", Toast.LENGTH_LONG).show();
		}
	}
}
