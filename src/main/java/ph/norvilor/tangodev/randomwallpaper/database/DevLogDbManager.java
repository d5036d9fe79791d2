package ph.norvilor.tangodev.randomwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

/**
 * Classe per la gestione dei DevLog nel database
 */

public class DevLogDbManager {

    // Classe helper per il database
    private DbHelper dbHelper;

    /**
     * Costruttore
     *
     * @param context Contesto dell'applicazione
     */
    public DevLogDbManager(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Ritorna la lista dei DevLog salvati nel database
     *
     * @return Lista dei DevLog salvati
     */
    public List<DevLog> getListaDevLog() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DevLog> devLogList = new ArrayList<>();
        // Newest logs come first, the same order used to pick which logs to keep.
        Cursor cursor = db.query(DbHelper.DEV_LOG_TABLE_NAME, null, null, null, null, null, "timestamp DESC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DevLog devLog = DatabaseUtils.cursorToDevLog(cursor);
            devLogList.add(devLog);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return devLogList;
    }

    /**
     * Inserisce un nuovo DevLog
     *
     * @param devLog DevLog da inserire
     * @return Risultato dell'inserimento (ID del nuovo record)
     */
    public int inserisciNuovoDevLog(DevLog devLog) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("log", devLog.getLog());
        values.put("timestamp", devLog.getTimestamp());
        long newRowId = db.insert(DbHelper.DEV_LOG_TABLE_NAME, null, values);
        db.close();
        dbHelper.close();
        return (int) newRowId;
    }

    /**
     * Rimuove tutti i log nel database
     */
    public void rimuoviDevLog() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The clause "1" is always true, so every row in the table is deleted.
        db.delete(DbHelper.DEV_LOG_TABLE_NAME, "1", null);
        db.close();
        dbHelper.close();
    }

    /**
     * Rimuove i log più vecchi, mantenendo solo i più recenti
     *
     * @param maxNumeroLog Numero di log da mantenere
     */
    public void rimuoviDevLogVecchi(int maxNumeroLog) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // This keeps the maxNumeroLog rows with the newest timestamps and deletes the rest. For
        // example, 120 rows with a limit of 100 remove the 20 oldest. A limit of 0 empties the
        // table, and a negative limit means no limit in SQLite, so nothing is deleted. Rows
        // sharing the boundary timestamp are kept in no defined order.
        String where = "id NOT IN("
                + "SELECT id"
                + " FROM " + DbHelper.DEV_LOG_TABLE_NAME
                + " WHERE 1"
                + " ORDER BY timestamp DESC"
                + " LIMIT 0, " + maxNumeroLog + ")";
        db.delete(DbHelper.DEV_LOG_TABLE_NAME, where, null);
        db.close();
        dbHelper.close();
    }
}
