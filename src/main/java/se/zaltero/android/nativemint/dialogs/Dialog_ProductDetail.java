/*
 * Full-screen product page for one product id. The constructor binds the views, then
 * loadAndSetProductInfo reads the product row, fills texts and images, and fetches the product's
 * current cart quantity. Tapping the top image starts the external link as a video, wired only
 * when a link exists. The shopping button raises the cart quantity by one when the active cart is
 * editable, notifies the InterestingEvent callback and closes. price, externalLink and amount are
 * filled during loading and read later by the constructor and onClick, so loading must come first.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzIntents;

import java.text.DecimalFormat;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Dialog_ProductDetail extends Dialog implements View.OnClickListener{

	private final String TAG = this.getClass().getSimpleName();
	Activity context;

	String id;
	/**
	 * Current cart quantity for this product as text; "0" replaces the string "null" from
	 * CartManager.
	 */
	String amount;
	String base64_productIcon;
	String base64_topImage;
	String headerString;
	String headerDescriptionString;
	String descriptionString;
	/**
	 * Holds the raw UnitPrice and, after loading, the two-decimal formatted form.
	 */
	String price;
	String externalLink;

	RelativeLayout masterLayout;
	ImageView topImage;
	ImageView topImageVideoIcon;
	ImageView productIcon;
	TextView header;
	TextView headerDescription;
	TextView headerPrice;
	TextView description;

	CartManager cartMgr;

	InterestingEvent ie;

	public Dialog_ProductDetail(Activity context, String index, InterestingEvent interestingEvent) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_productdetail);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		this.context = context;
		this.ie = interestingEvent;
		this.id = index;
		cartMgr = new CartManager(context);
		
		masterLayout = (RelativeLayout) findViewById(R.id.productdetail_masterlayout);
		topImage = (ImageView) findViewById(R.id.productdetail_topimage);
		topImageVideoIcon = (ImageView) findViewById(R.id.productdetail_topimage_videoicon);
		productIcon = (ImageView) findViewById(R.id.productdetail_producticon);
		header = (TextView) findViewById(R.id.productdetail_header);
		headerDescription = (TextView) findViewById(R.id.productdetail_headerdescription);
		headerPrice = (TextView) findViewById(R.id.productdetail_headerprice);
		description = (TextView) findViewById(R.id.productdetail_description);

		TextView sumTV = (TextView) findViewById(R.id.shoppingsum);
		Button shoppingButton = (Button) findViewById(R.id.shoppingbutton);
        Utils u = new Utils(context);
		shoppingButton.setBackgroundColor(u.getThemeColor("ThemeColor"));

		// Must run before the externalLink check below, which reads the field this call sets.
		loadAndSetProductInfo(index);

		// An empty link or the literal text "null" counts as no link: the video icon is hidden and
		// the image gets no listener, so onClick's top-image case only fires when a link exists.
		if(externalLink.equals("") || externalLink.equals("null")) {
			topImageVideoIcon.setVisibility(View.GONE);
		}
		else {
			topImage.setOnClickListener(this);
		}



		// Shows the already formatted price, e.g. "$12.50".
		sumTV.setText("$" + price);
		shoppingButton.setText("Add to Cart");
		shoppingButton.setOnClickListener(this);
	}

	private void loadAndSetProductInfo(String index) {
		DBWriter db = new DBWriter(context);

		Cursor c = db.getProductByID(index);

		// With no matching row, every text field stays null.
		if(c.moveToFirst()) {
			base64_productIcon = c.getString(c.getColumnIndex("Thumbnail"));
			headerString = c.getString(c.getColumnIndex("ProductName"));
			headerDescriptionString = c.getString(c.getColumnIndex("ShortDesc"));
			price = c.getString(c.getColumnIndex("UnitPrice"));
			descriptionString = c.getString(c.getColumnIndex("Description"));
			base64_topImage = c.getString(c.getColumnIndex("BigImage"));
			externalLink = c.getString(c.getColumnIndex("ExternalLink"));
			EzLog.d(TAG, "PRODUCT External Link = " + externalLink);
			try {
				// Reformats to exactly two decimals using the default locale's DecimalFormat, e.g.
				// "12.5" → 12.5f → "12.50", with grouping such as "1,234.00" where the locale uses
				// it.
				float priceF = Float.valueOf(price);
				DecimalFormat df = new DecimalFormat();
				df.setMinimumFractionDigits(2);
				df.setMaximumFractionDigits(2);
				price = df.format(priceF);
			}
			catch (NumberFormatException numF) {
				numF.printStackTrace();
			}
			catch (NullPointerException nullP) {
				nullP.printStackTrace();
			}
		}

		c.close();
		db.close();

		header.setText(headerString);
		// The short description is skipped when the column holds the text "null", leaving the
		// layout's default text.
		if(!headerDescriptionString.equals("null"))
			headerDescription.setText(headerDescriptionString);
		headerPrice.setText("Item Price: $" + price);
		description.setText(descriptionString);

		EzGraphicsFactory dbHelper = new EzGraphicsFactory();
		// Both images are stored as base64 strings and decoded into drawables used as view
		// backgrounds.
		topImage.setBackgroundDrawable(dbHelper.decodeImageByteStringtoBitmapDrawable(base64_topImage));
		productIcon.setBackgroundDrawable(dbHelper.decodeImageByteStringtoBitmapDrawable(base64_productIcon));

		// Read here so the add-to-cart click can write the next quantity without another lookup.
		amount = cartMgr.getAmountForProduct(index);
		if(amount.equals("null")) amount = "0";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.productdetail_topimage:
			{
				EzIntents ez = new EzIntents(context);
				ez.startVideo(externalLink);
			}
			break;
			case R.id.shoppingbutton:
				DBWriter db = new DBWriter(context);
				boolean editable = db.isActiveCartEditable();
				if(editable) {
					CartManager cartMgr = new CartManager(context);
					// The new quantity is the loaded amount plus one, e.g. "2" → row set to 3;
					// both amount and id must parse as integers.
					int amountInt = Integer.valueOf(amount);
					cartMgr.updateOrCreateCartRow(Integer.valueOf(id), amountInt +1);

					// The callback is notified before dismiss(), while this dialog is still
					// showing.
					ie.interestingEvent();

					Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show();
					dismiss();
				}
				else {
					// With a locked cart nothing is written and the dialog stays open.
					Toast.makeText(context, "Cart is Locked. Please complete your purchase or wait for confirmation.", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
}
