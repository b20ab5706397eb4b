/*
 * Builds one fragment per photo for a ViewPager; each page gets the Base64 string and the comment
 * through its arguments and decodes the picture itself when its view is created.
 */
package se.zaltero.android.nativemint.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.leadingage.Activity_Gallery_Pager;

/** One page per photo: the photo's Base64 image full screen; a tap shows or hides the bars. */
public class Adapter_Gallery_Pager extends FragmentStatePagerAdapter {

	private ArrayList<Photo> photos;

	public Adapter_Gallery_Pager(FragmentManager fm, ArrayList<Photo> photos) {
		super(fm);
		this.photos = photos;
	}

	@Override
	public Fragment getItem(int position) {
		// Passing data as arguments rather than fields lets the fragment manager recreate the page
		// with its data after the state adapter drops it.
		Fragment page = new PhotoPage();
		Bundle args = new Bundle();
		args.putString("base64", photos.get(position).getBase64());
		args.putString("comment", photos.get(position).getComment());
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	/**
	 * Must stay public and static with the default constructor so the system can recreate it.
	 */
	public static class PhotoPage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(new EzGraphicsFactory().decodeImageByteStringtoBitmap(getArguments().getString("base64")));
			// The comment becomes the image's accessibility description.
			image.setContentDescription(getArguments().getString("comment"));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping does nothing in any other activity.
					if (getActivity() instanceof Activity_Gallery_Pager) {
						((Activity_Gallery_Pager) getActivity()).toggleUI();
					}
				}
			});
			return image;
		}
	}
}
