/*
 * Shows one contact's name, phone numbers and emails, taken from the shared Util.contact, and
 * offers edit and delete buttons when the launching intent asks for them. onCreate binds the views
 * through FindId, fills the phone and email rows with setnumber and setEmail, and wires the
 * buttons. Edit opens the system contact editor on a lookup URI built by
 * getLookupkeyUsingContactId. When that editor returns RESULT_OK, onActivityResult queries the
 * contacts provider again and rebuilds the rows and the name. Delete asks for confirmation,
 * removes the provider rows through deleteContact, drops the contact from the shared lists and
 * closes the screen.
 */
package com.norteren.backresttore.manaager.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class InformationContactActivity extends AppCompatActivity {

    /**
     * Copied from the static Util.contact in onCreate, so that field must be set before this
     * activity starts. If it is null, the display-name line in onCreate throws.
     */
    private Contact contact;
    /**
     * All view fields are bound in FindId, which onCreate calls right after setContentView.
     */
    private LinearLayout layout_edit_delete,layout_phone, layout_email, layout_address,btn_back;
    private TextView text_name, email_line;
    private LinearLayout main_email;
    private ImageView edit_contact, delete_contact;
    /**
     * Read from the "edit_delete" intent extra, which defaults to false. It only decides whether
     * the edit and delete row is visible.
     */
    private Boolean edit_delete;
    /**
     * Request code for the contact-editor launch. onActivityResult rebuilds the screen only for
     * this code.
     */
    static final int PICK_CONTACT = 1210;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled edit, leaves the screen exactly as
        // onCreate built it.
        Log.e("resultCode", "onActivityResult_mumber: " + resultCode);
        if (resultCode == RESULT_OK) {
            // Set on every OK result, even when the request code differs. This class never reads
            // the flag back.
            Util.is_edit = true;
            if (reqCode == PICK_CONTACT) {
                // Both containers still hold the rows added in onCreate. Clearing them first keeps
                // the rebuilt list from showing each number or email twice.
                layout_phone.removeAllViews();
                layout_email.removeAllViews();

                if (resultCode == RESULT_OK) {
                    // The editor's result intent carries the contact URI. Its first row supplies
                    // the id used as the filter for the phone, email and IM queries, and it also
                    // supplies the display name.
                    Uri contactData = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        // Contacts._ID of the edited contact, bound as the single "?" argument in
                        // every query below.
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" or "0". Only the phone query sits inside this
                        // branch; the emails are read back for a contact without numbers too.
                        if (hasPhone.equalsIgnoreCase("1")) {

                            // Phone data rows whose CONTACT_ID equals the edited contact's id.
                            // This cursor is opened and closed only inside the has-phone branch.
                            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);

                            int indx_phone_number = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int indx_phone_type = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            if (phones.getCount() > 0) {
                                HashMap<Integer, ArrayList<String>> phoneMap = new HashMap<>();

                                // Counts only rows with a non-null number and becomes the view id.
                                // For example, rows "111", null, "333" give views with ids 0 and
                                // 1.
                                int i = 0;
                                while (phones.moveToNext()) {
                                    String contactphone = "";

                                    // Rows with a null number are skipped without a view. A
                                    // failure while building one row's view is logged, and the
                                    // loop goes on with the next row.
                                    if (phones.getString(indx_phone_number) != null) {

                                        try {
                                            contactphone = phones.getString(indx_phone_number);
                                            phones.getString(indx_phone_type);

                                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);


                                            layout_phone.setOrientation(LinearLayout.VERTICAL);
                                            TextView textView = new TextView(this);
                                            textView.setText("" + contactphone);
                                            textView.setTextSize(16);
                                            textView.setSingleLine(false);
                                            textView.setTextColor(getResources().getColor(R.color.black));
                                            // Ids start at 0 here and again in the email loop, so
                                            // a phone view and an email view can share an id.
                                            textView.setId(i);
                                            textView.setLayoutParams(layoutparams);
                                            layout_phone.addView(textView);
                                            i++;
                                        } catch (Exception e) {
                                            Log.e("doInBackground_message", "doInBackground: " + e.getMessage());

                                        }
                                    }
                                }
                            }
                            phones.close();
                        }

                            // Email data rows for the same contact id. This runs whether or not
                            // the contact has phone numbers.
                            Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                            int indx_email_address = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                            int indx_email_Type = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                            // The email section is made visible only when rows exist. email_line
                            // is not touched here, so if onCreate hid it, it stays hidden.
                            if (emails.getCount() > 0) {
                                main_email.setVisibility(View.VISIBLE);
                                int i = 0;
                                while (emails.moveToNext()) {
                                    String contactEmail = "";
                                    if (emails.getString(indx_email_address) != null) {
                                        try {

                                            contactEmail = emails.getString(indx_email_address);
                                            String emailType = emails.getString(indx_email_Type);

                                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);


                                            layout_email.setOrientation(LinearLayout.VERTICAL);
                                            TextView textView = new TextView(this);
                                            textView.setText("" + contactEmail);
                                            textView.setTextSize(16);
                                            textView.setSingleLine(false);
                                            textView.setTextColor(getResources().getColor(R.color.black));
                                            textView.setId(i);
                                            textView.setLayoutParams(layoutparams);
                                            layout_email.addView(textView);
                                            i++;
                                        } catch (Exception e) {
                                            Log.e("doInBackground_message", "doInBackground: " + e.getMessage());
                                        }

                                    }
                                }
                            }
                            emails.close();
                            // Selects generic Data rows of this contact whose MIME type is the IM
                            // item type. Event.MIMETYPE resolves to the same "mimetype" column
                            // that every Data row has.
                            Cursor imCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                                    null,
                                    ContactsContract.Data.CONTACT_ID + " = ? AND "
                                            + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = ?",
                                    new String[]{id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE},
                                    null);


                            // For IM rows, DATA1 holds the handle and DATA5 holds the protocol
                            // code.
                            int indexName = imCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Im.DATA1);

                            int typeIndex = imCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Im.DATA5);

                            if (imCursor.getCount() > 0) {
                                HashMap<Integer, String> imMap =
                                        new HashMap<Integer, String>();

                                while (imCursor.moveToNext())
                                {
                                    String imNameStr =
                                            imCursor.getString(indexName);
                                    Log.e("imNameStr___", "readContacts: "+imNameStr );
                                    // The protocol is stored as text. A null or non-numeric value
                                    // makes parseInt throw, and nothing in this method catches
                                    // that.
                                    int imType =
                                            Integer.parseInt(imCursor.getString(typeIndex));
                                    // A later handle with the same protocol replaces the earlier
                                    // one in the map.
                                    imMap.put(imType, imNameStr);
                                }
                            }
                            imCursor.close();

                        // The first cursor is still on its first row, so the name comes from the
                        // same contact whose id was read above.
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.e("onActivityResult", "onActivityResult: " + name);
                        text_name.setText("" + name);
                    }

                } else {
                    Log.e("onActivity_infomation", "onActivityResult_mumber--else: " + PICK_CONTACT);

                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Groups numbers by phone type. The first number of a type creates that type's list, and a
     * number already in the list (String.equals) is not added again. For example, (2,"555"),
     * (2,"555"), (1,"555") gives {2:["555"], 1:["555"]}. The method synchronizes on this activity
     * instance.
     */
    public synchronized void addToList(Integer phoneType, String number, HashMap<Integer, ArrayList<String>> hMap) {
        ArrayList<String> numbers = hMap.get(phoneType);

        if (null == numbers) {
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(number);
            hMap.put(phoneType, arrayList);
        } else if (!numbers.contains(number)) {
            numbers.add(number);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede FindId, because findViewById searches the layout inflated here.
        setContentView(R.layout.activity_information_contact);
        FindId();
        contact = Util.contact;
        Intent intent = getIntent();
        edit_delete = intent.getBooleanExtra("edit_delete", false);
        if (edit_delete) {
            layout_edit_delete.setVisibility(View.VISIBLE);

        } else {
            layout_edit_delete.setVisibility(View.GONE);
        }
        text_name.setText("" + contact.getDisplaydName());

        // A non-null but empty list still clears the phone container and adds nothing.
        if (contact.getNumbers() != null) {
            setnumber(contact);
        }
        // The email section and its divider line are hidden unless at least one email exists.
        if (contact.getEmails() != null && contact.getEmails().size() > 0) {
            setEmail(contact);
        } else {
            main_email.setVisibility(View.GONE);
            email_line.setVisibility(View.GONE);
        }

        edit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the editor launches, regardless of whether the user later saves.
                Util.edit_delete = true;
                // The stored id must parse as a long. The lookup key comes from a fresh provider
                // query and is "" when no row matches.
                Uri lookupUri = ContactsContract.Contacts.getLookupUri(Long.parseLong(contact.getId()),
                        getLookupkeyUsingContactId(contact.getId()));
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(lookupUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                // Extra asking the contacts editor to finish after saving, so that control comes
                // back to onActivityResult.
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, PICK_CONTACT);

            }
        });
        delete_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InformationContactActivity.this, R.style.MyDialogTheme);
                builder.setMessage("Are you sure, you want to delete this contact?")

                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the UI thread. The provider rows go first, then the same
                                // object is removed from both shared lists by remove(Object).
                                deleteContact(InformationContactActivity.this,contact.getId());
                                Util.AllContactList.remove(contact);
                                ContactList.mSectionList.remove(contact);
                                Util.edit_delete = true;
                                // Closes this screen once the deletion is done.
                                onBackPressed();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Finds the Contacts rows with the given _ID and deletes each one through its lookup URI,
     * built from LOOKUP_KEY, which the provider resolves even if the raw id changed. A failure on
     * one row is swallowed and the loop continues. A null cursor or zero rows means nothing is
     * deleted. The cursor is closed in every case.
     */
    public  void deleteContact(Context ctx, String contactId) {
        ContentResolver cr = ctx.getContentResolver();
        String where = ContactsContract.Contacts._ID + " = ? ";
        String[] params = new String[] {contactId};
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, where, params, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    try {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        if (cr != null)
                            cr.delete(uri, null, null);
                    } catch (Exception e) { }
                }
            }
        }
        if (cur != null)
            cur.close();
    }


    void FindId() {
        layout_edit_delete = findViewById(R.id.layout_edit_delete);
        edit_contact = findViewById(R.id.edit_contact);
        delete_contact = findViewById(R.id.delete_contact);
        main_email = findViewById(R.id.main_email);
        email_line = findViewById(R.id.email_line);
        text_name = findViewById(R.id.text_name);
        layout_phone = findViewById(R.id.layout_phone);
        layout_email = findViewById(R.id.layout_email);
        layout_address = findViewById(R.id.layout_address);
        btn_back = findViewById(R.id.btn_back);
    }


    /**
     * Clears the email container, then adds one black, multi-line TextView per EmailContainer, in
     * list order, with its index as the view id. Two emails give views with ids 0 and 1.
     */
    public void setEmail(Contact contact) {
        layout_email.removeAllViews();
        LinkedList<EmailContainer> listEmail = contact.getEmails();
        for (int i = 0; i < listEmail.size(); i++) {
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layout_email.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(this);
            // Any EmailContainer whose getEmail() returns null makes this line throw, because
            // toString is called on it.
            textView.setText("" + listEmail.get(i).getEmail().toString());
            textView.setTextSize(16);
            textView.setSingleLine(false);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setId(i);
            textView.setLayoutParams(layoutparams);
            layout_email.addView(textView);
        }
    }

    /**
     * Clears the phone container, then adds one TextView per NumberContainer, showing
     * elementValue(), with its index as the view id. It is the same row layout as setEmail, so
     * repeated calls never stack old rows.
     */
    public void setnumber(Contact contact) {
        layout_phone.removeAllViews();
        LinkedList<NumberContainer> numbers = contact.getNumbers();
        for (int i = 0; i < numbers.size(); i++) {
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_phone.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(this);
            textView.setText("" + numbers.get(i).elementValue().toString());
            textView.setTextSize(16);
            textView.setSingleLine(false);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setId(i);
            textView.setLayoutParams(layoutparams);
            layout_phone.addView(textView);
        }
    }


    /**
     * Queries Contacts for the given _ID, walks the rows until one whose _ID string equals the
     * argument, and returns that row's LOOKUP_KEY. For example, the argument "42" matches the row
     * with _ID "42" and returns its key. With a null cursor, no rows or no match, the result is
     * "".
     */
    public String getLookupkeyUsingContactId(String ContactID) {
        Uri ContactUri = ContactsContract.Contacts.CONTENT_URI;
        String lookup_key = "";
        String[] projection = null;
        String selectionClause = ContactsContract.Contacts._ID + " = ? ";
        String[] selectionArgs = {String.valueOf(ContactID)};
        String sortOrder = null;

        Cursor mCursor = getContentResolver().query(ContactUri, projection, selectionClause,
                selectionArgs, sortOrder);

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            while (mCursor != null && !mCursor.isAfterLast()) {
                int name_column_index = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
                // A negative index means the cursor has no _ID column, so the id comparison is
                // skipped for that row.
                if (name_column_index >= 0) {
                    if (ContactID.equals(mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID)))) {
                        lookup_key = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        break;
                    }
                }
                mCursor.moveToNext();
            }
        }
        if (mCursor != null) {
            // Closed whether or not a key was found, including after the break out of the loop.
            mCursor.close();
        }
        Log.e("look_up_key________", "getLookupkeyUsingContactId: " + lookup_key);
        return lookup_key;
    }
}
