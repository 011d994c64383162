/*
 * One shared instance holds a lazily made helper for chat.db. db() creates the helper on first
 * use, and closeDB drops it so that the next db() call opens the file again. Each access method is
 * synchronized on the instance, so creating and closing do not interleave.
 */
package com.Garmelix.EZhiXue.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Garmelix.EZhiXue.base.MyApplication;

/**
 * The chat's local database (invitation messages), opened per user and closed when the user
 * logs in again or out.
 */
public class DemoDBManager {

    static final String TABLE_INVITE = "new_friends_msgs";
    static final String COLUMN_FROM = "username";

    private static DemoDBManager instance = new DemoDBManager();
    private SQLiteOpenHelper helper;

    public static synchronized DemoDBManager getInstance() {
        return instance;
    }

    synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(MyApplication.applicationContext, "chat.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when chat.db is first created. With version 1 and an empty
                    // onUpgrade, this layout stays fixed once the file exists.
                    db.execSQL("CREATE TABLE " + TABLE_INVITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + COLUMN_FROM + " TEXT, reason TEXT, time INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    synchronized void deleteMessage(String from) {
        // Removes every row from that user; the ? binds the name as an argument.
        db().delete(TABLE_INVITE, COLUMN_FROM + " = ?", new String[]{from});
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
