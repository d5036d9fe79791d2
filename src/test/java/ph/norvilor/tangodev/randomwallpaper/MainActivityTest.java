package ph.norvilor.tangodev.randomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.navigation.ScreenNavigator;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunOpensWelcomeThenTheMainMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("MAIN_MENU", ScreenNavigator.getInstance().getCurrentScreenTag());
        assertTrue(ScreenNavigator.getInstance().findCurrentScreen().isAdded());
    }
}
