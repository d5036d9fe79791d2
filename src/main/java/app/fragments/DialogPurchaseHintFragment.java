/*
 * Shows the purchase details of one product in a dialog, using a SKU read from the fragment
 * arguments. onCreateView hides the card and background, starts the billing catalog load and, on
 * the main thread, either fills the product views through bindProduct or reveals an error label.
 * animateEnter and animateExit then show and hide the card and background. The buy, trial,
 * subscribe and close buttons each post a DialogEvent of type 2 before doing anything else. The
 * catalog subscription lives in a CompositeDisposable that onDestroy disposes.
 */
package app.fragments;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.navigation.AdsManager;
import app.navigation.AnimationHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import app.billing.BillingManager;
import app.billing.BillingProvider;
import app.billing.Product;
import app.billing.ProductCatalog;

import events.DialogEvent;
import events.EventBus;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Dialog con il dettaglio di un prodotto da acquistare
 */
public class DialogPurchaseHintFragment extends BaseAnimFragment {

    /**
     * Set in onCreateView and used by animateEnter/animateExit, so those animations need the view
     * to have been created first.
     */
    private View cardView;
    private ImageView backgroundImage;
    /**
     * Holds the catalog-load subscription so onDestroy can dispose it and stop the callbacks from
     * reaching the views afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays hidden until bindProduct runs after a successful catalog load.
     */
    private LinearLayout productLayout;

    /**
     * Returns null when there are no arguments or no SKU under the key; otherwise returns whatever
     * ProductCatalog.findProduct gives for that SKU.
     */
    private Product getProductFromArgs() {
        String hintSKU;
        Product result = null;

        // Recupera SKU dagli argomenti
        if (getArguments() != null) {
            hintSKU = getArguments().getString("DIALOG_ACQUISTO_HINT_SKU_KEY");
        } else {
            hintSKU = null;
        }

        if (hintSKU != null) {
            result = ProductCatalog.findProduct(hintSKU);
        }
        return result;
    }

    /**
     * Only the background fade carries the caller's listener, so the caller is told when that fade
     * ends, not when the card slide ends.
     */
    @Override
    public void animateExit(Context c, Animation.AnimationListener listener) {
        AnimationHelper.fadeOut(c, backgroundImage, false, listener);
        AnimationHelper.slideDownFadeOut(c, cardView, false, 0, null);
    }

    /**
     * Both views must be made visible here because onCreateView left them INVISIBLE.
     */
    @Override
    public void animateEnter(Context c, Animation.AnimationListener listener) {
        backgroundImage.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.VISIBLE);
        AnimationHelper.fadeIn(c, backgroundImage, false, listener);
        AnimationHelper.slideUpFadeIn(c, cardView, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Gonfiamo il layout di questo fragment
        View rootView = inflater.inflate(R.layout.fragment_dialog_acquisto_hint, container, false);

        // Riferimenti alle views
        this.backgroundImage = rootView.findViewById(R.id.bgFragmentDialogAcquistoHint);
        this.cardView = rootView.findViewById(R.id.cardFragmentDialogAcquistoHint);
        // Kept invisible so nothing shows before animateEnter runs the entry animation.
        this.backgroundImage.setVisibility(View.INVISIBLE);
        this.cardView.setVisibility(View.INVISIBLE);

        // Views
        TextView billingErrorMessage = rootView.findViewById(R.id.msgErroreIapFragmentDialogAcquistoHint);
        this.productLayout = rootView.findViewById(R.id.layoutDettaglioProdotto);
        // The close button only posts a close event. The catalog load below is observed on the
        // main thread because both callbacks, loadProduct and showErrorMessage, touch views, and
        // the product is bound only after the load completes.
        ImageView closeDialogBtn = rootView.findViewById(R.id.closeDialogBtn);

        // Listeners
        closeDialogBtn.setOnClickListener(DialogPurchaseHintFragment::closeDialog);

        // Carica i prodotti e mostra il dettaglio, oppure il messaggio di errore
        Disposable disposable = BillingProvider.getInstance().loadCatalog(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> loadProduct(rootView), (e) -> showErrorMessage(billingErrorMessage, e));

        // Esegui
        disposables.add(disposable);

        return rootView;
    }

    /**
     * Disposing here drops the pending catalog callback if the load has not finished yet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pulisci
        disposables.dispose();
    }

    /**
     * Wraps bindProduct with the throws-Throwable signature of an RxJava completion action, so it
     * can be passed as the subscribe success callback.
     */
    private void loadProduct(View rootView) throws Throwable {
        bindProduct(rootView);
    }

    /**
     * Only reveals the error label; productLayout stays hidden in this case.
     */
    private static void showErrorMessage(TextView billingErrorMessage, Throwable e) throws Throwable {
        // Mostra il messaggio di errore
        billingErrorMessage.setVisibility(View.VISIBLE);
    }

