/*
 * Stores the player's progress and sound choices in a local SQLite file through Android's open
 * helper. open() must run before any query or insert, since the methods below use the handle it
 * fills. getMaxLevel reads back the highest of the levels inserted, and deleteLevel empties that
 * table.
 */
package com.us.floss.dance.challenge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the levels (idP of each video seen) and the sounds of the priorities.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dance.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until open() is called; getMaxLevel, insertLevel, deleteLevel and insertaSound all use
     * it.
     */
    private SQLiteDatabase db;

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no key, so inserting the same level twice stores two rows, and MAX still
        // reports it once.
        db.execSQL("CREATE TABLE levels (level INTEGER)");
        db.execSQL("CREATE TABLE sounds (priority INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * The highest level stored, 0 when there is none.
     */
    public int getMaxLevel() {
        Cursor cursor = db.rawQuery("SELECT MAX(level) FROM levels", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void insertLevel(int level) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        db.insert("levels", null, values);
    }

    public void deleteLevel() {
        db.delete("levels", null, null);
    }

    public void insertaSound(int priority) {
        ContentValues values = new ContentValues();
        values.put("priority", priority);
        db.insert("sounds", null, values);
    }
}
