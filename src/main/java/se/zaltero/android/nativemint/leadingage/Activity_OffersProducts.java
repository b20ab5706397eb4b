/*
 * Reads the exhibitor's offers once and keeps two parallel lists in cursor order. The local row
 * ids go to LazyImageLoadAdapter, which re-reads each row for display. The name, description,
 * document link and image are copied into the details screen's extras on a tap. The shared list
 * layout's search field and clear button are hidden.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter;

/**
 * The offers of one exhibitor ("peopleID"), titled "header" (the company); a tap opens the offer
 * in Activity_OffersProducts_Details.
 */
public class Activity_OffersProducts extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		final String title = getIntent().getStringExtra("header");
		setupTopBar(title, ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PROFILE,
				getMenuButtonListener("right"), 2, 0);
		findViewById(R.id.searchList).setVisibility(View.GONE);
		findViewById(R.id.clear).setVisibility(View.GONE);

		final ArrayList<String[]> offers = new ArrayList<String[]>();
		ArrayList<String> localIDs = new ArrayList<String>();
		DBWriter db = new DBWriter(this);
		// String.valueOf turns a missing extra into the text "null", so the query gets that string
		// rather than null.
		Cursor c = db.loadOffersByID(String.valueOf(getIntent().getStringExtra("peopleID")));
		while (c.moveToNext()) {
			localIDs.add(c.getString(c.getColumnIndexOrThrow("_id")));
			offers.add(new String[]{c.getString(c.getColumnIndexOrThrow("Name")), c.getString(c.getColumnIndexOrThrow("Description")),
					c.getString(c.getColumnIndexOrThrow("DocumentLink")), c.getString(c.getColumnIndexOrThrow("Image"))});
		}
		c.close();
		db.close();

		// The adapter skips any id whose row it cannot read, which would shift its positions
		// against offers. Since both lists come from the same query here, a position means the
		// same offer in each.
		final LazyImageLoadAdapter adapter = new LazyImageLoadAdapter(this, localIDs);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] offer = offers.get(position);
				Intent intent = new Intent(Activity_OffersProducts.this, Activity_OffersProducts_Details.class);
				intent.putExtra("headerName", title);
				// Joining with "" turns a null column into the text "null" instead of a null
				// extra.
				intent.putExtra("header", "" + offer[0]);
				intent.putExtra("description", "" + offer[1]);
				intent.putExtra("homepage", "" + offer[2]);
				intent.putExtra("img", "" + offer[3]);
				// The exhibitor's company is looked up in the database at tap time, from the
				// UserID the adapter kept for that row.
				intent.putExtra("exhibitorName", adapter.getExhibitor(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (button.equals("left")) {
					finish();
				} else if (button.equals("right")) {
					// The right menu is rebuilt on each tap before the secondary menu slides in.
					setupRightMenu();
					getSlidingMenu().showSecondaryMenu(true);
				}
			}
		};
	}

	/**
	 * Empty: this screen does nothing with the answer.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
	}
}
