package com.zalribex.ez.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Builds a ContentProviderOperation batch. The first operation inserts the raw contact, and every
 * later one inserts a Data row linked to it. saveContact applies the batch and then opens the
 * contact editor.
 */
public class EzContacts {
	
	private final String TAG = getClass().getSimpleName();
	
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private int quility = 100;
	
	private ArrayList<ContentProviderOperation> ops;
	private ContentProviderOperation.Builder builder;
	
	/**
	 * Allows you to open an Activity with an intent, so the user can confirm and edit the new contact.
	 * @param context Context of the Activity which will start the new contact activity.
	 */
	public EzContacts(Context context) {
		ops = new ArrayList<ContentProviderOperation>();
		builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
		
		//Add the AccountType and AccountName that the contact will be saved in.
		builder.withValue(RawContacts.ACCOUNT_NAME, null);
		builder.withValue(RawContacts.ACCOUNT_TYPE, null);
		// This must stay at index 0. Every data row back-references result 0 for its
		// RAW_CONTACT_ID, and saveContact reads results[0] for the new contact's URI.
		ops.add(builder.build());
	}
	
	/**
	 * Add contact name to the contact you want to create. 
	 * @param nameFirst first name 
	 * @param nameLast last name
	 */
	public void addName(String nameFirst, String nameLast) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		// Back-reference 0 fills RAW_CONTACT_ID with the id produced by the raw contact insert
		// when the batch is applied.
		builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameFirst);
		builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, nameLast);
		ops.add(builder.build());
	}
	
	/**
	 * Add a number to the contact you want to create.
	 * @param phone number of the phone
	 */
	public void addPhone(String phone) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		//TODO Can you save more phone numbers to one contact?
		builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		// Each call appends a separate Data row, so calling it twice adds two phone rows to the
		// same raw contact.
		ops.add(builder.build());
	}
	
	/**
	 * Add a email to the contact you want to create.
	 * @param email email of the contact
	 */
	public void addEmail(String email) {
		builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
		builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
		builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		//TODO Can you save more email adress to one contact?
		builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, email);
		ops.add(builder.build());
	}

	/**
	 * Add a image (Drawable) to the contact you want to create.
	 * Will be transformed to Bitmap, then to byte[], then to a Kind of Data which will be added to the Contact Provided
	 * @param d the Drawable you want to add to the contact (It needs to be a BitmapDrawable)
	 */
	public void addImage(Drawable d) {
		if(d != null) {
			// Only null is checked; any other Drawable that is not a BitmapDrawable throws
			// ClassCastException here.
			Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			addContactImage(bitmap);
		} else {
			EzLog.e(TAG, "When saving a contact: Tried to add a Drawable to a Contact, but the Drawable was null!");
		}
	}
	
	/**
	 * Add a image (Bitmap) to the contact you want to create.
	 * Will be transformed to byte[], then to a Kind of Data which will be added to the Contact Provided
	 * @param bitmap the Bitmap you want to add to the contact
	 */
	public void addImage(Bitmap bitmap) {
		addContactImage(bitmap);
	}
	
	//Method to add an Image to the contact which will be saved
	private void addContactImage(Bitmap bitmap){
		if(bitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Uses the format and quality set at call time, so later setters do not change images
			// already added. PNG ignores the quality value.
			bitmap.compress(compressFormat, quility, baos);
			byte[] b = baos.toByteArray();
			ops.add(ContentProviderOperation.
					newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, b)
					.build());
		} else {
			EzLog.e(TAG, "When saving a contact: Tried to add a Bitmap to a Contact, but the Bitmap was null!");
		}
	}
	
	/**
	 * Convert the Drawable or Bitmap to a different Compress Format.
	 * (Default is Bitmap.CompressFormat.PNG)
	 * @param compressFormat the Compress Format to which the image should be converted to!
	 */
	public void setImageCompressFormat(Bitmap.CompressFormat compressFormat) {
		this.compressFormat = compressFormat;
	}
	
	/**
	 * Change the value of image quilty. Good quility means better image, but also means big data.
	 * Can be between 0-100! Where 0 = minimal quilty (small data) and 100 = maximum quilty (big data)
	 * (Default is 100, and is also the maximum)
	 * @param quality Int between 0-100
	 */
	public void setImageQuility(int quality) {
		// Out-of-range values are reset to 100, not clamped, so both -5 and 150 give 100.
		if(quality >= 0 && quality <= 100) {
			this.quility = quality;
		} else {
			this.quility = 100;
			EzLog.w(TAG, "When saving a contact: Tried to set the quility, but the quility value was not 0-100! Set the quility to 100.");
		}
	}
	
	/**
	 * Save a contact and give the user the opportunity to edit.
	 * (It's an Intent. So be aware of the fact that it opens an activity)
	 * @param activity the Activity which will get the result when opening the ContactProvider
	 * @param requestCode identifier for this request. (Will get the result by this number)
	 */
	public void saveContact(Activity activity, int requestCode) {
		ContentResolver cr;
		
		try {
			cr = activity.getContentResolver();
            // ops is never cleared, so calling saveContact again applies the same operations and
            // inserts another contact.
            ContentProviderResult[] results = cr.applyBatch(ContactsContract.AUTHORITY, ops);
            // results[0] belongs to the raw contact insert; it is turned into a lookup URI for the
            // editor.
            Uri newContactUri = RawContacts.getContactLookupUri(cr, results[0].uri);
            
            // Create an intent to edit the new contact
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_EDIT);
            intent.setData(newContactUri);

            //Open the new Activity so the user can confirm the new contact
            activity.startActivityForResult(intent, requestCode);
			
		} catch (RemoteException re) {
			// Both failure paths only log. No editor opens, and the caller receives no activity
			// result for requestCode.
			EzLog.d(TAG, "When saving a contact: Failed to start Intent.");
			re.printStackTrace();;
		} catch (OperationApplicationException oae) {
			EzLog.d(TAG, "When saving a contact: Failed to start Intent.");
			oae.printStackTrace();
		}
	}
}
