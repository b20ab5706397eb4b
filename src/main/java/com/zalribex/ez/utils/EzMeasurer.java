package com.zalribex.ez.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

/**
 * Screen size is read once, in the constructor; a later rotation is not reflected in the stored
 * values.
 */
public class EzMeasurer {
	
	//Object to meansure device width/ height
	private int screenWidth;
	private int screenHeight;
	private int screenHeaderHeight;
	private DisplayMetrics displayMetrics;
	
	//Need to get resources
	private Context context;
	
	/**
	 * Get Dp, pixel, screen height and screen width of the device. Simple Class to the rescue!
	 * @param activity Activity whose display is measured
	 */
	public EzMeasurer(Activity activity) {
		this.context = activity;
		
		//Get width/ height of the screen
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.screenWidth = displayMetrics.widthPixels;
		this.screenHeight = displayMetrics.heightPixels;
		
		//Header height is set to 25dp, converted to pixels
		screenHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics);

	}
	
	/**
	 * Will give you the width of the screen in pixels
	 * @return width of the device screen in pixels
	 */
	public int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * Will give you the height of the screen in pixels
	 * @return height of the device screen in pixels
	 */
	public int getScreenHeight() {
		return screenHeight;
	}
	
	/**
	 * Meansure a listview height (The listview is filled with ListItems and other Views.
	 * The Listview typically occupies the whole screen height, when it should be centered).
	 * @param listView to measure
	 * @return height of a listview
	 */
	public int getMeasuredHeight_ListView(ListView listView) {
		//Get actuall height
		int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY);
		int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST);
		listView.measure(measureSpecWidth, measureSpecHeight);
		int height = listView.getMeasuredHeight();
		return height;
	}
	
	/**
	 * Get Pixels for a given dp, to get the allways same pixels on every device!
	 * So simply set a size in dp and this metod will calculate the pixels for you.
	 * @param dipValue size in dp
	 * @return size in pixels
	 */
	public int getPixelsForDp(int dipValue) {
		Resources r = context.getResources();
		// Example: 10 dp at density 1.5 gives 15 px. The cast truncates, so 3 dp at 1.5 gives 4 px
		// (4.5 becomes 4).
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
		return px;
	}
}
