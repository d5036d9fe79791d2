/*
 * Supplies the hints shown to the user and picks one at random. getListaAppHints fills the shared
 * static list on its first call with two hints, a Facebook page and a store rating, each with a
 * message, an icon and a click action; later calls reuse that list. Each action logs an analytics
 * event, then opens a native target and falls back to a web address if launching throws.
 */
package hints;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import analytics.AnalyticsInitializer;

import app.navigation.IntentUtils;

import ph.norvilor.tangodev.randomwallpaper.R;
import analytics.AnalyticsConstants;

/**
 * Classe singleton che fornisce la lista degli hints disponibili
 */

public class AppHintManager {

    // Lista degli app hints
    public static List<AppHint> listaAppHints;

    /**
     * Ritorna un hint casuale
     *
     * @return Hint casuale
     */
    public static AppHint getRandomHint() {
        // Goes through the lazy builder, so this works even as the first call.
        List<AppHint> lista = getListaAppHints();
        Random r = new Random();
        // nextInt(size) yields 0 to size-1, so 0 or 1 with the two built-in hints; an empty list,
        // possible only if the public field is replaced, makes nextInt throw
        // IllegalArgumentException.
        int index = r.nextInt(lista.size());
        return lista.get(index);
    }

    /**
     * Ottiene la lista degli app hint
     *
     * @return Lista degli app hint
     */
    public static List<AppHint> getListaAppHints() {
        // Built only while the field is null; once set, the same list and actions are reused.
        if (listaAppHints == null) {
            listaAppHints = new ArrayList<>();
            AppHint facebookHint = new AppHint();
            facebookHint.setMessageResId(R.string.appHintFacebookLabel);
            facebookHint.setThumbResId(R.drawable.ic_facebook_box_white_36dp);
            facebookHint.setAction(new AppHint.AppHintAction() {
                @Override
                public void execute(Context context) {
                    // Logged before the launch, so the click is counted even when the page cannot
                    // be opened.
                    AnalyticsInitializer.sendEvent(AnalyticsConstants.CATEGORY_CLICK_APP_HINT, AnalyticsConstants.ACTION_APP_HINT_FACEBOOK, null);
                    Intent openIntent = IntentUtils.createFacebookPageIntent(context.getPackageManager(),
                            "https://www.facebook.com/examplepage",
                            "YOUR_FACEBOOK_PAGE_ID");
                    // If launching the intent built by IntentUtils throws, the same page is opened
                    // as a plain web link.
                    try {
                        context.startActivity(openIntent);
                    } catch (Exception ex) {
                        context.startActivity(IntentUtils.createViewIntent("https://www.facebook.com/examplepage"));
                    }
                }
            });
            listaAppHints.add(facebookHint);
            AppHint marketHint = new AppHint();
            marketHint.setMessageResId(R.string.appHintMarketLabel);
            marketHint.setThumbResId(R.drawable.ic_stars_white_36dp);
            marketHint.setAction(new AppHint.AppHintAction() {
                @Override
                public void execute(Context context) {
                    AnalyticsInitializer.sendEvent(AnalyticsConstants.CATEGORY_CLICK_APP_HINT, AnalyticsConstants.ACTION_APP_HINT_MARKET, null);
                    // The market: scheme needs a store app; without one the http store page is
                    // used instead.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=ph.norvilor.tangodev.randomwallpaper"));
                        context.startActivity(i);
                    } catch (Exception e) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("http://play.google.com/store/apps/details?id=ph.norvilor.tangodev.randomwallpaper"));
                        context.startActivity(i);
                    }
                }
            });
            listaAppHints.add(marketHint);
        }
        return listaAppHints;
    }
}
