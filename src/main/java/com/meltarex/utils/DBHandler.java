/*
 * SQLite helper for the download records, with two tables of identical columns, one for files and
 * one for media. Each public method picks its table and hands it to a shared private helper. Rows
 * have no key, so one id can sit on several rows. exists, delete and getAll treat all rows of an
 * id together, and getAll returns rows in the order SQLite yields them, with no sorting.
 */
package com.meltarex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltarex.model.DownloadedFiles;

import java.util.ArrayList;

/**
 * Records the downloads: PDF files (type 1) in one table, MP4 media in the other. A media item
 * with several files has one row per file, all under its id.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "meltarex.db";
    private static final String TABLE_FILES = "downloaded_files";
    private static final String TABLE_MEDIA = "downloaded_media";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique column. Adding the same id twice stores two rows,
        // which is how a media item with several files is kept.
        db.execSQL("CREATE TABLE " + TABLE_FILES + " (id TEXT, thumbnail TEXT, title TEXT, path TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MEDIA + " (id TEXT, thumbnail TEXT, title TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addDownloadedFiles(DownloadedFiles file) {
        add(TABLE_FILES, file);
    }

    public void addDownloadedMedia(DownloadedFiles media) {
        add(TABLE_MEDIA, media);
    }

    public boolean checkExistDataFile(String id) {
        return exists(TABLE_FILES, id);
    }

    public boolean checkExistDataMedia(String id) {
        return exists(TABLE_MEDIA, id);
    }

    public void deleteFiles(String id) {
        // Removes every row with this id, so all of a media item's file rows go at once.
        getWritableDatabase().delete(TABLE_FILES, "id = ?", new String[]{id});
    }

    public void deleteMedia(String id) {
        getWritableDatabase().delete(TABLE_MEDIA, "id = ?", new String[]{id});
    }

    public ArrayList<DownloadedFiles> getAllFiles() {
        return getAll(TABLE_FILES);
    }

    public ArrayList<DownloadedFiles> getAllMedia() {
        return getAll(TABLE_MEDIA);
    }

    private void add(String table, DownloadedFiles file) {
        ContentValues values = new ContentValues();
        values.put("id", file.getId());
        values.put("thumbnail", file.getThumbnail());
        values.put("title", file.getTitle());
        values.put("path", file.getPath());
        getWritableDatabase().insert(table, null, values);
    }

    private boolean exists(String table, String id) {
        Cursor cursor = getReadableDatabase().query(table, null, "id = ?", new String[]{id}, null, null, null);
        // True when at least one row matches, however many files sit under that id.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    private ArrayList<DownloadedFiles> getAll(String table) {
        ArrayList<DownloadedFiles> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"id", "thumbnail", "title", "path"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column indexes follow the projection above: 0 id, 1 thumbnail, 2 title, 3 path.
            list.add(new DownloadedFiles(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }
}
