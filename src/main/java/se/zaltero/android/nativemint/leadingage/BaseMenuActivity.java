/*
 * Subclasses call setContentView with their layout first, then setupTopBar and
 * setupSponsorContainer. Both of those work on views found in the frame that setContentView
 * builds, and they return early before it. Both sliding menus are inflated and filled in onCreate,
 * and each is rebuilt through its update listener callback. The left menu keeps menuModuleIDs
 * parallel to its group rows, so a clicked group position maps back to a module id. Routing runs
 * gotoModule or gotoModuleChild, then openModule or openModuleChild, then screenFor or
 * moduleIntent, then open. moduleIntent attaches moduleID, header and moduleColor extras, which
 * setupTopBar in the started screen reads back from its own intent.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Left;
import se.zaltero.android.nativemint.adapters.Adapter_Menu_Right;
import se.zaltero.android.nativemint.adapters.Conversation;
import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.adapters.HomeEventListItem;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Base of the event's screens: every layout set with setContentView gets the top bar above it and
 * the sponsor strip below it. The left sliding menu lists the event's modules and routes a chosen
 * module to its screen (gotoModule); the right one holds the profile, messages, notes,
 * notifications, my agenda and my contacts.
 *
 * Module ids and their screens: 1 home, 3 agenda (one child per day), 36 agenda tracks (one child
 * per track), 2, 8, 14 and 22 to 28 info (one child per info page of that ContentType), 5 gallery,
 * 6 outdoor map, 7 indoor map (the positioning map when the project uses indoor positioning),
 * 11 attendees, 12 exhibitors, 17 business cards, 20 speakers, 21 sponsors, 15 automatch, 16 QR
 * scan, 19 social media, 29 selfie ticket, 30 gamification, 31 grip; every other module shows its tabs in
 * Activity_ContentDisplayer, like Activity_Menu does (4 messages, 9 business cards, 10 shop, 13 social
 * stream). Modules 4 and 15 need a signed-in user.
 */
