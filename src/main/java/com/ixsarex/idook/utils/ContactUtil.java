/*
 * Reads, creates, changes and deletes entries in the Android contacts provider, always finding the
 * contact by its exact display name. Each operation first turns the name into a contact id through
 * getContactID, where the string "0" means no match. searchContact then reads that contact's phone
 * and email rows. addContact, updateContact and deleteContact each build a list of
 * ContentProviderOperation steps and submit it in a single applyBatch call. The only shared state
 * is the ContentResolver given to the constructor; add and update report their outcome both as a
 * boolean and as a toast through BaseApplication.
 */
package com.ixsarex.idook.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.ixsarex.idook.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ContactUtil {
	
	/**
	 * Set once in the constructor and used by every query and batch in the class.
	 */
	private ContentResolver contentResolver;
	
	private static final String TAG = "ContactUtil";
	
	/**
	 * Data table column and MIME type names used by the inserts and update selections. Phone and
	 * email share data1/data2 because the Data table reuses its generic columns, and a row's
	 * mimetype decides what they mean.
	 */
	private static final String COLUMN_RAW_CONTACT_ID = "raw_contact_id";
	private static final String COLUMN_MIMETYPE = "mimetype";
	private static final String COLUMN_NUMBER = "data1";
	private static final String COLUMN_NUMBER_TYPE = "data2";
	private static final String COLUMN_EMAIL = "data1";
	private static final String COLUMN_EMAIL_TYPE = "data2";
	private static final String COLUMN_CONTACT_ID = "contact_id";

	private static final String MIMETYPE_STRING_NAME = "vnd.android.cursor.item/name";
	private static final String MIMETYPE_STRING_PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String MIMETYPE_STRING_EMAIL = "vnd.android.cursor.item/email_v2";
	
	public ContactUtil(ContentResolver contentResolver){
		this.contentResolver = contentResolver;
	}

	/**
	 * The returned Contact always carries the given name. Its id is the resolved id, or "0" when
	 * no contact has that display name; in that case no phone or email is read.
	 */
	public Contact searchContact(String name) {
		Log.w(TAG, "**search start**");
		Contact contact = new Contact();
		Cursor cursor = null;
		contact.setName(name);
		Log.d(TAG, "search name: " + contact.getName());
		String id = getContactID(contact.getName());
		contact.setId(id);
		if (!id.equals("0")) {
			Log.d(TAG, "find id: " + id);
			cursor = contentResolver.query(Phone.CONTENT_URI, new String[] {
					Phone.DATA1, Phone.DATA2 }, Phone.CONTACT_ID + "='" + id
					+ "'", null, null);
			// Each row overwrites the previous values, so a contact with several numbers keeps
			// only the last one. For example, rows A then B leave number B with B's type.
			while (cursor.moveToNext()) {
				contact.setNumber(cursor.getString(cursor
						.getColumnIndex(Phone.DATA1)));
				contact.setNumberType(cursor.getString(cursor
						.getColumnIndex(Phone.DATA2)));
				Log.d(TAG, "find number: " + contact.getNumber());
				Log.d(TAG, "find numberType: " + contact.getNumberType());
			}
			cursor.close();

			// Phone.CONTACT_ID and Email's contact id name the same contact_id column, so this
			// selection filters email rows by the same id.
			cursor = contentResolver.query(Email.CONTENT_URI, new String[] {
					Email.DATA, Email.TYPE }, Phone.CONTACT_ID + "='" + id
					+ "'", null, null);
			while (cursor.moveToNext()) {
				contact.setEmail(cursor.getString(cursor
						.getColumnIndex(Email.DATA)));
				contact.setEmailType(cursor.getString(cursor
						.getColumnIndex(Email.TYPE)));
				Log.d(TAG, "find email: " + contact.getEmail());
				Log.d(TAG, "find emailType: " + contact.getEmailType());
			}
			cursor.close();
		} else {
			Log.d(TAG, contact.getName() + " not exist. exit.");
		}
		Log.w(TAG, "**search end**");
		return contact; // if id = 0, return contact only contains name.
	}

	/**
	 * Matches display names exactly, with the name passed as a bound argument. Returns the first
	 * row's _ID as a string, or "0" when nothing matches. String.valueOf turns a null name into
	 * the text "null".
	 */
	public String getContactID(String name) {
		String id = "0";
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID }, Contacts.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(name) }, null);
		if (cursor.moveToNext()) // only the first match is used
			id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		cursor.close();
		return id;
	}

	/**
	 * Inserts only when no contact already has this display name and the trimmed name is
	 * non-empty. Returns true only when the batch applies without an exception.
	 */
	public boolean addContact(Contact contact) {
		Log.w(TAG, "**add start**");
		boolean result = false;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = null;
		String id = getContactID(contact.getName());
		if (!id.equals("0")) {
			Log.d(TAG, "contact already exist. exit.");
		} else if (contact.getName().trim().equals("")){
			Log.d(TAG, "contact name is empty. exit.");
		} else {
			// Null account type and name create the raw contact without any account.
			ContentValues values = new ContentValues();
			values.putNull(RawContacts.ACCOUNT_TYPE);
			values.putNull(RawContacts.ACCOUNT_NAME);
			// This insert must stay at index 0. Every later Data insert uses
			// withValueBackReference(raw_contact_id, 0), which takes the id produced by operation
			// 0 of this batch; reordering would attach the name, phone and photo rows to the wrong
			// result.
			builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValues(values);
			operationList.add(builder.build());
			builder = ContentProviderOperation.newInsert(
					android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
					.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_NAME)
					.withValue(StructuredName.DISPLAY_NAME, contact.getName())
					.withValue(StructuredName.GIVEN_NAME, contact.getName());
			operationList.add(builder.build());
			Log.d(TAG, "add name: " + contact.getName());

			// Number and email are added only when non-blank after trim. Both getters must return
			// non-null, or trim throws NullPointerException.
			if (!contact.getNumber().trim().equals("")) {
				builder = ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
						.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_PHONE)
						.withValue(Phone.NUMBER, contact.getNumber())
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
				operationList.add(builder.build());
				Log.d(TAG, "add number: " + contact.getNumber());
			}

			if (!contact.getEmail().trim().equals("")) {
				builder = ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
						.withValue(COLUMN_MIMETYPE, MIMETYPE_STRING_EMAIL)
						.withValue(Email.ADDRESS, contact.getEmail())
						.withValue(Email.TYPE, Email.TYPE_OTHER);
				operationList.add(builder.build());
				Log.d(TAG, "add email: " + contact.getEmail());
			}
			
			// The bitmap is compressed to PNG bytes, where the quality value 100 has no effect
			// because PNG is lossless. The bytes are stored in data15 of a photo-type row tied to
			// the new raw contact.
			if(contact.bitmap != null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				contact.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] data = stream.toByteArray();   
				
				builder = ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(COLUMN_RAW_CONTACT_ID, 0)
						.withValue(COLUMN_MIMETYPE, "vnd.android.cursor.item/photo")
						.withValue("data15" , data);
				operationList.add(builder.build());
				Log.d(TAG, "add photo: id=="+id+",mimetype==vnd.android.cursor.item/photoname==data15");
			}

			// All steps go in one batch. Any exception is caught, shown in a toast with its
			// message and logged, and result stays false.
			try {
				contentResolver.applyBatch(ContactsContract.AUTHORITY,
						operationList);
				Log.d(TAG, "add contact success.");
				BaseApplication.showToast("添加成功");
				result = true;
			} catch (Exception e) {
				BaseApplication.showToast("添加失败："+e.getMessage());
				Log.d(TAG, "add contact failed.");
				Log.e(TAG, e.getMessage());
			}
		}
		Log.w(TAG, "**add end**");
		return result;
	}

	/**
	 * Deletes raw contacts and data rows whose contact_id equals the id found for the name, with
	 * the id joined straight into the selection text. Nothing is returned; a failure is only
	 * logged. If the name is not found, the selection becomes contact_id=0.
	 */
	public void deleteContact(Contact contact) {
		Log.w(TAG, "**delete start**");

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = null;
		String id = getContactID(contact.getName());
		builder = ContentProviderOperation
				.newDelete(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection("contact_id=" + id, null);
		operationList.add(builder.build());
		builder = ContentProviderOperation.newDelete(
				android.provider.ContactsContract.Data.CONTENT_URI)
				.withSelection("contact_id=" + id, null);
		operationList.add(builder.build());
		Log.d(TAG, "delete contact: " + contact.getName());

		try {
			contentResolver.applyBatch(ContactsContract.AUTHORITY,
					operationList);
			Log.d(TAG, "delete contact success");
		} catch (Exception e) {
			Log.d(TAG, "delete contact failed");
			Log.e(TAG, e.getMessage());
		}
		Log.w(TAG, "**delete end**");
	}

	/**
	 * If oldName matches no contact, this simply calls addContact with the new data and returns
	 * its result. Otherwise it updates that contact's existing data rows, each chosen by
	 * contact_id and mimetype.
	 */
	public boolean updateContact(String oldName, Contact contactNew) {
		Log.w(TAG, "**update start**");

		boolean result = false;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder builder = null;
		String id = getContactID(oldName);

		if (id.equals("0")) { // if old contact does not exist, just add
								// new contact
			Log.d(TAG, oldName + " not exist.");
			result = addContact(contactNew);
		} else if (contactNew.getName().trim().equals("")){
			Log.d(TAG, "contact name is empty. exit.");
		} else {
			// Each update selection matches every row of that mimetype for the contact. A contact
			// with two phone rows, for example, gets both set to the new number.
			builder = ContentProviderOperation
					.newUpdate(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withSelection("contact_id=? AND mimetype=?", new String[] {
							id, MIMETYPE_STRING_NAME })
					.withValue(StructuredName.DISPLAY_NAME,
							contactNew.getName())
					.withValue(StructuredName.GIVEN_NAME,
							contactNew.getName());
			operationList.add(builder.build());
			Log.d(TAG, "update name: " + contactNew.getName());

			// A blank number or email leaves the existing rows as they are; they are not cleared.
			if (!contactNew.getNumber().trim().equals("")) {
				builder = ContentProviderOperation
						.newUpdate(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withSelection("contact_id=? AND mimetype=?",
								new String[] { id, MIMETYPE_STRING_PHONE })
						.withValue(Phone.NUMBER, contactNew.getNumber())
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE);
				operationList.add(builder.build());
				Log.d(TAG, "update number: " + contactNew.getNumber());
			}

			if (!contactNew.getEmail().trim().equals("")) {
				builder = ContentProviderOperation
						.newUpdate(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withSelection("contact_id=? AND mimetype=?",
								new String[] { id, MIMETYPE_STRING_EMAIL })
						.withValue(Email.DATA, contactNew.getEmail())
						.withValue(Email.TYPE, Email.TYPE_OTHER);
				operationList.add(builder.build());
				Log.d(TAG, "update email: " + contactNew.getEmail()
						+ ",type==" + Email.TYPE);
			}
			// This only rewrites existing photo rows. If the contact has no photo row, the
			// selection matches nothing and no photo is added.
			if(contactNew.bitmap != null){
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				contactNew.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] data = stream.toByteArray();   
				
				builder = ContentProviderOperation
						.newUpdate(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withSelection("contact_id=? AND mimetype=?",
								new String[] { id, "vnd.android.cursor.item/photo" })
						.withValue("data15", data);
				operationList.add(builder.build());
				Log.d(TAG, "update photo: id=="+id+",mimetype==vnd.android.cursor.item/photoname==data15");
			}

			// The name, number, email and photo updates are applied together. The toast and the
			// true result follow only when applyBatch returns without throwing.
			try {
				contentResolver.applyBatch(ContactsContract.AUTHORITY,
						operationList);
				BaseApplication.showToast("更新成功");
				result = true;
				Log.d(TAG, "update success");
			} catch (Exception e) {
				BaseApplication.showToast("更新失败："+e.getMessage());
				Log.d(TAG, "update failed");
				Log.e(TAG, e.getMessage());
			}
		}
		Log.w(TAG, "**update end**");
		return result;
	}
}
