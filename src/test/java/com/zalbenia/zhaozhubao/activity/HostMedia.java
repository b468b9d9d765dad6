/*
 * Stands in for the device media store as a content provider. Each path passed to call() is
 * appended to files and answered with a content uri whose last segment is its 1-based position.
 * query() maps such a uri back to the path in a one-row cursor. The test code that registers it is
 * not in this file.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The host's media store: files scanned into it, each under a content uri its number names. */
public class HostMedia extends ContentProvider {
    /**
     * Holds paths in scan order. A path added twice gets two uris.
     */
    final List<String> files = new ArrayList<>();

    Uri add(String path) {
        files.add(path);
        // The uri number is the list size after the add, so the first file is 1, the second 2, and
        // so on.
        return Uri.parse("content://media/external/images/media/" + files.size());
    }

    String path(Uri uri) {
        // This is the inverse of add. A number of 0 or a number past the list end throws
        // IndexOutOfBoundsException, and a non-numeric segment throws NumberFormatException.
        return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
    }

    /** MediaStore.scanFile, as the system asks it when a camera intent names a file. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Ignores the method name and treats arg as the scanned path, returning its new uri under
        // Intent.EXTRA_STREAM.
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(arg));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor takes the caller's projection but each row holds exactly one value, so the
        // projection must name a single column, which then reads back the path.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(new Object[]{path(uri)});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
