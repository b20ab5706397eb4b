/*
 * Builds each swipe-card row only when it is asked for. getView reuses or inflates the shared
 * lazy-list row, reads that position's person from the database as JSON, fills the name, title and
 * company fields, then starts the picture load. Nothing is cached between calls, so every row that
 * is drawn opens and closes its own DBWriter.
 */
package se.zaltero.android.nativemint.lazy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * The swipe cards of people: each element of userIDs is a UserID, shown with the person's picture,
 * name, title and company. The list is the caller's, so its changes show after notifyDataSetChanged.
 */
public class LazyImageLoadAdapter2 extends BaseAdapter {

	private Activity activity;
	/**
	 * Each element is turned into text with String.valueOf before the lookup, so any element whose
	 * string form is a UserID works.
	 */
	private ArrayList userIDs;

	public LazyImageLoadAdapter2(Activity activity, ArrayList userIDs) {
		this.activity = activity;
		this.userIDs = userIDs;
	}

	@Override
	public int getCount() {
		return userIDs.size();
	}

	@Override
	public Object getItem(int position) {
		return userIDs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_list_lazy, parent, false);
		DBWriter db = new DBWriter(activity);
		// optString gives "" for a missing key, so an absent field shows blank; with no first or
		// last name the title is a single space.
		JSONObject p = db.getPersonJSONByID(String.valueOf(userIDs.get(position)));
		db.close();
		((TextView) vi.findViewById(R.id.lazy_title)).setText(p.optString("FirstName") + " " + p.optString("LastName"));
		((TextView) vi.findViewById(R.id.lazy_text)).setText(p.optString("Title"));
		((TextView) vi.findViewById(R.id.lazy_extra)).setText(p.optString("CompanyName"));
		ImageView image = (ImageView) vi.findViewById(R.id.lazy_image);
		// A recycled row still holds the previous person's picture, so the placeholder goes in
		// before any load starts.
		image.setImageResource(R.drawable.nopic);
		String url = p.optString("UserPicture");
		// The literal "null" is checked because optString turns a JSON null field into that text,
		// which is not a URL.
		if (url.length() > 0 && !url.equals("null")) {
			ImageHandler.getInstance(activity).loadImage(url, image);
		}
		return vi;
	}
}
