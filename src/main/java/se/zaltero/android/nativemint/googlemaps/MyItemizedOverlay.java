/*
 * Keeps map markers and handles taps on them, choosing the action from the marker's snippet read
 * as an integer. Snippets below a fixed cutoff are agenda ids: the tapped entry and every other
 * marker at exactly the same coordinates are collected with start times from DBWriter and shown in
 * a Dialog_Gmaps_Location. Higher ids select fixed text for a Dialog_Map_Info. A snippet that is
 * not a number shows nothing.
 */
package se.zaltero.android.nativemint.googlemaps;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.zalribex.ez.utils.EzUnixTime;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_Gmaps_Location;
import se.zaltero.android.nativemint.dialogs.Dialog_Map_Info;

public class MyItemizedOverlay extends ItemizedOverlay{
	private ArrayList<OverlayItem>	mOverlays		= new ArrayList<OverlayItem>();
	Context	mContext;

	/**
	 * onTap needs a context for the database and dialogs, so tappable overlays should be built
	 * with the two-argument constructor.
	 */
	public MyItemizedOverlay(Drawable mapMarker){
		// boundCenterBottom anchors the marker's bottom center on its map point.
		super(boundCenterBottom(mapMarker));
	}
	public MyItemizedOverlay(Drawable mapMarker, Context context){
		super(boundCenterBottom(mapMarker));
		mContext	= context;
	}

	public void addOverlay(OverlayItem overlay){
		Log.d("itemizzed", "The overlay added to ITEMIZED overlay has the name:"+overlay.getTitle());
		mOverlays.add(overlay);
		// populate() must run after each add so the overlay reads size() and createItem() again
		// and draws the new marker.
		populate();
	}
	@Override
	protected OverlayItem createItem(int i){
		return mOverlays.get(i);
	}


	@Override
	public int size() {
		return mOverlays.size();
	}
	@Override
	protected boolean onTap(int i){
		ArrayList<String>	ids, names, times;

		ids			= new ArrayList<String>();
		names		= new ArrayList<String>();
		times		= new ArrayList<String>();
		OverlayItem	item	= mOverlays.get(i);

		// Add the clicked item to the list:
		DBWriter		db			= new DBWriter(mContext);
		// -1 marks a snippet that failed to parse. For example, "abc" leaves -1, no dialog opens,
		// and the tap still returns true.
		int 			id			= -1;
		try{
			id						= Integer.valueOf(item.getSnippet());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		if(id != -1){
			if(id<13371337){
				names.add(item.getTitle());

				// Add the clicked item's id
				ids.add(item.getSnippet());

				// The location comes only from the tapped item's agenda row and stays empty if
				// that row is missing.
				String 	location	= "";

				Cursor c	= db.getAgendaByID(item.getSnippet());
				if(c.moveToFirst()){
					String time		= c.getString(c.getColumnIndex("StartTime"));
					time			= new EzUnixTime().getUnixDateFormated(time);

					times.add(time);
					location			= c.getString(c.getColumnIndex("Location"));
				}else{
					// Adding a placeholder keeps times the same length as names and ids. It is ""
					// for the tapped item and "?" for co-located ones.
					times.add("");
					Log.d("itmezzzd", "Curosr for time was NULL!");
				}
				c.close();
				db.close();


				// Find any more items in the same geopoint
				int		lat				= item.getPoint().getLatitudeE6(), 
						lng				= item.getPoint().getLongitudeE6();

				OverlayItem 	oItem;

				// Coordinates are compared as exact micro-degree integers, so markers a
				// micro-degree apart count as separate places. Markers whose title equals the
				// tapped one, including the tapped marker itself, are skipped.
				for(int x =0; x<mOverlays.size();x++){
					oItem				= mOverlays.get(x);

					/**
					 * Iterate through all mOverlays to find any duplicates (same gps coordinates)
					 */
					if(oItem.getPoint().getLatitudeE6()==lat&&oItem.getPoint().getLongitudeE6()==lng){
						if(!oItem.getTitle().equals(item.getTitle())){
							names.add(oItem.getTitle());
							ids.add(oItem.getSnippet());

							// Add the time for the item 
							c	= db.getAgendaByID(oItem.getSnippet());
							if(c.moveToFirst()){
								String time		= c.getString(c.getColumnIndex("StartTime"));
								time			= new EzUnixTime().getUnixDateFormated(time);
								times.add(time);
							}else{
								times.add("?");
								Log.d("itmezzzd", "Curosr for time was NULL!");
							}
							c.close();
							db.close();
	
							Log.d("itemizzed", "name added to array is = "+item.getTitle());
						}
					}
				}

				Log.d("CP", "size of names = "+names.size()+ " .. size of IDs = "+ids.size()+" .. Size of Times = "+times.size());
				// Position k of names, ids and times describes the same agenda entry, with the
				// tapped item first.
				Dialog_Gmaps_Location dialog	= new Dialog_Gmaps_Location(mContext, names, ids, times, location);

				dialog.show();
			}else{
				Dialog_Map_Info	dialog	= new Dialog_Map_Info(mContext);

				// An id at or above the cutoff that matches no case still shows the dialog with
				// none of its text set.
				switch(id){
				case 133713371:
					dialog.setTitle("Fleming's deluxe hotel Frankfurt main - Riverside");
					dialog.setContent1("Lange Straxe 5-9, 60311 Frankfurt am Main");
					dialog.setContent2("+496921930-0");
					dialog.setContent3("frankfurt.riverside@flemings-hotels.com");
					break;
				case 133713372:
					dialog.setTitle("Steigenberger Frankfurter Hof");
					dialog.setContent1("Am Kaiserplatz, 60311 Frankfurt/Main");
					dialog.setContent2("+4969215-02");
					dialog.setContent3("frankfurter-hof@steigenberger.de");
					break;
				case 133713373:
					dialog.setTitle("Steigenberger Hotel Metropolitan");
					dialog.setContent1("Poststraxe 6, 60329 Frankfurt/Main");
					dialog.setContent2("+4969506070-0");
					dialog.setContent3("metropolitan@steigenberger.de");
					break;	
				case 133713374:
					dialog.setTitle("BeViacom- VaiVai");
					dialog.setContent1("Grxnenburgweg 16, 60322 Frankfurt");
					break;
				case 133713375:
					dialog.setTitle("CDS- Roomers");
					dialog.setContent1("Gutleutstr.85, 60329 Frankfurt am Main");
					break;
				case 133713376:
					dialog.setTitle("Gibson club x Saturday party x All");
					dialog.setContent1("Zeil 77, 60313 Frankfurt am Main");
					break;
				case 133713377:
					dialog.setTitle("Zenzakan- pre hosp- All x Sunday");
					dialog.setContent1("Taunusanlage 15 ,  60325 Frankfurt am Main");
					break;
				case 133713378:
					dialog.setTitle("Cocoon Club- Afterparty- All- Sunday");
					dialog.setContent1("Carl-Benz-Straxe 21, 60386 Frankfurt am Main");
					break;
				case 133713379:
					dialog.setTitle("Westhafen Pier-Conference- All- Sunday");
					dialog.setContent1("Rotfeder-Ring 1, 60327 Frankfurt am Main");
					break;
				case 1337133710:
					dialog.setTitle("EMAs Festhalle");
					dialog.setContent1("Ludwig-Erhard-Anlage 1, 60327 Frankfurt am Main");
					break;
				}

				dialog.show();
			}
		}


		// Always reports the tap as handled, even when no dialog was opened.
		return true;
	}


}
