package ph.norvilor.tangodev.randomwallpaper.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu principale: dispone i suoi bottoni (CircleMenuButton) su una circonferenza
 * centrata nella view, a distanze uguali, partendo dall'alto in senso orario
 */
public class CircleMenu extends ViewGroup {

    /**
     * Angolo (in gradi) del primo bottone: -90 = in alto
     */
    private static final double ANGOLO_INIZIALE = -90.0;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // I bottoni hanno la loro dimensione, il menu occupa lo spazio che gli viene dato
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // I bottoni GONE non occupano posto sulla circonferenza
        List<View> bottoni = new ArrayList<>();
        int dimensioneMassima = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                bottoni.add(child);
                dimensioneMassima = Math.max(dimensioneMassima, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }

        if (bottoni.isEmpty()) {
            return;
        }

        // Centro e raggio della circonferenza, dentro il padding
        int larghezza = r - l - getPaddingLeft() - getPaddingRight();
        int altezza = b - t - getPaddingTop() - getPaddingBottom();
        int centroX = getPaddingLeft() + larghezza / 2;
        int centroY = getPaddingTop() + altezza / 2;
        int raggio = Math.max(0, (Math.min(larghezza, altezza) - dimensioneMassima) / 2);

        for (int i = 0; i < bottoni.size(); i++) {
            View bottone = bottoni.get(i);
            double angolo = Math.toRadians(ANGOLO_INIZIALE + 360.0 * i / bottoni.size());
            int w = bottone.getMeasuredWidth();
            int h = bottone.getMeasuredHeight();
            int x = centroX + (int) Math.round(raggio * Math.cos(angolo)) - w / 2;
            int y = centroY + (int) Math.round(raggio * Math.sin(angolo)) - h / 2;
            bottone.layout(x, y, x + w, y + h);
        }
    }
}
