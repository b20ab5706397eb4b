/*
 * Shows a bottom-anchored options sheet for one person, built in the constructor from the caller's
 * name, phone, email, photo and links plus the person's row and note read through DBWriter. Which
 * rows show depends on sign-in state from ProfileManager, the person's Roles value and the map and
 * document data. onClick routes each row: it writes a device contact through one ContactsContract
 * batch, or opens a conversation, a document link, the note editor or the map, or toggles
 * friendship in the local database and then pushes that change to the API on a background
 * SyncFriend task. Flags and data read in the constructor are the state onClick relies on later.
 */
package se.zaltero.android.nativemint.dialogs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.leadingage.Activity_Conversation;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * One instance is the click listener for every row; onClick tells them apart by view id.
 */
public class Dialog_Dialog_Options_Member extends Dialog implements android.view.View.OnClickListener {

	Activity activity;

	Button cancel;

	private DBWriter db;

	TextView addContact;

	TextView addNote;

	TextView sendMessage;

	TextView documentSpeaker;

	TextView businessCard;

	/**
	 * Set only when the constructor finds a usable document link, and the document row gets a
	 * listener only in that case.
	 */
	String documentWebLink;

	boolean isSignedIn;

	/**
	 * True only when the person's isFriend column is exactly "1". It is never updated after
	 * construction, so during a click it still holds the state from before the toggle, which
	 * SyncFriend uses to pick its API call.
	 */
	private boolean isFriend;

	String nameStr;

	String phoneStr;

	String emailStr;

	Drawable image;

	String id;

	String firstName;

	/**
	 * Ends up as "" when no note row exists, so Dialog_Note always receives a non-null text.
	 */
	String origNotes = null;

	String noteID = null;

	/**
	 * True unless a type "2" note was found whose noteIdParent equals this person's id; it picks
	 * the note row's label and is passed on to Dialog_Note.
	 */
	boolean saveNewNote = false;
	
	ProfileManager profileMgr;
	
	/**
	 * Stays null when the person row is missing or its MapLocations text fails to parse as JSON;
	 * null or empty hides the map row.
	 */
	private JSONArray mapLocations;
	
	TextView showOnMap;
	
	/**
	 * Taken from the activity, so the activity must implement MenuLeftUpdateListener or the cast
	 * in the constructor throws ClassCastException.
	 */
	private MenuLeftUpdateListener callback;

	private final String TAG = getClass().getSimpleName();

	public Dialog_Dialog_Options_Member(Activity activity, String color, String name,
			String phoneNumber, String email, Drawable image, String userId, String documentLink, boolean showOnMapLink) {
		super(activity);


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_dialog_options_person_new);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		//Change position of dialog
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Anchors the sheet to the bottom of the screen, across the full width set just above.
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		this.activity = activity;
		callback = (MenuLeftUpdateListener)  activity;
		db = new DBWriter(activity);


		profileMgr = new ProfileManager(activity);
		
		isSignedIn = profileMgr.isSignedIn();

		this.nameStr = name;
		this.phoneStr = phoneNumber;
		this.emailStr = email;
		this.image = image;

