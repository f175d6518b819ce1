/*
 * Shows the device's contacts as an alphabetised list with letter headers, lets the user search
 * it, and in selection mode lets them pick contacts before opening ConvertFilesActivity. onCreate
 * sorts the shared Util.AllContactList, turns it into mSectionList with header rows, and binds a
 * ContactAdpater over it. GetListContact repeats that after a background contact import, which
 * onResume starts when Util.is_edit is set. State is shared through statics: Util's list and
 * flags, ContactAdpater.selected for the chosen contacts, and Util.contact for the contact opened
 * in InformationContactActivity. The adapter calls back through Information_click for taps and for
 * switching between the list and the empty-result message.
 */
package com.norteren.backresttore.manaager.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backresttore.manaager.Adpater.ContactAdpater;
import com.norteren.backresttore.manaager.Adpater.Information_click;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ImportContactsAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the adapter's Information_click listener, so every adapter built here must get
 * setClickListener(this) or taps and visibility callbacks stop reaching it.
 */
public class ContactList extends AppCompatActivity implements Information_click {
    private LinearLayout layout_gif;
    private LinearLayout btn_back,empty_text,done;
    private LinearLayout layout_sort;
    private ImageView sort_ascending,sort_decenading;
    private EditText search_box;
    private ContactAdpater contactAdpater;
    private RecyclerView recy_contact_list;
    /**
     * Flattened rows for the adapter: header Contacts made with the (letter, true) constructor,
     * each followed by the contacts under it. It is static and public and is rebuilt in place by
     * getHeaderListLatter.
     */
    public static ArrayList<Contact> mSectionList;
    private TextView text_empty;
    private static LinearLayout multiple_selection;
    private ArrayList<Contact> selectcontact;
    /**
     * Read from the "mboolean" extra, true when the extra is absent; it decides whether the
     * adapter is in selection mode and whether the done and select-all controls appear.
     */
    private Boolean select_mode;
    private SearchView searchView;
    private ImageView remove_all,check_all;
    /**
     * Time of the last accepted contact tap on the elapsedRealtime clock, used to ignore taps less
     * than a second apart.
     */
    private long lastClickTime = 0;
    private AdView adView;

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the keyboard hidden when returning to this screen even though search_box is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // When Util.edit_delete is true, the current rows are only redrawn without a reload, and
        // the flag is cleared so the redraw happens once per set.
        if (Util.edit_delete) {
            contactAdpater.notifyDataSetChanged();
            Util.edit_delete = false;
        }

