/*
 * Builds the launch intent from the package manager and sets up MainActivity with it. When that
 * start-up launched the welcome activity, it confirms the welcome and cycles the main activity
 * back to resumed, then idles 5 s of virtual time. It then walks the decor view recursively to
 * print the visible tree and draws that same view into an ARGB bitmap. Native graphics mode makes
 * the drawing produce real pixels for the PNG. Nothing is asserted, so the run passes unless a
 * step throws.
 */
package ph.norvilor.tangodev.randomwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Comando di avvio del README: Robolectric fa da host Android. Avvia l'app come la apre un utente
 * (CustomApplication, poi MainActivity dall'intent del launcher; al primo avvio la schermata di benvenuto e il suo
 * pulsante), stampa ciò che mostra lo schermo (testi e id delle view visibili) e ne scrive l'immagine in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();

        // Null when MainActivity started no other activity; the main activity is then left as
        // setup created it.
        Intent welcome = shadowOf(main.get()).getNextStartedActivity();
        if (welcome != null) {
            WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
            welcomeActivity.findViewById(R.id.btnWelcomeConfirm).performClick();
            main.pause().stop().restart().start().resume();
        }
        // Lets work posted during start-up run before the view tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View root = main.get().getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the run. The target
        // directory must already exist, or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Schermata salvata in " + png.getAbsolutePath());
    }

    /**
     * Skips any view that is not VISIBLE together with its whole subtree. Each printed line holds
     * the indent, an optional #entry-name, the class's simple name and, for TextViews, the quoted
     * text. Each level of children is indented by two more spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, since View.NO_ID is -1 and getResourceEntryName throws
        // for an id with no resource.
        String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) + " " : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + id + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
