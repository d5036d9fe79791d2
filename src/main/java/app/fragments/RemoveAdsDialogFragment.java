/*
 * A dialog-style screen offering a rewarded ad, plus a purchase option that appears only after the
 * billing catalog loads. Backdrop and card start INVISIBLE and are shown by animateEnter; the
 * purchase notice and button start GONE. onCreateView subscribes to BillingProvider.loadCatalog
 * with callbacks on the main thread: on completion showPurchaseOption fills in and reveals the
 * purchase button, and on error nothing changes. Each of the three buttons posts a DialogEvent of
 * type 2 before its own action, and the subscription is held in disposables until onDestroy.
 */
package app.fragments;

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
import androidx.appcompat.widget.AppCompatButton;

import app.billing.BillingProvider;
import app.billing.Product;
import app.billing.ProductCatalog;
import events.DialogEvent;
import events.EventBus;
import app.navigation.AdsManager;
import app.navigation.AnimationHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import ph.norvilor.tangodev.randomwallpaper.R;

public class RemoveAdsDialogFragment extends BaseAnimFragment {

    private ImageView background;
    private View card;

    /**
     * Holds the catalog subscription so onDestroy can cancel it if the load is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void animateExit(final Context context, Animation.AnimationListener onAnimationEnd) {
        AnimationHelper.fadeOut(context, background, false, onAnimationEnd);
        AnimationHelper.slideDownFadeOut(context, card, false, 0, null);
    }

    @Override
    public void animateEnter(final Context context, Animation.AnimationListener onAnimationEnd) {
        background.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, onAnimationEnd);
        AnimationHelper.slideUpFadeIn(context, card, false, 0, null);
    }

    private static void onCloseClicked(View view) {
        DialogEvent evt = new DialogEvent();
        evt.setType(2);
        EventBus.getInstance().post(evt);
    }

    /**
     * Needs arguments holding a Serializable under DIALOG_ADS_ALERT_EVENT_KEY, which is passed
     * unchanged to showRewardedAd together with true.
     */
    private void onOkClicked(View view) {

        DialogEvent evt = new DialogEvent();
        evt.setType(2);
        EventBus.getInstance().post(evt);

        Bundle args = getArguments();

        AdsManager.getInstance().showRewardedAd(
                getActivity(),
                args.getSerializable("DIALOG_ADS_ALERT_EVENT_KEY"),
                true
        );

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_ads_alert, container, false);

        background = view.findViewById(R.id.bgFragmentDialogAdsAlert);
        card = view.findViewById(R.id.cardFragmentDialogAdsAlert);

        background.setVisibility(View.INVISIBLE);
        card.setVisibility(View.INVISIBLE);

        ImageView closeDialogBtn = view.findViewById(R.id.closeDialogBtn);

        closeDialogBtn.setOnClickListener(RemoveAdsDialogFragment::onCloseClicked);

        Button btn = view.findViewById(R.id.buttonOkFragmentDialogAdsAlert);
        btn.setOnClickListener(this::onOkClicked);

        TextView orPurchaseNotice = view.findViewById(R.id.fragmentDialogAdsAlertOppurePurchase);
        orPurchaseNotice.setVisibility(View.GONE);

        AppCompatButton btnPurchase = view.findViewById(R.id.buttonPurchaseFragmentDialogAdsAlert);
        btnPurchase.setVisibility(View.GONE);

        // observeOn moves both callbacks to the main thread because they change view visibility
        // and text; subscribe takes a completion Action and an error Consumer, whose RxJava
        // signatures allow Throwable, hence the throws clauses below.
        Disposable disposizione = BillingProvider.getInstance()
                .loadCatalog(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> showPurchaseOption(orPurchaseNotice, btnPurchase),
                        RemoveAdsDialogFragment::ignoreError
                );

        disposables.add(disposizione);

        return view;
    }

    private void showPurchaseOption(TextView orPurchaseNotice, AppCompatButton btnPurchase) throws Throwable {
        // The product with code remove_ads supplies the title and price formatted into the
        // purchase button's text.
        Product product = ProductCatalog.findProduct("remove_ads");

        orPurchaseNotice.setVisibility(View.VISIBLE);
        btnPurchase.setVisibility(View.VISIBLE);
        btnPurchase.setText(getString(R.string.dialogAdsAlertButtonPurchase, product.getTitle(), product.getPrice()));

        btnPurchase.setOnClickListener(this::onPurchaseClicked);
    }

    /**
     * Swallowing the error leaves the notice and purchase button GONE, so the dialog still offers
     * the ad.
     */
    private static void ignoreError(Throwable e) throws Throwable {

    }

    private void onPurchaseClicked(View view) {

        DialogEvent evt = new DialogEvent();
        evt.setType(2);
        EventBus.getInstance().post(evt);

        BillingProvider.getInstance().launchPurchase("remove_ads", getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the catalog subscription.
        disposables.dispose();
    }

}
