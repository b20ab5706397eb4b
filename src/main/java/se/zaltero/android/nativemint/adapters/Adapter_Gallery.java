/*
 * Shows Base64 images in a Gallery, decoding each on its first display and keeping the bitmap in a
 * SparseArray keyed by position, so scrolling back reuses it.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

/**
 * The flip gallery's pictures, given as Base64 strings. Decoded pictures are kept by position
 * until clearCacheMemory frees them.
 */
public class Adapter_Gallery extends BaseAdapter {

	private Context context;
	private ArrayList<String> images;
	/**
	 * Keys are positions, so if images changes the cache must be cleared or old pictures appear at
	 * those positions.
	 */
	private SparseArray<Bitmap> cache = new SparseArray<Bitmap>();

	public Adapter_Gallery(Context context, ArrayList<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView can be reused; any other view is replaced by a new one. Layout and
		// scale type are set again on each call.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bm = cache.get(position);
		if (bm == null) {
			bm = new EzGraphicsFactory().decodeImageByteStringtoBitmap(images.get(position));
			cache.put(position, bm);
		}
		image.setImageBitmap(bm);
		return image;
	}

	/** Drops the decoded pictures; they are decoded again when shown. */
	public void clearCacheMemory() {
		cache.clear();
		notifyDataSetChanged();
	}
}
