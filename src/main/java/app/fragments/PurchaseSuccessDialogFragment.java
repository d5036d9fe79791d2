/*
 * A dialog-style page that confirms a purchase. Its background and card start invisible;
 * animateEnter reveals them and animateExit hides them. onCreateView also asks BillingProvider to
 * load the product catalog. When that completes, on the main thread, it fills in the purchased
 * product's title and success message and wires the confirm button; on error it only shows an
 * error text. The close icon and the confirm button post the same DialogEvent on the bus, and the
 * catalog subscription is disposed in onDestroy.
 */
package app.fragments;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.navigation.AnimationHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.billing.BillingProvider;
import app.billing.Product;
import app.billing.ProductCatalog;

import events.DialogEvent;
import events.EventBus;

import io.reactivex.rxjava3.disposables.Disposable;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Dialog che comunica che l'acquisto ha avuto successo.
 */
public class PurchaseSuccessDialogFragment extends BaseAnimFragment {

    private ImageView background;
    private View card;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Anima la scomparsa del dialog
     */
    @Override
    public void animateExit(Context context, Animation.AnimationListener listener) {

        // Only the background fade gets the caller's listener, so the caller hears when that
        // animation ends; the card slides out alongside it with no listener.
        AnimationHelper.fadeOut(context, background, false, listener);

        AnimationHelper.slideDownFadeOut(context, card, false, 0, null);
    }

    /**
     * Rende visibile il dialog e ne anima la comparsa
     */
    @Override
    public void animateEnter(Context context, Animation.AnimationListener listener) {

        // onCreateView left both views invisible, so they are shown before the entry animation
        // starts.
        background.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, listener);

        AnimationHelper.slideUpFadeIn(context, card, false, 0, null);
    }

    /**
     * Crea la gerarchia delle view che compongono la pagina.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_purchase_success, container, false);

        background = rootView.findViewById(R.id.bgFragmentDialogPurchaseSuccess);
        card = rootView.findViewById(R.id.cardFragmentDialogPurchaseSuccess);
        // Hidden until animateEnter, so nothing appears before the entry animation.
        background.setVisibility(View.INVISIBLE);
        card.setVisibility(View.INVISIBLE);

        // Chiude il dialog all'evento click
        ImageView closeDialogBtn = rootView.findViewById(R.id.closeDialogBtn);
        closeDialogBtn.setOnClickListener(v -> goHomeFromClose(v));

        final TextView errorMessage = rootView.findViewById(R.id.msgErroreIapFragmentDialogPurchaseSuccess);

        // Results are observed on the main thread because both callbacks touch views; the lambdas
        // capture rootView and errorMessage from this call.
        Disposable subscribe = BillingProvider.getInstance().loadCatalog(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> onPurchaseDetailsReady(rootView), e -> showError(errorMessage, e));
        disposables.add(subscribe);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

    private void onPurchaseDetailsReady(@NonNull View rootView) throws Throwable {
        showPurchaseDetails(rootView);
    }

    /**
     * The throwable itself is not shown; only the error text becomes visible.
     */
    private static void showError(TextView errorMessage, Throwable e) throws Throwable {
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Mostra i dettagli del prodotto acquistato.
     */
    private void showPurchaseDetails(@NonNull View rootView) {

        // Read after the catalog has loaded, using the SKU passed in the fragment arguments.
        Product purchaseProduct = getPurchaseInfo();
        rootView.findViewById(R.id.contentFragmentDialogPurchaseSuccess).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.textDialogPurchaseProductDetails)).setText(getString(R.string.messageDialogPurchaseSuccessProdDetail, purchaseProduct.getTitle()));
        ((TextView)rootView.findViewById(R.id.textDialogPurchaseSuccess)).setText(purchaseProduct.getSuccessMessageRes());
        ((Button)rootView.findViewById(R.id.buttonFragmentDialogPurchaseSuccess)).setOnClickListener(v -> goHomeFromButton(v));
    }

    /**
     * Segnala la chiusura del dialog tramite l'event bus.
     */
    private static void goHomeFromButton(View view) {
        // Posts a DialogEvent of type 2, identical to goHomeFromClose and to the toolbar
        // navigation in WallpaperListPagerFragment.
        final DialogEvent close = new DialogEvent();
        close.setType(2);
        EventBus.getInstance().post(close);
    }

    /**
     * Segnala la chiusura del dialog tramite l'event bus.
     */
    private static void goHomeFromClose(View view) {
        // The same event as goHomeFromButton, so the close icon and the button behave alike.
        final DialogEvent close = new DialogEvent();
        close.setType(2);
        EventBus.getInstance().post(close);
    }

    /**
     * Restituisce il prodotto acquistato
     */
    public Product getPurchaseInfo() {
        // Requires arguments to have been set with the SKU key; without them, getArguments returns
        // null.
        Bundle args = getArguments();
        return ProductCatalog.findProduct(args.getString("FRAGMENT_DIALOG_PURCHASE_SUCCESS_SKU_KEY"));
    }

}
