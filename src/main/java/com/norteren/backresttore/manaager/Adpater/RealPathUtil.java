package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the URI that the document picker returns into a file path.
 */
public class RealPathUtil {

    /**
     * A file: URI gives its own path. An external-storage document "primary:Download/a.xls" gives
     * that path under external storage. Any other URI is asked for its _data column; "" when it
     * has none, so the caller treats it as an unsupported file.
     */
    public static String getPathFromURI(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String docId = DocumentsContract.getDocumentId(uri);
            return Environment.getExternalStorageDirectory() + "/" + docId.split(":")[1];
        }
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
