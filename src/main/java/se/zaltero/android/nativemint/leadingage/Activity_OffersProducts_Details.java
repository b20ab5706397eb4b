/*
 * Shows the details of one product or offer from the launching intent's extras and loads its
 * picture from the network. onCreate fills the header, exhibitor name and description, and tints
 * the description area and the link button with the theme color. It then starts a background
 * thread that runs downloadfile, which decodes the image and posts the bitmap back to the
 * ImageView. Tapping the link view opens the URL kept in its tag, and both the back button and the
 * top bar's left button finish the activity.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_OffersProducts_Details extends BaseMenuActivity {
	private static final String TAG_OS = "android";
	private static final String TAG_API = "api";
	private static final String TAG_VER = "ver";
	private static final String TAG_NAME = "name";
	int peopleID=0;
	
	Button Btngetdata;	
	TextView api;
	TextView ver;
	TextView name;
	ListView list;

	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	ArrayList<String> dete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__offers_products__details);
		
		oslist = new ArrayList<HashMap<String, String>>();

		setupTopBar(getIntent().getStringExtra("headerName"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);
		TextView desc = (TextView) findViewById(R.id.description);
		TextView text1 = (TextView) findViewById(R.id.text1);
		TextView text2 = (TextView) findViewById(R.id.text2);
		TextView website = (TextView) findViewById(R.id.website);
		TextView descHeader = (TextView) findViewById(R.id.decription_header);
		LinearLayout descLayout = (LinearLayout) findViewById(R.id.layout_description);

		// The instance itself is discarded; it is only constructed with this activity before the
		// static getThemeColor lookups that follow.
		new Utils(this);
		descLayout.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
		text1.setText(getIntent().getStringExtra("header"));
		text1.setTextColor(Utils.getThemeColor("ThemeColor"));
		text2.setText(getIntent().getStringExtra("exhibitorName"));	
		text2.setTextColor(Utils.getThemeColor("ThemeColor"));
		
		/* Website button color */
		Drawable buttonBackground = website.getBackground();
		// Alpha runs from 0 to 255, so 80 leaves the link background at about 31% opacity (80/255)
		// before it is tinted with the theme color.
		buttonBackground.setAlpha(80);
		new Utils(this).setShapeColorBackground(buttonBackground, new Utils(this).getThemeColor("ThemeColor"));
		website.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_DOCUMENT));
		// The visible text is a custom label, so the homepage URL travels in the tag and is read
		// back in the click listener below.
		website.setTag(getIntent().getStringExtra("homepage"));
		descHeader.setText(getResources().getString(R.string.com_itmmobile_mint_automatch_products_services_description_header));
		desc.setText(getIntent().getStringExtra("description"));

		final ImageView img = (ImageView) findViewById(R.id.image);

		// Network access is kept off the main thread, and any exception from the download is only
		// printed, leaving the image view as it was.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Set image
					downloadfile(getIntent().getStringExtra("img"), img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		// Set map image
		Drawable d = getResources().getDrawable(R.drawable.icon_position);
		// Bounds are scaled by 1.5 with truncation, so for example a 21 px icon becomes 31 px
		// (31.5 cut to an int).
		d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.5), (int) (d.getIntrinsicHeight() * 1.5));
		ScaleDrawable sd = new ScaleDrawable(d, 0, 1.684326E07F, 1.684326E07F);

		// Set website image
		d = getResources().getDrawable(R.drawable.icon_web_link_gray);
		d.setBounds(0, 0, d.getIntrinsicWidth() * 1, d.getIntrinsicHeight() * 1);
		sd = new ScaleDrawable(d, 0, 1.684326E07F, 1.684326E07F);
		
		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is turned into a string and parsed as a URI for an ACTION_VIEW intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+v.getTag().toString()));
				try {
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Downloads an image from a URL and shows it in the given view
	 */
	public static void downloadfile(String fileurl, ImageView img) {

		URL myfileurl = null;

		try {
			myfileurl = new URL(fileurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			conn = (HttpURLConnection) myfileurl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			int length = conn.getContentLength();

			// getContentLength returns -1 when the response has no Content-Length header; such
			// responses are still decoded, while empty ones never set an image.
			if (length != 0) {
				int[] intBuffer = new int[Math.max(length, 0)];
				byte[] byteBuffer = new byte[Math.max(length, 0)];

				inputStream = conn.getInputStream();

				// BitmapFactory returns null for data it cannot decode, and posting null then
				// clears the image view instead of failing.
				final Bitmap bmImg = BitmapFactory.decodeStream(inputStream);;

				final ImageView target = img;
				// Views may only be touched on the UI thread, so the bitmap is handed over through
				// post rather than set from this download thread.
				target.post(new Runnable() {
					@Override
					public void run() {
						target.setImageBitmap(bmImg);
					}
				});
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs whether or not decoding succeeded, closing the stream first and then
			// releasing the connection.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the "left" button is wired up here, so any other name gives a listener that
				// does nothing.
				if (button.equals("left")) {
					finish();
				}
			}
		};
		return listener;
	}

	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