    private void bindProduct(View rootView) {
        Product product = getProductFromArgs();
        // The application context is used only to resolve the product icon drawable.
        Context ctx = getActivity().getApplicationContext();

        // Riferimenti alle views
        productLayout.setVisibility(View.VISIBLE);

        TextView productTitleLabel = rootView.findViewById(R.id.cellListaProdottiTitolo);
        TextView productDescriptionLabel = rootView.findViewById(R.id.cellListaProdottiDescrizione);
        ImageView productThumb = rootView.findViewById(R.id.cellListaProdottiThumb);
        TextView productPriceLabel = rootView.findViewById(R.id.cellListaProdottiPrezzo);

        AppCompatButton buyProductButton = rootView.findViewById(R.id.cellListaProdottiButtonAcquista);

        TextView tryFirstLabel = rootView.findViewById(R.id.cellListaProdottiOppureProva);
        Button tryFirstButton = rootView.findViewById(R.id.cellListaProdottiButtonProva);

        TextView subscribeLabel = rootView.findViewById(R.id.cellListaProdottiOppureAbbonati);
        Button subscribeButton = rootView.findViewById(R.id.cellListaProdottiButtonAbbonati);

        AppCompatButton manageButton = rootView.findViewById(R.id.cellListaProdottiButtonGestisciSub);

        // title
        productTitleLabel.setText(product.getTitle());

        // description
        productDescriptionLabel.setText(product.getDescription());

        // thumb
        productThumb.setImageDrawable(ResourcesCompat.getDrawable(ctx.getResources(), product.getIconRes(), null));

        // price
        productPriceLabel.setText(product.getPrice());

        // buy button
        buyProductButton.setOnClickListener((v) -> buyProduct(product, v));

        // try button
        int tryFirstVisiblity = (product.isPro() ? View.VISIBLE : View.GONE);
        // The try-first label and button share one visibility: a product with isPro() true shows
        // both, any other product hides both with GONE.
        tryFirstLabel.setVisibility(tryFirstVisiblity);
        tryFirstButton.setVisibility(tryFirstVisiblity);
        tryFirstButton.setOnClickListener((v) -> startTrial(product, v));

        // subscribe button (visible only for collections without full access)
        int subscribeVisibility = (product.isFullAccess() || !product.getType().equals("collection") ? View.GONE : View.VISIBLE);
        // For example, a product of type "collection" without full access shows the subscribe row;
        // a full-access product, or a product of any other type, gets GONE.
        subscribeLabel.setVisibility(subscribeVisibility);
        subscribeButton.setVisibility(subscribeVisibility);
        subscribeButton.setOnClickListener((v) -> subscribeCollection(v));

        // set subscribe button text
        Product fullAccessProduct = ProductCatalog.findProduct("coll_full_access");
        // The label is filled in only when the catalog contains "coll_full_access"; otherwise the
        // button keeps the text from the layout.
        if (fullAccessProduct != null) {
            String label = getString(R.string.cellListaProdottiButtonAbbonati, fullAccessProduct.getTitle(), fullAccessProduct.getPrice());
            subscribeButton.setText(label);
        }

        // manage button (always hidden)
        manageButton.setVisibility(View.GONE);
    }

    /**
     * Posts the close event first, then starts the billing flow for this product's SKU from the
     * hosting activity.
     */
    private void buyProduct(Product product, View view) {
        // Chiudi la view
        {
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(2);
            EventBus.getInstance().post(dialogEvent);
        }
        // acquista il prodotto
        {
            BillingManager billingProvider = BillingProvider.getInstance();
            billingProvider.launchPurchase(product.getSku(), getActivity());
        }
    }

    /**
     * Closes the dialog, then asks AdsManager for the picker ad, passing this product's SKU.
     */
    private void startTrial(Product product, View view) {
        // Chiudi la view
        {
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(2);
            EventBus.getInstance().post(dialogEvent);
        }
        // Inizia il trial
        AdsManager.getInstance().showPickerAd(getActivity(), product.getSku());
    }

    /**
     * Buys the "coll_full_access" SKU whatever product is shown, which is the same product whose
     * title and price fill the button label.
     */
    private void subscribeCollection(View view) {
        // Chiudi la view
        {
            DialogEvent dialogEvent = new DialogEvent();
            dialogEvent.setType(2);
            EventBus.getInstance().post(dialogEvent);
        }
        // Abbonati alla collection
        {
            BillingManager billingProvider = BillingProvider.getInstance();
            billingProvider.launchPurchase("coll_full_access", getActivity());
        }
    }

    /**
     * Static because it needs no fragment state; type 2 is the same event that the other button
     * handlers post to close the dialog.
     */
    private static void closeDialog(View v) {
        // Mando un evento che chiude il dialog
        DialogEvent event1 = new DialogEvent();
        event1.setType(2);
        EventBus.getInstance().post(event1);
    }
}
