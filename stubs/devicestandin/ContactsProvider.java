// Stand-in for the device's contacts provider (authority ContactsContract.AUTHORITY), which
// Robolectric does not have. Tests and the start register it with
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY); it is never
// in the app's manifest. It keeps raw contacts and their data rows in an in-memory SQLite database,
// one raw contact per contact (a contact's _ID is its raw contact's _ID, its lookup key "0r<_ID>"),
// and serves only what the app and the contacts-library stand-in ask of it: batches of inserts,
// queries of Contacts, Phone, Email and Data rows, deletes, and a contact's vCard.
package devicestandin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT_ID = 2, LOOKUP = 3, LOOKUP_ID = 4, DATA = 5, PHONES = 6, EMAILS = 7,
            RAW_CONTACTS = 8, VCARD = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // vCard TYPE of each Phone.TYPE and Email.TYPE value, by index.
    private static final String[] TEL_TYPES = {"VOICE", "HOME", "CELL", "WORK", "WORK,FAX", "HOME,FAX", "PAGER", "VOICE"};
    private static final String[] EMAIL_TYPES = {"INTERNET", "HOME", "WORK", "INTERNET", "CELL"};

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT_ID);
        MATCHER.addURI(authority, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(authority, "contacts/lookup/*/#", LOOKUP_ID);
        MATCHER.addURI(authority, "contacts/as_vcard/*", VCARD);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type, account_name)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype,"
                        + " data1, data2, data3, data4, data5)");
                // Column names are those of ContactsContract. A contact without a name shows its
                // first number as its name, as a phone does.
                String rows = " FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '";
                db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, '0r' || r._id AS lookup,"
                        + " COALESCE(NULLIF((SELECT data1" + rows + StructuredName.CONTENT_ITEM_TYPE + "'), ''),"
                        + " (SELECT data1" + rows + Phone.CONTENT_ITEM_TYPE + "' ORDER BY d._id)) AS display_name,"
                        + " EXISTS (SELECT 1" + rows + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
                db.execSQL("CREATE VIEW view_data AS SELECT _id, raw_contact_id, raw_contact_id AS contact_id, mimetype,"
                        + " data1, data2, data3, data4, data5 FROM data");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private record Scope(String view, String selection, String[] args) {
        // The ids of the rows in scope, as SQL after "_id" or "raw_contact_id".
        String in() {
            return " IN (SELECT _id FROM " + view + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")";
        }
    }

    // The rows a URI names: its view, and the caller's selection narrowed by the URI.
    private Scope scope(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String where = null;
        String arg = null;
        switch (match) {
            case CONTACT_ID:
                where = "_id = ?";
                arg = uri.getLastPathSegment();
                break;
            case LOOKUP:
            case LOOKUP_ID:
                where = "lookup = ?";
                arg = uri.getPathSegments().get(2);
                break;
            case PHONES:
                where = "mimetype = ?";
                arg = Phone.CONTENT_ITEM_TYPE;
                break;
            case EMAILS:
                where = "mimetype = ?";
                arg = Email.CONTENT_ITEM_TYPE;
                break;
            case CONTACTS:
            case DATA:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (where != null) {
            selection = DatabaseUtils.concatenateWhere(where, selection);
            selectionArgs = selectionArgs == null ? new String[]{arg} : DatabaseUtils.appendSelectionArgs(new String[]{arg}, selectionArgs);
        }
        return new Scope(match < DATA ? "view_contacts" : "view_data", selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Scope scope = scope(uri, selection, selectionArgs);
        return helper.getReadableDatabase().query(scope.view, projection, scope.selection, scope.args, null, null, sortOrder);
    }

    // RawContacts and Data rows; a Data row names its raw contact by raw_contact_id.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != RAW_CONTACTS && match != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow(match == DATA ? "data" : "raw_contacts", "_id", values);
        return ContentUris.withAppendedId(uri, id);
    }

    // Contacts URIs delete whole contacts with their data rows; Data, Phone and Email URIs delete rows.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Scope scope = scope(uri, selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (scope.view.equals("view_data")) {
            return db.delete("data", "_id" + scope.in(), scope.args);
        }
        db.delete("data", "raw_contact_id" + scope.in(), scope.args);
        return db.delete("raw_contacts", "_id" + scope.in(), scope.args);
    }

    // Data rows only, so that a test can play the contacts editor.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Scope scope = scope(uri, selection, selectionArgs);
        if (!scope.view.equals("view_data")) {
            throw new UnsupportedOperationException("Only data rows are updated: " + uri);
        }
        return helper.getWritableDatabase().update("data", values, "_id" + scope.in(), scope.args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Contacts.CONTENT_VCARD_URI/<lookup key>: the contact's vCard 3.0, written to a file in the
    // cache dir. ContentResolver.openAssetFileDescriptor reaches this through openAssetFile.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != VCARD) {
            throw new FileNotFoundException("No file at " + uri);
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        String id;
        try (Cursor c = db.rawQuery("SELECT _id, display_name FROM view_contacts WHERE lookup = ?",
                new String[]{uri.getLastPathSegment()})) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No contact at " + uri);
            }
            id = c.getString(0);
            String name = c.isNull(1) ? "" : c.getString(1);
            card.append("FN:").append(name.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")).append("\r\n");
        }
        try (Cursor d = db.rawQuery("SELECT mimetype, data1, data2 FROM view_data WHERE contact_id = ? ORDER BY _id",
                new String[]{id})) {
            while (d.moveToNext()) {
                boolean phone = Phone.CONTENT_ITEM_TYPE.equals(d.getString(0));
                if (phone || Email.CONTENT_ITEM_TYPE.equals(d.getString(0))) {
                    String[] types = phone ? TEL_TYPES : EMAIL_TYPES;
                    int type = d.getInt(2);
                    card.append(phone ? "TEL;TYPE=" : "EMAIL;TYPE=").append(type > 0 && type < types.length ? types[type] : types[0])
                            .append(':').append(d.getString(1)).append("\r\n");
                }
            }
        }
        card.append("END:VCARD\r\n");
        try {
            File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(card.toString().getBytes(StandardCharsets.UTF_8));
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