		this.id = userId;
		String userType = "";
		// Both cursors are closed whether or not a row was found; if no person row exists,
		// userType stays "" and neither the document row nor the map row is set up.
		Cursor c = db.getPersonByID(userId);
		if (c.moveToFirst()) {
			
			try {
				mapLocations = new JSONArray(c.getString(c.getColumnIndex("MapLocations")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			userType = c.getString(c.getColumnIndex("Roles"));
			if (userType == null) {
				userType = "";
			}
			firstName = c.getString(c.getColumnIndex("FirstName"));
			String tmpisFriend = c.getString(c.getColumnIndex("isFriend"));
			// Any other value, including null, leaves isFriend false.
			if (tmpisFriend != null && tmpisFriend.equals("1")) {
				isFriend = true;
			}
		}
		c.close();

		// Only the first matching note row is read.
		Cursor cNote = db.getNoteWithParentIDAndType(userId, "2");
		if (cNote.moveToFirst()) {
			origNotes = cNote.getString(cNote.getColumnIndex("noteText"));
			noteID = cNote.getString(cNote.getColumnIndex("noteIdParent"));
		}
		cNote.close();

		if (origNotes == null) {
			origNotes = "";
		}

		// Example: a note row with noteIdParent equal to userId gives saveNewNote false and the
		// label "EDIT NOTE"; no note row leaves noteID null, so saveNewNote is true and the label
		// is "WRITE A NOTE".
		if (noteID != null && noteID.equals(userId)) {
			saveNewNote = false;
		} else {
			saveNewNote = true;
		}

		if (documentLink == null) {
			documentLink = "";
		}

		// Add to contacts
		addContact = (TextView) findViewById(R.id.contact);
		addContact.setText("ADD TO CONTACTS");
		addContact.setOnClickListener(this);
		// Darkens the text while pressed and restores it on release; returning false lets the
		// click still reach onClick. The other rows use the same pattern.
		addContact.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					addContact.setTextColor(activity.getResources().getColor(R.color.GrayDark));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					addContact.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
				}
				return false;
			}

		});

		addNote = (TextView) findViewById(R.id.note);

		// Signed-out users see no note, message or friend rows; the contact and cancel rows stay.
		if (!isSignedIn) {
			addNote.setVisibility(View.GONE);
		} else {
			addContact.setVisibility(View.VISIBLE);
			addNote.setVisibility(View.VISIBLE);

			if (!saveNewNote) {
				addNote.setText("EDIT NOTE");
			} else {
				addNote.setText("WRITE A NOTE");
			}
			addNote.setOnClickListener(this);
			addNote.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						addNote.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						addNote.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}

			});
		}

		// Send message
		sendMessage = (TextView) findViewById(R.id.message);

		if (!isSignedIn) {
			sendMessage.setVisibility(View.GONE);
		} else {
			sendMessage.setVisibility(View.GONE);
			CustomLabels custLabels = new CustomLabels(activity);
			sendMessage.setText(custLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SEND_MESSAGE).toUpperCase());
			sendMessage.setOnClickListener(this);
			sendMessage.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}

			});
		}

		// Add or remove friend
		businessCard = (TextView) findViewById(R.id.businesscard);
		if (!isSignedIn) {
			businessCard.setVisibility(View.GONE);
		} else {
			businessCard.setVisibility(View.VISIBLE);
			// The label reflects the current state, so one row both adds and removes.
			if (isFriend) {
				businessCard.setText("remove friend".toUpperCase());
			} else {
				businessCard.setText("add friend".toUpperCase());
			}
			
			businessCard.setOnClickListener(this);
			businessCard.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						businessCard.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						businessCard.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}

			});
		}

		// The Roles value picks which extra row is prepared: "8" sets up the document row, "1"
		// sets up the map row, and any other value sets up neither.
		if (userType.equals("8")) {
			// Document for this speaker
			documentSpeaker = (TextView) findViewById(R.id.document);
			CustomLabels custLabels = new CustomLabels(activity);
			String documentSpeakerText = custLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_DOCUMENT);
			// For an empty, "null" or "DokumentLink" label, the layout's own text is kept.
			boolean isEmpty = (documentSpeakerText.equals("") || documentSpeakerText.equals("null") || documentSpeakerText.equals("DokumentLink"));
			if(!isEmpty) {
				documentSpeaker.setText(documentSpeakerText.toUpperCase(Locale.getDefault()));
			}

			// documentLink was turned from null to "" above, so a null link is hidden here too.
			if (documentLink.equals("") || documentLink.equals("null")) {
				documentSpeaker.setVisibility(View.GONE);
			} else {
				documentWebLink = documentLink;
				documentSpeaker.setVisibility(View.VISIBLE);
				documentSpeaker.setOnClickListener(this);
				documentSpeaker.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayDark));
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
						}
						return false;
					}

				});
			}
		} else if (userType.equals("1")) {
			// Exhibitor
			showOnMap = (TextView) findViewById(R.id.show_on_map);
			CustomLabels labels = new CustomLabels(activity);
			showOnMap.setText(labels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR).toUpperCase());
			
			// The literal text replaces the custom label set on the line before, so the row always
			// reads "SHOW ON MAP".
			showOnMap.setText("show on map".toUpperCase());
			// Example: showOnMapLink false and two stored locations make the row visible;
			// showOnMapLink true hides it whatever mapLocations holds.
			if(showOnMapLink) {
				showOnMap.setVisibility(View.GONE);
			} else {
				if(mapLocations != null) {
					if(mapLocations.length() == 0) {
						showOnMap.setVisibility(View.GONE);
					} else {
						showOnMap.setVisibility(View.VISIBLE);
					}
				} else {
					showOnMap.setVisibility(View.GONE);
				}
			}
			
			// The listener is attached even when the row is hidden; a GONE view receives no
			// clicks.
			showOnMap.setOnClickListener(this);
			showOnMap.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
					}
					return false;
				}

			});


		}

		// Cancel
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		cancel.setBackgroundColor(new Utils(activity).getThemeColor("ThemeSecondColor"));
		cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The message and document rows leave this dialog open; the other rows dismiss it.
		switch (v.getId()) {

		case R.id.contact :

			// dismiss runs only if addToContacts returns normally; if it throws, the stack trace
			// is printed and the sheet stays open.
			try {
				addToContacts();
				dismiss();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				 e.printStackTrace();
			}
			break;

		case R.id.message:

			Intent startConversation = new Intent(activity, Activity_Conversation.class);
			startConversation.putExtra("header", firstName);
			// The conversation is looked up from this person's id and the signed-in user's own id.
			startConversation.putExtra("conversation", ConversationHandler.getInstance().getConversation(activity, id, new ProfileManager(activity).getID()));
			activity.startActivity(startConversation);

			break;
		case R.id.document:

			// A link containing ".pdf" anywhere first asks for confirmation; both paths then open
			// the link with ACTION_VIEW and type text/html.
			if (documentWebLink.contains(".pdf")) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
				dialogBuilder.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_pdf_download_confirm));
				dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent openBrowser = new Intent(Intent.ACTION_VIEW);
						openBrowser.setDataAndType(Uri.parse(documentWebLink), "text/html");//type
						activity.startActivity(openBrowser);
					}
				});
				dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog pdfDialog = dialogBuilder.create();
				pdfDialog.setTitle("PDF");
				pdfDialog.show();
			} else {
				Intent openBrowser = new Intent(Intent.ACTION_VIEW);
				openBrowser.setDataAndType(Uri.parse(documentWebLink), "text/html");//type
				activity.startActivity(openBrowser);
			}
			break;
		case R.id.note:
			// Passes the note type "2", the person id, saveNewNote and the existing text so the
			// note dialog can create or edit.
			new Dialog_Note(activity, "", id, "2", null, false, saveNewNote, origNotes).show();
			dismiss();

			break;
		case R.id.cancel: dismiss(); break;
		case R.id.show_on_map:
			// With one or more locations only the first entry's PinID is sent to the map; a
			// missing PinID throws JSONException, which is caught. The sheet is dismissed in every
			// case.
			if(mapLocations != null) {
				if(mapLocations.length() > 1) {
					try {
						JSONObject mapObj = mapLocations.getJSONObject(0);
						Intent intA = new Intent(activity, Activity_MapOptimized.class);
						intA.putExtra("pinID", String.valueOf(mapObj.getInt("PinID")));
						activity.startActivity(intA);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(mapLocations.length() == 1){
					try {
						JSONObject mapObj = mapLocations.getJSONObject(0);
						Intent intA = new Intent(activity, Activity_MapOptimized.class);
						intA.putExtra("pinID", String.valueOf(mapObj.getInt("PinID")));
						activity.startActivity(intA);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			dismiss();
			break;
		case R.id.businesscard:
			try {
				
				// The local row changes first; a new friend also clears the syncBusinesscards flag
				// in SyncManager.
				if (!isFriend) {
					db.insertFriend(id);
					Toast.makeText(activity, "Added Friend.", Toast.LENGTH_SHORT).show();
					new SyncManager(activity).setSynced("syncBusinesscards", false);
				} else {
					db.removeFriend(id);

					Toast.makeText(activity, "Friend has been removed", Toast.LENGTH_SHORT).show();
				}

				// The database is closed here, and the dialog is dismissed below, so this path
				// makes no later db calls.
				db.close();

				if(callback != null) {
					callback.onMenuLeftListUpdate();
				}

				// Sync the friend change with the API
				SyncFriend syncF = new SyncFriend();
				// Starts with no parameters. It reads isFriend, which still holds the pre-toggle
				// state, so a removal sends the delete call and an addition sends the add call.
				syncF.execute();

				dismiss();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;

		}
	}



	/**
	 * Builds one batch on the first device account: the raw contact first, then name, optional
	 * phone, email and optional photo rows, all linked to it. After the batch is applied it opens
	 * the system editor on the new contact. With no accounts on the device it only shows a toast.
	 */
	private void addToContacts() throws RemoteException, OperationApplicationException {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		EzLog.d(TAG, "name= " + nameStr + " . phoneStr = " + phoneStr + " email = " + emailStr);


		final Account[] accountList = AccountManager.get(activity).getAccounts();
		if (accountList.length > 0) {
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);

			// Store the contact in the first account on the device
			builder.withValue(RawContacts.ACCOUNT_NAME, accountList[0].name);
			builder.withValue(RawContacts.ACCOUNT_TYPE, accountList[0].type);
			ops.add(builder.build());

			// Give what will be displayed with the contact
			builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
			// Back reference 0 fills RAW_CONTACT_ID from the result of the first operation, the
			// raw contact insert, so each data row joins the new contact in the same batch.
			builder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
			builder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			builder.withValue(StructuredName.GIVEN_NAME, nameStr);
			builder.withValue(StructuredName.FAMILY_NAME, "");
			ops.add(builder.build());


			// The phone row is skipped for a null or empty phoneStr.
			if (phoneStr != null && !phoneStr.equals("")) {
				// Set a phone number for the contact
				builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
				builder.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
				builder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				builder.withValue(Phone.TYPE, Phone.TYPE_CUSTOM);
				builder.withValue(Phone.NUMBER, phoneStr);
				ops.add(builder.build());
			}

			// Set an email for the contact
			builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
			builder.withValueBackReference(Email.RAW_CONTACT_ID, 0);
			builder.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			builder.withValue(Email.DATA, emailStr);
			ops.add(builder.build());
			
			try {
				if (image != null) {
					// A Drawable that is not a BitmapDrawable throws ClassCastException here; the
					// catch below swallows it, so the contact is still saved without a photo.
					Bitmap imageBitmap = ((BitmapDrawable) image).getBitmap();
					if (imageBitmap != null) {
						ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 has no effect on the
						// output.
						imageBitmap.compress(CompressFormat.PNG, 100, bitmapStream);
						byte[] b = bitmapStream.toByteArray();
						// Add a photo to the contact
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
								.withValueBackReference(ContactsContract.Contacts.Photo.RAW_CONTACT_ID, 0)
								.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
								.withValue(Photo.PHOTO, b)
								.build());
					} else {
						EzLog.d(TAG, "CONTACTS: imageBitmap was null.");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			ContentResolver cr = activity.getContentResolver();
			EzLog.d(TAG, "ContentRez " + cr.getSyncAdapterTypes());

			// Applies all operations together; RemoteException and OperationApplicationException
			// pass up to onClick.
			ContentProviderResult[] cpr = cr.applyBatch(ContactsContract.AUTHORITY, ops);

			// cpr[0] is the raw contact insert, and its uri is turned into a contact lookup uri
			// for the ACTION_EDIT intent.
			Uri uri = ContactsContract.RawContacts.getContactLookupUri(cr, cpr[0].uri);
			Intent intentEdit = new Intent();
			intentEdit.setAction(Intent.ACTION_EDIT);
			intentEdit.setData(uri);
			activity.startActivityForResult(intentEdit, 1);


			EzLog.d(TAG, "Finished enlist mickey without problems!");
		} else {
			Toast.makeText(activity, "Unable to add contact. No information available.", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Runs the API call for a friend change off the UI thread; the result is always null and is
	 * not used.
	 */
	private class SyncFriend extends AsyncTask<String, Void, String> {

		RESTManager restManager;
		JSONArray friends;

		public SyncFriend() {
			restManager = new RESTManager(activity);

		}

		@Override
		protected void onPreExecute() {
		}


		@Override
		protected String doInBackground(String... params) {
			// The branch is the reverse of the local change, because isFriend is read before any
			// update.
			if (isFriend) {
				restManager.deleteFriendsFromAPI(id);
			} else {
				restManager.sendFriend(id);
			}


			return null;
		}

		protected void onProgressUpdate(int progress) {
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
