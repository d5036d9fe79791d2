/*
 * Defines and migrates the SQLite schema of randomwallpaper.db at version 7, holding recent,
 * favourite and local wallpapers, local folders and a dev log. A fresh database runs onCreate,
 * which builds every table in its latest layout. An existing one runs onUpgrade, which applies, in
 * ascending order, each step newer than the stored version. Each DAO creates its own instance and
 * opens it through getReadableDatabase or getWritableDatabase, which trigger these callbacks.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WallpaperDbHelper extends SQLiteOpenHelper {

    private void removeLegacyEntries(SQLiteDatabase db) {
        // Deletes favourite and recent rows whose tipo is 2; only the upgrade from versions below
        // 3 runs this, never onCreate.
        db.delete("wallpaper_preferiti", "tipo = 2", null);
        db.delete("wallpaper_recenti", "tipo = 2", null);
    }

    private void addEffectColumn(SQLiteDatabase db) {
        // Existing rows get tipo_effect 0 from the column default; wallpaper_locali is not altered
        // and has no such column.
        db.execSQL("ALTER TABLE wallpaper_preferiti ADD COLUMN tipo_effect INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE wallpaper_recenti ADD COLUMN tipo_effect INTEGER DEFAULT 0");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createRecentTable(db);
        this.createFavoritesTable(db);
        this.createLocalTable(db);
        // Must come after the two wallpaper tables it alters are created; run earlier, the ALTER
        // TABLE statements would fail on a missing table.
        this.addEffectColumn(db);
        this.createFoldersTable(db);
        this.createDevLogTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each check is independent, so a database at version 1 runs all six steps in order, while
        // one at version 5 only creates the folders and dev log tables.
        if (oldVersion < 2) {
            this.createFavoritesTable(db);
        }
        if (oldVersion < 3) {
            this.removeLegacyEntries(db);
        }
        if (oldVersion < 4) {
            this.createLocalTable(db);
        }
        if (oldVersion < 5) {
            // Must follow the favourites step above, because a version 1 database gains
            // wallpaper_preferiti only in that first step.
            this.addEffectColumn(db);
        }
        if (oldVersion < 6) {
            this.createFoldersTable(db);
        }
        if (oldVersion < 7) {
            this.createDevLogTable(db);
        }
    }

    public WallpaperDbHelper(Context context) {
        // Version 7 matches the highest step in onUpgrade; a database stored at an older version
        // is upgraded when it is first opened.
        super(context, "randomwallpaper.db", null, 7);
    }

    private void createFoldersTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cartelle_locali (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, timestamp INTEGER)");
    }

    private void createDevLogTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dev_log (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT, timestamp INTEGER)");
    }

    private void createLocalTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallpaper_locali (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, timestamp INTEGER, tipo INTEGER)");
    }

    private void createFavoritesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallpaper_preferiti (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, timestamp INTEGER, tipo INTEGER)");
    }

    private void createRecentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE wallpaper_recenti (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, timestamp INTEGER, tipo INTEGER)");
    }
}
