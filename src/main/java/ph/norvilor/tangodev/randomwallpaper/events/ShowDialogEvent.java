/*
 * Event bean pairing a DialogFragment with its tag string, both given to the constructor and
 * replaceable through the setters.
 */
package ph.norvilor.tangodev.randomwallpaper.events;

import android.app.DialogFragment;

public class ShowDialogEvent {

    /**
     * Dialog da mostrare
     */
    private DialogFragment dialogToShow;

    /**
     * Tag identificativo del dialog
     */
    private String tag;


    /**
     * Stores both references as given, with no null checks.
     */
    public ShowDialogEvent(DialogFragment dialogToShow, String tag) {
        this.dialogToShow = dialogToShow;
        this.tag = tag;
    }

    public DialogFragment getDialogToShow() {
        return dialogToShow;
    }

    public String getTag() {
        return tag;
    }

    public void setDialogToShow(DialogFragment dialogToShow) {
        this.dialogToShow = dialogToShow;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