public abstract class BaseMenuActivity extends SlidingFragmentActivity implements Interface_QuestionCallBack,
        MenuLeftUpdateListener, MenuRightUpdateListener {

    /**
     * setupButton uses each constant's ordinal to index its label array. Reordering or adding a
     * constant needs the same change in that array, where NONE holds an unused 0.
     */
    public enum ButtonType {BACK, MENU, NONE, PROFILE, PLUS, MAP, LOGOUT, CAMERA, GRIP, AGENDATRACK}

    protected EzSPHolder spHolder;
    protected View topBar;
    /**
     * This is the Activity that open uses to start module screens. It is this by default and can
     * be replaced through setActivity.
     */
    protected Activity activity;

    private FrameLayout sponsorHolder;
    /**
     * Created lazily by setupSponsorContainer and reset by each setContentView, because a new
     * frame brings a new holder.
     */
    private SponsorContainer sponsorContainer;
    /**
     * False until enableAgendaTracksOnTopBar(true), so addSecondaryTopBarMenu skips the
     * AGENDATRACK button by default.
     */
    private boolean agendaTracksOnTopBar;
    /**
     * Entry i holds the module id of left-menu group i. It is cleared and refilled together with
     * the rows in setupLeftMenu.
     */
    private final List<String> menuModuleIDs = new ArrayList<>();
    // sections of the right menu that are opened; notifications start opened
    private boolean showMessages, showEventNotes, showUserNotes, showNotifications = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spHolder = new EzSPHolder(this);
        activity = this;
        new Utils(this);
        // Both menus are inflated before they are filled, because setupLeftMenu and setupRightMenu
        // find their lists through the sliding menu and return early when a list is missing.
        setBehindContentView(getLayoutInflater().inflate(R.layout.base_menu_left, null));
        getSlidingMenu().setSecondaryMenu(getLayoutInflater().inflate(R.layout.base_menu_right, null));
        setupLeftMenu();
        setupRightMenu();
    }

    /** The screen's layout goes between the top bar and the sponsor strip. */
    @Override
    public void setContentView(int layoutResID) {
        // The frame is built without a parent. The subclass layout is attached inside
        // base_menu_content, and the whole frame becomes the activity's content.
        View frame = getLayoutInflater().inflate(R.layout.base_menu_frame, null);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.base_menu_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        topBar = frame.findViewById(R.id.top_bar);
        sponsorHolder = (FrameLayout) frame.findViewById(R.id.base_menu_sponsors);
        sponsorContainer = null;
        super.setContentView(frame);
    }

    /**
     * Subclasses return a listener for a named top-bar button. Activity_Sponsor returns null.
     */
    protected abstract View.OnClickListener getMenuButtonListener(String button);

    @Override
    public abstract void questionAnswerRestartDownloadSplash(boolean pressedYes);

    /**
     * Empty default for a question dialog's answer. Subclasses override the answers they act on.
     */
    @Override
    public void questionAnswer(boolean pressedYes) {
    }

    @Override
    public void questionAnswerLogin(boolean pressedYes) {
    }

    @Override
    public void questionAnswerMemberlogout(boolean pressedYes) {
    }

    @Override
    public void onMenuLeftListUpdate() {
        // Rebuilds the whole left menu, including menuModuleIDs and every click listener.
        setupLeftMenu();
    }

    @Override
    public void onMenuRightListUpdate() {
        setupRightMenu();
    }

    /**
     * Only the starting of module screens moves to the given Activity. finish in open still closes
     * this one.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // ---------------------------------------------------------------- top bar and sponsors

    /**
     * Shows the top bar with the title and a button on each side; NONE hides a button. The two
     * numbers are the sliding menu's touch modes over the content and over an open menu
     * (SlidingMenu.TOUCHMODE_MARGIN 0, FULLSCREEN 1, NONE 2).
     */
    public void setupTopBar(String title, ButtonType left, View.OnClickListener leftListener, ButtonType right,
                            View.OnClickListener rightListener, int touchModeAbove, int touchModeBehind) {
        // topBar stays null until setContentView has run, so this is a no-op when called earlier.
        if (topBar == null) return;
        topBar.setVisibility(View.VISIBLE);
        int color;
        try {
            // A missing or unparsable "moduleColor" extra throws here and falls back to the theme
            // colour.
            color = Color.parseColor(getIntent().getStringExtra("moduleColor"));
        } catch (Exception e) {
            color = Utils.getThemeColor("ThemeColor");
        }
        topBar.setBackgroundColor(color);
        ((TextView) topBar.findViewById(R.id.top_bar_title)).setText(title);
        setupButton((Button) topBar.findViewById(R.id.top_bar_left), left, leftListener);
        setupButton((Button) topBar.findViewById(R.id.top_bar_right), right, rightListener);
        // Both touch modes are set on every call, so each screen chooses how the menus can be
        // dragged open.
        getSlidingMenu().setTouchModeAbove(touchModeAbove);
        getSlidingMenu().setTouchModeBehind(touchModeBehind);
    }

    /** A second button left of the right one; the track button only where tracks are enabled. */
    public void addSecondaryTopBarMenu(ButtonType type, View.OnClickListener listener) {
        // && binds tighter than ||. The method returns when there is no top bar, or when the type
        // is AGENDATRACK and tracks are not enabled.
        if (topBar == null || type == ButtonType.AGENDATRACK && !agendaTracksOnTopBar) return;
        setupButton((Button) topBar.findViewById(R.id.top_bar_secondary), type, listener);
    }

    public void enableAgendaTracksOnTopBar(boolean enable) {
        agendaTracksOnTopBar = enable;
    }

    private void setupButton(Button button, ButtonType type, View.OnClickListener listener) {
        if (type == null || type == ButtonType.NONE) {
            button.setVisibility(View.GONE);
            return;
        }
        // Indexed by ButtonType ordinal. The 0 in NONE's slot is never read, because NONE returns
        // above.
        int[] words = {R.string.basemenu_back, R.string.basemenu_menu, 0, R.string.basemenu_profile,
                R.string.basemenu_plus, R.string.basemenu_map, R.string.basemenu_logout, R.string.basemenu_camera,
                R.string.basemenu_grip, R.string.basemenu_agendatrack};
        button.setText(words[type.ordinal()]);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    /** Loads the module's sponsors into the strip under the screen; the strip shows only with sponsors. */
    public void setupSponsorContainer(String moduleID) {
        if (sponsorHolder == null) return;
        // Created once per content frame. Later calls reload sponsors into the same container.
        if (sponsorContainer == null) {
            sponsorContainer = new SponsorContainer(this, null);
            sponsorHolder.addView(sponsorContainer);
        }
        sponsorContainer.loadSponsors(moduleID);
        // The strip is hidden when the module has no sponsors.
        sponsorHolder.setVisibility(sponsorContainer.hasSponsors() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resumed or paused state on to the sponsor strip.
        if (sponsorContainer != null) sponsorContainer.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sponsorContainer != null) sponsorContainer.setPaused(true);
    }

    // ---------------------------------------------------------------- left menu

    /** Fills the left menu: a row per module, its children (days, tracks, info pages) beneath it. */
    public void setupLeftMenu() {
        // Returns when the list is not part of the sliding menu's views.
        View panel = findPanel(R.id.base_menu_left_list);
        if (panel == null) return;
        ((TextView) ((View) panel.getParent()).findViewById(R.id.base_menu_left_title)).setText(spHolder.getString("ProjectName"));
        ExpandableListView list = (ExpandableListView) panel;

        ArrayList<String> headers = new ArrayList<>();
        HashMap<String, List<String>> children = new HashMap<>();
        ArrayList<Bitmap> icons = new ArrayList<>();
        // Cleared so that group positions line up with the rows built below.
        menuModuleIDs.clear();
        for (Module module : new AdapterContentLoader(this).getMenuModules()) {
            menuModuleIDs.add(module.getId());
            headers.add(module.getName());
            List<String> names = new ArrayList<>();
            for (String[] child : getModuleChildren(module.getId())) names.add(child[0]);
            // a group with one entry shows as a plain row
            if (names.size() < 2) {
                // For example, an agenda with one day gets its single day name replaced by the
                // module's name. A module with no children also gets one entry, its own name.
                names.clear();
                names.add(module.getName());
            }
            // When two modules share a name, both groups use the first module's child list,
            // because the map is keyed by name.
            if (!children.containsKey(module.getName())) children.put(module.getName(), names);
            // Kept parallel to headers. The entry is null when the module has no usable icon.
            icons.add(decodeIcon(module.getIcon()));
        }
        list.setAdapter(new Adapter_Menu_Left(this, headers, children, new ArrayList<String>(), icons));

        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                // Returning false lets the ExpandableListView expand the group itself. A group
                // without children opens its module instead.
                if (parent.getExpandableListAdapter().getChildrenCount(group) > 0) return false;
                // fromHomePage is false here, so open replaces the current screen, except on the
                // home screen.
                openModule(menuModuleIDs.get(group), "", false);
                return true;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                openModuleChild(menuModuleIDs.get(group), child, false);
                return true;
            }
        });
        list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int group) {
                // Records each expanded group position once, as a string, in the shared static
                // list.
                if (!SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.contains("" + group))
                    SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.add("" + group);
            }
        });
        list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int group) {
                // The string form matches what onGroupExpand stored, so the entry is removed by
                // value rather than by index.
                SPConstants.LEFTMENU_EXPANDEDGROUPPOSITION.remove("" + group);
            }
        });
    }

    private View findPanel(int id) {
        return getSlidingMenu().findViewById(id);
    }

    private static Bitmap decodeIcon(String base64) {
        // Null, empty or the literal text "null" all mean there is no icon.
        if (base64 == null || base64.equals("") || base64.equals("null")) return null;
        try {
            // Everything up to the first comma is dropped, which removes a data-URI prefix.
            // Without a comma, indexOf gives -1 and substring(0) keeps the whole string. Invalid
            // Base64 throws IllegalArgumentException and yields null, as does data that
            // BitmapFactory cannot decode.
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The children of a module as {name, value}: agenda days, tracks or info pages. */
    private ArrayList<String[]> getModuleChildren(String moduleID) {
        ArrayList<String[]> children = new ArrayList<>();
        DBWriter db = new DBWriter(this);
        Cursor c;
        // Agenda days come from the module's fragment settings rows: header is the name and filter
        // is the value.
        if (moduleID.equals("3")) {
            c = db.getFragmentSettingsForModule(moduleID);
            while (c.moveToNext())
                children.add(new String[]{c.getString(c.getColumnIndex("header")), c.getString(c.getColumnIndex("filter"))});
        } else if (moduleID.equals("36")) {
            c = db.getAllTracks();
            while (c.moveToNext())
                children.add(new String[]{c.getString(c.getColumnIndex("Name")), c.getString(c.getColumnIndex("TrackID"))});
        } else if (isInfoModule(moduleID)) {
            c = db.getInfo(moduleID);
            while (c.moveToNext())
                children.add(new String[]{c.getString(c.getColumnIndex("Topic")), c.getString(c.getColumnIndex("InfoContentID"))});
        } else {
            // Every other module has no children, and no cursor is opened for it.
            return children;
        }
        // Reached only by the three branches that opened a cursor.
        c.close();
        db.close();
        return children;
    }

    private static boolean isInfoModule(String id) {
        // The whole id must match. For example, "2", "8", "14" and "22" to "28" match, but "21"
        // and "29" do not.
        return id.matches("2|8|14|2[2-8]");
    }

    // ---------------------------------------------------------------- module routing

    /** Opens a module from the home screen, or the info page infoContentID when one is given. */
    public void gotoModule(String moduleID, String infoContentID) {
        // fromHomePage is true, so the module opens above the home screen.
        openModule(moduleID, infoContentID, true);
    }

    /** Opens the child at the position of a module's list of children (see getModuleChildren). */
    public void gotoModuleChild(String moduleID, int position) {
        // Passes on this screen's own fromHomePage extra, so a child opened from a list that came
        // from home keeps the home-page behaviour.
        openModuleChild(moduleID, position, getIntent().getBooleanExtra("fromHomePage", false));
    }

    private void openModule(String moduleID, String infoContentID, boolean fromHomePage) {
        // The pattern matches "", "0" or "null", which all mean no page. Any other id opens that
        // info page directly. The header is empty when the id is not in the database.
        if (infoContentID != null && !infoContentID.matches("|0|null")) {
            DBWriter db = new DBWriter(this);
            Cursor c = db.getInfoByID(infoContentID);
            String topic = c.moveToFirst() ? c.getString(c.getColumnIndex("Topic")) : "";
            c.close();
            db.close();
            Intent intent = moduleIntent(moduleID, Activity_Info.class);
            intent.putExtra("infoID", infoContentID);
            intent.putExtra("infoHeader", topic);
            open(intent, fromHomePage);
            return;
        }
        ArrayList<String[]> children = getModuleChildren(moduleID);
        // A single child opens directly, several children open the child list screen by name, and
        // none goes to screenFor.
        if (children.size() == 1) {
            openModuleChild(moduleID, 0, fromHomePage);
        } else if (children.size() > 1) {
            ArrayList<String> names = new ArrayList<>();
            for (String[] child : children) names.add(child[0]);
            Intent intent = moduleIntent(moduleID, Activity_HomeNew_ChildList.class);
            intent.putStringArrayListExtra("childList", names);
            open(intent, fromHomePage);
        } else {
            Intent intent = screenFor(moduleID);
            if (intent != null) open(intent, fromHomePage);
        }
    }

    private void openModuleChild(String moduleID, int position, boolean fromHomePage) {
        ArrayList<String[]> children = getModuleChildren(moduleID);
        // A position past the current children opens nothing.
        if (position >= children.size()) return;
        String[] child = children.get(position);
        Intent intent;
        if (moduleID.equals("3")) {
            intent = moduleIntent(moduleID, Activity_Agenda.class);
            int day;
            try {
                // For example, filter "2" gives day 2. A non-numeric filter at position 1 gives
                // day 1.
                day = Integer.parseInt(child[1]);
            } catch (NumberFormatException e) {
                day = position;
            }
            intent.putExtra("agendaDay", day);
            intent.putExtra("header", child[0]);
        } else if (moduleID.equals("36")) {
            // Activity_Agenda finds the track by the header
            intent = moduleIntent(moduleID, Activity_Agenda.class);
            intent.putExtra("header", child[0]);
            intent.putExtra("cameFromAgendaTracks", "true");
        } else {
            // For an info module, child[1] is the InfoContentID.
            intent = moduleIntent(moduleID, Activity_Info.class);
            intent.putExtra("infoID", child[1]);
            intent.putExtra("infoHeader", child[0]);
        }
        open(intent, fromHomePage);
    }

    /** The screen of a module without children; null when the user must sign in first. */
    private Intent screenFor(String moduleID) {
        boolean signedIn = new ProfileManager(this).isSignedIn();
        // Modules 4 and 15 are refused before the switch with a toast, and no screen opens.
        if ((moduleID.equals("4") || moduleID.equals("15")) && !signedIn) {
            Toast.makeText(this, getString(R.string.basemenu_login_required), Toast.LENGTH_LONG).show();
            return null;
        }
        switch (moduleID) {
            case "1":
                // CLEAR_TOP | SINGLE_TOP returns to an existing home screen and drops the screens
                // above it.
                return moduleIntent(moduleID, Activity_Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            case "3":
            case "36":
                return moduleIntent(moduleID, Activity_Agenda.class);
            case "5":
                return moduleIntent(moduleID, Activity_Gallery_Grid.class);
            case "6":
                return moduleIntent(moduleID, Activity_GoogleMaps.class);
            case "7":
                // The map type is chosen from the preference at the moment the module is opened.
                return moduleIntent(moduleID, spHolder.getBoolean("UseIndoorPositioning")
                        ? Activity_GaltanorMap.class : Activity_MapOptimized.class);
            case "11":
                // Each people module passes a fixed userType code and name on to Activity_People.
                return people(moduleID, "1", "attendees");
            case "12":
                return people(moduleID, "2", "exhibitors");
            case "17":
                return people(moduleID, "15", "businesscards");
            case "20":
                return people(moduleID, "8", "speakers");
            case "21":
                return people(moduleID, "4", "sponsors");
            case "15":
                return moduleIntent(moduleID, Activity_Automatch.class);
            case "16":
                return moduleIntent(moduleID, Activity_QRScan.class);
            case "19":
                // the module that AdapterContentLoader adds after messages: the event's page on social media
                String page = spHolder.getString("FacebookFanPage");
                // The first social page preference is used, or the second when the first is empty.
                return moduleIntent(moduleID, Activity_Socialmedia.class).putExtra("socialmediaHeader", moduleName(moduleID))
                        .putExtra("socialmediaUrl", page.equals("") ? spHolder.getString("TwitterPage") : page);
            case "29":
                return moduleIntent(moduleID, Activity_SelfieTicketOptimized.class)
                        .putExtra("socialmediaHeader", moduleName(moduleID));
            case "30":
                return moduleIntent(moduleID, Activity_Gamification.class).putExtra("gamificationMode", "general");
            case "31":
                return moduleIntent(moduleID, Activity_Grip.class);
            default:
                // An info module reached here has no pages, so Activity_Info gets the module name
                // as its header and no infoID.
                if (isInfoModule(moduleID)) return moduleIntent(moduleID, Activity_Info.class)
                        .putExtra("infoHeader", moduleName(moduleID));
                return moduleIntent(moduleID, Activity_ContentDisplayer.class);
        }
    }

    private Intent people(String moduleID, String userType, String userTypeName) {
        // These extras are added on top of the moduleID, header and moduleColor that moduleIntent
        // sets.
        return moduleIntent(moduleID, Activity_People.class).putExtra("userType", userType)
                .putExtra("userTypeName", userTypeName);
    }

    private String moduleName(String moduleID) {
        Module module = new AdapterContentLoader(this).getModule(moduleID);
        return module != null ? module.getName() : "";
    }

    private Intent moduleIntent(String moduleID, Class<?> screen) {
        // When the module is not found, the header is empty and the colour is taken from the
        // current screen's intent.
        Module module = new AdapterContentLoader(this).getModule(moduleID);
        Intent intent = new Intent(this, screen);
        intent.putExtra("moduleID", moduleID);
        intent.putExtra("header", module != null ? module.getName() : "");
        intent.putExtra("moduleColor", module != null ? module.getColor() : getIntent().getStringExtra("moduleColor"));
        return intent;
    }

    /**
     * From the home screen the module opens above it, with a back button. From a menu it takes the
     * place of the current screen; the home screen stays below.
     */
    private void open(Intent intent, boolean fromHomePage) {
        // The open menu is closed without animation before leaving.
        getSlidingMenu().showContent(false);
        boolean onHome = this instanceof Activity_Home;
        // Choosing home from a menu while already on the home screen does nothing.
        if (!fromHomePage && onHome && intent.getComponent().getClassName().equals(Activity_Home.class.getName()))
            return;
        // The opened screen reads this back in gotoModuleChild.
        intent.putExtra("fromHomePage", fromHomePage);
        activity.startActivity(intent);
        // For example, Home opens Agenda from the menu, and Agenda opens Gallery from the menu.
        // Agenda finishes, so back from Gallery returns to Home.
        if (!fromHomePage && !onHome) finish();
    }

    // ---------------------------------------------------------------- right menu

    /** Opens the right menu, filled for the current user. */
    public void showSecondaryMenu() {
        // The menu is rebuilt on each opening, so sign-in state and messages are current.
        setupRightMenu();
        getSlidingMenu().showSecondaryMenu(true);
    }

    /** Fills the right menu from the database: conversations, notes, notifications and shortcuts. */
    public void setupRightMenu() {
        View panel = findPanel(R.id.base_menu_right_list);
        if (panel == null) return;
        final ListView list = (ListView) panel;
        final ProfileManager profile = new ProfileManager(this);
        final CustomLabels labels = new CustomLabels(this);
        View root = (View) panel.getParent();
        Button profileButton = (Button) root.findViewById(R.id.base_menu_right_profile);
        Button logout = (Button) root.findViewById(R.id.base_menu_right_logout);
        profileButton.setText(profile.isSignedIn() ? profile.getNameFirst() + " " + profile.getNameLast()
                : getString(R.string.basemenu_login));
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().showContent(false);
                // Sign-in is checked again at click time, not when the menu was built.
                startActivity(new Intent(BaseMenuActivity.this, new ProfileManager(BaseMenuActivity.this).isSignedIn()
                        ? Activity_Edit_Profile.class : Activity_Login.class));
            }
        });
        logout.setVisibility(profile.isSignedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is signed out before the sign-out screen starts, and this screen is
                // closed.
                new ProfileManager(BaseMenuActivity.this).signOut();
                startActivity(new Intent(BaseMenuActivity.this, Activity_SignOut.class));
                finish();
            }
        });

        ArrayList<HomeEventListItem> messages = new ArrayList<>();
        ArrayList<HomeEventListItem> eventNotes = new ArrayList<>();
        ArrayList<HomeEventListItem> userNotes = new ArrayList<>();
        ArrayList<HomeEventListItem> notifications = new ArrayList<>();
        final String myID = profile.getID();
        DBWriter db = new DBWriter(this);
        Cursor c;
        if (profile.isSignedIn()) {
            for (Conversation conversation : ConversationHandler.getInstance().getAllConversations(this)) {
                // Empty conversations are skipped. The last message supplies the row's time and
                // text.
                if (conversation.getMessages().isEmpty()) continue;
                Message last = conversation.getMessages().get(conversation.getMessages().size() - 1);
                // The other participant is whichever of the two ids is not the current user's.
                String other = myID.equals(conversation.getPerson1ID()) ? conversation.getPerson2ID() : conversation.getPerson1ID();
                // headed by the other person: from the people table, else from a message that they sent
                String name = "", picture = "";
                c = db.getPersonByID(other);
                if (c.moveToFirst()) {
                    name = c.getString(c.getColumnIndex("FirstName")) + " " + c.getString(c.getColumnIndex("LastName"));
                    picture = c.getString(c.getColumnIndex("UserPicture"));
                } else for (Message m : conversation.getMessages())
                    if (other.equals(m.getFromID())) {
                        name = m.getFromName() + " " + m.getFromNameLast();
                        picture = m.getFromImageURL();
                    }
                c.close();
                messages.add(new HomeEventListItem(picture, name,
                        last.getTime(), last.getMessage(), "", other, HomeEventListItem.Type.MESSAGE));
            }
        }
        c = db.getAgendaNotes();
        while (c.moveToNext())
            eventNotes.add(new HomeEventListItem("", c.getString(c.getColumnIndex("ShortName")), c.getString(c.getColumnIndex("StartTime")),
                    c.getString(c.getColumnIndex("noteText")), "", c.getString(c.getColumnIndex("noteIdParent")), HomeEventListItem.Type.EVENTNOTE));
        c.close();
        c = db.getAllUserNotes("2");
        while (c.moveToNext())
            userNotes.add(new HomeEventListItem("", "", "", c.getString(c.getColumnIndex("noteText")), "",
                    c.getString(c.getColumnIndex("noteIdParent")), HomeEventListItem.Type.USERNOTE));
        c.close();
        c = db.loadAllPushMessages();
        while (c.moveToNext())
            notifications.add(new HomeEventListItem("", c.getString(c.getColumnIndex("Message")), c.getString(c.getColumnIndex("DateCreated")),
                    c.getString(c.getColumnIndex("Message")), "", c.getString(c.getColumnIndex("Id")), HomeEventListItem.Type.NOTIFICATION));
        c.close();
        db.close();

        final Adapter_Menu_Right adapter = new Adapter_Menu_Right(this, messages, eventNotes, userNotes, notifications);
        list.setAdapter(adapter);
        // The adapter shows or hides each section from the flags encoded by rightMenuFilter.
        adapter.getFilter().filter(rightMenuFilter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeEventListItem item = adapter.getItem(position);
                Intent intent;
                // Separator rows carry their section key in the image URL field.
                if (item.getType() == HomeEventListItem.Type.SEPARATOR.getValue()) {
                    // a section header opens or closes its section
                    String section = item.getImageURL();
                    if (section.equals("message")) showMessages = !showMessages;
                    else if (section.equals("note")) showEventNotes = !showEventNotes;
                    else if (section.equals("note_user")) showUserNotes = !showUserNotes;
                    else if (section.equals("notification")) showNotifications = !showNotifications;
                    adapter.getFilter().filter(rightMenuFilter());
                    return;
                } else if (item.getType() == HomeEventListItem.Type.MESSAGE.getValue()) {
                    intent = new Intent(BaseMenuActivity.this, Activity_Conversation.class);
                    intent.putExtra("header", item.getHeader());
                    // The conversation is looked up by the other person's id together with the
                    // current user's.
                    intent.putExtra("conversation", ConversationHandler.getInstance().getConversation(BaseMenuActivity.this, item.getFromID(), myID));
                } else if (item.getType() == HomeEventListItem.Type.MYAGENDA.getValue()) {
                    intent = moduleIntent("3", Activity_Agenda.class);
                    intent.putExtra("header", labels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY));
                    // Day -1 with isFromRightMenu opens the agenda in its personal form.
                    intent.putExtra("agendaDay", -1);
                    intent.putExtra("isFromRightMenu", true);
                } else if (item.getType() == HomeEventListItem.Type.MYCONTACTS.getValue()) {
                    // Contacts reuse the business-card people screen of module 17, with the custom
                    // label as header.
                    intent = people("17", "15", "businesscards");
                    intent.putExtra("header", labels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS));
                } else {
                    // Event notes, user notes, notifications and any other row types do nothing on
                    // click.
                    return;
                }
                getSlidingMenu().showContent(false);
                startActivity(intent);
            }
        });
    }

    private String rightMenuFilter() {
        // With the default flags this gives
        // "messages<false>eventnotes<false>usernotes<false>notifications<true>".
        return "messages<" + showMessages + ">eventnotes<" + showEventNotes + ">usernotes<" + showUserNotes
                + ">notifications<" + showNotifications + ">";
    }
}
