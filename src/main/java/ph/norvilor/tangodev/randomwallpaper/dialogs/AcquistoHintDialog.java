/*
 * Shows a frameless dialog built from the dialog_acquisto_hint layout, whose single button closes
 * it.
 */
package ph.norvilor.tangodev.randomwallpaper.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ph.norvilor.tangodev.randomwallpaper.R;

public class AcquistoHintDialog extends DialogFragment {

    public static final String TAG = "AcquistoHintDialog";


    public AcquistoHintDialog() {
        super();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog window exists; theme 0 keeps the
        // default theme.
        setStyle(STYLE_NO_FRAME, 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_acquisto_hint, container, false);

        Button buttonActionAcquistoHint = (Button) view.findViewById(R.id.buttonActionDialogAcquistoHint);

        buttonActionAcquistoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog; the button performs no other action.
                dismiss();
            }
        });

        return view;
    }
}
