package ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperlocali;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.database.CartelleLocaliDbManager;
import ph.norvilor.tangodev.randomwallpaper.database.WallpaperLocaliDbManager;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.FileUtils;

public class WallpaperLocaliDatabaseService {
    private WallpaperLocaliDbManager wallpaperLocaliDbManager = null;
    private CartelleLocaliDbManager cartelleLocaliDbManager = null;

    public WallpaperLocaliDatabaseService(Context context) {
        this.wallpaperLocaliDbManager = new WallpaperLocaliDbManager(context);
        this.cartelleLocaliDbManager = new CartelleLocaliDbManager(context);
    }

    public List<CartellaSfondiLocali> caricaListaCartelleLocali() {
        return DatabaseUtils.getCartellaFromWrapper(cartelleLocaliDbManager.getListaCartelleLocali());
    }

    public List<Wallpaper> caricaListaWallpaperLocali(int page, int size) {
        return DatabaseUtils.getWallpaperFromWrapper(wallpaperLocaliDbManager.getListaWallpaperLocali(page, size), 3);
    }

    public void eliminaCartellaLocale(CartellaSfondiLocali cartellaLocale) {
        cartelleLocaliDbManager.eliminaCartellaLocale(cartellaLocale.getId());
    }

    public void eliminaWallpaperLocale(Wallpaper wallpaper) {
        wallpaperLocaliDbManager.eliminaWallpaperLocale(wallpaper.getIdWallpaperLocale());
    }

    public Wallpaper getRandomWallpaperLocaleFromFileOrFolder() {
        //Recupero numero di sfondi locali salvati nel database
        int numeroSfondiLocali = wallpaperLocaliDbManager.getNumeroWallpaperLocali();
        int numeroCartelleLocali = cartelleLocaliDbManager.getNumeroCartelleLocali();

        if (numeroSfondiLocali == 0 && numeroCartelleLocali == 0) {
            //Non ci sono sfondi locali salvati nel database
            return null;
        }

        int indexSottofonteEstratta;
        int numeroSottofonti = 0;

        numeroSottofonti += numeroCartelleLocali;
        if (numeroSfondiLocali > 0) {
            numeroSottofonti += 1;
        }

        //Estraggo a caso una delle sottofonti (tra sfondi locali e cartelle locali)
        if (numeroSottofonti > 1) {
            Random random = new Random();
            indexSottofonteEstratta = random.nextInt(numeroSottofonti);
        } else {
            indexSottofonteEstratta = 0;
        }

        CusLog.i("getRandomWallpaperLocaleFromFileOrFolder[numeroSfondiLocali: " + numeroSfondiLocali + ", numeroCartelleLocali: " + numeroCartelleLocali + ", numeroSottofonti: " + numeroSottofonti + ", indexSottofonteEstratta: " + indexSottofonteEstratta + "]");

        if (indexSottofonteEstratta < numeroCartelleLocali) {
            DatabaseCartellaWrapper cartellaWrapper = cartelleLocaliDbManager.getCartellaLocaleByIndex(indexSottofonteEstratta);
            if (cartellaWrapper != null) {
                List<DatabaseCartellaWrapper> listaCartelleWrapperDb = new ArrayList<>();
                listaCartelleWrapperDb.add(cartellaWrapper);

                List<CartellaSfondiLocali> listaCartelleLocali = DatabaseUtils.getCartellaFromWrapper(listaCartelleWrapperDb);
                CartellaSfondiLocali cartella = listaCartelleLocali.get(0);

                CusLog.i("Selezionata cartella: [id: " + cartella.getId() + ", path: " + cartella.getCartella().getAbsolutePath() + "]");

                File[] listaImmagini = cartella.getCartella().listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return FileUtils.isImageFile(file);
                    }
                });

                if (listaImmagini != null && listaImmagini.length > 0) {
                    //Seleziono una immagine a caso nella cartella
                    File immagineSelezionata = listaImmagini[new Random().nextInt(listaImmagini.length)];
                    CusLog.i("Selezionata immagine: " + immagineSelezionata.getName());

                    SfondoLocaleWallpaper sfondoLocaleRandom = new SfondoLocaleWallpaper();
                    sfondoLocaleRandom.setLabel(CommonUtils.clearImageDisplayName(immagineSelezionata.getName()));
                    sfondoLocaleRandom.setContentUri(Uri.fromFile(immagineSelezionata).toString());

                    return sfondoLocaleRandom;
                } else {
                    CusLog.e("Nessuna immagine trovata nella cartella");
                    return null;
                }
            } else {
                CusLog.e("Nessuna cartella trovata nel DB all'index: " + indexSottofonteEstratta);
                return null;
            }
        } else {
            int indexSfondoEstratto = new Random().nextInt(numeroSfondiLocali);
            DatabaseWallpaperWrapper sfondoLocale = wallpaperLocaliDbManager.getWallpaperLocaleByIndex(indexSfondoEstratto);

            if (sfondoLocale != null) {
                CusLog.i("Selezionato sfondo con id: " + sfondoLocale.getId());

                List<DatabaseWallpaperWrapper> listaWallpaperDbWrapper = new ArrayList<>();
                listaWallpaperDbWrapper.add(sfondoLocale);

                List<Wallpaper> listaWallpaper = DatabaseUtils.getWallpaperFromWrapper(listaWallpaperDbWrapper, 3);
                return listaWallpaper.get(0);
            } else {
                CusLog.e("Nessuno sfondo trovato nel DB all'index: " + indexSfondoEstratto);
                return null;
            }
        }
    }

    public int inserisciCartellaLocale(CartellaSfondiLocali cartelleSfondiLocali) {
        DatabaseCartellaWrapper wrapper = DatabaseUtils.getWrapperFromCartella(cartelleSfondiLocali);
        return cartelleLocaliDbManager.inserisciNuovaCartellaLocale(wrapper);
    }

    public int inserisciWallpaperLocale(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = DatabaseUtils.getWrapperFromWallpaper(wallpaper);
        return wallpaperLocaliDbManager.inserisciNuovoWallpaperLocale(wrapper);
    }

    public boolean isFonteSfondiLocaliAttiva() {
        int numeroSfondiLocali = wallpaperLocaliDbManager.getNumeroWallpaperLocali();
        int numeroCartelleLocali = cartelleLocaliDbManager.getNumeroCartelleLocali();

        return numeroSfondiLocali > 0 || numeroCartelleLocali > 0;
    }


}
