/*
 * Checks three UI building blocks inside a bare AppCompatActivity: the circular main menu, the
 * expandable floating button and the hint actions. The menu test inflates the real main-menu
 * layout and reveals each button with a staggered delay. It then taps each button's centre through
 * the menu itself, so touch dispatch from parent to child is exercised rather than performClick.
 * The fab test builds the widget from FabButtonConfig objects and checks visibility and listener
 * order across expand and collapse. The hint test reads the intents started by the first two
 * hints.
 */
package ph.norvilor.tangodev.randomwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fab.FabButtonConfig;
import hints.AppHint;
import hints.AppHintManager;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenu;
import ph.norvilor.tangodev.randomwallpaper.circlemenu.CircleMenuButton;
import ph.norvilor.tangodev.randomwallpaper.expfab.ExpandableFab;

@RunWith(RobolectricTestRunner.class)
public class UiBlocksTest {

    /**
     * JUnit creates one instance per test method, so each test gets a freshly set-up activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Sends a down and an up at the same point, 50 ms apart, in the parent's coordinates, so the
     * parent routes both to the child under that point.
     */
    private static void tap(ViewGroup parent, int x, int y) {
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void circleMenuShowsItsButtonsAndPassesEachTapToItsButton() {
        activity.setContentView(R.layout.fragment_main_menu);
        CircleMenu menu = activity.findViewById(R.id.mainMenu);
        menu.setVisibility(View.VISIBLE);
        List<View> tapped = new ArrayList<>();
        // Each button must start INVISIBLE. showDelayed staggers the reveal by 100 ms per index,
        // so with seven buttons the last appears at 600 ms, inside the 2 s idle.
        for (int i = 0; i < menu.getChildCount(); i++) {
            CircleMenuButton button = (CircleMenuButton) menu.getChildAt(i);
            assertEquals(View.INVISIBLE, button.getVisibility());
            button.setOnClickListener(tapped::add);
            button.showDelayed(100 * i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            assertEquals(View.VISIBLE, button.getVisibility());
            buttons.add(button);
            // The centre comes from the child's layout bounds, which are relative to the menu and
            // so match the menu's own coordinates. For example, left 100 and right 200 give x =
            // 150.
            tap(menu, (button.getLeft() + button.getRight()) / 2, (button.getTop() + button.getBottom()) / 2);
        }
        // A View runs the click from ACTION_UP as posted work, so the looper must be drained
        // before the listener list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, buttons.size());
        // Equal lists show that each tap reached its own button, in order; the size check fixes
        // the layout at seven buttons.
        assertEquals(buttons, tapped);
    }

    @Test
    public void expandableFabExpandsAndCollapses() {
        List<String> calls = new ArrayList<>();
        FabButtonConfig main = new FabButtonConfig();
        main.setIcon(activity.getDrawable(R.drawable.ic_add_white_24dp));
        main.setColor(R.color.pink500);
        FabButtonConfig gallery = new FabButtonConfig();
        gallery.setLabel("Galleria");
        gallery.setOnClickListener(v -> calls.add("galleria"));
        FabButtonConfig hidden = new FabButtonConfig();
        hidden.setVisible(false);
        // Built in code with no attributes; setup is called only after the main button, the
        // secondary list and the listener are all set.
        ExpandableFab fab = new ExpandableFab(activity, null);
        fab.setMainExpFabButton(main);
        fab.setSecondaryExpFabButtonList(Arrays.asList(gallery, hidden));
        fab.setListener(new ExpandableFab.ExpandableFabListener() {
            @Override
            public void onExpand() {
                calls.add("aperto");
            }

            @Override
            public void onCollapse() {
                calls.add("chiuso");
            }
        });
        fab.setup();
        activity.setContentView(fab);
        // The test relies on this child order: index 0 is the gallery row, index 2 contains the
        // main button, and index 1 must stay GONE after expanding.
        View galleryRow = fab.getChildAt(0);
        View mainButton = fab.getChildAt(2).findViewById(R.id.expFabMainButton);
        assertEquals(View.GONE, galleryRow.getVisibility());

        mainButton.performClick();
        assertEquals(View.VISIBLE, galleryRow.getVisibility());
        assertEquals(View.GONE, fab.getChildAt(1).getVisibility());
        galleryRow.findViewById(R.id.expFabSecondaryButton).performClick();
        mainButton.performClick();

        assertEquals(View.GONE, galleryRow.getVisibility());
        // The expand callback comes first, then the gallery click, then the collapse caused by the
        // second main-button click.
        assertEquals(Arrays.asList("aperto", "galleria", "chiuso"), calls);
    }

    @Test
    public void hintActionsOpenTheirPages() {
        // Only the first two hints are used. Reading the next started activity right after each
        // execute keeps the two VIEW intents apart.
        List<AppHint> hints = AppHintManager.getListaAppHints();

        hints.get(0).getAction().execute(activity);
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        hints.get(1).getAction().execute(activity);
        Intent market = shadowOf(activity).getNextStartedActivity();

        assertEquals("https://www.facebook.com/examplepage", facebook.getDataString());
        assertEquals("market://details?id=ph.norvilor.tangodev.randomwallpaper", market.getDataString());
        assertTrue(Intent.ACTION_VIEW.equals(facebook.getAction()) && Intent.ACTION_VIEW.equals(market.getAction()));
    }
}
