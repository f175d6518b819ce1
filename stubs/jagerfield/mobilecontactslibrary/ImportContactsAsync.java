// Stand-in for ImportContactsAsync of the contacts-reading library jagerfield.mobilecontactslibrary,
// which no registry serves here: reads every contact of the device's contacts provider (Contacts,
// then their Phone and Email rows by CONTACT_ID) off the main thread and hands the list to the
// callback on the main thread.
package jagerfield.mobilecontactslibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

public class ImportContactsAsync extends AsyncTask<Void, Void, ArrayList<Contact>> {

    public interface ICallback {
        void mobileContacts(ArrayList<Contact> contacts);
    }

    private final Context context;
    private final ICallback callback;

    public ImportContactsAsync(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Contact> doInBackground(Void... params) {
        ContentResolver cr = context.getContentResolver();
        LinkedHashMap<String, Contact> contacts = new LinkedHashMap<>();
        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return new ArrayList<>();
        }
        while (c.moveToNext()) {
            contacts.put(c.getString(0), new Contact(c.getString(0), c.getString(1)));
        }
        c.close();
        Cursor phones = cr.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE}, null, null, Phone._ID);
        while (phones.moveToNext()) {
            Contact contact = contacts.get(phones.getString(0));
            if (contact != null) {
                contact.getNumbers().add(new NumberContainer(phones.getString(1), phones.getInt(2)));
            }
        }
        phones.close();
        Cursor emails = cr.query(Email.CONTENT_URI, new String[]{Email.CONTACT_ID, Email.ADDRESS, Email.TYPE}, null, null, Email._ID);
        while (emails.moveToNext()) {
            Contact contact = contacts.get(emails.getString(0));
            if (contact != null) {
                contact.getEmails().add(new EmailContainer(emails.getString(1), emails.getInt(2)));
            }
        }
        emails.close();
        return new ArrayList<>(contacts.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> contacts) {
        callback.mobileContacts(contacts);
    }
}
