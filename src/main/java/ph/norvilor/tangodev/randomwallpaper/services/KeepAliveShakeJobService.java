/*
 * Job run that restarts the shake listener: it builds ShakeController's start intent and hands it
 * to WallpaperUtils.startWallpaperService. Returning false from onStartJob tells the scheduler the
 * work is already done, so no jobFinished call follows.
 */
package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.WallpaperUtils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import java.util.Date;

import logging.Logger2;

import shake.ShakeController;

public class KeepAliveShakeJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.debug("KeepAliveShakeJobService attivato - " + new Date().toString());

        Logger2.log("Keep Alive Shake", getApplicationContext());

        Intent shakeServiceIntent = ShakeController.getStartIntent(getApplicationContext());
        WallpaperUtils.startWallpaperService(getApplicationContext(), shakeServiceIntent);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
