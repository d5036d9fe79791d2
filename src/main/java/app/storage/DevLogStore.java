/*
 * Keeps a rolling developer log through DevLogDao: each inserted message is stamped with the
 * current time in milliseconds, and the stored entries are trimmed to DEV_LOG_LIMIT, 30, after
 * every insert.
 */
package app.storage;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;

public class DevLogStore {

    private final int DEV_LOG_LIMIT = 30;

    private DevLogDao devLogDao = null;

    public DevLogStore(Context context) {
        this.devLogDao = new DevLogDao(context);
    }

    public void clearLogs() {
        devLogDao.clear();
    }

    public List<DevLog> getLogs() {
        return devLogDao.getAll();
    }

    public void inserisciLog(String msg) {
        DevLog devLog = new DevLog();
        devLog.setLog(msg);
        devLog.setTimestamp(System.currentTimeMillis());
        devLogDao.insert(devLog);
        // Trimming runs after the insert, so the new entry already counts toward the 30 that
        // keepLatest is asked to keep.
        devLogDao.keepLatest(DEV_LOG_LIMIT);
    }

}
