/*
 * Lets the user browse storage folders in a two-column grid of subfolders and image files, then
 * import either the images they toggled or the whole folder on screen. The import goes out as an
 * event on the shared event bus, followed by a hide-view event. onCreateView binds the views and
 * then wires them in a fixed order: the grid and the selection list, the toolbar back button, the
 * storage roots and starting folder, and finally the two import buttons. currentFolder is the
 * central state, and every folder change passes through onChangeCurrentFolder, which refreshes the
 * title, the up button and the grid. The selection is kept across folder changes, so images picked
 * in different folders are imported together. show and hide animate the four top-level views in
 * and out.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterGalleryPickerPro;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.ImportaSfondiLocaliEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.utils.FileUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentGalleryPickerPro extends ScrollAwareParentFragment {

    private Toolbar toolbarFragmentGalleryPickerPro;
    private RecyclerView recyclerGalleryPickerPro;
    private ZDepthShadowLayout containerToolbarFragmentGalleryPickerPro;
    private TextView textCurrentPathFragmentGalleryPickerPro;
    private ImageView bgFragmentGalleryPickerPro;
    private FrameLayout bottomToolbarGalleryPickerPro;
    private TextView buttonImportaFileFragmentGalleryPickerPro;
    private TextView buttonImportaCartellaFragmentGalleryPickerPro;
    private ImageView goBackFolderButtonFragmentGalleryPickerPro;
    private ImageView chooseRootStorageFolderButtonFragmentGalleryPickerPro;

    /**
     * Cached result of checkGoBackFolderButtonEnabled. goBackFolder and the public getter read it,
     * so it has to be recomputed after every change of currentFolder.
     */
    private boolean isBackFolderButtonEnabled;
    /**
     * Folder whose contents the grid shows. It is set by initFileNavigation, by folder taps, by
     * the storage dialog and by goBackFolder.
     */
    private File currentFolder;

    private AdapterGalleryPickerPro adapterGalleryPickerPro;
    /**
     * Cleared and refilled in place, never replaced, because the adapter holds this same instance.
     */
    private List<File> listaFile;
    /**
     * Images the user has toggled on, matched by absolute path. This list is not cleared when the
     * folder changes.
     */
    private List<File> listaFileSelected;

    /**
     * Index 0 is the external storage directory; any further entries come from listing /storage.
     */
    private List<File> listaStorageRootFolderDisponibili;
    /**
     * Position of the chosen root in the list above. The storage dialog also uses it as the
     * preselected row.
     */
    private int indexCurrentStorageRootFolder;

    public FragmentGalleryPickerPro() {

    }

    /**
     * Must run before initFileNavigation, because loading the starting folder fills listaFile and
     * notifies the adapter created here.
     */
    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerGalleryPickerPro.setLayoutManager(gridLayoutManager);

        listaFile = new ArrayList<>();
        listaFileSelected = new ArrayList<>();
        // Sets the import button label now, so it shows a count of zero before anything is tapped.
        onChangeListaFileSelected();

        AdapterGalleryPickerPro.AdapterGalleryPickerProInterface listener = new AdapterGalleryPickerPro.AdapterGalleryPickerProInterface() {

            // Folders always report unselected, so only image tiles can appear selected. Files are
            // looked up in the selection by absolute path.
            @Override
            public boolean isFileSelected(File file) {
                //Cerca se questo file passato è present in listaSelezionati
                if (!file.isDirectory()) {
                    File fileSelected = FileUtils.listGetFileByPath(listaFileSelected, file.getAbsolutePath());
                    return fileSelected != null;
                } else {
                    //La path passato è la path di una cartella: ritorna sempre false
                    return false;
                }
            }

            // Tapping a folder navigates into it. Tapping a file toggles it: a file with the same
            // absolute path already in the selection is removed, otherwise the file is added, so a
            // second tap undoes the first.
            @Override
            public void onFileSelection(File file) {

                if (file.isDirectory()) {

                    //path è una path di una cartella
                    //Cambio path corrente della lista file
                    currentFolder = file;
                    onChangeCurrentFolder();
                } else {

                    //path è una path di un file
                    //Aggiorno la lista dei file selezionati

                    File fileSelected = FileUtils.listGetFileByPath(listaFileSelected, file.getAbsolutePath());
                    if (fileSelected != null) {
                        listaFileSelected.remove(fileSelected);
                    } else {
                        listaFileSelected.add(file);
                    }

                    //Aggiorna botton importa sfondi
                    onChangeListaFileSelected();
                }
            }
        };
        // Receives listaFile itself, which is why caricaFileCurrentFolder mutates that list and
        // calls notifyDataSetChanged rather than building a new list.
        adapterGalleryPickerPro = new AdapterGalleryPickerPro(this.getActivity().getApplicationContext(), listaFile, listener);
        recyclerGalleryPickerPro.setAdapter(adapterGalleryPickerPro);

        // Forwards the vertical scroll delta of the grid to the inherited onScroll.
        recyclerGalleryPickerPro.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                onScroll(dy);
            }
        });
    }

    /**
     * The toolbar navigation icon does not go up a folder. It posts a hide-view event that closes
     * the whole picker.
     */
    private void initBackButton() {
        toolbarFragmentGalleryPickerPro.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }

    /**
     * The storage chooser button is made visible and clickable only when more than one root was
     * found. The picker then opens at the root at indexCurrentStorageRootFolder, which the
     * initialiser has just reset to 0.
     */
    private void initFileNavigation() {
        initListaStorageRootFolderDisponibili();
        if (listaStorageRootFolderDisponibili.size() > 1) {
            chooseRootStorageFolderButtonFragmentGalleryPickerPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScegliRootStorageFolderDialog();
                }
            });
            chooseRootStorageFolderButtonFragmentGalleryPickerPro.setVisibility(View.VISIBLE);
        }

        //currentFolder all'iniziio è quella di root della memoria esterna (memoria del device solitamente)
        currentFolder = listaStorageRootFolderDisponibili.get(indexCurrentStorageRootFolder);
        onChangeCurrentFolder();
    }

    private void initListaStorageRootFolderDisponibili() {
        indexCurrentStorageRootFolder = 0;
        listaStorageRootFolderDisponibili = new ArrayList<>();
        //Inizialmente aggiungiamo alla lista la root della memoria esterna
        listaStorageRootFolderDisponibili.add(Environment.getExternalStorageDirectory());

        //Aggiungiamo anche le cartelle presenti in /storage, escluse "self" e "emulated"
        try {
            // Entries named self and emulated are skipped. If /storage cannot be listed, listFiles
            // returns null and Arrays.asList throws; the catch logs this and the list keeps only
            // the external storage root, so index 0 is always present.
            File storageFolder = new File("/storage");
            File[] listaCartelleStorage = storageFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().equals("self") && !pathname.getName().equals("emulated");
                }
            });

            listaStorageRootFolderDisponibili.addAll(Arrays.asList(listaCartelleStorage));

        } catch (Exception e) {
            CusLog.e("Errore initListaStorageRootFolderDisponibili", e);
        }
    }

    private void initActions() {
        // Checks only that the current folder directly holds at least one image; listFiles does
        // not descend into subfolders. On success it sends the folder itself rather than a file
        // list and closes the picker. With no images it shows a toast and the picker stays open.
        buttonImportaCartellaFragmentGalleryPickerPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Importa la cartella visualizzata

                if (currentFolder == null) {
                    return;
                }

                //Controlla che la cartella contenga almeno un'immagine
                File[] files = currentFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return FileUtils.isImageFile(pathname);
                    }
                });

                if (files == null || files.length == 0) {
                    ShowToastEvent showToastEvent = new ShowToastEvent(R.string.galleryPickerProErroreCartellaNoImmagini);
                    EventBus.getInstance().post(showToastEvent);

                } else {
                    ImportaSfondiLocaliEvent importaSfondiLocaliEvent = new ImportaSfondiLocaliEvent();
                    importaSfondiLocaliEvent.setCartellaSfondiLocali(currentFolder);
                    importaSfondiLocaliEvent.setFromGalleryPickerPro(true);
                    EventBus.getInstance().post(importaSfondiLocaliEvent);

                    ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                    changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                    EventBus.getInstance().post(changeViewEvent);
                }

            }
        });

        // An empty selection shows a toast. Otherwise the selected files are converted to URIs,
        // sent and the picker is closed. The selection list itself is not cleared here.
        buttonImportaFileFragmentGalleryPickerPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Controlla che i file selezionati non siano zero

                if (listaFileSelected.size() == 0) {
                    ShowToastEvent showToastEvent = new ShowToastEvent(R.string.galleryPickerProErroreSelezionareAlmenoUnaImmagine);
                    EventBus.getInstance().post(showToastEvent);
                } else {
                    //Importa solo i file selezionati

                    ImportaSfondiLocaliEvent importaSfondiLocaliEvent = new ImportaSfondiLocaliEvent();
                    importaSfondiLocaliEvent.setListaUriSfondiLocali(FileUtils.getListaUriFromListaFile(listaFileSelected));
                    importaSfondiLocaliEvent.setFromGalleryPickerPro(true);
                    EventBus.getInstance().post(importaSfondiLocaliEvent);

                    ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                    changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                    EventBus.getInstance().post(changeViewEvent);
                }
            }
        });
    }

    /**
     * Single refresh path for a folder change: title, then up-button state, then grid contents. A
     * null folder leaves the screen untouched. A File with an empty name, as new File("/") has, is
     * titled with a slash.
     */
    private void onChangeCurrentFolder() {
        if (currentFolder == null) {
            return;
        }

        String folderName = "";
        if (!currentFolder.getName().isEmpty()) {
            folderName = currentFolder.getName();
        } else {
            //Root
            folderName = "/";
        }

        textCurrentPathFragmentGalleryPickerPro.setText(getActivity().getApplicationContext().getResources().getString(R.string.galleryPickerProCartellaCorrente, folderName));

        checkGoBackFolderButtonEnabled();
        caricaFileCurrentFolder();
    }

    private void onChangeListaFileSelected() {
        // Formats the label with the selection size; for example, three toggled images put 3 into
        // the string. Every change to listaFileSelected must be followed by a call here.
        buttonImportaFileFragmentGalleryPickerPro.setText(getActivity().getResources().getString(R.string.galleryPickerProButtonImportaSfondi, listaFileSelected.size()));
    }

    /**
     * Lists only the directories and image files of currentFolder, in whatever order listFiles
     * returns them, with no sorting. Both a null result (an unreadable folder) and an empty folder
     * leave the grid empty and only log. The list is refilled before the adapter is notified, then
     * the grid jumps to the top and the inherited scroll state is reset.
     */
    private void caricaFileCurrentFolder() {

        if (currentFolder == null) {
            return;
        }

        File[] files = currentFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || FileUtils.isImageFile(file);
            }
        });

        //Svuota la lista
        if (!listaFile.isEmpty()) {
            listaFile.clear();
        }

        //Carica i file sulla lista, se ne esistono
        if (files != null && files.length > 0) {
            List<File> listaFileFilesList = Arrays.asList(files);
            listaFile.addAll(listaFileFilesList);
        } else {
            CusLog.i("Lista file vuota [folder: " + currentFolder.getName() + "]");
        }

        //Aggiorna adapter
        adapterGalleryPickerPro.notifyDataSetChanged();

        //Scroll in cima alla lista
        recyclerGalleryPickerPro.scrollToPosition(0);
        resetScroll();
    }

    private void checkGoBackFolderButtonEnabled() {

        if (currentFolder == null) {
            return;
        }

        // Hides the up button when the folder has no parent or equals any storage root, so the
        // user cannot climb above the chosen root. For example, at the external storage root the
        // button is hidden, and one level below it the button is shown. INVISIBLE keeps the
        // button's space in the layout.
        boolean backButtonEnabled = true;
        File parentFile = currentFolder.getParentFile();
        if (parentFile == null) {
            //Se la folder corrente non ha una parent non puoi tornare indietro
            backButtonEnabled = false;
        } else {

            //Se la folder corrente è tra le root dei folder disponibili non puoi tornare indietro
            for (File rootFolder : listaStorageRootFolderDisponibili) {
                if (currentFolder.equals(rootFolder)) {
                    backButtonEnabled = false;
                }
            }
        }

        isBackFolderButtonEnabled = backButtonEnabled;
        goBackFolderButtonFragmentGalleryPickerPro.setVisibility(isBackFolderButtonEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    private void showScegliRootStorageFolderDialog() {
        // Row 0 is labelled with a fixed device-memory string instead of the directory name; the
        // other rows use their folder names.
        String[] names = new String[listaStorageRootFolderDisponibili.size()];
        for (int i = 0; i < listaStorageRootFolderDisponibili.size(); i++) {
            if (i == 0) {
                names[i] = getString(R.string.galleryPickerProMemoriaDevice);
            } else {
                names[i] = listaStorageRootFolderDisponibili.get(i).getName();
            }
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.galleryPickerProScegliStorage));
        // The currently used root is preselected. Picking a row jumps straight to that root's top
        // folder and dismisses the dialog.
        alert.setSingleChoiceItems(names, indexCurrentStorageRootFolder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                indexCurrentStorageRootFolder = which;
                currentFolder = listaStorageRootFolderDisponibili.get(indexCurrentStorageRootFolder);
                onChangeCurrentFolder();

                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Steps to the parent only while the cached flag allows it, so it stops at a storage root. It
     * is public together with the getter below, so code outside the fragment can check whether a
     * step up is possible before calling it.
     */
    public void goBackFolder() {
        if (isBackFolderButtonEnabled && currentFolder != null) {
            currentFolder = currentFolder.getParentFile();
            onChangeCurrentFolder();
        }
    }

    public boolean isBackFolderButtonEnabled() {
        return isBackFolderButtonEnabled;
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }

    @Override
    public View getToolbar() {
        return toolbarFragmentGalleryPickerPro;
    }

    @Override
    public View getToolbarContainer() {
        return containerToolbarFragmentGalleryPickerPro;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before the init methods run, because those methods read the
        // fields. The four animated views then start INVISIBLE, and only show makes them visible.
        View rootView = inflater.inflate(R.layout.fragment_gallery_picker_pro, container, false);

        //Init view
        toolbarFragmentGalleryPickerPro = (Toolbar) rootView.findViewById(R.id.toolbarFragmentGalleryPickerPro);
        recyclerGalleryPickerPro = (RecyclerView) rootView.findViewById(R.id.recyclerGalleryPickerPro);
        containerToolbarFragmentGalleryPickerPro = (ZDepthShadowLayout) rootView.findViewById(R.id.containerToolbarFragmentGalleryPickerPro);
        textCurrentPathFragmentGalleryPickerPro = (TextView) rootView.findViewById(R.id.textCurrentPathFragmentGalleryPickerPro);
        bgFragmentGalleryPickerPro = (ImageView) rootView.findViewById(R.id.bgFragmentGalleryPickerPro);
        buttonImportaFileFragmentGalleryPickerPro = (TextView) rootView.findViewById(R.id.buttonImportaFileFragmentGalleryPickerPro);
        buttonImportaCartellaFragmentGalleryPickerPro = (TextView) rootView.findViewById(R.id.buttonImportaCartellaFragmentGalleryPickerPro);
        goBackFolderButtonFragmentGalleryPickerPro = (ImageView) rootView.findViewById(R.id.goBackFolderButtonFragmentGalleryPickerPro);
        bottomToolbarGalleryPickerPro = (FrameLayout) rootView.findViewById(R.id.bottomToolbarGalleryPickerPro);
        chooseRootStorageFolderButtonFragmentGalleryPickerPro = (ImageView) rootView.findViewById(R.id.chooseRootStorageFolderButtonFragmentGalleryPickerPro);

        //Init actions
        goBackFolderButtonFragmentGalleryPickerPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackFolder();
            }
        });
        //Init recyclerview
        initRecyclerView();
        //Init toolbar back button
        initBackButton();
        //Init file navigation button
        initFileNavigation();
        //init other actions
        initActions();

        containerToolbarFragmentGalleryPickerPro.setVisibility(View.INVISIBLE);
        bgFragmentGalleryPickerPro.setVisibility(View.INVISIBLE);
        bottomToolbarGalleryPickerPro.setVisibility(View.INVISIBLE);
        recyclerGalleryPickerPro.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void show(Context context, Animation.AnimationListener listener) {
        // Visibility is restored before the animations start. Only the background fade receives
        // the caller's listener.
        containerToolbarFragmentGalleryPickerPro.setVisibility(View.VISIBLE);
        bgFragmentGalleryPickerPro.setVisibility(View.VISIBLE);
        bottomToolbarGalleryPickerPro.setVisibility(View.VISIBLE);
        recyclerGalleryPickerPro.setVisibility(View.VISIBLE);

        RevealAnimationUtils.fadeInView(context, bgFragmentGalleryPickerPro, false, listener);
        RevealAnimationUtils.slideInFomTopView(context, containerToolbarFragmentGalleryPickerPro, false, null);
        RevealAnimationUtils.slideUpAndFadeInView(context, bottomToolbarGalleryPickerPro, false, 0, null);
        RevealAnimationUtils.slideUpAndFadeInView(context, recyclerGalleryPickerPro, false, 0, null);
    }

    @Override
    public void hide(Context context, Animation.AnimationListener listener) {
        // Here the caller's listener follows the grid's slide-down. This method does not set the
        // views back to INVISIBLE.
        RevealAnimationUtils.slideDownAndFadeOutView(context, recyclerGalleryPickerPro, false, 0, listener);
        RevealAnimationUtils.fadeOutView(context, bgFragmentGalleryPickerPro, false, null);
        RevealAnimationUtils.slideOutFomTopView(context, containerToolbarFragmentGalleryPickerPro, false, 0, null);
        RevealAnimationUtils.slideDownAndFadeOutView(context, bottomToolbarGalleryPickerPro, false, 0, null);
    }
}
