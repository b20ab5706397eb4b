/*
 * Shows the user's shopping history in a plain list. onCreateView stores the saved theme number
 * and inflates the shared info-list layout, which it gives a white background. It then loads the
 * history items through AdapterContentLoader and shows them with Adapter_Shopping_History. Each
 * row has a click listener attached, but it takes no action.
 */
package se.zaltero.android.nativemint.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Shopping_History;
import se.zaltero.android.nativemint.adapters.Item_Shopping_History;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_Shopping_History extends FragmentMother{

	
	
	private final String TAG = getClass().getSimpleName();
	int theme;
	
	public static Fragment newInstance(){
		Fragment f = new Fragment_Shopping_History();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme value is read once here and kept in a field.
		this.theme = (new EzSPHolder(getActivity())).getInt("theme");
		
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to its root.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_info_list,  null);
		ListView listView = (ListView)root.findViewById(R.id.fragment_info_list_listview);
		LinearLayout backGround = (LinearLayout)root.findViewById(R.id.fragment_info_background);
		
		backGround.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		// The history is loaded once, when the view is created, so later purchases appear only
		// when the view is built again.
		ArrayList<Item_Shopping_History> historyArray = new AdapterContentLoader(getActivity()).getShoppingHistory();
		
		Adapter_Shopping_History adapter = new Adapter_Shopping_History(getActivity(), historyArray);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
		});
		
		return root;
		
	}
	
	@Override
	public void exeButtonPress() {
		
	}

}
