/*
 * Runs RotationScheduler against Robolectric's JobScheduler and real preferences. In preferences
 * mode it must store a next rotation at the rotation hour sharp within a day and queue one-shot
 * job 1 on WallpaperJobService with a latency reaching that time; cancelRotation must then empty
 * the queue. In next-run mode with a 3-hour interval it moves the stored time on by one interval
 * and queues periodic job 2 with that interval. A second call leaves that job alone.
 */
package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.services.WallpaperJobService;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class RotationSchedulerTest {

    private static final long HOUR = 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
    private final AcquisitionContext prefs = new AcquisitionContext(context);

    @Test
    public void turningRotationOnSchedulesTheJobAtTheRotationHourAndOffCancelsIt() {
        prefs.setRotationHour(6);

        // before and after bracket the call, so the checks allow for the time the scheduler itself
        // takes.
        long before = System.currentTimeMillis();
        RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_IMPOSTA_DA_PREFERENZE);
        long after = System.currentTimeMillis();

        // prossima rotazione: le 6:00 in punto entro le prossime 24 ore
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(prefs.getNextRotationTime());
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        // With hour 6 the target is either today's or tomorrow's 6:00: strictly after before, and
        // at most a day after after.
        assertTrue(next.getTimeInMillis() > before && next.getTimeInMillis() <= after + 24 * HOUR);

        // job 1 di WallpaperJobService, che parte proprio a quell'ora
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(1, job.getId());
        assertEquals(WallpaperJobService.class.getName(), job.getService().getClassName());
        assertFalse(job.isPeriodic());
        // Latency is the target minus a current time read during the call, so it must lie between
        // target minus after and target minus before.
        assertTrue(job.getMinLatencyMillis() >= next.getTimeInMillis() - after);
        assertTrue(job.getMinLatencyMillis() <= next.getTimeInMillis() - before);

        RotationScheduler.cancelRotation(context);
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void theRunningJobSchedulesThePeriodicJobOnceEveryInterval() {
        prefs.setRotationInterval(-3); // ogni 3 ore
        // A stored next time one minute in the past; one 3-hour step already lands after now, so
        // the new value is exactly previous + 3 h.
        long previous = System.currentTimeMillis() - 60000L;
        prefs.setNextRotationTime(previous);

        RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_CALCOLA_PROSSIMA_ESECUZIONE);

        assertEquals(previous + 3 * HOUR, prefs.getNextRotationTime());
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(2, jobs.get(0).getId());
        assertTrue(jobs.get(0).isPeriodic());
        assertEquals(3 * HOUR, jobs.get(0).getIntervalMillis());

        // già in attesa: non viene riprogrammato
        RotationScheduler.scheduleNextRotation(context, RotationScheduler.MODALITA_CALCOLA_PROSSIMA_ESECUZIONE);
        assertEquals(1, jobScheduler.getAllPendingJobs().size());
    }
}
