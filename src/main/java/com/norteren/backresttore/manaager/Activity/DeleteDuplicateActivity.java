/*
 * Lets the user pick one of six contact scans, runs it, and opens DuplicateContactActivity on the
 * result. A card click sets scan_mode and from_text, shows dialog_layout and starts an AsyncTask.
 * The four grouping scans post a Runnable to the main thread. That Runnable feeds every name,
 * number, email or number;name pair of Util.AllContactList into ItemFilter.performFiltering, which
 * groups matching contacts in Util.items through addToListDuplicate; remove_item then keeps only
 * groups of two or more in Util.items_list. The two list scans fill Util.No_Name_Number directly
 * in the background. The click flag blocks a second scan until onPostExecute or onResume sets it
 * back.
 */
package com.norteren.backresttore.manaager.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.AppRater;
import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ImportContactsAsync;
import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements Filterable only to hand out the ItemFilter built by the last grouping scan.
 */
public class DeleteDuplicateActivity extends AppCompatActivity  implements Filterable, View.OnClickListener {
    private LinearLayout btn_back,dialog_layout;
    private ProgressDialog pd=null;
    private TextView dup_con_txt,no_name_txt,no_number_txt,dup_name_txt,dup_number_txt,dup_email_txt;
    private Animation animRotate;
    ItemFilter filter;
    public static String TAG = "MainActiivty";
    private CardView dublicate_contact,no_number,no_Name,dublicate_Email,dublicate_Number,dublicate_name;

    /**
     * Scan selector read by ItemFilter: "0" for number;name pairs, "1" for names, "2" for numbers
     * and "3" for emails. "4" and "5" are set for the no-name and no-number scans, which never
     * call ItemFilter.
     */
    private String scan_mode ="";
    /**
     * The same scan as an int, passed on to the result screen as the "from_text" extra.
     */
    private int from_text = 0;
    /**
     * Guards against starting a second scan while one runs; a card click clears it, and every
     * onPostExecute and onResume set it back.
     */
    private Boolean click = true;

