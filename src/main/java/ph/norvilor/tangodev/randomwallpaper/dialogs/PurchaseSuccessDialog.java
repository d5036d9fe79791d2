/*
 * Shows a frameless dialog from the dialog_purchase_success layout that displays a caller-supplied
 * message, with one button that closes it. The caller must pass the text through
 * setPurchaseSuccessMessage before the view is created, because onCreateView reads the field only
 * once.
 */
package ph.norvilor.tangodev.randomwallpaper.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ph.norvilor.tangodev.randomwallpaper.R;

public class PurchaseSuccessDialog extends DialogFragment {

    public static final String TAG = "PurchaseSuccessDialog";
    /**
     * Read only in onCreateView. It is not saved to the instance state Bundle, so a recreated
     * dialog starts with null here.
     */
    public String purchaseSuccessMessage;


    public PurchaseSuccessDialog() {
        super();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_purchase_success, container, false);

        Button buttonActionPurchaseSuccess = (Button) view.findViewById(R.id.buttonActionDialogPurchaseSuccess);
        TextView messageDialogPurchaseSuccess = (TextView) view.findViewById(R.id.messageDialogPurchaseSuccess);
        // A null message makes setText show empty text.
        messageDialogPurchaseSuccess.setText(purchaseSuccessMessage);


        buttonActionPurchaseSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is the button's only effect.
                dismiss();
            }
        });

        return view;
    }


    /**
     * Call before the dialog is shown; setting it after onCreateView does not update the displayed
     * text.
     */
    public void setPurchaseSuccessMessage(String purchaseSuccessMessage) {
        this.purchaseSuccessMessage = purchaseSuccessMessage;
    }
}
