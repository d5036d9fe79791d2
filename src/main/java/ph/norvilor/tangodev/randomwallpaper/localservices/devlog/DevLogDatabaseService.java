package ph.norvilor.tangodev.randomwallpaper.localservices.devlog;

import android.content.Context;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.database.DevLogDbManager;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;

public class DevLogDatabaseService {

    private final int DEV_LOG_LIMIT = 30;

    private DevLogDbManager devLogDbManager = null;

    public DevLogDatabaseService(Context context) {
        this.devLogDbManager = new DevLogDbManager(context);
    }

    public void clearLog() {
        devLogDbManager.rimuoviDevLog();
    }

    public List<DevLog> getListaLog() {
        return devLogDbManager.getListaDevLog();
    }

    public void inserisciLog(String msg) {
        DevLog devLog = new DevLog();
        devLog.setLog(msg);
        devLog.setTimestamp(System.currentTimeMillis());
        devLogDbManager.inserisciNuovoDevLog(devLog);
        devLogDbManager.rimuoviDevLogVecchi(DEV_LOG_LIMIT);
    }

}
