/*
 * Mutable holder for one developer log row: a key, the message text and a timestamp, each set
 * through its own setter.
 */
package ph.norvilor.tangodev.randomwallpaper.models.devlog;

// Riga del log sviluppatore
public class DevLog {

    private int id;

    private String log;

    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
