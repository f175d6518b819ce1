/*
 * Shows the contacts held in ImportContactActivity.contact_list_excel, lets the user pick some,
 * and writes the picks into the device contacts provider. onCreate clears the static selection in
 * SelectedListAdapter and sets up the list and a select-all toggle. "Import Now" runs
 * ImportContact, which calls fxAdd_RawContact for each selected contact on a background thread and
 * then shows a dialog with the count of contacts added. Pressing OK clears both the source list
 * and the selection, then goes to HomeActivity. Several fields are static and so outlive any one
 * instance of the activity.
 */
package com.norteren.backresttore.manaager.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.SelectedListAdapter;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.ContactsPOJO;
import com.norteren.backresttore.manaager.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class SelectedContactActivity extends AppCompatActivity {
    LinearLayout layout_select;
    LinearLayout btn_back;
    RecyclerView recy_contact_list;

    TextView next;
    ArrayList<ContactsPOJO> selectcontact;
    SelectedListAdapter selectedListAdapter;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; while it shows, it blocks input
     * because it cannot be cancelled.
     */
    ProgressDialog pd = null;
    Dialog dialog_success;
    // How many contacts the provider took in the last import.
    int added_count;
    public static ContactsPOJO bottom_list;

    /**
     * Only one of the two icons is visible at a time; the select-all row swaps them.
     */
    public static ImageView check_all, remove_all;
    public static boolean all_select = true;
    public static int bottom_position;
    String saveinpath;

    // for facebook
    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void loadFacebookbannerads() {
        adView = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact);
        loadFacebookbannerads();
        // Must run before any view field below is used, or they are still null.
        FindID();

        // The selection and the select-all state are static, so each visit starts from none.
        SelectedListAdapter.selected.clear();
        all_select = true;

        next.setText("Import Now");
        // Assigns the same list object, not a copy, so clearing contact_list_excel on OK empties
        // this list as well.
        selectcontact = ImportContactActivity.contact_list_excel;

        selectedListAdapter = new SelectedListAdapter(getApplicationContext(), selectcontact);
        recy_contact_list.setAdapter(selectedListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recy_contact_list.setLayoutManager(layoutManager);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected is static, so this reads the shared selection through the instance.
                if (selectedListAdapter.selected.size() > 0) {
                    // A new task for each tap, because an AsyncTask instance can be executed only
                    // once.
                    new ImportContact().execute();
                } else {
                    Toast.makeText(SelectedContactActivity.this, "select atleast one conatct", Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // all_select true means the next tap selects everything. Each tap flips it.
                if (all_select) {
                    check_all.setVisibility(View.VISIBLE);
                    remove_all.setVisibility(View.GONE);
                    selectedListAdapter.getSelect_remove(true);
                    all_select = false;
                } else {
                    check_all.setVisibility(View.GONE);
                    remove_all.setVisibility(View.VISIBLE);
                    selectedListAdapter.getSelect_remove(false);
                    all_select = true;
                }
            }
        });

    }

    /**
     * Looks up every view this screen uses; the static icons are set here too.
     */
    public void FindID() {
        layout_select = findViewById(R.id.layout_select);
        check_all = findViewById(R.id.check_all);
        remove_all = findViewById(R.id.remove_all);
        btn_back = findViewById(R.id.btn_back);
        recy_contact_list = findViewById(R.id.recy_contact_list);
        next = findViewById(R.id.next);
    }

    /**
     * Adds one device-local contact named name, with a null account type and name. It inserts one
     * phone row per entry in add_num; an empty list gives a contact with a name only. Failures are
     * only logged; added_count counts the contacts that were taken in.
     */
    public void fxAdd_RawContact(String name, ArrayList<String> add_num) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Always 0; each data row refers back to this index, so it gets the id of the raw contact
        // that the first insert creates.
        int rawContactInsertIndex = ops.size();
        try {

            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
        } catch (Exception ex) {
            Log.e("Add", "could not find account_type null");
            return;
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        // One phone row per number, each of type mobile; a name with three numbers sends five
        // operations in the batch.
        for (int i = 0; i < add_num.size(); i++) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, add_num.get(i))
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        try {
            // All rows go in one batch, and added_count grows only when applyBatch does not throw.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            added_count++;
        } catch (RemoteException e) {
            Log.e("getContentResolver()", e.toString());
        } catch (OperationApplicationException e) {
            Log.e("getContentResolver()", e.toString());
        } catch (Exception e) {
            Log.e("getContentResolver()", e.toString());
        }
    }

    /**
     * Runs the import away from the UI thread, with a progress dialog shown before it and a result
     * dialog after it.
     */
    class ImportContact extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SelectedContactActivity.this, R.style.MyDialogTheme);
            pd.setMessage("Please wait Import contact.... ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reset each run, so the dialog reports only this import. For example, with 3 selected
            // and 1 failed batch, it shows "2 Contact save successfully added".
            added_count = 0;
            for (int i = 0; i < selectedListAdapter.selected.size(); i++) {
                fxAdd_RawContact(selectedListAdapter.selected.get(i).getName(), selectedListAdapter.selected.get(i).getNumber());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.dismiss();

            // Runs on the UI thread once all inserts have finished, so the count is final here.
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View promptsView_pop_pdf = li.inflate(R.layout.layout_successfully_save, null);

            dialog_success = new Dialog(SelectedContactActivity.this, R.style.AlertDialogCustom);
            dialog_success.setContentView(promptsView_pop_pdf);
            dialog_success.setCancelable(false);
            dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView text_ok = dialog_success.findViewById(R.id.text_ok);
            TextView text = dialog_success.findViewById(R.id.text);
            TextView text_sec = dialog_success.findViewById(R.id.text_sec);
            // Reports the number of inserts that succeeded.
            text.setText(added_count + " Contact save" + " successfully added");
            text_sec.setText("to phone!");

            dialog_success.show();
            text_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.update_list = true;
                    dialog_success.dismiss();
                    // Clears both static lists, so the next visit starts with nothing selected and
                    // no contacts to show.
                    ImportContactActivity.contact_list_excel.clear();
                    selectedListAdapter.selected.clear();

                    // Returns to HomeActivity and finishes this screen instead of going back to
                    // the previous one.
                    Intent intent = new Intent(SelectedContactActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }
    }

}
