/*
 * Shows a full-screen, untitled dialog with one sponsor's details, taken from a Person, and turns
 * its contact fields into actions. The constructor needs to call bindViews first, because setTexts
 * and setupButtons write to the view fields it fills. setupButtons gives a link button the accent
 * color and this click listener only when its value is non-empty; otherwise the button turns gray
 * and gets no listener. onClick then maps each clicked view id to a dial, mail or view Intent. The
 * nested AsyncTask fetches a bitmap from a URL, shows it, stores it in the shared image cache, and
 * moves the sponsor badge below it.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import se.zaltero.android.nativemint.adapters.ImageLoader_cacheHolder;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_Sponsor extends Dialog implements android.view.View.OnClickListener {
	
	private Activity activity;
	private Person sponsor;
	/**
	 * Accent color string that setupButtons passes to Color.parseColor; a string it cannot parse
	 * makes parseColor throw IllegalArgumentException, but only when some link value is non-empty.
	 */
	private String color;
	
	private TextView company, city, country, info, phone, mail;
	private Button visitSponsor;
	private ImageView image, twitter, facebook, linkedin;
	private ImageView logotype;
	//Constructor
	public Dialog_Sponsor(Activity c, Person sponsor, String color){
		super(c);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_sponsor_dialog);
		// The layout is set after setContentView so that the dialog fills the whole window in both
		// directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		this.activity=c;		
		this.sponsor=sponsor;
		this.color = color;
		
		// Must run before the other setup calls, since those read fields that would still be null
		// without it.
		bindViews();
		
		setTexts();
		setImages();
		setupButtons();
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Only views that setupButtons gave a listener reach this switch; an id with no case here
		// does nothing.
		switch (v.getId())
		{
		case R.id.contact_phone:
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call;
			// for example, phone "555 0100" becomes "tel:555 0100".
			phoneIntent.setData(Uri.parse("tel:"+sponsor.getPhone()));
			activity.startActivity(phoneIntent);
			break;
		case R.id.contact_mail:
			Intent mailIntent = new Intent(Intent.ACTION_SEND);
			mailIntent.setType("plain/text");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { sponsor.getEmail() });
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			mailIntent.putExtra(Intent.EXTRA_TEXT, "");
			// The chooser asks the user for a mail app each time; EXTRA_EMAIL takes an array, here
			// holding the sponsor's single address, and the subject and body are left empty.
			activity.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
			break;
		case R.id.contact_social_twitter:
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			// The stored string is used as the URI unchanged, and the same holds for the other
			// view links below.
			twitterIntent.setData(Uri.parse(sponsor.getTwitter()));
			activity.startActivity(twitterIntent);
			break;
		case R.id.contact_social_facebook:
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			facebookIntent.setData(Uri.parse(sponsor.getFacebook()));
			activity.startActivity(facebookIntent);
			break;
		case R.id.contact_social_linkedin:
			Intent linkedinIntent = new Intent(Intent.ACTION_VIEW);
			linkedinIntent.setData(Uri.parse(sponsor.getLinkedinPage()));
			activity.startActivity(linkedinIntent);
			break;	
		case R.id.contact_social_webpage:
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setData(Uri.parse(sponsor.getHomepage()));
			activity.startActivity(webIntent);
			break;	
		}
		
	}
	
	@Override
	  public void onBackPressed() {
	    dismiss();
	}
	
	/**
	 * Each link is checked for null and then for "": a Twitter value of "" leaves the icon gray
	 * with no listener, so a tap on it never reaches onClick.
	 */
	private void setupButtons()
	{
		if(this.sponsor.getTwitter()!=null) {
			if(!this.sponsor.getTwitter().equals("")) { 
				this.twitter.setBackgroundColor(Color.parseColor(this.color));
				this.twitter.setOnClickListener(this);
			} else this.twitter.setBackgroundColor(Color.GRAY);
		} else this.twitter.setBackgroundColor(Color.GRAY);
		
		if(this.sponsor.getFacebook()!=null){
			if(!this.sponsor.getFacebook().equals("")) {
				this.facebook.setBackgroundColor(Color.parseColor(this.color));
				this.facebook.setOnClickListener(this);
			} else this.facebook.setBackgroundColor(Color.GRAY);
		}  else this.facebook.setBackgroundColor(Color.GRAY);
		
		
		if(this.sponsor.getLinkedinPage()!=null){
			if(!this.sponsor.getLinkedinPage().equals("")) {
				this.linkedin.setBackgroundColor(Color.parseColor(this.color));
				this.linkedin.setOnClickListener(this);
			} else this.linkedin.setBackgroundColor(Color.GRAY);
		} else this.linkedin.setBackgroundColor(Color.GRAY);
		
		if(this.sponsor.getHomepage()!=null){	
			if(!this.sponsor.getHomepage().equals("")) {
				this.visitSponsor.setBackgroundColor(Color.parseColor(this.color));
				this.visitSponsor.setOnClickListener(this);
			}
			else this.visitSponsor.setBackgroundColor(Color.GRAY);	
		} else this.visitSponsor.setBackgroundColor(Color.GRAY);	
		// Phone and mail only get a listener; their background is left as the layout sets it, and
		// when empty they show the "-" that setTexts wrote.
		if(this.sponsor.getPhone()!=null){	
			if(!sponsor.getPhone().equals(""))		
				phone.setOnClickListener(this);
		}
		if(this.sponsor.getEmail()!=null){ 
			if(!sponsor.getEmail().equals("")) 
				mail.setOnClickListener(this);
		}
		
	}
	private void setImages() {
		
		if(sponsor.getProfilePicture()!=null && !sponsor.getProfilePicture().equals("") ) {
		
		}
		if(sponsor.getLogotype()!=null && !sponsor.getLogotype().equals("") ) {
		
		}
		
	}
	
	
	/**
	 * Each value falls back to "-" when it is null or empty; city and state are joined, so city
	 * "Lund" with no state shows "Lund, -", and with neither it shows "-, -".
	 */
	private void setTexts() {
		String company = "-";
		String city = "-";
		String state = "-";
		String country = "-";
		String info= "-";
		String phone= "-";
		String mail= "-";

		if(sponsor.getCompany()!=null && !sponsor.getCompany().equals("") ) company = sponsor.getCompany();
		if(sponsor.getCity()!=null && !sponsor.getCity().equals("") ) city = sponsor.getCity();
		if(sponsor.getState()!=null && !sponsor.getState().equals("")) state = sponsor.getState();
		if(sponsor.getCountry()!=null && !sponsor.getCountry().equals("")) country = sponsor.getCountry();
		if(sponsor.getDescription()!=null && !sponsor.getDescription().equals("")) info = sponsor.getDescription();
		if(sponsor.getPhone()!=null && !sponsor.getPhone().equals("")) phone = sponsor.getPhone();
		if(sponsor.getEmail()!=null && !sponsor.getEmail().equals("")) mail = sponsor.getEmail();
		
		// The "this." prefix is required here, because the local Strings above shadow the TextView
		// fields of the same names.
		this.company.setText(company);
		this.city.setText(city+", "+state);
		this.country.setText(country);
		this.info.setText(info);
		
		this.phone.setText(phone);
		this.mail.setText(mail);		
	}

	
	/**
	 * The casts have to match the layout's view types; the webpage entry is a Button, while the
	 * other social entries are ImageViews.
	 */
	private void bindViews() {
		this.logotype = (ImageView) 		findViewById(R.id.logotype);
		this.image = (ImageView) 		findViewById(R.id.image);
		this.twitter = (ImageView) 		findViewById(R.id.contact_social_twitter);
		this.facebook = (ImageView) 	findViewById(R.id.contact_social_facebook);
		this.linkedin = (ImageView) 	findViewById(R.id.contact_social_linkedin);
		this.company = (TextView) 			findViewById(R.id.company);
		this.city = (TextView) 				findViewById(R.id.city);
		this.country = (TextView) 			findViewById(R.id.country);
		this.info = (TextView) 			findViewById(R.id.info);
		this.phone = (TextView) 			findViewById(R.id.contact_phone);
		this.mail = (TextView) 			findViewById(R.id.contact_mail);
		this.visitSponsor = (Button)		findViewById(R.id.contact_social_webpage);
	}
	

	
	/**
	 * Reapplies the view's own layout params so it lays out again, hides the logotype spinner, and
	 * anchors sponsor_badge BELOW the given view's id; the badge's params must be RelativeLayout
	 * params, or the cast fails.
	 */
	private void applyParametersToLogotype(ImageView pImageView) {
		ViewGroup.LayoutParams par =   pImageView.getLayoutParams() ;
				
				pImageView.setLayoutParams(par);
				
			 ((ProgressBar) findViewById(R.id.logotype_progress)).setVisibility(View.GONE);
			 
			 	RelativeLayout badge = ((RelativeLayout) findViewById(R.id.sponsor_badge));
				RelativeLayout.LayoutParams badgePar=  ((RelativeLayout.LayoutParams) badge.getLayoutParams());
				badgePar.addRule(RelativeLayout.BELOW, pImageView.getId());
				badge.setLayoutParams(badgePar);
	}
	
	
	
	/**
	 * The Integer result is always 1; the real output is the icon field, which doInBackground sets
	 * and onPostExecute reads on the UI thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Integer> { 
	   private ImageView bmImage;

	    private String url;
		private Bitmap icon;

	   	public DownloadImageTask(ImageView bmImage) {
	    		this.bmImage = bmImage;
	    }

	    /**
	     * Runs off the main thread and reads only urls[0]; an IOException leaves icon null, and
	     * BitmapFactory.decodeStream also returns null for data it cannot decode.
	     */
	    protected Integer doInBackground(String... urls) {
	    	url = urls[0];
	    	
	    	icon = null;
	    	try {
		        InputStream in = new URL(url).openStream();
		        icon = BitmapFactory.decodeStream(in);
		        in.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}			
	        return 1;
	    }

	    /**
	     * On a bitmap, it shows the image and caches it under its URL, where the first entry
	     * stored for a URL is kept; on null, it shows the icon_social drawable. In both cases the
	     * badge is repositioned afterwards.
	     */
	    protected void onPostExecute(Integer v) {
			 if (icon != null) {
				bmImage.setImageBitmap(icon);
				 HashMap<String, Bitmap> cache = ImageLoader_cacheHolder.INSTANCE.getCache();
				 // Makes a new map when the holder has none, and setCache below stores it back so
				 // later readers see the new entry.
				 if(cache == null) cache = new HashMap<String, Bitmap>();
				 if(!cache.containsKey(url)) cache.put(url, icon);
				ImageLoader_cacheHolder.INSTANCE.setCache(cache);
			 } 
			 else {
				 bmImage.setImageResource(R.drawable.icon_social);
			 }	
			 applyParametersToLogotype(bmImage);
	   }
	    
	}



}
