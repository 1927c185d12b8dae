/*
 * Stores a playback position in one SQLite table whose rows hold an autoincrement id, a video
 * number and a seek value, both kept as text. MainActivity creates the helper, reads a row by id
 * with getVideo, inserts one with add and overwrites it with update. Each call gets its own
 * database handle from the helper.
 */
package com.lanlevio.talking.parakeet.budgerigar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DoughVideos";
    private static final String TABLE_DoughVideos = "DoughVideos";
    private static final String KEY_ID = "id";
    private static final String VIDEO_NO = "video_no";
    private static final String VIDEO_SEEK = "video_seek";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both data columns are not null, so an insert or update with a null video number or seek
        // value fails. MainActivity always supplies both.
        db.execSQL("create table " + TABLE_DoughVideos
                + "(" + KEY_ID + " integer primary key autoincrement, "
                + VIDEO_NO + " text not null, " + VIDEO_SEEK + " text not null" +");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    // Adding new video
    void add(videos video) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is left out, so SQLite assigns it. In a fresh table the first row gets id 1,
        // which is the id MainActivity later reads and updates.
        ContentValues videos = new ContentValues();
        videos.put(VIDEO_NO, video.getVideo_no()); // Video no.
        videos.put(VIDEO_SEEK, video.getVideo_seek());
        // Inserting Row
        db.insert(TABLE_DoughVideos, null, videos);
        db.close(); // Closing database connection
    }


    // Getting single video
    videos getVideo(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_DoughVideos, new String[]{KEY_ID,
                        VIDEO_NO, VIDEO_SEEK}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // With no row for the id, the cursor stays before the first row and the reads below throw.
        // The finally block still closes the cursor, and the callers in MainActivity catch the
        // exception.
        if (cursor != null)
            cursor.moveToFirst();

        videos video;
        try {
            video = new videos(cursor.getInt(0),
                    cursor.getString(1), cursor.getString(2));
        } finally {
            cursor.close();
        }
        // return video
        return video;
    }

    /**
     * Rewrites both data columns of the row that matches the object's id and returns how many rows
     * changed, or 0 if no row has that id.
     */
    public int update(videos video) {


        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(VIDEO_NO, video.getVideo_no());
        values.put(VIDEO_SEEK, video.getVideo_seek());
        // updating row
        return db.update(TABLE_DoughVideos, values, KEY_ID + " = ?",
                new String[]{String.valueOf(video.getId())});
    }


}