        // Util.is_edit asks for a full reload; it is cleared before GetListContact starts, so a
        // later resume during the import does not start a second one.
        if (Util.is_edit) {
            Util.is_edit = false;
            GetListContact();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    void loadFacebookbannerads() {
        // The placement id comes from the banner_fb string resource; the view is kept in adView so
        // onDestroy can release it.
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

        setContentView(R.layout.activity_contact_list);

        loadFacebookbannerads();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        FindId();


        // A new list replaces the static one on each creation, so rows left from an earlier
        // instance are not reused.
        mSectionList = new ArrayList<>();

        select_mode = getIntent().getBooleanExtra("mboolean",true);
        if(select_mode)
        {
            done.setVisibility(View.VISIBLE);
            multiple_selection.setVisibility(View.VISIBLE);
        }
        else
        {
            done.setVisibility(View.GONE);
            multiple_selection.setVisibility(View.GONE);
        }


        // Sorting by display name ignoring case puts names with the same initial next to each
        // other, which getHeaderListLatter needs in order to emit one header per letter.
        Collections.sort(Util.AllContactList, new Comparator<Contact>() {
            @Override
            public int compare(Contact s1, Contact s2) {
                return String.valueOf(s1.getDisplaydName()).compareToIgnoreCase(String.valueOf(s2.getDisplaydName()));
            }
        });


        getHeaderListLatter(Util.AllContactList);
        // getHeaderListLatter must run first, because the adapter is given mSectionList with the
        // header rows already in it.
        contactAdpater = new ContactAdpater(getApplicationContext(), mSectionList,select_mode);
        recy_contact_list.setAdapter(contactAdpater);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContactList.this);
        recy_contact_list.setLayoutManager(linearLayoutManager);


        contactAdpater.setClickListener(this);
        // The selection is static, so a pick from an earlier visit is dropped on entry.
        if (select_mode) {
            contactAdpater.getSelect_remove(false);
        }


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is taken from the static ContactAdpater.selected; the intent carries
                // no extras, and an empty selection only shows a toast.
                selectcontact = ContactAdpater.selected;
                Log.e("onClick_select", "onClick: "+selectcontact.size() );
                if (selectcontact.size()>0)
                {
                    Intent intent = new Intent(ContactList.this, ConvertFilesActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(ContactList.this, "select atleast one conatct", Toast.LENGTH_LONG).show();
                }

            }
        });


        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("charSequence", "onTextChanged____4: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charString = s.toString();
                // Clearing the search restores the full list by building a fresh adapter over
                // mSectionList rather than undoing the filter, then resets the selection bar, list
                // and empty message.
                if (charString.length() == 0) {

                    multiple_selection.setVisibility(select_mode ? View.VISIBLE : View.GONE);

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    recy_contact_list.setVisibility(View.VISIBLE);
                    empty_text.setVisibility(View.GONE);
                    layout_sort.setVisibility(View.GONE);
                    contactAdpater = new ContactAdpater(getApplicationContext(), mSectionList, select_mode);
                    recy_contact_list.setAdapter(contactAdpater);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContactList.this);
                    recy_contact_list.setLayoutManager(linearLayoutManager);

                    contactAdpater.setClickListener(ContactList.this);
                } else {
                    Log.e("charSequence____aa", "onTextChanged___2: " + s);
                    layout_sort.setVisibility(View.GONE);
                    // Non-empty text goes to the adapter's Filter, which Android applies
                    // asynchronously; the sort bar stays hidden while searching.
                    contactAdpater.getFilter().filter(s);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("charSequence", "onTextChanged____3: ");
            }
        });


        // The two icons swap on each tap so only one is visible; remove_all passes true to
        // getSelect_remove and check_all passes false.
        remove_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                check_all.setVisibility(View.VISIBLE);
                remove_all.setVisibility(View.GONE);
                contactAdpater.getSelect_remove(true);
            }
        });

        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_all.setVisibility(View.GONE);
                remove_all.setVisibility(View.VISIBLE);
                contactAdpater.getSelect_remove(false);

            }
        });

    }

    /**
     * Reloads contacts from the device with ImportContactsAsync and rebuilds the list in its
     * callback; layout_gif stays visible until that callback runs.
     */
    public void GetListContact() {
        layout_gif.setVisibility(View.VISIBLE);
        ImportContactsAsync importContacts = new ImportContactsAsync(this, new ImportContactsAsync.ICallback() {
            @Override
            public void mobileContacts(ArrayList<Contact> m) {

                ArrayList<Contact> mlist = new ArrayList<>();
                // A null result is treated like an empty one, so the shared list is still cleared
                // and the screen ends up with no rows.
                if (m != null) {
                    mlist.addAll(m);
                }
                if (mlist.isEmpty()) {
                    Toast.makeText(ContactList.this, "No contacts found", Toast.LENGTH_LONG).show();
                }
                // Util.AllContactList is cleared and refilled in place rather than replaced, so
                // other holders of that list see the new contacts.
                Util.AllContactList.clear();
                Util.AllContactList.addAll(mlist);

                layout_gif.setVisibility(View.GONE);
                // Same case-insensitive order as in onCreate, needed for the header grouping.
                Collections.sort(Util.AllContactList, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact s1, Contact s2) {
                        return String.valueOf(s1.getDisplaydName()).compareToIgnoreCase(String.valueOf(s2.getDisplaydName()));
                    }
                });


                getHeaderListLatter(Util.AllContactList);
                // A new adapter replaces the old one, so any search filter applied before the
                // reload no longer shows.
                contactAdpater = new ContactAdpater(getApplicationContext(), mSectionList,select_mode);
                recy_contact_list.setAdapter(contactAdpater);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContactList.this);
                recy_contact_list.setLayoutManager(linearLayoutManager);

                contactAdpater.setClickListener(ContactList.this);


            }
        });

        importContacts.execute();

    }

    /**
     * Binds the layout views to fields; it must run after setContentView and before any handler
     * touches them.
     */
    void FindId() {

        layout_gif = findViewById(R.id.layout_gif);

        text_empty = findViewById(R.id.text_empty);
        btn_back = findViewById(R.id.btn_back);
        multiple_selection = findViewById(R.id.multiple_selection);
        layout_sort = findViewById(R.id.layout_sort);
        empty_text = findViewById(R.id.empty_text);
        sort_ascending = findViewById(R.id.sort_ascending);
        sort_decenading = findViewById(R.id.sort_decenading);
        search_box = findViewById(R.id.search_box);
        done = findViewById(R.id.done);
        searchView = findViewById(R.id.searchView);
        recy_contact_list = findViewById(R.id.recy_contact_list);
        check_all = findViewById(R.id.check_all);
        remove_all = findViewById(R.id.remove_all);

    }



    /**
     * Builds mSectionList from a sorted list, adding a header row whenever the header letter
     * changes. A name with any ASCII letter takes its first character, upper-cased, as header even
     * if that character is not a letter; a name with no ASCII letter goes under "#". Example: 123,
     * alice, Bob, bob2 gives #, 123, A, alice, B, Bob, bob2, since B and b match ignoring case.
     */
    private void getHeaderListLatter(ArrayList<Contact> list) {
        mSectionList.clear();

        String startingLetter = "";
        String headerLatter = "";
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Contact contact = list.get(i);
            // A null name keeps headerLatter from the previous contact, so it joins the current
            // group; if it comes first, the empty header equals the empty startingLetter and no
            // header is added.
            if (contact.getDisplaydName() != null) {
                if (!contact.getDisplaydName().matches(".*[a-zA-Z]+.*")) {
                    headerLatter = "#";
                    Log.e("getHeaderListLatter", "getHeaderListLatter: " + "#");
                } else {
                    headerLatter = String.valueOf(list.get(i).getDisplaydName().charAt(0)).toUpperCase();

                }

            }

            if (!startingLetter.equalsIgnoreCase(headerLatter)) {
                startingLetter = headerLatter;
                // Inserting Header only when first letter of the name changes
                mSectionList.add(new Contact(startingLetter, true));
                Log.e("getHeaderListLatter", "getHeaderListLatter___3: " + startingLetter);
            }


            mSectionList.add(contact);
        }

    }



    @Override
    public void OnSelectedItem(View view, ArrayList<Contact> selcect_contact) {


    }

    @Override
    public void OnInfomationClick(View view, Contact contact, int position) {
        // Taps within 1000 ms of the last accepted one are ignored, so a double tap opens one
        // details screen; lastClickTime starts at 0, so the first tap passes.
        if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
        // The contact is handed over through the static Util.contact; the intent only carries
        // edit_delete set to true.
        Util.contact=contact;
        Intent intent = new Intent(ContactList.this, InformationContactActivity.class);
        intent.putExtra("edit_delete",true);
        startActivity(intent);
            lastClickTime = SystemClock.elapsedRealtime();
        }

    }

    @Override
    public void RecyviewVisiblity(Boolean visible) {
        if (visible) {
            recy_contact_list.setVisibility(View.VISIBLE);
            empty_text.setVisibility(View.GONE);
        } else {
            recy_contact_list.setVisibility(View.GONE);
            empty_text.setVisibility(View.VISIBLE);
            text_empty.setText("search data not found");
        }

    }




}
