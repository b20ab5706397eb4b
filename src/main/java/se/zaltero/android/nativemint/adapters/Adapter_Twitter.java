/*
 * Shows tweets as list rows, reading three parallel lists at the same position. The row count
 * comes from the user list, so the tweet list must be at least as long. Each row shows the user
 * name and the tweet text, with web links in the text made clickable.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Twitter extends BaseAdapter {
	private static final String TAG = "LazyAdapter";
	private ArrayList<String> users;
	private ArrayList<String> tweets;
	private ArrayList<String> imageUrls;

	/**
	 * vi and holder are overwritten on every getView call and only refer to the last row built.
	 */
	View vi;
	public ViewHolder holder;

	Drawable def_drawable;
	private LayoutInflater inflater = null;


	public Adapter_Twitter(Context context, ArrayList<String> userArray, ArrayList<String> tweetArray, ArrayList<String> imageURLs) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.users = userArray;
		this.tweets = tweetArray;
		this.imageUrls = imageURLs;
		def_drawable = context.getResources().getDrawable(R.drawable.nopic);
	}

	public int getCount() {
		// The user list alone sets the row count.
		return users.size();
	}

	public String getItem(int position) {
		return users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		vi = convertView;
		if (convertView == null) {
			// inflate the layout
			vi = inflater.inflate(R.layout.item_list_tweet, null);
			holder = new ViewHolder();
			holder.userName = (TextView) vi.findViewById(R.id.header);
			holder.tweet = (TextView) vi.findViewById(R.id.message);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.tweet.setAutoLinkMask(Linkify.WEB_URLS);
			vi.setTag(holder);
			holder = (ViewHolder) vi.getTag();
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.userName.setText(users.get(position));
		holder.tweet.setText(tweets.get(position));
		return vi;
	}

	public class ViewHolder {
		public  TextView userName;
		public  TextView tweet;
		public  ImageView image;
	}
}
