/*
 * Backs the right-hand menu list by merging messages, event notes, user notes and notifications
 * into one flat list. Each section gets a header row, and two fixed shortcut rows follow at the
 * end. getView picks a layout from each row's int type and binds it through a cached ViewHolder.
 * The Filter rebuilds the visible list from a constraint string that switches sections on or off.
 * Delete buttons remove an entry from the local database, from its section list and from the
 * visible list (note deletions also go to the server through DeleteNoteAsync), then ask the
 * hosting activity to rebuild the menu. The activity passed in is cast to BaseMenuActivity and
 * MenuRightUpdateListener, so it must be both.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Note;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Adapter_Menu_Right extends BaseAdapter implements Filterable {

    private Activity activity;

    /**
     * Every section in fixed order, each preceded by its header row and followed by the agenda and
     * contacts rows. Built once by createFullList.
     */
    private ArrayList<HomeEventListItem> allItems;

    /**
     * The four section lists are the caller's own list objects, stored by reference. The delete
     * handlers remove entries from them, which the caller will see.
     */
    private ArrayList<HomeEventListItem> messages;
    private ArrayList<HomeEventListItem> eventNotes;
    private ArrayList<HomeEventListItem> userNotes;
    private ArrayList<HomeEventListItem> notifications;

    /**
     * Rows the adapter actually shows. It starts as the very same object as allItems, so removing
     * a row also removes it from allItems, until a filter pass publishes a new list here.
     */
    private ArrayList<HomeEventListItem> modifiedAllItems;

    private LayoutInflater mInflater;

    private EzUnixTime unixConverter;

    private DBWriter db;

    private CustomLabels customLabels;

    public Adapter_Menu_Right(Activity context, ArrayList<HomeEventListItem> messages, ArrayList<HomeEventListItem> eventNotes, ArrayList<HomeEventListItem> userNotes, ArrayList<HomeEventListItem> notifications) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.messages = messages;
        this.eventNotes = eventNotes;
        this.userNotes = userNotes;
        this.notifications = notifications;

        this.activity = context;

        unixConverter = new EzUnixTime();

        customLabels = new CustomLabels(context);

        db = new DBWriter(context);

        createFullList();
    }

    /**
     * Empties the old notifications list, which is the caller's object, and then adopts the new
     * one. The displayed rows are not rebuilt here: the new entries reach the list only on the
     * next filter pass, which reads notifications.
     */
    public void updateNotificationList(ArrayList<HomeEventListItem> notificationList) {
        notifications.clear();
        notifications = null;
        notifications = notificationList;

        notifyDataSetChanged();
    }

    /**
     * Header rows carry their section key in the imageURL slot ("message", "note", "note_user",
     * "notification", "my_agenda", "my_contacts"), which getView matches on. They carry the
     * section size as a decimal string in the content slot, which getView parses with
     * Integer.parseInt. For example, 3 messages give a "3" header content followed by those 3
     * rows.
     */
    private void createFullList() {
        allItems = new ArrayList<>();
        allItems.add(new HomeEventListItem("message", customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES), "", Integer.toString(messages.size()), "", "", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem h : messages)     allItems.add(h);
        allItems.add(new HomeEventListItem("note", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES), "", Integer.toString(eventNotes.size()), "", "", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem e : eventNotes)   allItems.add(e);
        allItems.add(new HomeEventListItem("note_user", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES), "", Integer.toString(userNotes.size()), "", "", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem u : userNotes)   allItems.add(u);
        allItems.add(new HomeEventListItem("notification", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS), "", Integer.toString(notifications.size()), "", "", HomeEventListItem.Type.SEPARATOR));
        for(HomeEventListItem n : notifications)   allItems.add(n);
        // The agenda and contacts shortcut rows reuse notifications.size() as their count text.
        allItems.add(new HomeEventListItem("my_agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY), "", Integer.toString(notifications.size()), "", "", HomeEventListItem.Type.MYAGENDA));
        allItems.add(new HomeEventListItem("my_contacts", "My Contacts", "", Integer.toString(notifications.size()), "", "", HomeEventListItem.Type.MYCONTACTS));

        modifiedAllItems = allItems;
    }

    /**
     * Takes the first row out, notifies, puts it back at index 0 and notifies again, so the list
     * view goes through two data-change passes. Because modifiedAllItems may be the same object as
     * allItems, both lists are touched. get(0) needs at least one row.
     */
    public void notifyAdapter() {
        if(modifiedAllItems.size() >= 0) {
            HomeEventListItem homeEvent = modifiedAllItems.get(0);
            modifiedAllItems.remove(0);
            this.notifyDataSetChanged();
            modifiedAllItems.add(0, homeEvent);
            this.notifyDataSetChanged();
        }
    }

    /**
     * The int from getType is both the layout key for view recycling and the case label used in
     * getView. It must lie in 0 to getViewTypeCount()-1, as BaseAdapter requires.
     */
    public int getItemViewType(int position) {
        return modifiedAllItems.get(position).getType();
    }

    public int getViewTypeCount() {
        return HomeEventListItem.Type.values().length;
    }

    @Override
    public int getCount() {
        return modifiedAllItems.size();
    }

    @Override
    public HomeEventListItem getItem(int position) {
        return modifiedAllItems.get(position);
    }

    /**
     * The id is just the index, so it changes for every later row when a row is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        int type = getItemViewType(position);
        ViewHolder holder;

        // The inflate-and-find work runs only for a fresh view. Later binds reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.menu_right_list_header, null);
                    holder.header = (TextView) convertView.findViewById(R.id.type_text);
                    holder.content = (TextView) convertView.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) convertView.findViewById(R.id.add);
                    // Header rows of type 0 get the down-arrow icon here, once per inflated view.
                    // Types 5 and 6 share the same layout but skip this.
                    holder.menuImage.setImageResource(R.drawable.menu_down);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.menu_right_conversation_item, null);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.header = (TextView) convertView.findViewById(R.id.header);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.menu_right_note_item, null);
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
                    holder.header = (TextView) convertView.findViewById(R.id.header);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.menu_right_note_item_user, null);
                    holder.header = (TextView) convertView.findViewById(R.id.header);
                    holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
                    break;
                case 4:
                    convertView = mInflater.inflate(R.layout.menu_right_notification_item_new, null);
                    holder.header = (TextView) convertView.findViewById(R.id.header);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.time = (TextView) convertView.findViewById(R.id.time);
                    // The time field is hidden once at inflation and is never filled for
                    // notification rows.
                    holder.time.setVisibility(View.GONE);
                    holder.imageRound = (RoundedImageView) convertView.findViewById(R.id.image);
                    holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
                    break;
                case 5:
                    convertView = mInflater.inflate(R.layout.menu_right_list_header, null);
                    holder.header = (TextView) convertView.findViewById(R.id.type_text);
                    holder.content = (TextView) convertView.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) convertView.findViewById(R.id.add);
                    break;
                case 6:
                    convertView = mInflater.inflate(R.layout.menu_right_list_header, null);
                    holder.header = (TextView) convertView.findViewById(R.id.type_text);
                    holder.content = (TextView) convertView.findViewById(R.id.amount);
                    holder.typeImage = (ImageView) convertView.findViewById(R.id.type_image);
                    holder.menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
                    holder.add = (ImageButton) convertView.findViewById(R.id.add);
                    break;
            }

            // The theme header color is applied only when the view is created. Note rows of types
            // 2 and 3 override it on every bind.
            holder.header.setTextColor(new Utils(activity).getThemeColor("ThemeColor"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, new or recycled, so each case sets every visibility and
        // listener it relies on to undo what a previous row left on the view.
        switch (type) {
            case 0:
                // The count view's background must be a LayerDrawable holding a GradientDrawable
                // with layer id rounded_rectangle. Otherwise these casts throw. Recoloring that
                // layer tints the count badge with the theme color.
                LayerDrawable bgDrawable = (LayerDrawable) holder.content.getBackground();
                GradientDrawable shape = (GradientDrawable) bgDrawable.findDrawableByLayerId(R.id.rounded_rectangle);

                shape.setColor(new Utils(activity).getThemeColor("ThemeColor"));

                Log.i("IMGURL", modifiedAllItems.get(position).getImageURL());
                holder.header.setText(modifiedAllItems.get(position).getHeader().toUpperCase());
                // The section key stored in imageURL chooses the icon. The agenda and contacts
                // keys also replace the header text with a custom label and hide the badge, arrow
                // and add button.
                if(modifiedAllItems.get(position).getImageURL().equals("message")) {
                    holder.typeImage.setImageResource(R.drawable.icon_email);
                    holder.add.setVisibility(View.GONE);
                }
                else if(modifiedAllItems.get(position).getImageURL().equals("note")) {
                    holder.typeImage.setImageResource(R.drawable.icon_pencil);
                    holder.add.setVisibility(View.GONE);
                }
                else if(modifiedAllItems.get(position).getImageURL().equals("note_user")) {
                    holder.typeImage.setImageResource(R.drawable.icon_pencil);
                    holder.add.setVisibility(View.GONE);
                }
                else if(modifiedAllItems.get(position).getImageURL().equals("notification")) {
                    holder.typeImage.setImageResource(R.drawable.icon_info);
                    holder.add.setVisibility(View.GONE);
                }
                else if(modifiedAllItems.get(position).getImageURL().equals("my_agenda")) {
                    holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY).toUpperCase());
                    holder.typeImage.setImageResource(R.drawable.icon_agenda);
                    holder.menuImage.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                }
                else if(modifiedAllItems.get(position).getImageURL().equals("my_contacts")) {
                    holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS).toUpperCase());
                    holder.typeImage.setImageResource(R.drawable.icon_community);
                    holder.menuImage.setVisibility(View.GONE);
                    holder.content.setVisibility(View.GONE);
                    holder.add.setVisibility(View.GONE);
                }

                holder.typeImage.setColorFilter(activity.getResources().getColor(R.color.GrayMedium));

                // The content must be a numeric string or parseInt throws. When the count is
                // positive, the badge and arrow are forced visible, overriding any GONE set above.
                // At 0 the badge shows "0" and the arrow becomes INVISIBLE, so it keeps its space.
                if(Integer.parseInt(modifiedAllItems.get(position).getContent()) > 0) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText(modifiedAllItems.get(position).getContent());
                    holder.menuImage.setVisibility(View.VISIBLE);

                    holder.menuImage.setColorFilter(activity.getResources().getColor(R.color.GrayMedium));
                }
                else {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText("0");
                    holder.menuImage.setVisibility(View.INVISIBLE);

                    // With a zero count, only the agenda and contacts rows hide the badge
                    // completely.
                    if(modifiedAllItems.get(position).getImageURL().equals("my_agenda") || modifiedAllItems.get(position).getImageURL().equals("my_contacts") ) {
                        holder.content.setVisibility(View.GONE);
                    }
                }

                // The add button is hidden in each keyed branch above. When it is shown and
                // clicked, it only shows a login toast if the profile ID is empty, and does
                // nothing otherwise.
                holder.add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ProfileManager pM = new ProfileManager(activity);
                        if(pM.getID().equals("")) {
                            Toast.makeText(activity, "You must login first.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case 1:
                // The image is tagged with the sender ID and reset to the placeholder before
                // loadProfileImage is called, so a recycled row does not keep the previous row's
                // picture.
                holder.image.setTag(modifiedAllItems.get(position).getFromID());
                holder.image.setImageResource(R.drawable.nopic);
                ImageHandler.getInstance(activity).loadProfileImage(modifiedAllItems.get(position).getFromID(), modifiedAllItems.get(position).getImageURL(), "", (ImageView) holder.image);

                holder.header.setText(modifiedAllItems.get(position).getHeader());
                holder.header.setTypeface(Typeface.DEFAULT_BOLD);
                holder.content.setTypeface(Typeface.DEFAULT);
                String content = modifiedAllItems.get(position).getContent();
                // The message body is rendered as HTML, so markup in it is shown as formatting.
                holder.content.setText(Html.fromHtml(modifiedAllItems.get(position).getContent()));
                // A time equal to the zero-date literal "/Date(0+0000)/" shows the no-response
                // string. Any other value is converted into a day text and date by EzUnixTime.
                holder.time.setText( (modifiedAllItems.get(position).getTime().equals("/Date(0+0000)/")) ? activity.getResources().getString(R.string.com_itmmobile_mint_conversation_right_menu_strings_no_response) : new EzUnixTime().getDayTextAndDateFromunix(modifiedAllItems.get(position).getTime()));
                break;
            case 2:
                holder.header.setText(modifiedAllItems.get(position).getHeader());
                holder.header.setTextColor(Color.parseColor("#afafaf"));
                // The click listeners read modifiedAllItems at click time using the index captured
                // at bind time.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String header = modifiedAllItems.get(pos).getHeader();

                        // Type "1" marks an event note for Dialog_Note, and its ID is the item's
                        // fromID. The activity must implement MenuRightUpdateListener or this cast
                        // throws.
                        Dialog_Note note = new Dialog_Note(activity, "#000000", modifiedAllItems.get(pos).getFromID(), "1", (MenuRightUpdateListener) activity, false, false, modifiedAllItems.get(pos).getContent());
                        note.setTitle(modifiedAllItems.get(pos).getHeader());
                        note.show();
                    }
                });
                holder.content.setText(modifiedAllItems.get(position).getContent());
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // An event note is deleted locally and remotely by its fromID. The remote
                        // call runs on a background task, and its result is not checked.
                        db.deleteEventNote(modifiedAllItems.get(position).getFromID());
                        new DeleteNoteAsync(modifiedAllItems.get(position).getFromID(), "1").execute();

                        // Only the first event note whose content matches, ignoring case, is
                        // removed from the section list. Two notes with the same text lose just
                        // the first.
                        for (int x = 0; x < eventNotes.size(); x++) {
                            if (eventNotes.get(x).getContent().equalsIgnoreCase(modifiedAllItems.get(position).getContent())) {

                                eventNotes.remove(x);
                                break;

                            }
                        }

                        // Removing the row by its bound index, then notifying, updates the visible
                        // list. setupRightMenu requires the activity to be a BaseMenuActivity.
                        modifiedAllItems.remove(position);
                        notifyDataSetChanged();
                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });
                break;
            case 3:
                Log.i("ID", "" + modifiedAllItems.get(position).getFromID());
                // A missing person or a null or empty Roles value is treated as having no role
                // bits set.
                Cursor c = db.getPersonByID(modifiedAllItems.get(position).getFromID());
                // These defaults stay empty when no person row is found, so the subtitle and
                // dialog title fall back to an empty name.
                String company = "";
                String pictureBase64 = "";
                String role = "";
                String name = "";
                if (c.moveToFirst()) {
                    Log.i("COMPANY", "" + c.getString(c.getColumnIndex("CompanyName")));
                    company = c.getString(c.getColumnIndex("CompanyName"));
                    pictureBase64 = c.getString(c.getColumnIndex("UserPictureBase64"));
                    role = c.getString(c.getColumnIndex("Roles"));
                    // If either name column is null, the concatenation yields the text "null" in
                    // that place.
                    name = c.getString(c.getColumnIndex("FirstName")) + " " + c.getString(c.getColumnIndex("LastName"));

                }
                c.close();

                // Only bit value 2 of the integer Roles field keeps the company name. For example,
                // "3" gives 3&2=2 and shows the company, while "1" gives 1&2=0 and shows the
                // person's name instead. A non-numeric Roles value makes parseInt throw.
                if(role == null || role.equals("") || (Integer.parseInt(role) & 2) == 0) {
                    company = name;
                }
                // A final copy is needed because the click listener below captures it.
                final String companyName = company;

                holder.header.setText(modifiedAllItems.get(position).getContent());
                holder.header.setTextColor(Color.parseColor("#000000"));
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "2" marks a user note for Dialog_Note, and the title is the company
                        // or person name worked out above.
                        Dialog_Note note = new Dialog_Note(activity, "#000000", "" + modifiedAllItems.get(pos).getFromID(), "2", (MenuRightUpdateListener) activity, false, false, modifiedAllItems.get(pos).getContent());
                        note.setTitle(companyName);
                        note.show();
                    }
                });

                // The stored picture is Base64 text decoded into bytes and then a Bitmap. If the
                // bytes are not a valid image, BitmapFactory returns null and the view shows no
                // image.
                if (pictureBase64 != null && !pictureBase64.equals("")) {
                    Bitmap img = BitmapFactory.decodeByteArray(Base64.decode(pictureBase64, Base64.DEFAULT), 0, Base64.decode(pictureBase64, Base64.DEFAULT).length);
                    holder.image.setImageBitmap(img);
                } else {
                    holder.image.setImageResource(R.drawable.nopic);
                }

                holder.content.setText(company);
                holder.content.setTextColor(Color.parseColor("#afafaf"));
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The local delete is keyed by the note's content, while the remote
                        // delete, with type "2", is keyed by fromID.
                        db.deleteUserNote(modifiedAllItems.get(position).getContent());
                        new DeleteNoteAsync(modifiedAllItems.get(position).getFromID(), "2").execute();

                        // As with event notes, only the first user note whose content matches,
                        // ignoring case, leaves the section list.
                        for (int x = 0; x < userNotes.size(); x++) {
                            if (userNotes.get(x).getContent().equalsIgnoreCase(modifiedAllItems.get(position).getContent())) {

                                userNotes.remove(x);
                                break;

                            }
                        }

                        modifiedAllItems.remove(position);
                        notifyDataSetChanged();
                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });
                break;
            case 4:
                // Notification rows show a fixed event-message title, and the notification text
                // itself comes from the item's header.
                holder.header.setText(activity.getResources().getString(R.string.com_itmmobile_mint_event_message));
                holder.content.setText(modifiedAllItems.get(position).getHeader());
                holder.imageRound.setTag(modifiedAllItems.get(position).getFromID());
                // Each rebind resets the round image to the app icon.
                holder.imageRound.setImageResource(R.drawable.app_icon);
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Notification deletion touches only the local database, by fromID. No
                        // server request is made.
                        db.deletePositionEvent(modifiedAllItems.get(position).getFromID());
                        Log.i("haler", modifiedAllItems.get(position).getFromID());
                        // The section list entry is matched on content, ignoring case, and only
                        // the first match is removed.
                        for (int x = 0; x < notifications.size(); x++) {
                            if (notifications.get(x).getContent().equalsIgnoreCase(modifiedAllItems.get(position).getContent())) {

                                notifications.remove(x);
                                break;

                            }
                        }

                        modifiedAllItems.remove(position);
                        notifyDataSetChanged();
                        ((BaseMenuActivity) activity).setupRightMenu();
                    }
                });
                // Tapping the text opens a dialog with the full notification header, which may be
                // longer than the row shows.
                holder.content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);

                        builder.setMessage(modifiedAllItems.get(position).getHeader())
                                .setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_event_message));

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
                break;
            case 5:
                // Type 5 and 6 rows take their header from the custom labels, not from the item,
                // so the "My Contacts" text stored in the item is never displayed.
                holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY).toUpperCase());
                holder.typeImage.setImageResource(R.drawable.icon_agenda);
                holder.menuImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                break;
            case 6:
                holder.header.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.BUSINESS_CARDS).toUpperCase());
                holder.typeImage.setImageResource(R.drawable.icon_community);
                holder.menuImage.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                holder.add.setVisibility(View.GONE);
                break;
        }

        // Rewrites the header with its own text as a plain String, dropping any styled spans it
        // held.
        if (holder.header != null) {
            holder.header.setText(String.valueOf(holder.header.getText()));
        }
        return convertView;
    }

    /**
     * Holds the views found at inflation so rebinding skips findViewById. Which fields are filled
     * depends on the view type that created it.
     */
    private class ViewHolder {
        private ImageButton add;
        private TextView header;
        private TextView content;
        private TextView time;
        private LinearLayout itemLayout;
        private ImageButton delete;

        private ImageView typeImage;
        private ImageView image;
        private ImageView menuImage;
        private RoundedImageView imageRound;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list replaces modifiedAllItems with a new object, so from here on
                // row deletions no longer change allItems.
                modifiedAllItems = (ArrayList<HomeEventListItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<HomeEventListItem> filteredItems = new ArrayList<HomeEventListItem>();

                boolean showMessages = false;
                boolean showEventNotes = false;
                boolean showUserNotes = false;
                boolean showUserNotifications = true;

                Pattern p = Pattern.compile("messages<(.*?)>");
                // Matcher requires a non-null constraint, so a null constraint throws here.
                Matcher m = p.matcher(constraint);
                if (m.find()) {
                    showMessages = Boolean.parseBoolean(m.group(1));
                }

                p = Pattern.compile("eventnotes<(.*?)>");
                m = p.matcher(constraint);
                if (m.find()) {
                    showEventNotes = Boolean.parseBoolean(m.group(1));
                }

                p = Pattern.compile("usernotes<(.*?)>");
                m = p.matcher(constraint);
                if (m.find()) {
                    showUserNotes = Boolean.parseBoolean(m.group(1));
                }

                p = Pattern.compile("notifications<(.*?)>");
                m = p.matcher(constraint);
                Log.i("NOTIF", "" + constraint);
                if (m.find()) {
                    showUserNotifications = Boolean.parseBoolean(m.group(1));
                }

                // Header rows are always added with the full section sizes, even when a section is
                // hidden. For example, 5 event notes with eventnotes<false> show a header of "5"
                // and no note rows.
                filteredItems.add(new HomeEventListItem("message", customLabels.getCustomLabel(CustomLabels.FragmentLabel.MESSAGES), "", Integer.toString(messages.size()), "", "", HomeEventListItem.Type.SEPARATOR));
                if(showMessages) filteredItems.addAll(messages);
                filteredItems.add(new HomeEventListItem("note", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_SESSION_NOTES), "", Integer.toString(eventNotes.size()), "", "", HomeEventListItem.Type.SEPARATOR));
                if(showEventNotes) filteredItems.addAll(eventNotes);
                filteredItems.add(new HomeEventListItem("note_user", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_USER_NOTES), "", Integer.toString(userNotes.size()), "", "", HomeEventListItem.Type.SEPARATOR));
                if(showUserNotes) filteredItems.addAll(userNotes);
                filteredItems.add(new HomeEventListItem("notification", customLabels.getCustomLabel(CustomLabels.FragmentLabel.RIGHT_MENU_NOTIFICATIONS), "", Integer.toString(notifications.size()), "", "", HomeEventListItem.Type.SEPARATOR));
                if(showUserNotifications) filteredItems.addAll(notifications);
                // In filtered results, the shortcut rows carry a "0" count, so getView hides their
                // badge.
                filteredItems.add(new HomeEventListItem("my_agenda", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_MY), "", "0", "", "", HomeEventListItem.Type.MYAGENDA));
                filteredItems.add(new HomeEventListItem("my_contacts", "My Contacts", "", "0", "", "", HomeEventListItem.Type.MYCONTACTS));
                results.count = filteredItems.size();
                results.values = filteredItems;

                return results;
            }
        };

        return filter;
    }

    /**
     * Sends a note deletion to the server off the UI thread. Type "2" calls the user-note
     * endpoint, and any other value calls the event-note endpoint.
     */
    private class DeleteNoteAsync extends AsyncTask<Void, Void, Void> {

        String pId;
        String type;
        /**
         * The RESTManager is created with the adapter's activity when each task instance is built.
         */
        RESTManager restManager = new RESTManager(activity);

        public DeleteNoteAsync(String id, String type) {
            pId = id;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The comparison ignores case, and any type other than "2" falls through to the
            // event-note call.
            if (type.equalsIgnoreCase("2")) {
                restManager.deleteUserNoteFromAPI(pId);
            } else {
                restManager.deleteEventNoteFromAPI(pId);
            }

            return null;
        }

        /**
         * Nothing runs back on the UI thread after the request, so the list is never updated from
         * the server's answer.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
