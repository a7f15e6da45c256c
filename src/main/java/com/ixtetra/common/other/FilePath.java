/*
 * Turns a Uri into a file system path, either straight from a file Uri or by asking the content
 * provider for its DATA column.
 */
package com.ixtetra.common.other;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a file:// or content:// Uri.
 */
public class FilePath {

    /**
     * The file system path of the Uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested. A provider that returns no row gives null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider leaves the column out.
                    return column >= 0 ? cursor.getString(column) : null;
                }
            } catch (Exception e) {
                // Query failures, such as a refused permission, fall through to the final null.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // The cursor is closed on every path, including the early return above.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
