/*
 * Keeps media-store rows in memory in one list shared by every table. insert gives each row an _id
 * and records its table from the URI. query then selects rows by that table, while openFile,
 * update and delete find a row by the id at the end of the URI. A row inserted without a file path
 * is given one under the public Pictures directory.
 */
package com.sellarex.cn.me;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as a test registers it: rows a test adds (or an app inserts) and
 * their files on external storage.
 */
public class MediaProvider extends ContentProvider {
    /**
     * Rows of all tables in insert order. Each row's table column keeps them apart.
     */
    private final List<ContentValues> rows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * Matches the number at the end of the URI against each row's _id and returns null when no row
     * has it.
     */
    private ContentValues row(Uri uri) {
        for (ContentValues row : rows) {
            if (row.getAsLong("_id") == ContentUris.parseId(uri)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Ids count up from 1 by list size, so the third insert gets 3.
        long id = rows.size() + 1;
        row.put("_id", id);
        row.put("table", table(uri));
        // When there is no DATA column, the row gets the path media<id>.jpg in Pictures. Only the
        // directory is created, not the file.
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            row.put(MediaStore.MediaColumns.DATA, new File(dir, "media" + id + ".jpg").getPath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns only rows of the URI's table, and selection and sortOrder play no part. A column
        // that a row lacks comes back null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (row.getAsString("table").equals(table(uri))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the file named in the row's DATA column in the given mode, such as r or rw.
        return ParcelFileDescriptor.open(new File(row(uri).getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Merges the values into the matching row and reports one row changed.
        row(uri).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the matching row was removed, otherwise 0.
        return rows.remove(row(uri)) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
