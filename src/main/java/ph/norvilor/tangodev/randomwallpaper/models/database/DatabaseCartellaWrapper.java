/*
 * Mutable holder for one stored local-folder row: a numeric key, the folder path and a timestamp,
 * filled through setters and read back through getters.
 */
package ph.norvilor.tangodev.randomwallpaper.models.database;

// Riga del database di una cartella di sfondi locali
public class DatabaseCartellaWrapper {

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int id;

    private String path;

    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
