/*
 * Keeps a list of local folders in the cartelle_locali table, each row holding a path and a
 * timestamp, and maps rows to DatabaseCartellaWrapper objects with WallpaperDatabaseMapper. Every
 * method opens the database through this instance's WallpaperDbHelper, performs one statement,
 * then closes the database and the helper. getFolder and count let callers step through folders by
 * position, and getAllFolders lists them newest first.
 */
package app.storage;

import app.navigation.WallpaperDatabaseMapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;

public class FolderDao {

    private WallpaperDbHelper dbHelper;

    public FolderDao(Context context) {
        this.dbHelper = new WallpaperDbHelper(context);
    }

    public void deleteFolder(int id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Deletes by primary key; a missing id leaves the table unchanged.
        db.delete("cartelle_locali", "id = " + id, null);
        db.close();
        this.dbHelper.close();
    }

    // Returns the row at the given position (LIMIT position,1), or null if there is none.
    public DatabaseCartellaWrapper getFolder(int position) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        DatabaseCartellaWrapper result = null;
        // Without an ORDER BY, position refers to SQLite's unsorted row order, not the timestamp
        // order of getAllFolders. Position 0 gives the limit "0,1", the first row returned.
        Cursor data = db.query("cartelle_locali", null, null, null, null, null, null, position + ",1");
        if (data.moveToFirst()) {
            result = WallpaperDatabaseMapper.cartellaFromCursor(data);
        }
        data.close();
        db.close();
        this.dbHelper.close();
        return result;
    }

    public List<DatabaseCartellaWrapper> getAllFolders() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<DatabaseCartellaWrapper> result = new ArrayList<>();
        // Newest first by timestamp; the null limit returns all folders, or an empty list if none
        // are stored.
        Cursor data = db.query("cartelle_locali", null, null, null, null, null, "timestamp DESC", null);
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            result.add(WallpaperDatabaseMapper.cartellaFromCursor(data));
        }
        data.close();
        db.close();
        this.dbHelper.close();
        return result;
    }

    public int count() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor data = db.query("cartelle_locali", null, null, null, null, null, null);
        // The count comes from the cursor over all rows rather than from a COUNT query.
        int count = data.getCount();
        data.close();
        db.close();
        this.dbHelper.close();
        return count;
    }

    public int insertFolder(DatabaseCartellaWrapper data) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("path", data.getPath());
        row.put("timestamp", data.getTimestamp());
        // The row id comes back as a long and is cast to int; -1 means the insert failed.
        int result = (int) db.insert("cartelle_locali", null, row);
        db.close();
        this.dbHelper.close();
        return result;
    }
}
