/*
 * Merges one group of duplicate contacts into a single new contact. onCreate reads the group from
 * DuplicateContactActivity.mcontact, shows the first member's name and initial, and lists every
 * member. The edit dialog lets the user pick the merged name from the members' names or type a new
 * one, and stores it in editname. Pressing merge runs DuplicateList off the UI thread: addContact
 * builds one ContentProviderOperation batch holding a new raw contact, the chosen name and each
 * distinct number and email of the group. Only if that batch succeeds are the source contacts
 * deleted and the group removed from the shared Util collections, after which a success dialog
 * closes the screen.
 */
package com.norteren.backresttore.manaager.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.DuplicateListAdpater;
import com.norteren.backresttore.manaager.Adpater.DupselectItemList;
import com.norteren.backresttore.manaager.Adpater.SpinnerAdpater;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class DuplicatListActivity extends AppCompatActivity implements DupselectItemList, AdapterView.OnItemSelectedListener, Serializable {
    private LinearLayout btn_back, layout_email, layout_address, layout_phone, edit;
    private RecyclerView recy_duplicate_list;
    private ArrayList<Contact> list_dup;
    private TextView name, number, img_color_back, textchar_text, merge;
    private DuplicateListAdpater duplicateListAdpater;
    /**
     * Elapsed realtime of the last accepted list click, which onItemClickList uses to drop clicks
     * that come within one second of it.
     */
    private long lastClickTime = 0;
    /**
     * Name given to the merged contact. It starts as the first member's name and is replaced from
     * the edit dialog. Being static, it is shared by every instance of this activity.
     */
    private static String editname;
    public static String TAG = "Dublicate";
    /**
     * Progress dialog created in onPreExecute and dismissed in onPostExecute of DuplicateList.
     */
    private ProgressDialog pd = null;
    private ImageView radio_one, radio_two;
    private Spinner spinner_edit;
    /**
     * Tracks which option of the edit dialog is active: one for the spinner, two for the typed
     * name. The OK button reads these flags to choose where editname comes from.
     */
    private boolean one = true, two = false;
    private Dialog openDialog, dialog_success;
    /**
     * name_list holds the display names of list_dup in the same order, so a spinner position
     * indexes both lists alike.
     */
    private ArrayList<String> name_list, numbers_list;
    private SpinnerAdpater spinnerAdpater;
    /**
     * Holds the latest spinner choice. onItemSelected writes it, and it is reset to the first name
     * each time the edit dialog opens.
     */
    private String Spinner_text = "";
    /**
     * The first member's name, used as the merged name when the typed field is left empty.
     */
    private String text_defult;
    // Set when the merged contact could not be added; onPostExecute shows it on the UI thread.
    private String merge_error;
    // The numbers and emails already in the merge batch, so a shared one is added once.
    private HashSet<String> merged_values;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wires the views to the duplicate group and registers the activity as click listener of the
     * list adapter. Later it is also registered as the selection listener of the spinner in the
     * edit dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicat_list2);

        btn_back = findViewById(R.id.btn_back);
        img_color_back = findViewById(R.id.img_color_back);
        textchar_text = findViewById(R.id.textchar_text);
        layout_email = findViewById(R.id.layout_email);
        layout_address = findViewById(R.id.layout_address);
        layout_phone = findViewById(R.id.layout_phone);
        name = findViewById(R.id.name);
        number = findViewById(R.id.number);
        merge = findViewById(R.id.merge);
        edit = findViewById(R.id.edit);
        numbers_list = new ArrayList<>();
        name_list = new ArrayList<>();
        // The list comes from the static DuplicateContactActivity.mcontact. It must hold at least
        // one contact whose display name is non-empty, because get(0) and charAt(0) below would
        // throw otherwise.
        list_dup = DuplicateContactActivity.mcontact;
        img_color_back.setBackgroundResource(R.drawable.background_contact);
        // The background is cast to GradientDrawable so that its fill can take the first contact's
        // colour code. A background of any other drawable type would throw here.
        GradientDrawable drawable = (GradientDrawable) img_color_back.getBackground().getCurrent();
        drawable.setColor(list_dup.get(0).getColor_code());
        // The avatar letter is the first character of the first contact's name.
        textchar_text.setText("" + list_dup.get(0).getDisplaydName().charAt(0));
        name.setText("" + list_dup.get(0).getDisplaydName());
        recy_duplicate_list = findViewById(R.id.recy_duplicate_list);
        duplicateListAdpater = new DuplicateListAdpater(getApplicationContext(), list_dup, false);
        recy_duplicate_list.setAdapter(duplicateListAdpater);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recy_duplicate_list.setLayoutManager(linearLayoutManager);
        duplicateListAdpater.setClickListener(this);
        // Until the user edits it, the merged contact takes the first member's name.
        editname = list_dup.get(0).getDisplaydName();
        text_defult = list_dup.get(0).getDisplaydName();
        for (int i = 0; i < list_dup.size(); i++) {
            name_list.add(list_dup.get(i).getDisplaydName());
            Log.d("onCreate_name", "onCreate: " + list_dup.get(i).getDisplaydName());
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A new non-cancelable dialog is built on every click, so only OK or Cancel closes it.
        // Cancel leaves editname as it was.
        edit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.layout_edit_name, null);
                openDialog = new Dialog(DuplicatListActivity.this, R.style.AlertDialogCustom);
                openDialog.setContentView(popupView);
                openDialog.setCancelable(false);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText edit_rename = openDialog.findViewById(R.id.edit_rename);
                radio_one = openDialog.findViewById(R.id.radio_one);
                radio_two = openDialog.findViewById(R.id.radio_two);
                LinearLayout radio_two_press = openDialog.findViewById(R.id.radio_two_press);
                LinearLayout radio_one_press = openDialog.findViewById(R.id.radio_one_press);
                // Each opening starts on the spinner option with the first name chosen, whatever
                // was picked the last time.
                Spinner_text = name_list.get(0);
                one = true;
                two = false;
                TextView text_ok = openDialog.findViewById(R.id.text_ok);
                TextView text_cancel = openDialog.findViewById(R.id.text_cancel);
                spinner_edit = openDialog.findViewById(R.id.spinner2);
                openDialog.show();

                // The activity itself receives spinner selections, and these update Spinner_text
                // through onItemSelected.
                spinnerAdpater = new SpinnerAdpater(getApplicationContext(), name_list);
                spinner_edit.setAdapter(spinnerAdpater);
                spinner_edit.setOnItemSelectedListener(DuplicatListActivity.this);

                edit_rename.setTextColor(ContextCompat.getColor(DuplicatListActivity.this, R.color.text_color));
                edit_rename.setEnabled(false);
                spinner_edit.setEnabled(true);
                // First option: pick one of the existing names from the spinner
                radio_one_press.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {
                        spinner_edit.setEnabled(true);
                        edit_rename.setEnabled(false);
                        edit_rename.setTextColor(ContextCompat.getColor(DuplicatListActivity.this, R.color.text_color));
                        radio_one.setBackgroundResource(R.drawable.radio_select);
                        radio_two.setBackgroundResource(R.drawable.radio_unselect);
                        one = true;
                        two = false;
                    }
                });
                // Second option: type a new name
                radio_two_press.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {
                        edit_rename.setTextColor(ContextCompat.getColor(DuplicatListActivity.this, R.color.black));
                        edit_rename.setEnabled(true);
                        spinner_edit.setEnabled(false);
                        radio_two.setBackgroundResource(R.drawable.radio_select);
                        radio_one.setBackgroundResource(R.drawable.radio_unselect);
                        two = true;
                        one = false;
                    }
                });

                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDialog.dismiss();
                    }
                });
                // OK applies the active option. With one set it uses the spinner name; with two
                // set it uses the typed text, or text_defult when the field is empty. For example,
                // option two with an empty field sets editname back to the first member's name.
                // The title and avatar letter are then refreshed to match.
                text_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openDialog.dismiss();
                        if (one) {
                            editname = Spinner_text;
                            name.setText("" + editname);
                            // charAt(0) needs a non-empty name, or it throws.
                            textchar_text.setText("" + editname.charAt(0));
                        } else if (two) {
                            if (edit_rename.getText() != null) {
                                if (edit_rename.getText().toString().equalsIgnoreCase("")) {
                                    editname = text_defult;

                                } else {
                                    editname = String.valueOf(edit_rename.getText());
                                }

                                name.setText("" + editname);
                                textchar_text.setText("" + editname.charAt(0));
                            }
                        }
                    }
                });
            }
        });
        // Each click starts a new DuplicateList task. The non-cancelable progress dialog it shows
        // stays up until the task ends.
        merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DuplicateList().execute();

            }
        });

    }

    /**
     * Spinner positions match name_list, so the selected position picks the name directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner_text = name_list.get(position);

    }

    /**
     * Shown only after a successful merge and cannot be cancelled. Its OK button sets three static
     * Util flags and then leaves the screen through onBackPressed.
     */
    void show_dialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView_success_dialog = inflater.inflate(R.layout.layout_successfully_save, null);
        dialog_success = new Dialog(this, R.style.AlertDialogCustom);
        dialog_success.setContentView(popupView_success_dialog);
        dialog_success.setCancelable(false);
        dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text_ok = dialog_success.findViewById(R.id.text_ok);
        TextView text_sec = dialog_success.findViewById(R.id.text_sec);
        text_sec.setText("Contact merge successfully");
        dialog_success.show();

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.app_rate = true;
                Util.update_hashmap = true;
                Util.update_all_list = true;
                onBackPressed();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs the merge off the UI thread. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, which reports its outcome only through merge_error.
     */
    class DuplicateList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(DuplicatListActivity.this, R.style.MyDialogTheme);
            pd.setMessage("merge contact .... ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Insert one merged contact, then delete every duplicate and drop the group. A failed
            // insert deletes nothing.
            merge_error = null;

            // The group key is the one at index Util.Hashmap_position in the map's key iteration
            // order. An index outside the key count throws here, before anything is changed.
            String key = String.valueOf(Util.items_list.keySet().toArray()[Util.Hashmap_position]);
            Log.d(TAG, "doInBackground: " + key);
            addContact(DuplicatListActivity.this);
            if (merge_error != null) {
                return null;
            }
            // Each source contact is deleted by its id and removed from Util.AllContactList.
            for (int i = 0; i < list_dup.size(); i++) {
                // Each member is deleted from the contacts provider by its id. The same Contact
                // object is also dropped from the shared list Util.AllContactList.
                deleteContact_new(DuplicatListActivity.this, String.valueOf(list_dup.get(i).getId()));
                Util.AllContactList.remove(list_dup.get(i));

            }
            // The group key is removed only after every member has been processed, so the group no
            // longer appears in Util.items_list.
            Util.items_list.remove(key);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The progress dialog is dismissed in both cases. A failed insert shows the recorded
            // message; otherwise the success dialog appears.
            pd.dismiss();
            if (merge_error != null) {
                Toast.makeText(DuplicatListActivity.this, merge_error, Toast.LENGTH_SHORT).show();
            } else {
                show_dialog();
            }
        }
    }

    /**
     * contactId is a Contacts._ID value. Every matching row is deleted through its lookup URI,
     * which removes the aggregate contact with all of its raw contacts. Failures on individual
     * rows are ignored, and the cursor is always closed.
     */
    public void deleteContact_new(Context ctx, String contactId) {

        ContentResolver cr = ctx.getContentResolver();
        String[] argss = new String[]{contactId};
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ? ", argss, null);
        if (cur != null) {
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    try {
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        if (cr != null) {
                            Log.e(TAG, "deleteContact: " + contactId);
                            cr.delete(uri, null, null);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (cur != null) {
            cur.close();
        }
    }

    @Override
    public void onItemClickList(View view, Contact contact, int position) {
        // Clicks within 1000 ms of the last accepted one are ignored. For example, with
        // lastClickTime at 5000, a click at 5800 returns here and a click at 6100 goes on.
        if (SystemClock.elapsedRealtime() - lastClickTime <= 1000) {
            return;
        }
        // The chosen contact is handed over through the static Util.contact. The intent carries
        // only edit_delete, set to false.
        Util.contact = contact;
        try {
            Intent intent = new Intent(DuplicatListActivity.this, InformationContactActivity.class);
            intent.putExtra("edit_delete", false);
            startActivity(intent);
        } catch (Exception ex) {
        }
        // The timestamp is updated only for accepted clicks, and also when starting the activity
        // threw.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    void addContact(Context context) {
        final String displayName = editname;
        Log.e(TAG, "addContact___XXXX: " + displayName);

        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 inserts a raw contact with no account. Every later data row refers back to
        // its id through withValueBackReference(..., 0), so this insert must stay first in ops.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // The name row stores editname as it was read when this method began.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName).build());

        // Values are appended from each duplicate in turn; a number or email that two contacts
        // share gives one row.
        merged_values = new HashSet<>();
        for (int i = 0; i < list_dup.size(); i++) {

            add_list_number(list_dup.get(i).getNumbers(), ops);
            add_email(list_dup.get(i).getEmails(), ops);
        }
        // All rows are applied in one call. On failure the message is kept in merge_error, which
        // makes doInBackground skip every deletion.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            merge_error = "Exception: " + e.getMessage();
        }
    }

    /**
     * Appends one phone data row for each number not yet in merged_values. Matching is exact on
     * the string, so the same number written in two formats counts twice. For example, A with 111
     * and 222, then B with 222 and 333, gives the rows 111, 222 and 333.
     */
    public void add_list_number(LinkedList<NumberContainer> numbers, ArrayList<ContentProviderOperation> ops) {
        for (int i = 0; i < numbers.size(); i++) {
            // Set.add returns false for a value already present. merged_values is created in
            // addContact, so this method relies on addContact having set it first.
            if (!merged_values.add(numbers.get(i).elementValue())) {
                continue;
            }
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, numbers.get(i).elementValue())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, getNumberTypeM(numbers.get(i).getNumType())).build());
        }
    }

    /**
     * Maps a type name to a Phone TYPE constant, ignoring case. Any other name, such as MAIN,
     * falls through to TYPE_OTHER, and a null type throws on the first comparison.
     */
    public int getNumberTypeM(String type) {
        if (type.equalsIgnoreCase("CUSTOM")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        } else if (type.equalsIgnoreCase("HOME")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } else if (type.equalsIgnoreCase("MOBILE")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } else if (type.equalsIgnoreCase("WORK")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } else if (type.equalsIgnoreCase("FAX_WORK")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
        } else if (type.equalsIgnoreCase("FAX_HOME")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME;
        } else if (type.equalsIgnoreCase("PAGER")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
        } else if (type.equalsIgnoreCase("OTHER")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
        }
        return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;

    }


    /**
     * Works like add_list_number but for emails. Numbers and emails share merged_values, so an
     * email is also skipped when it equals an earlier number string.
     */
    void add_email(LinkedList<EmailContainer> emails, ArrayList<ContentProviderOperation> ops) {

        for (int i = 0; i < emails.size(); i++) {
            if (!merged_values.add(emails.get(i).getEmail())) {
                continue;
            }
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE).withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emails.get(i).getEmail())
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, getEmailTypeM(emails.get(i).getEmailType())).build());
        }

    }

    /**
     * Maps an email type name to an Email TYPE constant, ignoring case, so HOME, home and Home all
     * give TYPE_HOME. Names not listed become TYPE_OTHER.
     */
    public int getEmailTypeM(String type) {
        if (type.equalsIgnoreCase("CUSTOM")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM;
        } else if (type.equalsIgnoreCase("HOME")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
        } else if (type.equalsIgnoreCase("WORK")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
        } else if (type.equalsIgnoreCase("OTHER")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        } else if (type.equalsIgnoreCase("MOBILE")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;

        }
        return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
    }

}
