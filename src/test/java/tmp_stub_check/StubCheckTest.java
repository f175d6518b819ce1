package tmp_stub_check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norteren.backresttore.manaager.Activity.*;
import com.norteren.backresttore.manaager.Adpater.ContactAdpater;
import com.norteren.backresttore.manaager.Adpater.Util;
import com.norteren.backresttore.manaager.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import devicestandin.ContactsProvider;
import jagerfield.mobilecontactslibrary.Contact.Contact;

@RunWith(RobolectricTestRunner.class)
public class StubCheckTest {
    void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void flows() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectedContactActivity sel = Robolectric.buildActivity(SelectedContactActivity.class).get();
        sel.fxAdd_RawContact("Ann Lee", new ArrayList<>(Arrays.asList("555 0101", "555 0103")));
        sel.fxAdd_RawContact("", new ArrayList<>(Arrays.asList("555 0102")));

        Util.AllContactList.clear();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> Util.AllContactList.size() == 2);
        Contact ann = Util.AllContactList.get(0);
        assertEquals("Ann Lee", ann.getDisplaydName());
        assertEquals("555 0102", Util.AllContactList.get(1).getDisplaydName());

        // export vCard
        ContactAdpater.selected.clear();
        ContactAdpater.selected.addAll(Util.AllContactList);
        ConvertFilesActivity conv = Robolectric.buildActivity(ConvertFilesActivity.class).setup().get();
        conv.findViewById(R.id.vcffile).performClick();
        conv.findViewById(R.id.export).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), conv.getString(R.string.folder_name));
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 0 && conv.isFinishing());
        String vcf = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        System.out.println("VCF>>\n" + vcf);
        assertTrue(vcf.contains("FN:Ann Lee") && vcf.contains("FN:555 0102") && vcf.contains("TEL;TYPE=CELL:555 0103"));

        // editor round trip
        Util.contact = ann;
        Activity info = Robolectric.buildActivity(InformationContactActivity.class,
                new Intent().putExtra("edit_delete", true)).setup().get();
        info.findViewById(R.id.edit_contact).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        System.out.println("edit intent " + edit);
        sel.fxAdd_RawContact("unused", new ArrayList<>()); // no effect on ann
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "999");
        assertEquals(1, app.getContentResolver().update(ContactsContract.Data.CONTENT_URI, cv,
                ContactsContract.Data.CONTACT_ID + " = ? AND data1 = ?", new String[]{ann.getId(), "555 0103"}));
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(edit.getData()));
        LinearLayout phones = info.findViewById(R.id.layout_phone);
        assertEquals(2, phones.getChildCount());
        assertEquals("999", ((TextView) phones.getChildAt(1)).getText().toString());
        assertEquals("Ann Lee", ((TextView) info.findViewById(R.id.text_name)).getText().toString());

        // delete like DuplicatListActivity
        DuplicatListActivity dl = Robolectric.buildActivity(DuplicatListActivity.class).get();
        dl.deleteContact_new(dl, ann.getId());
        ContentResolver cr = app.getContentResolver();
        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
        c = cr.query(ContactsContract.Data.CONTENT_URI, null, "contact_id = ?", new String[]{ann.getId()}, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
