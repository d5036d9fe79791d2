package app.fragments;

import app.navigation.AnimationHelper;
import app.navigation.WallpaperFileUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.GalleryAdapter;

import app.messages.MessageType;

import events.DialogEvent;
import events.EventBus;
import events.ImportRequestEvent;
import events.MessageEvent;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Fragment per la schermata Gallery Picker
 */
public class GalleryPickerFragment extends BaseScrollFragment {
    private Toolbar toolbar;
    private LinearLayout toolbarContainer;
    private RecyclerView recyclerView;
    private TextView currentPathTextView;
    private ImageView background;
    private TextView importFolderButton;
    private TextView importFilesButton;
    private ImageView goBackButton;
    private TextView chooseRootButton;
    private View bottomToolbar;
    private GalleryAdapter galleryAdapter;
    private int selectedStorage;
    private List<File> storageRoots;
    private List<File> folderFiles;
    /**
     * Selections survive folder and storage changes, because refreshFolder never clears them. Only
     * tapping a file again removes it.
     */
    private List<File> selectedFiles;
    private File currentFolder;
    private boolean goUpAvailable;

    /**
     * Gestisce l'animazione di uscita.
     */
    @Override
    public void animateExit(Context context, Animation.AnimationListener animationListener) {
        AnimationHelper.slideDownFadeOut(context, recyclerView, false, 0, animationListener);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, toolbarContainer, false, 0, null);
        AnimationHelper.slideDownFadeOut(context, bottomToolbar, false, 0, null);
    }

    /**
     * Gestisce l'animazione di ingresso.
     */
    @Override
    public void animateEnter(Context context, Animation.AnimationListener animationListener) {
        toolbarContainer.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);
        bottomToolbar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, animationListener);
        AnimationHelper.slideDownFadeIn(context, toolbarContainer, false, 0, null);
        AnimationHelper.slideUpFadeIn(context, bottomToolbar, false, 0, null);
        AnimationHelper.slideUpFadeIn(context, recyclerView, false, 0, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery_picker_pro, container, false);

        toolbar = v.findViewById(R.id.toolbarFragmentGalleryPickerPro);
        recyclerView = v.findViewById(R.id.recyclerGalleryPickerPro);
        toolbarContainer = v.findViewById(R.id.containerToolbarFragmentGalleryPickerPro);
        currentPathTextView = v.findViewById(R.id.textCurrentPathFragmentGalleryPickerPro);
        background = v.findViewById(R.id.bgFragmentGalleryPickerPro);
        importFilesButton = v.findViewById(R.id.buttonImportaFileFragmentGalleryPickerPro);
        importFolderButton = v.findViewById(R.id.buttonImportaCartellaFragmentGalleryPickerPro);
        goBackButton = v.findViewById(R.id.goBackFolderButtonFragmentGalleryPickerPro);
        bottomToolbar = v.findViewById(R.id.bottomToolbarGalleryPickerPro);
        chooseRootButton = v.findViewById(R.id.chooseRootStorageFolderButtonFragmentGalleryPickerPro);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });

        // Setup iniziale
        setupGrid();
        setupToolbar();
        // Must run after setupGrid, because refreshFolder fills folderFiles and notifies
        // galleryAdapter, and both are created there.
        setupStorageChooser();
        setupImportButtons();

        // Nascondo i componenti (animati successivamente in animateEnter())
        toolbarContainer.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);
        bottomToolbar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public FloatingActionButton getFloatingButton() {
        return null;
    }

    @Override
    public View getToolbar() {
        return toolbar;
    }

    @Override
    public View getToolbarContainer() {
        return toolbarContainer;
    }

    /**
     * Aggiorna il testo del pulsante IMPORTA FILES con il numero di foto selezionate.
     */
    private void updateImportButtonText() {
        // The format argument is the number of selected files, for example 3 after three taps on
        // different images.
        importFilesButton.setText(getActivity().getResources().getString(R.string.galleryPickerProButtonImportaSfondi, selectedFiles.size()));
    }

    /**
     * Gestisce il click sul pulsante di navigazione della toolbar. Esce dal GalleryPickerFragment.
     */
    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEvent dialogEventModel = new DialogEvent();
                dialogEventModel.setType(2);
                EventBus.getInstance().post(dialogEventModel);
            }
        });
    }

    /**
     * Inizializza la scelta dello storage e apre la cartella iniziale.
     */
    private void setupStorageChooser() {
        collectStorageRoots();
        // The storage chooser is only wired and shown when /storage added at least one extra root.
        // Otherwise the button keeps its layout visibility.
        if (storageRoots.size() > 1) {
            // C'è più di uno storage root
            chooseRootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStoragePicker();
                }
            });
            chooseRootButton.setVisibility(View.VISIBLE);
        }

        // collectStorageRoots resets selectedStorage to 0, and index 0 is always the default
        // external storage directory. So this lookup has an entry even when scanning /storage
        // fails.
        currentFolder = storageRoots.get(selectedStorage);
        refreshFolder();
    }

    /**
     * Gestisce il click sui pulsanti "importa cartella" (cartella corrente) e "importa file" (file selezionati).
     */
    private void setupImportButtons() {
        importFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controllo che ci sia almeno una immagine valida nella cartella, altrimenti mostro un errore
                if (currentFolder == null) return;
                // Only image files directly inside the current folder count. Subfolders are not
                // searched.
                File[] listaImmagini = currentFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return WallpaperFileUtils.isImageFile(file);
                    }
                });

                if (listaImmagini == null || listaImmagini.length == 0) {
                    // Non ci sono immagini nella cartella, mostro un errore a schermo
                    MessageEvent messageEventModel = new MessageEvent(R.string.galleryPickerProErroreCartellaNoImmagini, MessageType.ERROR);
                    EventBus.getInstance().post(messageEventModel);
                } else {
                    // Chiudo il GalleryFragment e faccio partire l'import dei file
                    ImportRequestEvent importRequestEventModel = new ImportRequestEvent();
                    importRequestEventModel.setFolder(currentFolder);
                    importRequestEventModel.setProMode(true);
                    EventBus.getInstance().post(importRequestEventModel);

                    // Chiudo il dialog
                    DialogEvent dialogEventModel = new DialogEvent();
                    dialogEventModel.setType(2);
                    EventBus.getInstance().post(dialogEventModel);
                }
            }
        });

        importFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Controllo che sia stata selezionata almeno una immagine
                if (selectedFiles.size() == 0) {
                    MessageEvent messageEventModel = new MessageEvent(R.string.galleryPickerProErroreSelezionareAlmenoUnaImmagine, MessageType.ERROR);
                    EventBus.getInstance().post(messageEventModel);
                } else {
                    // Chiudo il GalleryFragment e faccio partire l'import dei file
                    ImportRequestEvent importRequestEventModel = new ImportRequestEvent();
                    importRequestEventModel.setUris(WallpaperFileUtils.toUris(selectedFiles));
                    importRequestEventModel.setProMode(true);
                    EventBus.getInstance().post(importRequestEventModel);

                    // Chiudo il dialog
                    DialogEvent dialogEventModel = new DialogEvent();
                    dialogEventModel.setType(2);
                    EventBus.getInstance().post(dialogEventModel);
                }
            }
        });
    }

    /**
     * Inizializza la lista delle radici disponibili per lo storage.
     */
    private void collectStorageRoots() {
        selectedStorage = 0;
        storageRoots = new ArrayList<>();

        // Aggiungo la cartella di root di default ottenuta tramite l'API
        File defaultStorage = Environment.getExternalStorageDirectory();
        storageRoots.add(defaultStorage);

        // Aggiungo tutti gli altri storage root in /storage/
        try {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return !file.getName().equals("self") && !file.getName().equals("emulated");
                }
            };
            // listFiles returns null if /storage cannot be read. Arrays.asList then throws, the
            // catch below logs it, and only the default root remains.
            File[] files = new File("/storage").listFiles(filter);
            storageRoots.addAll(Arrays.asList(files));
        } catch (Exception e) {
            Logger2.error("Errore initListaStorageRootFolderDisponibili", e);
        }
    }

    /**
     * Mostra il dialog di scelta dello storage disponibile, in modo da impostare quello da utilizzare durante la navigazione dei file.
     */
    private void showStoragePicker() {
        // Ottengo la lista delle cartelle di storage e creo un array con i nomi delle cartelle da mostrare nella lista
        String[] listaStorage = new String[storageRoots.size()];
        for (int i = 0; i < storageRoots.size(); i++) {
            // Index 0 is the API default root, so it gets the device-memory label. The other roots
            // show their folder name.
            if (i == 0) {
                listaStorage[i] = getString(R.string.galleryPickerProMemoriaDevice);
            } else {
                listaStorage[i] = storageRoots.get(i).getName();
            }
        }

        // Mostro il dialog con la scelta
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.galleryPickerProScegliStorage));
        // The current choice is preselected. Picking a root jumps straight to that root's top
        // folder, discarding the current path.
        builder.setSingleChoiceItems(listaStorage, selectedStorage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedStorage = which;
                currentFolder = storageRoots.get(selectedStorage);
                refreshFolder();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Inizializza la griglia.
     */
    private void setupGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        folderFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        updateImportButtonText();

        galleryAdapter = new GalleryAdapter(getActivity().getApplicationContext(), folderFiles, new GalleryAdapter.Listener() {
            @Override
            public void onItemClick(File file) {
                // Comportamento in caso di click su un item
                if (file.isDirectory()) {
                    // Tocco di una cartella, apro direttamente la nuova cartella
                    currentFolder = file;
                    refreshFolder();
                } else {
                    // Tocco di un file, controllo se c'è già nella lista corrente
                    File foundInListaImmagine = WallpaperFileUtils.findFileByPath(selectedFiles, file.getAbsolutePath());
                    if (foundInListaImmagine != null) {
                        // Fotografia già presente, la tolgo dalla lista dei file
                        selectedFiles.remove(foundInListaImmagine);
                    } else {
                        // Aggiungo questa foto alla lista
                        selectedFiles.add(file);
                    }
                    updateImportButtonText();
                }
            }

            @Override
            public boolean isSelected(File file) {
                // Indica se il file è tra quelli selezionati
                return !file.isDirectory() && WallpaperFileUtils.findFileByPath(selectedFiles, file.getAbsolutePath()) != null;
            }
        });
        recyclerView.setAdapter(galleryAdapter);

        // Gestisce lo scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollBy(dy);
            }
        });
    }

    /**
     * Aggiorna il percorso attuale ed il contenuto della cartella.
     */
    private void refreshFolder() {
        if (currentFolder == null) return;

        // The filesystem root has an empty name, so it is shown as "/".
        String currentFolderName = !currentFolder.getName().isEmpty() ? currentFolder.getName() : "/";
        currentPathTextView.setText(getActivity().getApplicationContext().getResources().getString(R.string.galleryPickerProCartellaCorrente, currentFolderName));
        updateGoUpButton();
        loadFolderFiles();
    }

    /**
     * Verifica se la cartella può essere alzata di livello, e gestisce il pulsante GoUp.
     */
    private void updateGoUpButton() {
        if (currentFolder == null) return;

        goUpAvailable = true;
        File parent = currentFolder.getParentFile();

        // getParentFile returns null only at the filesystem root.
        if (parent == null) {
            // Se non c'è nessun parent disponibile, anche il go up è disattivato (sono a "/")
            goUpAvailable = false;
        } else {
            // Se una delle radici disponibili è uguale alla cartella corrente, non uscire dalla directory
            for (File root : storageRoots) {
                // The user cannot go up past any storage root, so navigation stays inside the
                // roots collected at startup.
                if (currentFolder.equals(root)) {
                    goUpAvailable = false;
                }
            }
        }

        // Aggiorno l'interfaccia grafica
        goBackButton.setVisibility(goUpAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Risale alla cartella superiore, se disponibile.
     */
    public void goUp() {
        // Verifico se c'è una cartella sopra a quella corrente, in caso contrario non faccio nulla
        if (!goUpAvailable || currentFolder == null) return;
        currentFolder = currentFolder.getParentFile();
        refreshFolder();
    }

    /**
     * Carica nella lista i file contenuti nella cartella corrente.
     */
    private void loadFolderFiles() {
        if (currentFolder == null) return;

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || WallpaperFileUtils.isImageFile(file);
            }
        };
        // listFiles returns null on an I/O error or for a non-directory. Below, that is handled
        // the same way as an empty folder.
        File[] fileList = currentFolder.listFiles(filter);

        if (!folderFiles.isEmpty()) {
            folderFiles.clear();
        }

        if (fileList != null && fileList.length > 0) {
            List<File> files = Arrays.asList(fileList);
            folderFiles.addAll(files);
        } else {
            Logger2.debug("Lista file vuota [folder: " + currentFolder.getName() + "]");
        }
        // The whole list is replaced, so the full dataset is notified. Scrolling to position 0 and
        // calling resetScroll make every folder open at the top.
        galleryAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        resetScroll();
    }

    /**
     * @return {@code true} se la cartella superiore è disponibile e puoi fare "goUp", {@code false} altrimenti.
     */
    public boolean isGoUpAvailable() {
        return goUpAvailable;
    }
}
