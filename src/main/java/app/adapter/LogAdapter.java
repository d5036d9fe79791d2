/*
 * Lists developer log entries, each showing its message and a date and time built from the entry's
 * timestamp. The timestamp is wrapped in a Date, so it is read as milliseconds since the epoch. It
 * is then formatted in the default locale's date-time style.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;

/**
 * RecyclerView adapter per la lista di elementi del devlog
 *
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.DevLogViewHolder> {


    private List<DevLog> listaDevlog;

    public LogAdapter(List<DevLog> listaDevlog) {
        this.listaDevlog = listaDevlog;
    }

    @Override
    public int getItemCount() {
        return listaDevlog.size();
    }

    @Override
    public void onBindViewHolder(final LogAdapter.DevLogViewHolder devLogViewHolder, int position) {
        DevLog currentDevLog = listaDevlog.get(position);

        // getDateTimeInstance uses the default locale and the device time zone, so the same entry
        // can print differently on different devices.
        String timestamp = DateFormat.getDateTimeInstance().format(new Date(currentDevLog.getTimestamp()));

        devLogViewHolder.cellListaDevLogMessage.setText(currentDevLog.getLog());
        devLogViewHolder.cellListaDevLogTimestamp.setText(timestamp);
    }

    @Override
    public DevLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_lista_devlog, viewGroup, false);
        return new DevLogViewHolder(itemView);
    }

    /**
     * Holds the message and timestamp text views, which are looked up once per inflated cell.
     */
    public static class DevLogViewHolder extends RecyclerView.ViewHolder {

        private TextView cellListaDevLogMessage;
        private TextView cellListaDevLogTimestamp;

        public DevLogViewHolder(View v) {
            super(v);
            cellListaDevLogMessage = v.findViewById(R.id.cellListaDevlogMessage);
            cellListaDevLogTimestamp = v.findViewById(R.id.cellListaDevlogTimestamp);
        }
    }
}