    @Override
    protected void onResume() {
        super.onResume();
        click = true;
        // A merge changed the device's contacts, so they are read again before the next scan.
        if (Util.update_all_list){
            Util.update_all_list = false;
            // Reloads asynchronously; a null result leaves the list empty rather than keeping the
            // old contacts.
            new ImportContactsAsync(this, new ImportContactsAsync.ICallback() {
                @Override
                public void mobileContacts(ArrayList<Contact> m) {
                    Util.AllContactList.clear();
                    if (m != null) {
                        Util.AllContactList.addAll(m);
                    }
                }
            }).execute();
        }
        if (Util.app_rate){
            // Counts default to 1 and times to 0, so a missing first_launch_date_time is treated
            // as 0 and the prompt is shown right away.
            final SharedPreferences prefs = getSharedPreferences("app_rater", MODE_PRIVATE);
            int total_launch_count = prefs.getInt("total_launch_count", 1);
            int never_count = prefs.getInt("never_count", 1);
            int rate_count = prefs.getInt("rate_count", 1);

            Long first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
            Long launch_date_time = prefs.getLong("launch_date_time", 0);
            if (first_launch_date_time == 0) {
                Log.d("abcdfgg", "onCreate: " + launch_date_time + "86400000");
                AppRater.app_launched(DeleteDuplicateActivity.this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
            } else {
                long current_time = System.currentTimeMillis();
                // prompt again at most once a day, within the launch, "never" and "rate" limits
                if (current_time >= launch_date_time + DateUtils.DAY_IN_MILLIS) {
                    // Example: launch_date_time T, now T + 25 h, total_launch_count 3, never_count
                    // 1, rate_count 2 shows the prompt; any count one higher, or now T + 23 h,
                    // does not.
                    if (total_launch_count <= 3) {
                        if (never_count <= 1) {
                            if (rate_count <= 2) {
                                AppRater.app_launched(DeleteDuplicateActivity.this, R.layout.rate_us_layout, R.id.never, R.id.remindme, R.id.rate_now);
                            }
                        }

                    }
                }
            }
            // Reset so the check runs once each time Util.app_rate is set, not on every resume.
            Util.app_rate =false;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_duplicate);
        // Must run before the listener below, since btn_back is null until FindId assigns it.
        FindId();
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotateanimation);
        pd = new ProgressDialog(DeleteDuplicateActivity.this, R.style.MyDialogTheme);
        pd.setMessage("please wait .... ");
        pd.setCancelable(false);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so it does what the system back key does.
                onBackPressed();
            }
        });
    }

    /**
     * Binds the count labels and the six scan cards, and routes every card click to onClick below.
     */
    void FindId(){
        btn_back = findViewById(R.id.btn_back);
        dup_con_txt = findViewById(R.id.dup_con_count);
        dup_name_txt = findViewById(R.id.dup_name_count);
        dup_number_txt = findViewById(R.id.dup_number_count);
        dup_email_txt = findViewById(R.id.dup_email_count);
        no_name_txt = findViewById(R.id.no_name_count);
        no_number_txt = findViewById(R.id.no_number_count);
        dublicate_contact = findViewById(R.id.dublicate_contact);
        no_number = findViewById(R.id.no_number);
        no_Name = findViewById(R.id.no_Name);
        dublicate_Email = findViewById(R.id.dublicate_Email);
        dublicate_Number = findViewById(R.id.dublicate_Number);
        dublicate_name = findViewById(R.id.dublicate_name);

        dublicate_contact.setOnClickListener(this);
        no_number.setOnClickListener(this);
        no_Name.setOnClickListener(this);
        dublicate_Email.setOnClickListener(this);
        dublicate_Number.setOnClickListener(this);
        dublicate_name.setOnClickListener(this);
        dialog_layout =findViewById(R.id.dialog_layout);

    }

    @Override
    public Filter getFilter() {
        // Returns the ItemFilter from the last value scanned, or null if no grouping scan has run
        // yet.
        return filter;
    }

    @Override
    public void onClick(View view) {
        // scan_mode and from_text must be set before the task starts, because ItemFilter reads
        // scan_mode while the task runs and onPostExecute passes from_text on.
        switch (view.getId()) {
            case R.id.dublicate_contact:
                if (click) {
                    click = false;
                    // Each case locks click, shows the busy layout and sets both mode fields
                    // before its task starts.
                    dialog_layout.setVisibility(View.VISIBLE);
                    scan_mode = "0";
                    from_text = 0;
                    new Duplicate_Contact().execute();
                }
                break;
            case R.id.no_Name:
                if (click){
                    click = false;
                    dialog_layout.setVisibility(View.VISIBLE);
                    scan_mode = "4";
                    from_text = 4;
                    new No_Name().execute();
                }
                break;
            case R.id.no_number:
                if (click){
                    click = false;
                    dialog_layout.setVisibility(View.VISIBLE);
                    scan_mode = "5";
                    from_text = 5;
                    new No_Number().execute();
                }
                break;
            case R.id.dublicate_Email:
                if (click){
                    click = false;
                    scan_mode = "3";
                    from_text = 3;
                    dialog_layout.setVisibility(View.VISIBLE);
                    new Filter_Email().execute();
                }
                break;
            case R.id.dublicate_Number:
                if (click){
                    click =false;
                    dialog_layout.setVisibility(View.VISIBLE);
                    scan_mode = "2";
                    from_text = 2;
                    new Duplicate_Number().execute();
                }
                break;
            case R.id.dublicate_name:
                if (click){
                    click = false;
                    dialog_layout.setVisibility(View.VISIBLE);
                    scan_mode = "1";
                    from_text = 1;
                    new Duplicate_Name().execute();
                }
                break;
        }
    }

    /**
     * Groups contacts that share an email address, ignoring case and surrounding spaces.
     */
    class Filter_Email  extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.e("AAAA___", "onPreExecute: __pre_email" );
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // The whole scan runs in a Runnable on the main thread, and doInBackground only queues
            // it and returns. Because it is queued before the task's result, it runs ahead of
            // onPostExecute.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A fresh map, so groups from an earlier scan don't mix in; items_list is
                    // cleared here and refilled by remove_item.
                    Util.items = new HashMap<String, ArrayList<Contact>>();
                    Util.items_list.clear();
                    for (int i = 0; i < Util.AllContactList.size(); i++) {
                        LinkedList<EmailContainer> emailContainer = Util.AllContactList.get(i).getEmails();
                        if (emailContainer.size() > 0){
                            for (int j = 0; j < emailContainer.size(); j++) {
                                // Each email triggers a full pass over all contacts, so the work
                                // grows with the number of emails times the number of contacts.
                                filter = new ItemFilter();
                                filter.performFiltering(emailContainer.get(j).getEmail().toString());
                            }
                        }
                    }
                    // Runs once after every value is grouped, leaving only groups of at least two
                    // contacts.
                    remove_item();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Re-enables the cards, hides the busy layout and opens the result screen with
            // mboolean true, as all four grouping scans do.
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            i.putExtra("mboolean",true);
            i.putExtra("from_text", from_text);
            startActivity(i);
        }

    }

    /**
     * Lists every contact that has no phone number, working directly on the background thread.
     */
    class No_Number  extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first because the no-name and no-number scans share this list, so an earlier
            // result would otherwise carry over.
            Util.No_Name_Number.clear();
            for (int i = 0; i < Util.AllContactList.size(); i++) {
                if (Util.AllContactList.get(i).getNumbers().size() == 0) {
                    Contact contact = Util.AllContactList.get(i);
                    // Each listed contact's checked flag is cleared before it is handed on.
                    contact.setChecked(false);
                    Util.No_Name_Number.add(contact);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            // mboolean false marks the two list scans, whose result is in Util.No_Name_Number
            // rather than Util.items_list.
            i.putExtra("mboolean",false);
            i.putExtra("from_text", from_text);
            startActivity(i);

        }
    }

    class No_Name  extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // A contact is listed once when its display name is empty or equal to one of its
            // numbers, ignoring case.
            Util.No_Name_Number.clear();
            for (int i = 0; i < Util.AllContactList.size(); i++) {
                LinkedList<NumberContainer> ll = Util.AllContactList.get(i).getNumbers();
                // Only an exactly empty name matches here; a name made only of spaces passes this
                // test and goes on to the number check.
                if (Util.AllContactList.get(i).getDisplaydName().equalsIgnoreCase("")){
                    Contact contact = Util.AllContactList.get(i);
                    contact.setChecked(false);
                    Util.No_Name_Number.add(contact);
                }
                // a contact whose display name is just one of its numbers has no real name
                for (NumberContainer number : ll) {
                    // The contains check keeps one entry per contact when several numbers match or
                    // the name was already found empty. Example: a contact named "555 1234" with
                    // the number "555 1234" is listed once.
                    if (number.elementValue().equalsIgnoreCase(Util.AllContactList.get(i).getDisplaydName())
                            && !Util.No_Name_Number.contains(Util.AllContactList.get(i))) {
                        Contact contact = Util.AllContactList.get(i);
                        contact.setChecked(false);
                        Util.No_Name_Number.add(contact);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            i.putExtra("mboolean",false);
            i.putExtra("from_text", from_text);
            startActivity(i);

        }
    }

    class Duplicate_Number  extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }


        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            // Unlike the other grouping scans, this one resets the maps before the Runnable is
            // queued rather than inside it.
            Util.items = new HashMap<String, ArrayList<Contact>>();
            Util.items_list.clear();
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < Util.AllContactList.size(); i++) {
                            LinkedList<NumberContainer> ll = Util.AllContactList.get(i).getNumbers();
                            for (int j = 0; j < ll.size(); j++) {
                                Log.e("run___ZZZ", "run: " + ll.get(j).elementValue());
                                filter = new ItemFilter();
                                // Each number is passed untrimmed; performFiltering trims it, so "
                                // 123" and "123" find the same contacts.
                                filter.performFiltering(ll.get(j).elementValue());
                            }
                        }
                        remove_item();
                    }
                });
            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            i.putExtra("mboolean",true);
            i.putExtra("from_text", from_text);
            startActivity(i);

        }
    }

    class Duplicate_Contact  extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }


        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The catch covers only the queuing; anything thrown inside run() happens later on
                // the main thread, outside it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Util.items = new HashMap<String, ArrayList<Contact>>();
                        Util.items_list.clear();
                        for (int i = 0; i < Util.AllContactList.size(); i++) {
                            LinkedList<NumberContainer> ll = Util.AllContactList.get(i).getNumbers();
                            for (int j = 0; j < ll.size(); j++) {
                                // A failure on one number is skipped, so the remaining contacts
                                // are still scanned.
                                try {
                                    // Builds the "number;name" form that mode 0 splits. A contact
                                    // with an empty name gives "123;", whose split has no second
                                    // part, so performFiltering throws, catches it itself and
                                    // skips that number.
                                    String data = ll.get(j).elementValue() + ";" + Util.AllContactList.get(i).getDisplaydName();
                                    filter = new ItemFilter();
                                    filter.performFiltering(data);
                                }catch (Exception e){

                                }
                            }
                        }
                        remove_item();
                    }
                });
            }catch (Exception a){
                Log.e("run___ZZZ", "run: " + a.getMessage() );

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            i.putExtra("mboolean",true);
            i.putExtra("from_text", from_text);
            startActivity(i);
        }

    }

    class Duplicate_Name  extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }


        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Util.items = new HashMap<String, ArrayList<Contact>>();
                        Util.items_list.clear();
                        for (int i = 0; i < Util.AllContactList.size(); i++) {
                            // Empty names are left out here and again in mode 1, so contacts with
                            // an empty name are not grouped by name.
                            if (!Util.AllContactList.get(i).getDisplaydName().equalsIgnoreCase("")){
                                filter = new ItemFilter();
                                filter.performFiltering(Util.AllContactList.get(i).getDisplaydName());
                            }
                        }
                        remove_item();
                    }
                });

            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            click = true;
            dialog_layout.setVisibility(View.GONE);
            Intent i = new Intent(DeleteDuplicateActivity.this, DuplicateContactActivity.class);
            i.putExtra("mboolean",true);
            i.putExtra("from_text", from_text);
            startActivity(i);
        }

    }

    /**
     * Does the matching for the four grouping scans: for one value, it finds every contact holding
     * the same value and adds it under one key in Util.items. The scans call performFiltering
     * directly, so publishResults is not reached from them and the returned FilterResults are
     * dropped.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.e("performFiltering", "performFiltering: " + constraint);
            // Surrounding spaces are removed before matching, so " Anna " and "Anna" give the same
            // key.
            constraint = constraint.toString().trim();
            FilterResults results = new FilterResults();
            if (scan_mode.equalsIgnoreCase("0")){
                try {
                    // constraint is "number;name"
                    String number = constraint.toString().split(";")[0].trim();
                    String name = constraint.toString().split(";")[1].trim();
                    // Each spelling of the pair, in any case and spacing, is keyed by the first
                    // contact that matches, so they all land in one group.
                    String key = null;
                    // Name and number must match on the same contact; a contact named "Anna" with
                    // "123" matches, but one named "Anna" with only "124" does not.
                    for (int i = 0; i < Util.AllContactList.size(); i++) {
                        if (name.equalsIgnoreCase(Util.AllContactList.get(i).getDisplaydName().trim())){
                            LinkedList<NumberContainer> ll = Util.AllContactList.get(i).getNumbers();
                            for (int j = 0; j < ll.size(); j++) {
                                if (number.equalsIgnoreCase(ll.get(j).elementValue().trim())){
                                    if (key == null) {
                                        key = ll.get(j).elementValue().trim() + ";" + Util.AllContactList.get(i).getDisplaydName().trim();
                                    }
                                    // The first call creates the list under the key. The second
                                    // then finds the contact already there and adds nothing, so
                                    // each contact appears once per key however many values lead
                                    // to it.
                                    if (!Util.items.containsKey(key)){
                                        addToListDuplicate(key, Util.AllContactList.get(i));
                                    }
                                    addToListDuplicate(key, Util.AllContactList.get(i));
                                }
                            }
                        }
                    }
                }catch (Exception e){

                }

            }
            if (scan_mode.equalsIgnoreCase("1")) {
                // Names that differ only in case or surrounding spaces are keyed by the first
                // contact that matches, so they land in one group.
                String key = null;
                for (int i = 0; i < Util.AllContactList.size(); i++) {
                    // Checked untrimmed, so only names that are exactly empty are skipped.
                    if (!Util.AllContactList.get(i).getDisplaydName().equalsIgnoreCase("")){
                        if(constraint.toString().equalsIgnoreCase(Util.AllContactList.get(i).getDisplaydName().trim())){
                            if (key == null) {
                                key = Util.AllContactList.get(i).getDisplaydName().trim();
                            }
                            // The same two-step add as mode 0; addToListDuplicate's contains check
                            // makes the second call add nothing.
                            if (!Util.items.containsKey(key)){
                                addToListDuplicate(key, Util.AllContactList.get(i));
                            }
                            addToListDuplicate(key, Util.AllContactList.get(i));
                        }
                    }
                }
            }
            if (scan_mode.equalsIgnoreCase("2")){
                for (int i = 0; i < Util.AllContactList.size(); i++) {
                    LinkedList<NumberContainer> ll = Util.AllContactList.get(i).getNumbers();
                    for (int j = 0; j < ll.size(); j++) {
                        // The match ignores case and surrounding spaces, and so does the key, so
                        // " 123" and "123" end up under one key.
                        if (constraint.toString().equalsIgnoreCase(ll.get(j).elementValue().trim())){
                            // Here the key is each match's own trimmed number, not one fixed by
                            // the first contact found.
                            if (!Util.items.containsKey(ll.get(j).elementValue().trim())){
                                addToListDuplicate(ll.get(j).elementValue().trim(), Util.AllContactList.get(i));
                            }
                            addToListDuplicate(ll.get(j).elementValue().trim(), Util.AllContactList.get(i));
                        }
                    }
                }
            }
            if (scan_mode.equalsIgnoreCase("3")){
                try {
                    // Emails that differ only in case or surrounding spaces are keyed by the first
                    // one that matches, so they land in one group.
                    String key = null;
                    for (int i = 0; i < Util.AllContactList.size(); i++) {
                        LinkedList<EmailContainer> emailContainer = Util.AllContactList.get(i).getEmails();
                        if (emailContainer.size() > 0){
                            for (int j = 0; j < emailContainer.size(); j++) {
                                // The stored email is trimmed before the comparison; the
                                // constraint was already trimmed above.
                                if (constraint.toString().equalsIgnoreCase(emailContainer.get(j).getEmail().trim())){
                                    if (key == null) {
                                        key = emailContainer.get(j).getEmail().trim();
                                    }
                                    if (!Util.items.containsKey(key)){
                                        addToListDuplicate(key, Util.AllContactList.get(i));
                                    }

                                    addToListDuplicate(key, Util.AllContactList.get(i));
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("XXXXX", "run_____: " + e.getMessage() );

                }

            }

            // values is the shared Util.items map itself, and count is its number of keys, not of
            // contacts.
            results.values = Util.items;
            results.count = Util.items.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.e("XXXXX", "____run_____: "+Util.items.size() );

        }
    }


    /**
     * Adds obj to the list under key, creating the list on the first call for that key. A contact
     * already in the list, by its equals, is not added again. It is synchronized on the activity,
     * though each shown caller runs on the main thread.
     */
    public synchronized void addToListDuplicate(String key, Contact obj) {
        Log.e(TAG, "addToListDuplicate: " + key);
        ArrayList<Contact> list = Util.items.get(key);
        if (list == null) {
            list = new ArrayList<Contact>();
            list.add(obj);
            Log.e("onPostExecute", "____________onPostExecute: " + key);
            Util.items.put(key, list);
        } else {
            if (!list.contains(obj)) {
                list.add(obj);
            }
        }
    }

    // drops keys with a single contact and copies real duplicates into items_list
    private void remove_item(){
        // The key array is rebuilt on every pass because removals change the map, and k-- makes
        // the next pass read the index the following key now holds. Example: {"123":[A,B],
        // "456":[C]} keeps "123" and drops "456"; a single contact listing one number twice also
        // forms a group of one and is dropped.
        for (int k = 0; k < Util.items.size(); k++) {
            String key = String.valueOf(Util.items.keySet().toArray()[k]);
            ArrayList<Contact> data = Util.items.get(key);
            Log.e("onPostExecute", "onPostExecute: "+key );
            if (data.size() == 1){
                Util.items.remove(key);
                k--;
            }else {
                // items_list gets the same list object as Util.items, so later changes to one are
                // seen through the other.
                Util.items_list.put(key,data);
                Log.e("onPostExecute", "ZZZZZ__onPostExecute: "+ Util.items_list.size());
            }
        }
    }

}
