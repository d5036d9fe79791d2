/*
 * Keeps a history of recent wallpapers in a SQLite table reached through DbHelper. Rows hold a
 * JSON payload, a timestamp, a tipo and a tipo_effect. The class can add a row, list all rows
 * newest first, count them, fetch the oldest one and delete one by id. Each method opens its own
 * database handle and closes both that handle and the helper before it returns, so no connection
 * stays open between calls. DatabaseUtils turns each cursor row into a DatabaseWallpaperWrapper.
 */
package ph.norvilor.tangodev.randomwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

public class WallpaperRecentiDbManager {

    public static final int NUMERO_MAX_WALLPAPER_RECENTI = 30;
    /**
     * Created once per manager; every method reopens the database through it and closes it again
     * afterwards.
     */
    private DbHelper dbHelper;


    public WallpaperRecentiDbManager(Context context) {
        super();
        this.dbHelper = new DbHelper(context);
    }


    /**
     * Deletes the row whose id column matches; an id with no matching row deletes nothing.
     */
    public void eliminaWallpaperRecente(int id) {
        SQLiteDatabase databaseWritable = dbHelper.getWritableDatabase();
        // The int is concatenated straight into the clause, so no selection arguments are needed.
        String whereClause = "id = " + id;
        databaseWritable.delete(DbHelper.WALLPAPER_RECENTI_TABLE_NAME, whereClause, null);
        databaseWritable.close();
        dbHelper.close();
    }


    /**
     * Returns every stored wallpaper ordered by timestamp, newest first; an empty table gives an
     * empty list.
     */
    public List<DatabaseWallpaperWrapper> getListaWallpaperRecenti() {
        SQLiteDatabase databaseReadable = dbHelper.getReadableDatabase();

        List<DatabaseWallpaperWrapper> listaDatabaseWallpaperWrapperTrovati = new ArrayList<>();

        Cursor wallpaperCursor = databaseReadable.query(DbHelper.WALLPAPER_RECENTI_TABLE_NAME, null, null, null, null, null, "timestamp DESC");

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        wallpaperCursor.moveToFirst();
        while (!wallpaperCursor.isAfterLast()) {
            DatabaseWallpaperWrapper databaseWallpaperWrapper = DatabaseUtils.cursorToDatabaseWallpaperWrapper(wallpaperCursor);

            listaDatabaseWallpaperWrapperTrovati.add(databaseWallpaperWrapper);
            wallpaperCursor.moveToNext();
        }

        wallpaperCursor.close();
        databaseReadable.close();
        dbHelper.close();

        return listaDatabaseWallpaperWrapperTrovati;
    }


    /**
     * Counts rows by querying the whole table and reading the cursor's row count.
     */
    public int getNumeroWallpaperRecenti() {
        SQLiteDatabase databaseReadable = dbHelper.getReadableDatabase();

        Cursor cursor = databaseReadable.query(DbHelper.WALLPAPER_RECENTI_TABLE_NAME, null, null, null, null, null, null);
        int numero = cursor.getCount();
        cursor.close();
        databaseReadable.close();
        dbHelper.close();

        return numero;
    }


    /**
     * Returns the wallpaper with the smallest timestamp, or null when the table is empty.
     */
    public DatabaseWallpaperWrapper getWallpaperMenoRecente() {
        SQLiteDatabase databaseReadable = dbHelper.getReadableDatabase();

        // The limit "0,1" means offset 0 and at most one row, so only the oldest row is read.
        Cursor wallpaperCursor = databaseReadable.query(DbHelper.WALLPAPER_RECENTI_TABLE_NAME, null, null, null, null, null, "timestamp ASC", "0,1");
        wallpaperCursor.moveToFirst();
        DatabaseWallpaperWrapper databaseWallpaperWrapper = null;
        if (!wallpaperCursor.isAfterLast()) {
            databaseWallpaperWrapper = DatabaseUtils.cursorToDatabaseWallpaperWrapper(wallpaperCursor);
        }

        wallpaperCursor.close();
        databaseReadable.close();
        dbHelper.close();


        return databaseWallpaperWrapper;
    }


    /**
     * Stores the wrapper's json, timestamp, tipo and tipo_effect; no id is put, so the table
     * assigns it.
     */
    public void inserisciNuovoWallpaperRecente(DatabaseWallpaperWrapper databaseWallpaperWrapper) {
        SQLiteDatabase databaseWritable = dbHelper.getWritableDatabase();
        ContentValues nuovoWallpaperValues = new ContentValues();
        nuovoWallpaperValues.put("json", databaseWallpaperWrapper.getJson());
        nuovoWallpaperValues.put("timestamp", databaseWallpaperWrapper.getTimestamp());
        nuovoWallpaperValues.put("tipo", databaseWallpaperWrapper.getTipo());
        nuovoWallpaperValues.put("tipo_effect", databaseWallpaperWrapper.getTipoEffect());
        databaseWritable.insert(DbHelper.WALLPAPER_RECENTI_TABLE_NAME, null, nuovoWallpaperValues);
        databaseWritable.close();
        dbHelper.close();
    }
}
