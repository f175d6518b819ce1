/*
 * Lists contacts from lists held in static fields of Util and lets the user open, inspect, select
 * and delete them. onCreate reads the mboolean and from_text extras, binds the views through
 * FindId and builds either a DuplicateContact adapter over Util.items_list or a ContactAdpater
 * over Util.No_Name_Number. Selection state lives in the static ContactAdpater.selected, and
 * adapter callbacks update the counter through OnSelectedItem. DeleteSelectList removes each
 * selected contact from the contacts provider through deleteContact, then from Util.No_Name_Number
 * and Util.AllContactList. Other screens get their data through static fields: mcontact and
 * Util.Hashmap_position for DuplicatListActivity, Util.contact for InformationContactActivity, and
 * Util.update_list on the way back.
 */
package com.norteren.backresttore.manaager.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.ContactAdpater;
import com.norteren.backresttore.manaager.Adpater.DuplicateContact;
import com.norteren.backresttore.manaager.Adpater.DupselectItem;
import com.norteren.backresttore.manaager.Adpater.Information_click;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.AppRater;
import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;

/**
 * Shows one of two lists. When show_groups is true it shows the grouped duplicates from
 * Util.items_list, read-only. Otherwise it shows Util.No_Name_Number with search, select-all and
 * delete.
 */
public class DuplicateContactActivity extends AppCompatActivity implements DupselectItem, Information_click {
    private LinearLayout btn_back;
    private DuplicateContact duplicateContact;
    private RecyclerView recy_duplicate_list;
    private TextView no_search, delete, header, empty_text;
    private LinearLayout main_layout, layout_select, count_layout;
    private LinearLayout layout_empty;
    /**
     * Uptime in ms of the last accepted row click; onItemClick ignores clicks that come within
     * 1000 ms of it.
     */
    private long lastClickTime = 0;
    private ArrayList<Contact> dublicate_list, mSectionList;

    private ImageView check_all, remove_all;
    /**
     * Becomes true once DeleteSelectList has finished; onBackPressed passes it on as
     * Util.update_list.
     */
    private boolean check_delete = false;
    /**
     * Index from the from_text extra, 0 to 5, that picks the header title; any other value leaves
     * title_text null, which the header then shows as the text null.
     */
    private int from_text;
    private String title_text;
    private EditText search_box;
    private ContactAdpater contactAdpater;
    public TextView all_count, select_count;
    /**
     * Static so DuplicatListActivity can pick up the group list clicked here; it is written just
     * before that activity starts.
     */
    public static ArrayList<Contact> mcontact;
    /**
     * Progress dialog shown for the whole run of DeleteSelectList.
     */
    private ProgressDialog dialog_show = null;
    public static String TAG = "Dublicate";
    /**
     * Value of the mboolean extra, false when the extra is absent.
     */
    private Boolean show_groups;

