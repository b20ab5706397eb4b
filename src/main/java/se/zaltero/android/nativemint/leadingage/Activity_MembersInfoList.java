/*
 * Lists the members-info entries stored with content type "2" and opens the chosen one in
 * Activity_MembersInfo. onCreate reads each cursor row into an Info. With exactly one entry, it
 * opens that entry straight away and finishes itself; otherwise it shows the entries in a ListView
 * whose clicks open the selected entry. An empty result creates a RESTManager and resets InfoDAO's
 * last-changed marker so that new content is synced. Each path that opens an entry passes the
 * contentType "2", infoID and infoHeader extras that Activity_MembersInfo reads.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Info;
import se.zaltero.android.nativemint.adapters.Info;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_MembersInfoList extends BaseMenuActivity {

    private String contentType = null;
    private ProfileManager profileMgr;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage_aasbo);

        profileMgr = new ProfileManager(this);

        setContentView(R.layout.activity_membersinfolist);
        setupTopBar(getIntent().getStringExtra("infoHeader"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 0, 0);
        contentType = getIntent().getStringExtra("contentType");

        ListView listView = (ListView) findViewById(R.id.membersinfolist);
        DBWriter db = new DBWriter(this);
        // The query always uses "2", whatever contentType extra this activity received.
        Cursor c = db.getMembersInfo("2");
        ArrayList<Info> infoArray = new ArrayList<>();
        if(c.moveToFirst()){
            do{
                Info info;
                try{
                    // InfoContentID becomes the entry id and Topic its title, and these two are
                    // what get passed on when an entry is opened.
                    String infoId= c.getString(c.getColumnIndex("InfoContentID"));
                    String title = c.getString(c.getColumnIndex("Topic"));
                    String sub = c.getString(c.getColumnIndex("Sorting"));
                    String type = c.getString(c.getColumnIndex("DocumentLink"));
                    String content = c.getString(c.getColumnIndex("Content"));
                    info = new Info(infoId,title,sub,type,content);
                    infoArray.add(info);
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }while(c.moveToNext());

        }else {
            // No cached info: force a new sync
            new RESTManager(this);
            InfoDAO infoDAO = new InfoDAO(this);
            // infoArray stays empty on this path, so the else branch below shows an empty list.
            infoDAO.resetLastChanged();
        }
        // if there was only one hit, open it directly
        if (infoArray.size()==1) {
            Adapter_Info singleAdapter = new Adapter_Info(this, infoArray);
            String id = singleAdapter.getItem(0);
            String tit = singleAdapter.getTitle(0);
            Intent intent = new Intent(this, Activity_MembersInfo.class);
            // Content type "2" makes Activity_MembersInfo look up the entry by the infoID extra.
            intent.putExtra("contentType", "2");
            intent.putExtra("infoID", id);
            intent.putExtra("infoHeader", tit);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
        else {
            // This branch handles zero entries as well as two or more.
            Adapter_Info adapter = new Adapter_Info(this, infoArray);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's getItem returns the entry id string for the clicked position,
                    // and getTitle returns its header text.
                    String id_ = ((Adapter_Info) parent.getAdapter()).getItem(position);
                    String tit = ((Adapter_Info) parent.getAdapter()).getTitle(position);
                    Intent intent = new Intent(Activity_MembersInfoList.this, Activity_MembersInfo.class);
                    intent.putExtra("contentType", "2");
                    intent.putExtra("infoID", id_);
                    intent.putExtra("infoHeader", tit);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });
        }

        // The cursor and database close only after every row has been read; on the single-entry
        // path this happens after finish has been called, because finish does not end onCreate.
        c.close();
        db.close();
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    // Back simply finishes, because there is no WebView to release here.
                    finish();
                }
                else if (button.equals("right")) {
                    // Open or close the right menu
                    setupRightMenu();
                    getSlidingMenu().showSecondaryMenu(true);
                }
            }
        };
        return listener;
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
        // Not used in this context
    }
}
