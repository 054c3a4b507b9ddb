/*
 * Stand-in for the Android contacts provider (ContactsContract, authority "com.android.contacts"), which
 * Robolectric, the app's host, lacks. It does for real, in an in-memory SQLite database, what the app's
 * ContactUtil asks of the phone's contacts: raw contacts and their data rows (name, phone, e-mail, photo
 * in data15) inserted through applyBatch with back-references, data rows updated or deleted by contact_id
 * and mimetype, and queries of contacts by display name and of a contact's phones and e-mails.
 * Each raw contact is its own contact (contact_id = raw contact _id); a contact's display name is its
 * name row's data1. The host registers it, e.g. under Robolectric:
 * Robolectric.setupContentProvider(host.ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactsProvider extends ContentProvider {
	static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4, EMAILS = 5;
	static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		URIS.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
	}

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT, account_name TEXT)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT");
		for (int i = 1; i <= 14; i++) data.append(", data").append(i);
		db.execSQL(data.append(", data15 BLOB)").toString());
		return true;
	}

	/** The rows a URI reads: contacts with their display name, all data rows, or one kind of them. */
	static String source(Uri uri) {
		switch (URIS.match(uri)) {
		case CONTACTS:
			return "(SELECT contact_id AS _id, data1 AS display_name FROM data WHERE mimetype='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "')";
		case RAW_CONTACTS:
			return "raw_contacts";
		case DATA:
			return "data";
		case PHONES:
			return "(SELECT * FROM data WHERE mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')";
		case EMAILS:
			return "(SELECT * FROM data WHERE mimetype='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(source(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id;
		switch (URIS.match(uri)) {
		case RAW_CONTACTS:
			id = db.insertOrThrow("raw_contacts", null, row);
			ContentValues own = new ContentValues();
			own.put("contact_id", id);
			db.update("raw_contacts", own, "_id=" + id, null);
			break;
		case DATA:
			Cursor raw = db.query("raw_contacts", new String[] {"contact_id"}, "_id=?", new String[] {row.getAsString("raw_contact_id")}, null, null, null);
			try {
				if (!raw.moveToFirst()) throw new IllegalArgumentException("No raw contact " + row.getAsString("raw_contact_id"));
				row.put("contact_id", raw.getLong(0));
			} finally {
				raw.close();
			}
			id = db.insertOrThrow("data", null, row);
			break;
		default:
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URIS.match(uri);
		if (match != DATA && match != RAW_CONTACTS) throw new IllegalArgumentException("Cannot update " + uri);
		return db.update(match == DATA ? "data" : "raw_contacts", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = URIS.match(uri);
		if (match != DATA && match != RAW_CONTACTS) throw new IllegalArgumentException("Cannot delete from " + uri);
		return db.delete(match == DATA ? "data" : "raw_contacts", selection, selectionArgs);
	}

	/** All or nothing, as the real provider does. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
