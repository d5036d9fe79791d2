/*
 * Reads and writes the dev_log table through a WallpaperDbHelper that each instance creates,
 * turning rows into DevLog objects with WallpaperDatabaseMapper. Every method opens the database,
 * runs one query or change, then closes both the database and the helper before returning, so the
 * methods can be called in any order.
 */
package app.storage;

import app.navigation.WallpaperDatabaseMapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;

public class DevLogDao {

    private WallpaperDbHelper dbHelper;

    public DevLogDao(Context context) {
        this.dbHelper = new WallpaperDbHelper(context);
    }

    public List<DevLog> getAll() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<DevLog> result = new ArrayList<>();
        // Newest entries come first because rows are sorted by timestamp descending; the trailing
        // null sets no LIMIT, so every row is read.
        Cursor data = db.query("dev_log", null, null, null, null, null, "timestamp DESC", null);
        // On an empty table moveToFirst fails and the cursor is already after the last row, so the
        // loop body never runs and an empty list is returned.
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            result.add(WallpaperDatabaseMapper.devLogFromCursor(data));
        }
        data.close();
        db.close();
        this.dbHelper.close();
        return result;
    }

    public int insert(DevLog data) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("log", data.getLog());
        row.put("timestamp", data.getTimestamp());
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; the cast to
        // int keeps that value.
        int result = (int) db.insert("dev_log", null, row);
        db.close();
        this.dbHelper.close();
        return result;
    }

    public void clear() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The where clause "1" matches every row, so the whole table is emptied.
        db.delete("dev_log", "1", null);
        db.close();
        this.dbHelper.close();
    }

    // Deletes all entries except the newest maxEntries ones.
    public void keepLatest(int maxEntries) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The subquery keeps the ids of the newest maxEntries rows (LIMIT 0, n skips none and
        // takes n), and every other row is deleted. For example, with 5 rows and maxEntries 3 the
        // two oldest are removed; with maxEntries 0 the subquery is empty and all rows go.
        db.delete("dev_log", "id NOT IN(SELECT id FROM dev_log WHERE 1 ORDER BY timestamp DESC LIMIT 0, " + maxEntries + ")", null);
        db.close();
        this.dbHelper.close();
    }
}
