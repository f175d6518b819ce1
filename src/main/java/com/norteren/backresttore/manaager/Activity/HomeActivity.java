/*
 * Starts the app and keeps one shared contact list current. onCreate wires the five menu buttons
 * to onClick. It loads the contacts at once only when all four permissions are already held;
 * otherwise onRequestPermissionsResult starts the load, and it needs only READ_CONTACTS. onResume
 * loads again whenever Util.update_list has been raised. Each load runs through
 * ImportContactsAsync, whose callback replaces the contents of the static Util.AllContactList in
 * place, while onClick only starts other activities.
 */
package com.norteren.backresttore.manaager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ImportContactsAsync;

import java.util.ArrayList;

/**
 * The start: asks for the contacts and storage permissions, loads the device's contacts into
 * Util.AllContactList and opens each screen of the app.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matches the request made in onCreate to its answer in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    /**
     * All four are requested in one dialog, but only READ_CONTACTS decides whether the contacts
     * load.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Every button shares this activity as its listener; onClick tells them apart by view id.
        findViewById(R.id.browse).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        findViewById(R.id.import_excel).setOnClickListener(this);
        findViewById(R.id.duplicates).setOnClickListener(this);
        findViewById(R.id.my_files).setOnClickListener(this);

        // Asks for all four at once when any is missing; the contacts load once READ_CONTACTS is
        // granted.
        for (String permission : PERMISSIONS) {
            // Stops at the first missing permission and returns, so no load starts until the user
            // has answered.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // Reached only when all four permissions were held at creation.
        GetListContact();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks READ_CONTACTS afresh instead of reading grantResults, so a load still happens
        // when only the storage permissions were refused; if reading is refused, nothing loads.
        if (requestCode == PERMISSION_REQUEST_CODE
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            GetListContact();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An import or a deletion raised Util.update_list, so the device's contacts are read again.
        if (Util.update_list) {
            GetListContact();
        }
    }

    /**
     * Reads the device's contacts into Util.AllContactList, as ContactList.GetListContact does.
     * Each load clears Util.update_list.
     */
    public void GetListContact() {
        // Cleared before the load starts, so the next onResume reloads only if something raises
        // the flag again.
        Util.update_list = false;
        ImportContactsAsync importContacts = new ImportContactsAsync(this, new ImportContactsAsync.ICallback() {
            @Override
            public void mobileContacts(ArrayList<Contact> m) {
                // A null result is copied as nothing, so it is handled the same as an empty list.
                ArrayList<Contact> mlist = new ArrayList<>();
                if (m != null) {
                    mlist.addAll(m);
                }
                if (mlist.isEmpty()) {
                    Toast.makeText(HomeActivity.this, "No contacts found", Toast.LENGTH_LONG).show();
                }
                // Cleared even when the result is empty, so contacts from an earlier load do not
                // linger; clearing and refilling keeps the same list object for anything holding
                // it.
                Util.AllContactList.clear();
                Util.AllContactList.addAll(mlist);
            }
        });

        importContacts.execute();
    }

    @Override
    public void onClick(View view) {
        // An id not listed here does nothing.
        switch (view.getId()) {
            case R.id.browse:
                // Browse without selection; ContactList opens in select mode without this extra.
                Intent intent = new Intent(HomeActivity.this, ContactList.class);
                intent.putExtra("mboolean", false);
                startActivity(intent);
                break;
            case R.id.export:
                // Export opens the same ContactList without the "mboolean" extra, so it starts in
                // select mode.
                startActivity(new Intent(HomeActivity.this, ContactList.class));
                break;
            case R.id.import_excel:
                startActivity(new Intent(HomeActivity.this, ImportContactActivity.class));
                break;
            case R.id.duplicates:
                startActivity(new Intent(HomeActivity.this, DeleteDuplicateActivity.class));
                break;
            case R.id.my_files:
                startActivity(new Intent(HomeActivity.this, MyFilesActivity.class));
                break;
        }
    }
}
