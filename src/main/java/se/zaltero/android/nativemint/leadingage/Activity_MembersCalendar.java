/*
 * Lists calendar events read from the local database, splitting them into events still running or
 * upcoming and events that have fully ended, and shows them through an adapter with a text filter.
 * onCreate creates the database helper and options dialog, then setupContent fills the shared
 * agendas and past_agendas lists and builds the adapter that the search bar and dialog callbacks
 * later use. The dialog opened by the right top-bar button switches the adapter between the two
 * lists. Tapping a row opens the details screen, and a MY_AGENDA result carrying the "update" flag
 * reloads both lists. Two helpers turn a JSON match list into event id and percent pairs and build
 * time-only entries from those ids.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Automatch_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_MembersAgenda;
import se.zaltero.android.nativemint.adapters.MembersAgenda;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_MemberCalendar;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;

public class Activity_MembersCalendar extends BaseMenuActivity implements InterestingEvent
{
  /**
   * The request code for "MY_AGENDA"
   */
  private final static int MY_AGENDA = 0;

  /**
   * Boolean value to see if this class is "MY_AGENDA" or "OTHER"
   */
  private boolean isMyAgenda;

  /**
   * The list (view)
   */
  private ListView list;

  /**
   * An array containing the agendas
   */
  private ArrayList<MembersAgenda> agendaArray;
  
  /**
   * Events whose start and end are both before now, appended by setupContent in reverse cursor
   * order; must be cleared before setupContent runs again or entries repeat.
   */
  private ArrayList<MembersAgenda> past_agendas = new ArrayList<MembersAgenda>();

  /**
   * The adapter that renders the list
   */
  private Adapter_MembersAgenda aAdapter;
  private Adapter_Automatch_Agenda aAutoAdapter;
  private EditText search;

  /**
   * The database connection
   */
  private DBWriter db;

  /**
   * Options dialog shown from the right top-bar button; its callbacks only flip showPastEvents and
   * tell the adapter which list to display.
   */
  private Dialog_MemberCalendar dialogMemberCalendar;

  private EzUnixTime unixConverter;

  /**
   * Events that have not yet ended; setupContent only appends here, so a reload must clear it
   * first.
   */
  ArrayList<MembersAgenda> agendas = new ArrayList<MembersAgenda>();
  
  /**
   * Passed to the database query in setupContent, so changing it through the dialog alters the
   * query only on the next setupContent call.
   */
  private boolean showPastEvents = false;
  
  /**
   * Loads the data and sets up the menu/list etc.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_memberscalendar);

    // The "menu" extra defaults to true when absent; both branches use the same buttons and differ
    // only in the last two arguments to setupTopBar.
    if (getIntent().getBooleanExtra("menu", true))
    {     
      setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 0, 0);
    }
    else
    {
      setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 2, 2);
    }


    // Setup the sponsor container
    setupSponsorContainer(getIntent().getStringExtra("moduleID"));

    
    unixConverter = new EzUnixTime();
    db = new DBWriter(this);

    // The callbacks do not query the database again; they switch between the two lists already
    // held by the adapter.
    dialogMemberCalendar = new Dialog_MemberCalendar(this, new Dialog_MemberCalendar.CalendarOptionCallback()
    {
      @Override
      public void onShowPastEvent()
      {
        showPastEvents = true;
        aAdapter.showAgendas(true);
      }
  
      @Override
      public void onShowUpcomingEvent()
      {
        showPastEvents = false;
        aAdapter.showAgendas(false);
      }
      });
    
    // setupContent must run before setupSearchBar because the search watcher, like the dialog
    // callbacks, calls methods on aAdapter, which setupContent assigns.
    setupContent();

    setupSearchBar();
  }

  @Override
  public void onBackPressed()
  {
    finish();
  }

  @Override
  protected View.OnClickListener getMenuButtonListener(final String button)
  {
    View.OnClickListener listener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // With "menu" false only the left button reacts; the right button does nothing.
        if (getIntent().getBooleanExtra("menu", true))
        {
          if (button.equals("left"))
          {
            finish();
          }
          else if (button.equals("right"))
          {
            setupRightMenu();

            final CharSequence[] items = { "Show upcoming events", "Show past events", "Cancel" };

            dialogMemberCalendar.show();
          }
        }
        else
        {
          if (button.equals("left"))
          {
            finish();
          }
        }
      }
    };

    return listener;
  }

  private void setupSearchBar()
  {
    search = (EditText) findViewById(R.id.search);

    search.addTextChangedListener(new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Chooses the adapter by the same "automatch" extra test that setupContent uses when
        // deciding whether to build the list.
        if (getIntent().getStringExtra("automatch") == null)
        {
          aAdapter.getFilter().filter(s);
        }
        else
        {
          aAutoAdapter.getFilter().filter(s);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void afterTextChanged(Editable s)
      {

      }
    });

    search.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        boolean consumed = false;

        // Only the search action is consumed; any other action returns false so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
          // Close keyboard
          InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
          inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);

          consumed = true;
        }

        return consumed;
      }
    });

    Button clear = (Button) findViewById(R.id.clear);

    // If the button has no background drawable, the NullPointerException is caught and the button
    // simply stays untinted.
    try
    {
      ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);
      clear.getBackground().setColorFilter(c);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    clear.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Emptying the text fires onTextChanged with an empty sequence, which passes an empty
        // filter and restores the full list.
        search.setText("");
      }
    });
  }

  private void setupContent()
  {
    ArrayList<MembersAgenda> agendasmodified = new ArrayList<MembersAgenda>();
    // The cursor is walked once; each row is sorted into agendas or a temporary past list by
    // comparing its dates with the current local time.
    Cursor c = db.getAllMembersAgendas(showPastEvents);

    // An empty cursor skips the loop, and the cursor is still closed below.
    if (c.moveToFirst())
    {
      do
      {
        int gmtOffset = TimeZone.getDefault().getRawOffset();
        int dstOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) - gmtOffset;

        // Builds local time in seconds by adding the zone's raw offset and its DST savings to the
        // current UTC time. The DST savings are added only when DST is currently in effect.
        Long unix_timestamp = (System.currentTimeMillis() + gmtOffset + dstOffset) / 1000;

        // The seconds value is padded with zeros, so 1234567890 becomes "1234567890000", putting
        // today on the same millisecond scale as the stored dates but with only second precision.
        String today = unix_timestamp.toString();

        // Pad to the 13 digits of a millisecond timestamp
        while (today.length() != 13)
        {
          today += "0";
        }
        String newStartDate;
        String startDateTime = c.getString(c.getColumnIndex("StartDateTime"));
        String endDateTime = c.getString(c.getColumnIndex("EndDateTime"));
        String newEndDate;
        // Strings shorter than 24 characters become "0"; longer ones use characters 6 to 18 as a
        // 13-character millisecond value, and Long.valueOf below throws NumberFormatException if
        // those are not digits.
        if (endDateTime.length() >= 24)
        {
          newEndDate = endDateTime.substring(6, 19);
        }
        else
        {
          newEndDate = "0";
        }
        if (startDateTime.length() >= 24)
        {
          newStartDate = startDateTime.substring(6, 19);
        }
        else
        {
          newStartDate = "0";
        }

        Long displayTime = Long.valueOf(newEndDate) - Long.valueOf(today);

        // A row is past only when both start and end precede today; with today 3000, start 1000
        // and end 2000 is past, while start 1000 and end 4000 still counts as upcoming. Dates read
        // as "0" always land in the past list.
        if ((Long.valueOf(newStartDate) - Long.valueOf(today) < 0 && Long.valueOf(newEndDate) - Long.valueOf(today) < 0))
        {
          String automatchStr = "";
          boolean automatch = false;

          if (automatchStr != null && !automatchStr.equals("") && !automatchStr.equals("0"))
          {
            automatch = true;
          }

          // Values are passed by position, so their order is bound to the MembersAgenda
          // constructor parameters; both branches pass the same columns in the same order.
          agendasmodified.add(new MembersAgenda("", "", c.getString(c
                  .getColumnIndex("Address")), c.getString(c
                  .getColumnIndex("AddressLine2")), c.getString(c
                  .getColumnIndex("City")), c.getString(c
                  .getColumnIndex("ContactEmail")), c.getString(c
                  .getColumnIndex("ContactName")), c.getString(c
                  .getColumnIndex("ContactPhone")), c.getString(c
                  .getColumnIndex("Country")), c.getString(c
                  .getColumnIndex("Description")), c.getString(c
                  .getColumnIndex("EndDateTime")), c.getString(c
                  .getColumnIndex("Id")), c.getString(c
                  .getColumnIndex("Location")), c.getString(c
                  .getColumnIndex("LocationName")), c.getString(c
                  .getColumnIndex("Name")), c.getString(c
                  .getColumnIndex("PostalCode")), c.getString(c
                  .getColumnIndex("ProjectID")), c.getString(c
                  .getColumnIndex("Registered")), c.getString(c
                  .getColumnIndex("StartDateTime")), "", automatch));
        }
        else
        {
          String automatchStr = "";
          boolean automatch = false;

          if (automatchStr != null && !automatchStr.equals("") && !automatchStr.equals("0"))
          {
            automatch = true;
          }

          // Appended to the agendas field, which this method never clears.
          agendas.add(new MembersAgenda("", "", c.getString(c
                  .getColumnIndex("Address")), c.getString(c
                  .getColumnIndex("AddressLine2")), c.getString(c
                  .getColumnIndex("City")), c.getString(c
                  .getColumnIndex("ContactEmail")), c.getString(c
                  .getColumnIndex("ContactName")), c.getString(c
                  .getColumnIndex("ContactPhone")), c.getString(c
                  .getColumnIndex("Country")), c.getString(c
                  .getColumnIndex("Description")), c.getString(c
                  .getColumnIndex("EndDateTime")), c.getString(c
                  .getColumnIndex("Id")), c.getString(c
                  .getColumnIndex("Location")), c.getString(c
                  .getColumnIndex("LocationName")), c.getString(c
                  .getColumnIndex("Name")), c.getString(c
                  .getColumnIndex("PostalCode")), c.getString(c
                  .getColumnIndex("ProjectID")), c.getString(c
                  .getColumnIndex("Registered")), c.getString(c
                  .getColumnIndex("StartDateTime")), "", automatch));
        }
      }
      while (c.moveToNext());
    }
    // Closed after the loop in both the empty and non-empty case.
    c.close();
    
    // Move the past agendas over in reverse order
    for (int xx = agendasmodified.size(); xx > 0; xx--)
    {
      // Walking from the last index down means each removal leaves lower indices valid; past rows
      // A, B, C become C, B, A, appended after whatever past_agendas already holds.
      past_agendas.add(agendasmodified.get(xx - 1));
      agendasmodified.remove(xx - 1);
    }

    // The list view, adapter and click handling are set up only when no "automatch" extra was
    // given.
    if (getIntent().getStringExtra("automatch") == null)
    {
      list = (ListView) findViewById(R.id.list);

      aAdapter = new Adapter_MembersAgenda(this, agendas, past_agendas, isMyAgenda, getIntent().getStringExtra("moduleColor"));
      list.setAdapter(aAdapter);
      
      list.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          MembersAgenda agenda = (MembersAgenda) parent.getAdapter().getItem(position);

          // Entries whose id is "header" are ignored when tapped.
          if (!agenda.getId().equals("header"))
          {
            // This branch starts the details screen for a result with MY_AGENDA so
            // onActivityResult can reload the lists; the other branch passes the module colour and
            // expects no result.
            if (isMyAgenda)
            {
              // The event id is stored under "currentCalendarEventID" before launching, as well as
              // passed in the intent.
              spHolder.putString("currentCalendarEventID", agenda.getEventId());

              Intent intent = new Intent(Activity_MembersCalendar.this, Activity_MembersCalendar_Details.class);
              intent.putExtra("header", "CALENDAR");
              intent.putExtra("eventID", agenda.getEventId());
              startActivityForResult(intent, MY_AGENDA);
            }
            else
            {
              spHolder.putString("currentCalendarEventID", agenda.getEventId());
              Intent intent = new Intent(Activity_MembersCalendar.this, Activity_MembersCalendar_Details.class);
              intent.putExtra("header", "CALENDAR");
              intent.putExtra("eventID", agenda.getEventId());
              intent.putExtra("moduleColor",getIntent().getStringExtra("moduleColor"));
              startActivity(intent);
            }
          }
        }
      });
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Rebuilds the list only when the MY_AGENDA request returns RESULT_OK and its "update" extra
    // is true. The agendas and past_agendas lists are reloaded before the new adapter is built.
    if (requestCode == MY_AGENDA && resultCode == RESULT_OK)
    {
      if (data.getBooleanExtra("update", false))
      {
        // Reload the agendas and refresh the list
        agendaArray = new AdapterContentLoader(this).getMembersAgenda();
        // Both lists must be cleared because setupContent only appends; skipping this would
        // duplicate every entry.
        agendas.clear();
        past_agendas.clear();
        setupContent();
        aAdapter = new Adapter_MembersAgenda(this, agendas, past_agendas, isMyAgenda, getIntent().getStringExtra("moduleColor"));
        list.setAdapter(aAdapter);
      }
    }
  }

  private ArrayList<MembersAgenda> getAgendas(ArrayList<NameValuePair> initialMatches)
  {
    ArrayList<MembersAgenda> agendas = new ArrayList<MembersAgenda>();

    // Opens its own database helper for the lookups and closes it after the loop.
    DBWriter db = new DBWriter(this);
    db.open();

    for (int i = 0; i < initialMatches.size(); i++)
    {
      // The pair name is used as the event id; the pair value is not read here.
      Cursor c = db.getMembersAgendaByID(initialMatches.get(i).getName());

      // Only the first matching row is used; ids with no row add nothing, so the result can be
      // shorter than the input.
      if (c.moveToFirst())
      {
        // Setup time
        String startTime = c.getString(c.getColumnIndex("StartDateTime"));
        String endTime = c.getString(c.getColumnIndex("EndDateTime"));
        String description = c.getString(c.getColumnIndex("Description"));
        String location = c.getString(c.getColumnIndex("Location"));

        // Only the start and end times are real; every other text slot holds "header", including
        // the slot where setupContent passes the Id column.
        agendas.add(new MembersAgenda("", "header", "header", "header", "header", "header", "header", "header", "header", "header", endTime, "header", "header", "header", "header", "header", "header", "header", startTime, "", false));

      }
    }

    db.close();

    return agendas;
  }

  /**
   * These InterestingEvent callbacks take no action on this screen.
   */
  @Override
  public void interestingEvent()
  {
    
  }

  @Override
  public void questionAnswerRestartDownloadSplash(boolean pressedYes)
  {
    
  }
  
  private ArrayList<NameValuePair> extractCorrectDataFromJSON(JSONObject automatch)
  {
    JSONArray eventMatches = new JSONArray();

    try
    {
      // A missing or non-array "EventMatches" is caught and leaves the empty array, so the loop
      // below does nothing.
      eventMatches = automatch.getJSONArray("EventMatches");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    ArrayList<NameValuePair> eventMatchesPercent = new ArrayList<NameValuePair>();

    for (int i = 0; i < eventMatches.length(); i++)
    {
      String eventID = "";
      String matchPercent = "";

      // If a field is missing, its variable stays "", and the pair is still added; for
      // {"Eventid":"7","Matchpercent":"80"} the pair is ("7", "80").
      try
      {
        eventID = eventMatches.getJSONObject(i).getString("Eventid");
        matchPercent = eventMatches.getJSONObject(i).getString("Matchpercent");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }

      eventMatchesPercent.add(new BasicNameValuePair(eventID, matchPercent));
    }
    
    // Adds a ("no", "match") pair when nothing was found, so the returned list is never empty;
    // passed to getAgendas, it becomes a lookup of the id "no".
    if(eventMatchesPercent.isEmpty()){
      eventMatchesPercent.add(new BasicNameValuePair("no", "match"));
    }

    return eventMatchesPercent;
  }
}
