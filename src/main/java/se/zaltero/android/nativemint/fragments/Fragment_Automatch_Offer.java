/*
 * Shows one page of automatch offer results inside a set of paged automatch fragments. The caller
 * must call setContent, setPosition and setFraments before the view is created, because
 * onCreateView reads the match JSON, the page index and the page count. onCreateView draws the
 * page arrows and dots, tints the headers, and turns the "OfferMatches" array into offer id and
 * rounded percent pairs. It then passes a comma separated id string to getdata2, which loads the
 * offers from the local database and binds the list. Tapping a row opens
 * Activity_OffersProducts_Details with that offer's stored fields.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.lazy.LazyImageLoadAdapter;
import se.zaltero.android.nativemint.leadingage.Activity_OffersProducts_Details;
import se.zaltero.android.nativemint.other.Utils;

public class Fragment_Automatch_Offer extends Fragment{

    /**
     * These keys name the map fields of each oslist row: TAG_VER holds the offer Name, TAG_NAME
     * its Description and TAG_API its OfferID.
     */
    private static final String TAG_VER = "ver";
    private static final String TAG_NAME = "name";
    private static final String TAG_API = "api";
    private DBWriter db;
    private EditText search;
    ListView list;
    LazyImageLoadAdapter adapter;
    ArrayList<String> dete;
    Activity activity;
    int peopleID=0;
    /**
     * Holds one map per loaded offer row, in cursor order; the click listeners look rows up here
     * by list position.
     */
    ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    /**
     * Pairs of offer id and rounded match percent, in the order of the "OfferMatches" array;
     * getdata2 builds its adapter from this list.
     */
    List <NameValuePair> offerid = new ArrayList<NameValuePair>();
    String automatch;
    String moduleID;
    String moduleColor;
    String title;
    View viewRoot;
    TextView textView;
    ArrayList<String> offeridsList=new ArrayList<String>();

    private ArrayList<Fragment> fragments;

    private ImageView dotImage = null;

    public void setContent(String automatch,String moduleID, String moduleColor, String title){
        this.automatch=automatch;
        this.moduleID=moduleID;
        this.moduleColor=moduleColor;
        this.title=title;
    }
    int position=-1;
    public void setPosition(int position){
        this.position = position;
    }
    public void setFraments(ArrayList<Fragment> fragments){
        this.fragments = fragments;
    }
    private ArrayList<ImageView> dotImages = new ArrayList<ImageView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        viewRoot = inflater.inflate(R.layout.fragment_automatch_result, container, false);

        textView = (TextView)viewRoot.findViewById(R.id.titleText);

        // The first page gets a forward arrow on the right and the last page a back arrow on the
        // left; with a single page only the forward arrow is set, since the first test wins.
        if(position == 0){
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nextarrow, 0);
        }else if(position == fragments.size()-1){
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backarrow, 0, 0, 0);
        }


        // The dot list is a field, so it is emptied before refilling; otherwise a recreated view
        // would add the same dots again.
        dotImages.removeAll(dotImages);

        // Only five dot views exist, so pages beyond the fifth get no dot; with seven pages
        // dotImages still holds five entries.
        for(int x=0;x<fragments.size();x++){
            ImageView dot = null;
            switch (x){
                case 0:dot = (ImageView)viewRoot.findViewById(R.id.automatch_dot_1);
                    break;
                case 1:dot = (ImageView)viewRoot.findViewById(R.id.automatch_dot_2);
                    break;
                case 2:dot = (ImageView)viewRoot.findViewById(R.id.automatch_dot_3);
                    break;
                case 3:dot = (ImageView)viewRoot.findViewById(R.id.automatch_dot_4);
                    break;
                case 4:dot = (ImageView)viewRoot.findViewById(R.id.automatch_dot_5);
                    break;
            }

            if(dot != null){
                dotImages.add(dot);
            }
        }

        for(int xx=0;xx<dotImages.size();xx++){
            dotImages.get(xx).setVisibility(View.VISIBLE);
        }

        // Highlight the dot of the current page
        dotImage = dotImages.get(position);

        // The current page's dot was fetched by position, so position must lie between 0 and the
        // number of dots minus one; that dot is painted white with SRC_ATOP and drawn at half
        // opacity.
        ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        dotImage.setColorFilter(c);
        dotImage.setAlpha(0.5f);
        dotImage.setVisibility(View.VISIBLE);
        activity = getActivity();


        LinearLayout headerLayout1 = (LinearLayout)viewRoot.findViewById(R.id.header_layout_1);
        LinearLayout headerLayout2 = (LinearLayout)viewRoot.findViewById(R.id.header_layout_2);

        Utils utils = new Utils(activity);
        int color = utils.getThemeColor("ThemeColor");
        ColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable headerDrawable1 = headerLayout1.getBackground();
        headerDrawable1.setColorFilter(colorFilter);
        // Drawable alpha runs from 0 to 255, so 40 leaves the theme tint at about 16 percent
        // opacity behind the headers.
        headerDrawable1.setAlpha(40);
        Drawable headerDrawable2 = headerLayout2.getBackground();
        headerDrawable2.setColorFilter(colorFilter);
        headerDrawable2.setAlpha(40);


        db = new DBWriter(activity);
        textView.setText(title);
        list = (ListView) viewRoot.findViewById(R.id.list);
        setupSearchBar();

        // The result lists are reset on every view creation, so a fragment whose view is rebuilt
        // does not append the same offers twice.
        oslist = new ArrayList<HashMap<String, String>>();
        offerid.removeAll(offerid);
        offeridsList.removeAll(offeridsList);



        activity.getIntent().getBooleanExtra("automatch",false);



        try {
            String automatch=this.automatch;
            JSONObject autoObject=new JSONObject(automatch);

            JSONArray offersArray=(JSONArray)autoObject.get("OfferMatches");

            for(int x=0;x<offersArray.length();x++){
                JSONObject offerObject=(JSONObject)offersArray.get(x);
                // The percent arrives as a string and is rounded to a whole number, so "87.5"
                // becomes 88 and is stored as the text "88".
                Double getPercent = Double.parseDouble(offerObject.getString("Matchpercent"));
                int matchPercent =(int)Math.round(getPercent);
                offerid.add(new BasicNameValuePair(offerObject.getString("OfferID"), "" + matchPercent));
                offeridsList.add(offerObject.getString("OfferID").toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Comma separated offer ids, without the list brackets
        String ids=offeridsList.toString().substring(1,offeridsList.toString().length()-1);


        // ArrayList.toString renders ids 12 and 34 as "[12, 34]", and cutting the first and last
        // characters leaves "12, 34", the form loadOffersByAutoMatch receives; with no matches the
        // string is empty.
        getdata2(ids);

        return viewRoot;
    }

    /**
     * The shared result layout has a search field and a clear button, but this page hides both.
     */
    private void setupSearchBar(){

        search = (EditText) viewRoot.findViewById(R.id.search);
        search.setVisibility(View.GONE);
        Button clear = (Button) viewRoot.findViewById(R.id.clear);
        clear.setVisibility(View.GONE);
    }



    /**
     * Loads offers by peopleID instead of by match ids, binds an adapter built from the row _id
     * values, and opens the details screen without an exhibitor name.
     */
    private void getdata(){
        List<String> your_array_list = new ArrayList<String>();
        DBWriter db = new DBWriter(activity);
        Log.i("", "" + db.countoffers("" + peopleID));
        Cursor c = db.loadOffersByID("" + peopleID);
        dete = new ArrayList<String>();
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            Log.i("NAME", "" + c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_VER, c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_NAME, c.getString(c.getColumnIndexOrThrow("Description")));
            map.put(TAG_API, c.getString(c.getColumnIndexOrThrow("OfferID")));
            map.put("homepage", c.getString(c.getColumnIndexOrThrow("DocumentLink")));
            map.put("img", c.getString(c.getColumnIndexOrThrow("Image")));
            dete.add(c.getString(c.getColumnIndexOrThrow("_id")));
            oslist.add(map);
        }
        c.close();

        new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, your_array_list);
        adapter = new LazyImageLoadAdapter(activity, dete);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(activity, Activity_OffersProducts_Details.class);
                intent.putExtra("headerName", title);
                intent.putExtra("header", ""+oslist.get(position).get(TAG_VER));
                intent.putExtra("description", ""+oslist.get(position).get(TAG_NAME));
                intent.putExtra("homepage", ""+oslist.get(position).get("homepage"));
                intent.putExtra("img", ""+oslist.get(position).get("img"));
                activity.startActivity(intent);
            }
        });
    }



    /**
     * Reads every offer the database returns for the id string into oslist and dete, then binds an
     * adapter built from offerid rather than from the cursor rows.
     */
    private void getdata2(String ids){
        List<String> your_array_list = new ArrayList<String>();
        DBWriter db = new DBWriter(activity);

        Log.i("edited ids", "" +ids);

        Cursor c = db.loadOffersByAutoMatch("" + ids);
        dete = new ArrayList<String>();
        while (c.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            Log.i("NAME", "" + c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_VER, c.getString(c.getColumnIndexOrThrow("Name")));
            map.put(TAG_NAME, c.getString(c.getColumnIndexOrThrow("Description")));
            map.put(TAG_API, c.getString(c.getColumnIndexOrThrow("OfferID")));
            map.put("homepage", c.getString(c.getColumnIndexOrThrow("DocumentLink")));
            map.put("img", c.getString(c.getColumnIndexOrThrow("Image")));
            dete.add(c.getString(c.getColumnIndexOrThrow("_id")));
            oslist.add(map);
        }
        c.close();

        new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, your_array_list);
        adapter = new LazyImageLoadAdapter(activity, offerid);
        list.setAdapter(adapter);

        // The listener indexes oslist and the adapter by the same position, so the cursor must
        // return offers in the same order as offerid for a tap to show that offer's details.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(activity, Activity_OffersProducts_Details.class);
                intent.putExtra("headerName", title);
                intent.putExtra("header", ""+oslist.get(position).get(TAG_VER));
                intent.putExtra("description", ""+oslist.get(position).get(TAG_NAME));
                intent.putExtra("homepage", ""+oslist.get(position).get("homepage"));
                // Only this listener adds the exhibitor name, which it gets from the adapter for
                // the tapped position.
                intent.putExtra("exhibitorName",adapter.getExhibitor(position));
                intent.putExtra("img", ""+oslist.get(position).get("img"));
                activity.startActivity(intent);
            }
        });
    }
}
