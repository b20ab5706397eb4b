package se.zaltero.android.nativemint.shopping;

import android.content.Context;
import android.net.Uri;

import com.zalribex.ez.debug.EzLog;

/**
 * This class is meant to format a URI adress from an article, a sum and an order id
 * and generate a total URI String for that. Written to keep minimum dependency in other classes.
 *
 */
public class PayPalAdressFormatter {
	private final String TAG = this.getClass().getSimpleName();
	
	Context context;
	private final String ADRESS="http://manager.shop.example/payments/paypal/PayPalSend.aspx?";
	String article="";
	String sum="";
	String orderID="";
	String zipCode=""; // optional
	String phone=""; // optional
	String email=""; // optional

	/**
	 * 
	 * @param context - Simply supply with link to main activity
	 * @param article - "It's the teddybear you bought"
	 * @param sum - 179.90  - notice, decimal separator is dot (.)
	 * @param orderID - "44559"
	 */
	public PayPalAdressFormatter (Context context, String article, String sum, String orderID) {
		this.context = context;
		this.article = ifNullReplaceWithEmpty(article);
		this.sum = ifNullReplaceWithEmpty(sum);
		this.orderID = ifNullReplaceWithEmpty(orderID);		
	}
	
	public void addZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public void addPhone(String phone) {
		this.phone = phone;
	}
	public void addEmail(String email) {
		this.email = email;
	}
	
	
	/**
	 * Given the above information. This should generate a URI adress ASKING for a paypal purchase
	 * when requested by browser.
	 * @return - The Whole adress in a goodly formatted String, or null if article, sum or order id is missing.
	 */
	public String generateCompleteAdress() {
		String adress = null;
		if(!article.equals("") && !sum.equals("") && !orderID.equals("")) {
			adress = ADRESS+"Article="+Uri.encode(article)+"&Sum="+Uri.encode(sum)+"&Orderid="+Uri.encode(orderID);
			if(!zipCode.equals(""))
				adress += "&Zipcode="+Uri.encode(zipCode);
			if(!phone.equals(""))
				adress += "&Phone="+Uri.encode(phone);
			if(!email.equals(""))
				adress += "&Email="+Uri.encode(email);
		}
		EzLog.d(TAG, "Adress fxr OLLE = "+adress);
		return adress;
	}
	
	private String ifNullReplaceWithEmpty(String string) {
		if(string == null) {
			return "";
		}
		else {
			return string;
		}
	}
}
