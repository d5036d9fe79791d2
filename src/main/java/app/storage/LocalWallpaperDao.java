/*
 * Manages local wallpapers in the wallpaper_locali table, mapping rows to DatabaseWallpaperWrapper
 * with WallpaperDatabaseMapper. Each method opens the database from this instance's
 * WallpaperDbHelper and closes it, along with the helper, before returning. getPage reads
 * newest-first slices for paged lists, while count and getAt address single rows by position.
 * Unlike the favourite and recent tables, rows here carry no tipo_effect value.
 */
package app.storage;

import app.navigation.WallpaperDatabaseMapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;

public class LocalWallpaperDao {

    private WallpaperDbHelper dbHelper;

    public LocalWallpaperDao(Context context) {
        this.dbHelper = new WallpaperDbHelper(context);
    }

    public void delete(int id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Deletes the single row with this id, if one is present.
        db.delete("wallpaper_locali", "id = " + id, null);
        db.close();
        this.dbHelper.close();
    }

    public List<DatabaseWallpaperWrapper> getPage(int offset, int size) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<DatabaseWallpaperWrapper> result = new ArrayList<>();
        // The limit string is "offset,size": skip offset rows, then take up to size. For example,
        // offset 20 and size 10 returns the 21st to 30th newest wallpapers; near or past the end,
        // the list comes back shorter than size or empty.
        Cursor data = db.query("wallpaper_locali", null, null, null, null, null, "timestamp DESC", offset + "," + size);
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            result.add(WallpaperDatabaseMapper.wallpaperWrapperFromCursor(data));
        }
        data.close();
        db.close();
        this.dbHelper.close();
        return result;
    }

    public int count() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // Counts by loading every row into a cursor; 0 when the table is empty.
        Cursor data = db.query("wallpaper_locali", null, null, null, null, null, null);
        int count = data.getCount();
        data.close();
        db.close();
        this.dbHelper.close();
        return count;
    }

    // Returns the row at the given position (LIMIT position,1), or null if there is none.
    public DatabaseWallpaperWrapper getAt(int position) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        DatabaseWallpaperWrapper result = null;
        // No sort order is set, so positions need not match the timestamp order that getPage uses.
        Cursor data = db.query("wallpaper_locali", null, null, null, null, null, null, position + ",1");
        if (data.moveToFirst()) {
            result = WallpaperDatabaseMapper.wallpaperWrapperFromCursor(data);
        }
        data.close();
        db.close();
        this.dbHelper.close();
        return result;
    }

    public int insert(DatabaseWallpaperWrapper data) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("json", data.getJson());
        row.put("timestamp", data.getTimestamp());
        // Only json, timestamp and tipo are written, matching the columns of wallpaper_locali; the
        // id is assigned by AUTOINCREMENT.
        row.put("tipo", data.getTipo());
        // Returns the new id cast to int, or -1 on failure.
        int result = (int) db.insert("wallpaper_locali", null, row);
        db.close();
        this.dbHelper.close();
        return result;
    }
}
