/*
 * Browses products and categories as a drillable list and shows a running cart sum with a checkout
 * button. Tapping a category pushes its parent id onto browsingHistory and reloads the list for
 * that category. The back button reloads the last stored id and then pops it, and headerHistory
 * restores the title at each level. The "type" and "filter" arguments choose how getProducts loads
 * items. Amount changes and InterestingEvent callbacks refresh the product list and the sum.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.HashMap;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Products;
import se.zaltero.android.nativemint.adapters.ProductCategoryItem;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Checkout;
import se.zaltero.android.nativemint.dialogs.Dialog_ProductDetail;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.Interface_ProductAmountChange;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.shopping.CartManager;

public class Fragment_Shopping extends FragmentMother implements Interface_ProductAmountChange, InterestingEvent{

	private final String TAG = getClass().getSimpleName();
	FragmentActivity activity;
	Adapter_Products adapter;
	ListView listView;
	TextView listHeader;
	TextView sumTV;
	CartManager cartMgr;
	String color;
	String adapterType;
	String currentCategoryID;
	/**
	 * A stack of parent category ids, one per level descended. It is empty at the root.
	 */
	ArrayList<String> browsingHistory = new ArrayList<String>();
	/**
	 * Maps a parent id to the upper-cased name of the category entered from it, so going back can
	 * restore that title.
	 */
	HashMap<String, String> headerHistory = new HashMap<String, String>();
	final String INITIAL_LIST_HEADER = "ALL ITEMS";
	EzSPHolder spHolder;
	int theme;
	Button shoppingButton;
	Button productListBack;
	
	int fragmentType;
	int fragmentFilter;
	boolean searchIsActive;
	Animation fadeIn;
	
	
	/**
	 * Both strings must hold integers, because onCreateView parses them with Integer.valueOf,
	 * which throws NumberFormatException otherwise.
	 */
	public static Fragment newInstance(String type, String filter){
		Fragment f = new Fragment_Shopping();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("filter", filter);
		f.setArguments(args);
		return f;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_shopping,  null);
		spHolder = new EzSPHolder(getActivity());
		cartMgr = new CartManager(getActivity());
		fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);
		
		// The host activity must be an Activity_ContentDisplayer, or this cast throws
		// ClassCastException.
		color = ((Activity_ContentDisplayer)getActivity()).moduleColor;
		adapterType=getArguments().getString("type");
		
		listView = (ListView)root.findViewById(R.id.fragment_shopping_listview);
		
		LinearLayout bottomLayout = (LinearLayout)root.findViewById(R.id.fragment_shopping_bottomlayout_included);
		sumTV = (TextView)root.findViewById(R.id.shoppingsum);
		Button shoppingButton = (Button)bottomLayout.findViewById(R.id.shoppingbutton);
		new Utils(context);
		shoppingButton.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
		shoppingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_Checkout checkOut = new Dialog_Checkout(getActivity(), Fragment_Shopping.this);
				checkOut.show();
			}
		});
		
		listHeader = (TextView)root.findViewById(R.id.fragment_shopping_listheader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				
				ProductCategoryItem item = ((Adapter_Products)adapter.getAdapter()).getProductCategoryItem(position);
				
				if(item.isCategory()){
					currentCategoryID = item.getID();
					
					String parentID = item.getParentID();
					// Top-level categories have no parent and are keyed as the string "null". That
					// is the same id the list starts from and the one getLastIDFromBrowsingHistory
					// falls back to.
					if(parentID == null){
						parentID = "null";
					}
					// Example: from the root, tapping category "Food" with id 7 stores "null" →
					// "FOOD", pushes "null", and loads category 7.
					headerHistory.put(parentID, item.getName().toUpperCase());
					updateBrowsingHistory(parentID, true);
					updateAdapter(item.getID());
					
				}else{
					Dialog_ProductDetail productDetail = new Dialog_ProductDetail(getActivity(), item.getID(), Fragment_Shopping.this);
					productDetail.show();
					
				}
				
			}
			
		});
		
		productListBack = (Button)root.findViewById(R.id.fragment_shopping_backbutton);
		productListBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list for the last stored id is reloaded before that id is popped. With
				// history ["null","7"], back shows category 7, leaves ["null"], and restores the
				// header stored under "null".
				updateAdapter(getLastIDFromBrowsingHistory());
				updateBrowsingHistory(null, false);
			}
		});
		
		// These must be parsed before updateAdapter runs further down, because getProducts
		// switches on them.
		fragmentType = Integer.valueOf(getArguments().getString("type"));
		fragmentFilter = Integer.valueOf(getArguments().getString("filter"));
		
		if(fragmentType == 1){
			
			
		}
		
		if(fragmentType == 2){
			
		}
		
		theme = spHolder.getInt("theme");

		updateAdapter("null");
		setListHeader(INITIAL_LIST_HEADER);
		
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list and the sum each time the fragment resumes, so cart changes made
		// while it was hidden show up.
		interestingEvent();
	}

	/**
	 * Sets currentCategoryID, which getProducts reads, then swaps in a new adapter and fades the
	 * list in.
	 */
	private void updateAdapter(String categoryID){
		currentCategoryID = categoryID;
		ArrayList<ProductCategoryItem> productArray = this.getProducts();
		adapter = new Adapter_Products(getActivity(), productArray, color, Fragment_Shopping.this, true);
		listView.setAdapter(adapter);
		listView.startAnimation(fadeIn);
		
		setSum();
	}
	
	private void setSum(){
		String sum = cartMgr.calculateCartSum(true);
		sumTV.setText(sum);
	}
	
	/**
	 * Going forward pushes the id and shows the header stored for it. Going back pops the last id
	 * and shows the header of the new top.
	 */
	private void updateBrowsingHistory(String jumpingFromID, boolean movingForward){
		if(!movingForward){
			// remove(Object) drops the first entry equal to the last id.
			browsingHistory.remove(getLastIDFromBrowsingHistory());
			setListHeader(headerHistory.get(getLastIDFromBrowsingHistory()));
		}else{
			browsingHistory.add(jumpingFromID);
			setListHeader(headerHistory.get(jumpingFromID));
		}
		
		// Back at the root, the back button is hidden and the initial header replaces whatever was
		// set above.
		if(browsingHistory.size()==0){
			productListBack.setVisibility(View.INVISIBLE);
			setListHeader(INITIAL_LIST_HEADER);
		}else{
			productListBack.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * On an empty history it prints the caught exception and returns "null", the root id.
	 */
	private String getLastIDFromBrowsingHistory(){
		String lastIndex = "null";
		try{
			lastIndex = browsingHistory.get(browsingHistory.size()-1);
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
		
		return lastIndex;
	}
	
	private void setListHeader(String header){
		listHeader.setText(header.toUpperCase());
	}
	
	

	@Override
	public void onStart() {
		super.onStart();
		
		
	}


	@Override
	public void exeButtonPress() {
		
	}

	/**
	 * Changes are written only while the active cart is editable. Both ids are parsed with
	 * Integer.valueOf, and the existing adapter gets the reloaded products instead of being
	 * replaced.
	 */
	@Override
	public void changeAmount(String productID, String newAmount) {
		DBWriter db = new DBWriter(getActivity());
		boolean editable = db.isActiveCartEditable();
		if(editable){
			cartMgr.updateOrCreateCartRow(Integer.valueOf(productID), Integer.valueOf(newAmount));
			ArrayList<ProductCategoryItem> productArray = this.getProducts();
			adapter.updateProductList(productArray);
			adapter.notifyDataSetChanged();
			
			setSum();			
		} else {
			Toast.makeText(getActivity(), "Cart is Locked. Please complete your purchase or wait for confirmation.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With type 1, filter 1 loads the current category's products and subcategories and filter 2
	 * loads every product. Type 2 loads by category. Any other combination returns null.
	 */
	private ArrayList<ProductCategoryItem> getProducts(){
		ArrayList<ProductCategoryItem> productArray = null;
		switch(this.fragmentType){
			
			case 1:
				if(fragmentFilter == 1){
					productArray = new AdapterContentLoader(getActivity()).getAllProductsAndCategoriesForCategory(currentCategoryID);
					
				}else if(fragmentFilter == 2){
					productArray = new AdapterContentLoader(getActivity()).getAllProducts();
					
				}
				break;
				
			case 2:
				productArray = new AdapterContentLoader(getActivity()).getAllProductsAndCategoriesForCategory(this.currentCategoryID);
				break;
		}
		return productArray;
		
	}

	/**
	 * Reloads products for the current category into the existing adapter and recomputes the sum.
	 * onResume calls it, and so can dialogs given this fragment.
	 */
	@Override
	public void interestingEvent(){
		ArrayList<ProductCategoryItem> productArray = this.getProducts();
		adapter.updateProductList(productArray);
		adapter.notifyDataSetChanged();		
		setSum();
	}
	
	
}
