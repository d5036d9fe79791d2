package ph.norvilor.tangodev.randomwallpaper.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

/**
 * Bottone del menu circolare: icona ed etichetta una sotto l'altra (sono le view figlie nel layout).
 * Resta nascosto finche' non viene mostrato con showDelayed
 */
public class CircleMenuButton extends LinearLayout {

    /**
     * Durata dell'animazione di comparsa
     */
    private static final long DURATA_ANIMAZIONE = 300L;

    public CircleMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        // Nascosto fino alla chiamata di showDelayed
        setVisibility(INVISIBLE);
    }

    /**
     * Mostra il bottone con un'animazione dopo il ritardo indicato
     *
     * @param delayMs ritardo in millisecondi
     */
    public void showDelayed(int delayMs) {
        postDelayed(this::show, delayMs);
    }

    private void show() {
        setScaleX(0f);
        setScaleY(0f);
        setVisibility(VISIBLE);
        animate().scaleX(1f).scaleY(1f)
                .setDuration(DURATA_ANIMAZIONE)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }
}