    /**
     * Both branches end in the normal back handling; they differ only in whether Util.update_list
     * reports that contacts were deleted on this screen.
     */
    @Override
    public void onBackPressed() {
        if (check_delete) {
            Util.update_list = true;
            super.onBackPressed();
        } else {
            Util.update_list = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraw only when another screen has raised Util.update_hashmap, then clear the flag so
        // later resumes do not redraw again. Only a list of groups has that adapter.
        if (Util.update_hashmap) {
            if (duplicateContact != null) {
                duplicateContact.notifyDataSetChanged();
            }
            Util.update_hashmap = false;

            if (Util.items_list.size() == 0) {
                no_search.setVisibility(View.VISIBLE);
                recy_duplicate_list.setVisibility(View.GONE);
                no_search.setText("There is no contact..");
            } else {
                no_search.setVisibility(View.GONE);
                recy_duplicate_list.setVisibility(View.VISIBLE);

            }
        }
        // Util.app_rate is raised by ExportContactPerviewActivity.onCreate and cleared below, so
        // this check runs once per raise. Missing counts read as 1 and missing times as 0.
        if (Util.app_rate) {
            SharedPreferences preferences = getSharedPreferences("app_rater", MODE_PRIVATE);
            int totalLaunchCount = preferences.getInt("total_launch_count", 1);
            int rateCount = preferences.getInt("rate_count", 1);
            int neverCount = preferences.getInt("never_count", 1);
            Long first_launch_date_time = preferences.getLong("first_launch_date_time", 0);
            Long launch_date_time = preferences.getLong("launch_date_time", 0);
            // A zero stored time always reaches AppRater. Otherwise a day is 86400000 ms, so
            // with launch_date_time 1,000,000 the prompt becomes eligible at 87,400,000 ms, and
            // then only while all three counts stay within their limits.
            if (first_launch_date_time == 0) {
                Log.d("abcdfgg", "onCreate: " + launch_date_time + 86400000);
                AppRater.app_launched(DuplicateContactActivity.this,
                        R.layout.rate_us_layout,
                        R.id.never, R.id.remindme, R.id.rate_now);
            } else if (System.currentTimeMillis() >= launch_date_time + DateUtils.DAY_IN_MILLIS) {
                if (totalLaunchCount <= 3 && neverCount <= 1 && rateCount <= 2) {
                    AppRater.app_launched(DuplicateContactActivity.this,
                            R.layout.rate_us_layout,
                            R.id.never, R.id.remindme, R.id.rate_now);
                }
            }
            Util.app_rate = false;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_contact);
        // Keeps the keyboard closed when the screen opens, even if search_box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Made non-cancelable below so the user cannot dismiss it while contacts are being
        // deleted.
        dialog_show = new ProgressDialog(DuplicateContactActivity.this, R.style.MyDialogTheme);

        dialog_show.setMessage("please wait .... ");
        dialog_show.setCancelable(false);

        mSectionList = new ArrayList<>();
        // Must run before any view field is touched, since every later step here uses them.
        FindId();
        recy_duplicate_list.setNestedScrollingEnabled(false);
        dublicate_list = new ArrayList<Contact>();
        Intent intent = getIntent();
        show_groups = intent.getBooleanExtra("mboolean", false);

        from_text = intent.getIntExtra("from_text", 0);

        // The title chain also sets the search box: 4 hides it and 5 shows it. The show_groups
        // branch below hides it again, so that branch wins over from_text 5.
        if (from_text == 0) {
            title_text = getResources().getString(R.string.title_1);
        }
        if (from_text == 1) {
            title_text = getResources().getString(R.string.title_2);
        }
        if (from_text == 2) {
            title_text = getResources().getString(R.string.title_3);

        }
        if (from_text == 3) {
            title_text = getResources().getString(R.string.title_4);
        }
        if (from_text == 4) {
            title_text = getResources().getString(R.string.title_5);
            search_box.setVisibility(View.GONE);
        }
        if (from_text == 5) {
            title_text = getResources().getString(R.string.title_6);
            search_box.setVisibility(View.VISIBLE);

        }


        header.setText("" + title_text);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        hideKeyboard(this);
        // Groups mode hides the selection controls and builds the read-only adapter only when
        // there is something to show; with an empty list duplicateContact stays null, which
        // onResume checks for.
        if (show_groups) {
            layout_select.setVisibility(View.GONE);
            search_box.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            count_layout.setVisibility(View.GONE);
            if (Util.items_list.size() == 0) {
                no_search.setVisibility(View.VISIBLE);
                recy_duplicate_list.setVisibility(View.GONE);
                no_search.setText("There is no contact..");
            } else {
                no_search.setVisibility(View.GONE);
                recy_duplicate_list.setVisibility(View.VISIBLE);

                duplicateContact = new DuplicateContact(getApplicationContext(), Util.items_list, show_groups);
                recy_duplicate_list.setAdapter(duplicateContact);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recy_duplicate_list.setLayoutManager(layoutManager);
                duplicateContact.setClickListener(this);
            }

        } else {
            layout_select.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            count_layout.setVisibility(View.VISIBLE);

            // With nothing to show, the search box and delete button are hidden too, so their
            // handlers, which use contactAdpater, are not reached while it is still null.
            if (Util.No_Name_Number.size() == 0) {
                no_search.setVisibility(View.VISIBLE);
                recy_duplicate_list.setVisibility(View.GONE);
                no_search.setText("There is no contact..");
                layout_select.setVisibility(View.GONE);
                search_box.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                count_layout.setVisibility(View.GONE);
            } else {
                no_search.setVisibility(View.GONE);
                recy_duplicate_list.setVisibility(View.VISIBLE);
                // The shared selection may still hold contacts picked on another screen.
                ContactAdpater.selected.clear();
                contactAdpater = new ContactAdpater(DuplicateContactActivity.this, Util.No_Name_Number, true);
                recy_duplicate_list.setAdapter(contactAdpater);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recy_duplicate_list.setLayoutManager(layoutManager);
                contactAdpater.setClickListener(this);
                // The total is written as /N, for example /10 for ten contacts, next to the
                // selected count in select_count.
                all_count.setText("/" + Util.No_Name_Number.size());
            }
        }

        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty query does not go through the filter: a fresh ContactAdpater over the
                // whole Util.No_Name_Number replaces the filtered one, with its layout manager and
                // listener set again, and empty_text is hidden.
                if (charSequence.length() == 0) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    recy_duplicate_list.setVisibility(View.VISIBLE);
                    empty_text.setVisibility(View.GONE);
                    contactAdpater = new ContactAdpater(DuplicateContactActivity.this, Util.No_Name_Number, true);
                    recy_duplicate_list.setAdapter(contactAdpater);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(DuplicateContactActivity.this);
                    recy_duplicate_list.setLayoutManager(layoutManager);
                    contactAdpater.setClickListener(DuplicateContactActivity.this);

                } else {
                    // Any non-empty query is handed to the current adapter's Filter.
                    contactAdpater.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("charSequence", "onTextChanged____3: ");

            }


        });

        // Selects every row: the adapter gets getSelect_remove(true), the icons swap, and the
        // counter takes the size of the whole Util.No_Name_Number, not of a filtered view.
        remove_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all.setVisibility(View.VISIBLE);
                remove_all.setVisibility(View.GONE);
                contactAdpater.getSelect_remove(true);

                select_count.setText("" + Util.No_Name_Number.size());

            }
        });
        // The reverse of remove_all: the adapter gets getSelect_remove(false) and the counter is
        // set to 0.
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all.setVisibility(View.GONE);
                remove_all.setVisibility(View.VISIBLE);
                contactAdpater.getSelect_remove(false);
                select_count.setText("0");
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected only a toast appears; otherwise deletion starts only after
                // the user confirms with Yes.
                if (contactAdpater.getSelected().size() == 0) {
                    Toast.makeText(DuplicateContactActivity.this, "select any one contact ", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DuplicateContactActivity.this, R.style.MyDialogTheme);
                    builder.setMessage("Are you sure, you want to delete selected contacts?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A new task is created each time, since an AsyncTask instance
                                    // can execute only once.
                                    new DeleteSelectList().execute();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Finds the contact row whose _ID equals contactId and deletes it through the lookup URI built
     * from its LOOKUP_KEY. A null cursor or no match deletes nothing. An exception on a row is
     * swallowed, so the caller gets no sign of failure and the loop goes on to the next row.
     */
    public void deleteContact(Context ctx, String contactId) {
        ContentResolver resolver = ctx.getContentResolver();

        String where = ContactsContract.Contacts._ID + " = ? ";
        String[] whereParameters = new String[]{contactId};

        Cursor contactsCursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                where,
                whereParameters,
                null);
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            while (contactsCursor.moveToNext()) {
                try {
                    String lookup = contactsCursor.getString(contactsCursor
                            .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);

                    if (resolver != null) {
                        Log.e(TAG, "deleteContact: " + contactId);
                        resolver.delete(uri, null, null);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Closed on every path that got a cursor, including one with no rows.
        if (contactsCursor != null) {
            contactsCursor.close();
        }
    }

    /**
     * Static so any Activity can call it. When nothing has focus, a new View is used so
     * getWindowToken is called on an object rather than on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) focusedView = new View(activity);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Binds the view fields to the layout set in onCreate, so it has to run after setContentView.
     */
    void FindId() {
        empty_text = findViewById(R.id.empty_text);
        no_search = findViewById(R.id.no_search);
        layout_empty = findViewById(R.id.layout_empty);
        main_layout = findViewById(R.id.main_layout);
        header = findViewById(R.id.header);
        count_layout = findViewById(R.id.count_layout);
        all_count = findViewById(R.id.all_count);
        select_count = findViewById(R.id.select_count);
        search_box = findViewById(R.id.search_box);
        layout_select = findViewById(R.id.layout_select);
        check_all = findViewById(R.id.check_all);
        remove_all = findViewById(R.id.remove_all);
        delete = findViewById(R.id.delete);
        btn_back = findViewById(R.id.btn_back);
        recy_duplicate_list = findViewById(R.id.recy_duplicate_list);

    }

    /**
     * Debounced by 1000 ms of uptime: with lastClickTime 5000, a click at 5600 is dropped (600 is
     * not above 1000) and one at 6100 goes through and becomes the new lastClickTime. The group
     * and its position go into static fields before DuplicatListActivity starts.
     */
    @Override
    public void onItemClick(View v, ArrayList<Contact> dublicate_list, int pos) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 1000){
            mcontact = dublicate_list;
            Util.Hashmap_position = pos;
            startActivity(new Intent(this, DuplicatListActivity.class));
            lastClickTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onItemClickList(View view, Contact contact, int position) {

    }

    /**
     * Passes the contact through the static Util.contact, with the edit_delete extra set to false,
     * to InformationContactActivity.
     */
    @Override
    public void OnInfomationClick(View view, final Contact contacts, int position) {
        Util.contact = contacts;
        Intent i = new Intent(this, InformationContactActivity.class);
        i.putExtra("edit_delete", false);
        startActivity(i);


    }

    /**
     * Adapter callback after a selection change; the counter shows the size of the list it
     * reports.
     */
    @Override
    public void OnSelectedItem(View view, ArrayList<Contact> contactList) {
        select_count.setText("" + contactList.size());
    }

    /**
     * false swaps the list for no_search with a not-found message; true shows the list again.
     */
    @Override
    public void RecyviewVisiblity(Boolean visible) {
        if (visible) {
            recy_duplicate_list.setVisibility(View.VISIBLE);
            no_search.setVisibility(View.GONE);
        } else {
            recy_duplicate_list.setVisibility(View.GONE);
            no_search.setVisibility(View.VISIBLE);
            no_search.setText("Search data not found");
        }
    }

    /**
     * Runs the deletion off the UI thread: onPreExecute shows dialog_show, doInBackground deletes
     * from the provider, and onPostExecute updates the in-memory lists and the screen.
     */
    class DeleteSelectList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dialog_show.show();
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... voids) {
            // getSelected() is read again on every iteration. Each contact is deleted from the
            // provider here; onPostExecute takes it out of the lists the screen shows.
            for (int i = 0; i < contactAdpater.getSelected().size(); i++) {
                deleteContact(DuplicateContactActivity.this, String.valueOf(contactAdpater.getSelected().get(i).getId()));


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            dialog_show.cancel();
            // Set even when some provider deletes failed, since deleteContact reports no failure.
            check_delete = true;
            // On the UI thread, so the list is not changed under the adapter that shows it. Both
            // lists stay in step with the device.
            for (int i = 0; i < contactAdpater.getSelected().size(); i++) {
                // remove(Object) takes out the first element equal to the selected contact, if
                // there is one.
                Util.No_Name_Number.remove(contactAdpater.getSelected().get(i));
                Util.AllContactList.remove(contactAdpater.getSelected().get(i));
            }

            // If the deletion emptied the list, the selection controls are hidden as on an empty
            // start. Otherwise the counter restarts at 0, the total is recomputed and a fresh
            // adapter with no selection shows what is left.
            if (Util.No_Name_Number.size() == 0) {
                no_search.setVisibility(View.VISIBLE);
                recy_duplicate_list.setVisibility(View.GONE);
                no_search.setText("There is no contact...");
                layout_select.setVisibility(View.GONE);
                search_box.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                count_layout.setVisibility(View.GONE);
            } else {
                select_count.setText("0");
                all_count.setText("/" + Util.No_Name_Number.size());
                // The shared selection is cleared before the new adapter is built, and the
                // RecyclerView keeps the layout manager it was given earlier.
                ContactAdpater.selected.clear();
                contactAdpater = new ContactAdpater(DuplicateContactActivity.this, Util.No_Name_Number, true);
                recy_duplicate_list.setAdapter(contactAdpater);
                contactAdpater.setClickListener(DuplicateContactActivity.this);
            }


        }
    }

}
