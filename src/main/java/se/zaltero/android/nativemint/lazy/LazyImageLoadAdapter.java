package se.zaltero.android.nativemint.lazy;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * Offers in the order given: an element is an offer's local row id (String) or an automatch pair
 * (OfferID, match percent). A row shows the offer's image (loaded from its URL), name,
 * description and, for matches, the percentage.
 */
public class LazyImageLoadAdapter extends BaseAdapter {

	private Activity activity;
	/** name, description, image URL, exhibitor's UserID, match percent ("" if none) */
	private ArrayList<String[]> offers = new ArrayList<String[]>();

	public LazyImageLoadAdapter(Activity activity, List data) {
		this.activity = activity;
		DBWriter db = new DBWriter(activity);
		for (Object o : data) {
			Cursor c;
			String percent = "";
			if (o instanceof NameValuePair) {
				c = db.loadOffersByAutoMatch(((NameValuePair) o).getName());
				percent = ((NameValuePair) o).getValue();
			} else {
				c = db.loadOffersByLocalID(String.valueOf(o));
			}
			if (c.moveToFirst()) {
				offers.add(new String[]{c.getString(c.getColumnIndex("Name")), c.getString(c.getColumnIndex("Description")),
						c.getString(c.getColumnIndex("Image")), c.getString(c.getColumnIndex("UserID")), percent});
			}
			c.close();
		}
		db.close();
	}

	@Override
	public int getCount() {
		return offers.size();
	}

	@Override
	public Object getItem(int position) {
		return offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The company of the exhibitor who made the offer, "" if unknown. */
	public String getExhibitor(int position) {
		DBWriter db = new DBWriter(activity);
		Cursor c = db.getPersonByID(offers.get(position)[3]);
		String company = c.moveToFirst() ? c.getString(c.getColumnIndex("CompanyName")) : "";
		c.close();
		db.close();
		return company;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_list_lazy, parent, false);
		String[] offer = offers.get(position);
		((TextView) vi.findViewById(R.id.lazy_title)).setText(offer[0]);
		((TextView) vi.findViewById(R.id.lazy_text)).setText(offer[1]);
		((TextView) vi.findViewById(R.id.lazy_extra)).setText(offer[4].length() > 0
				? Math.round(Double.parseDouble(offer[4])) + "%" : "");
		ImageView image = (ImageView) vi.findViewById(R.id.lazy_image);
		image.setImageResource(R.drawable.nopic);
		if (offer[2] != null && offer[2].length() > 0) {
			ImageHandler.getInstance(activity).loadImage(offer[2], image);
		}
		return vi;
	}
}
