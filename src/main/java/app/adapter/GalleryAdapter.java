/*
 * Lists files and folders as a grid of thumbnails with names, and the user toggles a selection by
 * tapping a cell. The selection state is kept outside the adapter, behind Listener. Each bind and
 * each click asks isSelected whether to color the cell background green or white, and a click
 * reports the file through onItemClick before reading its state again. Folders show a fixed folder
 * icon, while other files are loaded by Picasso, scaled to fit and center-cropped. Only the first
 * two positions get a 15 dp top margin.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.navigation.ResourceUtils;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Classe adapter per recyclerview utilizzato per la
 * scelta di cartelle/file
 *
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.FileViewHolder> {

    private Context context;
    private List<File> listaFile;
    private Listener listener;

    public GalleryAdapter(Context context, List<File> listaFile, Listener listener) {
        this.context = context;
        this.listaFile = listaFile;
        this.listener = listener;
    }

    /**
     * Maps a selection flag to the container's background color. It is called on bind and after
     * each click, so the color always follows what the listener reports.
     */
    private void onFileSelectionChange(boolean fileSelected, FileViewHolder fileViewHolder) {
        fileViewHolder.cellGalleryPickerProContainer.setBackgroundColor(context.getResources().getColor(fileSelected?R.color.green300 :R.color.white));
    }

    @Override
    public int getItemCount() {
        return listaFile.size();
    }

    @Override
    public void onBindViewHolder(final FileViewHolder fileViewHolder, int position) {
        final File currentFile = listaFile.get(position);
        fileViewHolder.cellGalleryPickerProTextView.setText(currentFile.getName());
        // The background is set on every bind, not only for selected files, so a recycled holder
        // does not keep the color of the file it showed before.
        onFileSelectionChange(listener.isSelected(currentFile), fileViewHolder);

        if (currentFile.isDirectory()) {
            // Cancelling any pending Picasso request matters for recycled holders: an image load
            // started for an earlier file could otherwise finish later and replace the folder
            // icon.
            Picasso.get().cancelRequest(fileViewHolder.cellGalleryPickerProImageView);
            fileViewHolder.cellGalleryPickerProImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_folder_grey600_48dp));
        }
        else {
            // RGB_565 uses two bytes per pixel instead of four, which halves thumbnail memory.
            // fit() waits until the view is measured and resizes the image to its bounds before
            // centerCrop.
            Picasso.get()
                    .load(currentFile)
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(fileViewHolder.cellGalleryPickerProImageView);
        }

        // The click listener is replaced on each bind, so it always refers to the file this holder
        // shows now. The color is refreshed after onItemClick because only the listener knows
        // whether the file ended up selected.
        fileViewHolder.cellGalleryPickerProContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(currentFile);
                onFileSelectionChange(listener.isSelected(currentFile), fileViewHolder);
            }
        });

        //lo spazio superiore è presente solo per i primi due elementi
        int topMarginDp = position == 0 || position == 1 ? 15:0;
        // The cast requires the cell to be laid out by a GridLayoutManager. Position 1 gets
        // dpToPx(context, 15), while position 5 gets dpToPx(context, 0), so a reused cell loses
        // the extra top space.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) fileViewHolder.cellGalleryPickerProContainer.getLayoutParams();
        params.topMargin = ResourceUtils.dpToPx(context, topMarginDp);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_gallery_picker_pro, viewGroup, false);
        return new FileViewHolder(itemView);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private View cellGalleryPickerProContainer;
        private ImageView cellGalleryPickerProImageView;
        private TextView cellGalleryPickerProTextView;

        public FileViewHolder(View v) {
            super(v);

            cellGalleryPickerProContainer = v.findViewById(R.id.cellGalleryPickerProContainer);
            cellGalleryPickerProImageView = v.findViewById(R.id.cellGalleryPickerProImageView);
            cellGalleryPickerProTextView = v.findViewById(R.id.cellGalleryPickerProTextView);
        }
    }

    /**
     * Implemented by whoever owns the selection. The adapter stores no selected files and relies
     * on isSelected for every color decision.
     */
    public interface Listener {
        void onItemClick(File file);
        boolean isSelected(File file);
    }
}
