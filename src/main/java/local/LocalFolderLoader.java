/*
 * Manages locally stored wallpapers: single images kept through LocalWallpaperDao and whole
 * folders kept through FolderDao. Lists, inserts and deletes go directly to the matching DAO and
 * are mapped with WallpaperDatabaseMapper. loadRandom treats each folder as one sub-source and all
 * single images together as one more. It picks a sub-source with equal chance, then an image
 * inside it. For a folder, the image is read from disk at pick time rather than from the database.
 */
package local;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.navigation.WallpaperDatabaseMapper;
import app.navigation.WallpaperFileUtils;
import app.navigation.WallpaperUtils;
import app.storage.FolderDao;
import app.storage.LocalWallpaperDao;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.SfondoLocaleWallpaper;

public class LocalFolderLoader {
    private LocalWallpaperDao localWallpaperDao = null;
    private FolderDao folderDao = null;

    public LocalFolderLoader(Context context) {
        this.localWallpaperDao = new LocalWallpaperDao(context);
        this.folderDao = new FolderDao(context);
    }

    public List<CartellaSfondiLocali> getFolders() {
        return WallpaperDatabaseMapper.toLocalFolders(folderDao.getAllFolders());
    }

    public List<Wallpaper> loadList(int page, int size) {
        // page and size go to the DAO unchanged. The value 3 is passed to the mapper unchanged,
        // the same value loadRandom uses for single images.
        return WallpaperDatabaseMapper.toWallpapers(localWallpaperDao.getPage(page, size), 3);
    }

    public void deleteFolder(CartellaSfondiLocali cartellaLocale) {
        folderDao.deleteFolder(cartellaLocale.getId());
    }

    public void deleteWallpaper(Wallpaper wallpaper) {
        // Deletes by the id from getIdWallpaperLocale.
        localWallpaperDao.delete(wallpaper.getIdWallpaperLocale());
    }

    public Wallpaper loadRandom() {
        //Recupero numero di sfondi locali salvati nel database
        int numeroSfondiLocali = localWallpaperDao.count();
        int numeroCartelleLocali = folderDao.count();

        // Returning here also keeps the nextInt calls below from receiving a bound of zero.
        if (numeroSfondiLocali == 0 && numeroCartelleLocali == 0) {
            //Non ci sono sfondi locali salvati nel database
            return null;
        }

        int indexSottofonteEstratta;
        int numeroSottofonti = 0;

        // With 3 folders and 5 single images, numeroSottofonti is 4. Indexes 0 to 2 choose a
        // folder and index 3 chooses the group of single images, so those 5 images together get
        // one chance in four, not five in eight.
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

        Logger2.debug("getRandomWallpaperLocaleFromFileOrFolder[numeroSfondiLocali: " + numeroSfondiLocali + ", numeroCartelleLocali: " + numeroCartelleLocali + ", numeroSottofonti: " + numeroSottofonti + ", indexSottofonteEstratta: " + indexSottofonteEstratta + "]");

        // Folder indexes come first. With no single images, numeroSottofonti equals the folder
        // count, so this branch is always taken and the else branch runs only when at least one
        // single image exists.
        if (indexSottofonteEstratta < numeroCartelleLocali) {
            DatabaseCartellaWrapper cartellaWrapper = folderDao.getFolder(indexSottofonteEstratta);
            // A missing folder or an empty folder is logged and yields null; no other sub-source
            // is tried.
            if (cartellaWrapper != null) {
                List<DatabaseCartellaWrapper> listaCartelleWrapperDb = new ArrayList<>();
                listaCartelleWrapperDb.add(cartellaWrapper);

                List<CartellaSfondiLocali> listaCartelleLocali = WallpaperDatabaseMapper.toLocalFolders(listaCartelleWrapperDb);
                CartellaSfondiLocali cartella = listaCartelleLocali.get(0);

                Logger2.debug("Selezionata cartella: [id: " + cartella.getId() + ", path: " + cartella.getCartella().getAbsolutePath() + "]");

                // Files are listed at call time and filtered with WallpaperFileUtils.isImageFile.
                // listFiles returns null when the path is not a readable directory, and the check
                // below treats that like an empty folder.
                File[] listaImmagini = cartella.getCartella().listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return WallpaperFileUtils.isImageFile(file);
                    }
                });

                if (listaImmagini != null && listaImmagini.length > 0) {
                    //Seleziono una immagine a caso nella cartella
                    File immagineSelezionata = listaImmagini[new Random().nextInt(listaImmagini.length)];
                    Logger2.debug("Selezionata immagine: " + immagineSelezionata.getName());

                    // The result is built on the fly from the file, with a label that drops the
                    // image extension and a file-scheme URI. Nothing is written to the database.
                    SfondoLocaleWallpaper sfondoLocaleRandom = new SfondoLocaleWallpaper();
                    sfondoLocaleRandom.setLabel(WallpaperUtils.stripImageExtension(immagineSelezionata.getName()));
                    sfondoLocaleRandom.setContentUri(Uri.fromFile(immagineSelezionata).toString());

                    return sfondoLocaleRandom;
                } else {
                    Logger2.error("Nessuna immagine trovata nella cartella");
                    return null;
                }
            } else {
                Logger2.error("Nessuna cartella trovata nel DB all'index: " + indexSottofonteEstratta);
                return null;
            }
        } else {
            // numeroSfondiLocali is positive here, so the bound is valid and each single image has
            // the same chance.
            int indexSfondoEstratto = new Random().nextInt(numeroSfondiLocali);
            DatabaseWallpaperWrapper sfondoLocale = localWallpaperDao.getAt(indexSfondoEstratto);

            if (sfondoLocale != null) {
                Logger2.debug("Selezionato sfondo con id: " + sfondoLocale.getId());

                List<DatabaseWallpaperWrapper> listaWallpaperDbWrapper = new ArrayList<>();
                listaWallpaperDbWrapper.add(sfondoLocale);

                // The one-element list is mapped and its only element returned.
                List<Wallpaper> listaWallpaper = WallpaperDatabaseMapper.toWallpapers(listaWallpaperDbWrapper, 3);
                return listaWallpaper.get(0);
            } else {
                Logger2.error("Nessuno sfondo trovato nel DB all'index: " + indexSfondoEstratto);
                return null;
            }
        }
    }

    /**
     * Both add methods map the model to a wrapper and return the DAO insert result unchanged.
     */
    public int addFolder(CartellaSfondiLocali cartelleSfondiLocali) {
        DatabaseCartellaWrapper wrapper = WallpaperDatabaseMapper.toCartellaWrapper(cartelleSfondiLocali);
        return folderDao.insertFolder(wrapper);
    }

    public int addWallpaper(Wallpaper wallpaper) {
        DatabaseWallpaperWrapper wrapper = WallpaperDatabaseMapper.toWallpaperWrapper(wallpaper);
        return localWallpaperDao.insert(wrapper);
    }

    /**
     * Uses the same emptiness test as loadRandom. It is true even if the only stored folder has no
     * images, in which case loadRandom can still return null.
     */
    public boolean hasWallpapers() {
        int numeroSfondiLocali = localWallpaperDao.count();
        int numeroCartelleLocali = folderDao.count();

        return numeroSfondiLocali > 0 || numeroCartelleLocali > 0;
    }


}
