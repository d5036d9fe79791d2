/*
 * Builds Intents for opening a link, a Facebook page or an email composer, and reads Intent extras
 * with a fallback value. The extra readers catch any exception and return the default, so a
 * malformed or null Intent yields the default instead of throwing.
 */
package app.navigation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtils {

    //Apre la pagina Facebook. Se l'app non è presente, apre il link specificato
    public static Intent createFacebookPageIntent(PackageManager packageManager, String fallbackUrl, String pageId) {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into the web fallback.
            packageManager.getPackageInfo("com.facebook.katana", 0); //Controllo se Facebook è installato
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (Exception e) {
            return createViewIntent(fallbackUrl);
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipients and
     * subject are passed as extras.
     */
    public static Intent createEmailIntent(String[] recipients, String subject) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        return sendIntent;
    }

    //Apre il link specificato
    public static Intent createViewIntent(String url)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }


    //Gestione valori passati tramite extra
    public static boolean getBooleanExtraSafe(Intent i, String nomeExtra, boolean valoreDefault){
        boolean valore = valoreDefault;
        try{
            valore = i.getBooleanExtra(nomeExtra, valoreDefault);
        }
        catch(Exception e){
            //ignore
        }
        return valore;
    }

    public static int getIntExtraSafe(Intent i, String nomeExtra, int valoreDefault){
        int valore = valoreDefault;
        try{
            valore = i.getIntExtra(nomeExtra, valoreDefault);
        }
        catch(Exception e){
            //ignore
        }
        return valore;
    }

    /**
     * A missing extra makes getStringExtra return null, which keeps the default. An empty string
     * stored in the extras is returned as it is.
     */
    public static String getStringExtraSafe(Intent i, String nomeExtra, String valoreDefault){
        String valore = valoreDefault;
        try{
            String stringa = i.getStringExtra(nomeExtra);
            if(stringa!=null){
                valore = stringa;
            }
        }
        catch(Exception e){
            //ignore
        }
        return valore;
    }
}
