/*
 * Shows the in-app store: a toolbar, a background, a loading panel and a RecyclerView of products
 * loaded through the hosting MainActivity's acquistiManager. onCreateView binds the views, wires
 * the back button and the adapter, then queues a load 250 ms later through resetAndLoad. A load
 * refills listaProdotti, a list shared by reference with the adapter, from
 * ProductCatalog.getProducts() and hides the loading panel on success or failure. Tapping a
 * product starts a purchase whose success shows a toast, logs an analytics event, queues a reload
 * and posts a PurchaseSuccessDialog whose message depends on the product id. The host must be a
 * MainActivity, since both loading and purchasing cast getActivity() to it.
 */
package ph.norvilor.tangodev.randomwallpaper.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.mosn.zdepthshadowlayout.ZDepthShadowLayout;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.iap.AcquistiManager;
import ph.norvilor.tangodev.randomwallpaper.iap.ProductCatalog;
import ph.norvilor.tangodev.randomwallpaper.iap.Prodotto;
import ph.norvilor.tangodev.randomwallpaper.adapters.AdapterListaProdotti;
import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsManager;
import ph.norvilor.tangodev.randomwallpaper.dialogs.PurchaseSuccessDialog;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.ShowDialogEvent;
import ph.norvilor.tangodev.randomwallpaper.events.ShowToastEvent;
import ph.norvilor.tangodev.randomwallpaper.utils.CustomItemAnimator;
import ph.norvilor.tangodev.randomwallpaper.utils.RevealAnimationUtils;

public class FragmentStore extends AnimatedFragment {

    private Toolbar toolbarFragmentStore;
    private ZDepthShadowLayout containerToolbarFragmentStore;
    private RecyclerView recyclerStore;
    /**
     * Loading panel, made visible by show() and hidden by hide() or by either loadProducts
     * callback.
     */
    private View containerLoadingFragmentStore;
    private ImageView bgFragmentStore;

    /**
     * The same list instance is given to the adapter; it is changed in place and each change is
     * followed by a notify call.
     */
    private List<Prodotto> listaProdotti;
    private AdapterListaProdotti adapterListaProdotti;

    @Override
    public void show(Context baseContext, Animation.AnimationListener animationListener)
    {
        //Mostro a video l'intera view
        containerToolbarFragmentStore.setVisibility(View.VISIBLE);
        bgFragmentStore.setVisibility(View.VISIBLE);
        // The loading panel appears with toolbar and background and stays up until a product load
        // finishes.
        containerLoadingFragmentStore.setVisibility(View.VISIBLE);
        //Animo
        RevealAnimationUtils.fadeInView(baseContext, bgFragmentStore, false, animationListener);
        // Only the background fade-in above carries the caller's listener; the loading panel and
        // toolbar animate without one.
        RevealAnimationUtils.fadeInView(baseContext, containerLoadingFragmentStore, false, null);
        RevealAnimationUtils.slideInFomTopView(baseContext, containerToolbarFragmentStore, false, null);
    }

    /**
     * The caller's listener is tied to the list's slide-down; the loading panel is dropped at once
     * without animation.
     */
    @Override
    public void hide(Context baseContext, final Animation.AnimationListener animationListener)
    {
        //Nascondo componenti
        containerLoadingFragmentStore.setVisibility(View.INVISIBLE);

        //Faccio scivolare verso il basso e scomparire la lista
        RevealAnimationUtils.slideDownAndFadeOutView(baseContext, recyclerStore, false, 0, animationListener);
        //Faccio scomparire il background
        RevealAnimationUtils.fadeOutView(baseContext, bgFragmentStore, false, null);
        //Ritraggo verso l'alto la toolbar
        RevealAnimationUtils.slideOutFomTopView(baseContext, containerToolbarFragmentStore, false, 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);

        toolbarFragmentStore = (Toolbar) rootView.findViewById(R.id.toolbarFragmentStore);
        containerToolbarFragmentStore = (ZDepthShadowLayout) rootView.findViewById(R.id.containerToolbarFragmentStore);
        recyclerStore = (RecyclerView) rootView.findViewById(R.id.recyclerStore);
        bgFragmentStore = (ImageView) rootView.findViewById(R.id.bgFragmentStore);
        containerLoadingFragmentStore = rootView.findViewById(R.id.containerLoadingFragmentStore);

        //Visibilita' iniziale componenti
        containerToolbarFragmentStore.setVisibility(View.INVISIBLE);
        bgFragmentStore.setVisibility(View.INVISIBLE);
        // Everything starts hidden until show() runs; the load queued below passes animate true,
        // so the list is scrolled to the top before loading.
        containerLoadingFragmentStore.setVisibility(View.INVISIBLE);

        //Init del back button
        initBackButton();

        //Init della recycler view
        initRecyclerView();

        //Carico la lista dei prodotti
        resetAndLoad(true);

        return rootView;
    }

    /**
     * Init della recycler view
     *
     *
     */
    private void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerStore.setLayoutManager(linearLayoutManager);
        // caricaProdotti inserts products with one notifyItemInserted each, so this animator gets
        // one add per row.
        recyclerStore.setItemAnimator(new CustomItemAnimator());

        listaProdotti = new ArrayList<>();
        // The adapter receives the application context and the shared listaProdotti; its listener
        // handles a purchase tap.
        adapterListaProdotti = new AdapterListaProdotti(getActivity().getApplicationContext(), listaProdotti, new AdapterListaProdotti.AdapterListaProdottiListener()
        {
            @Override
            public void onAcquistaProdotto(final Prodotto prodotto)
            {
                // With no activity, or a MainActivity without an acquistiManager, the tap does
                // nothing.
                if (getActivity() != null)
                {
                    AcquistiManager acquistiManager = ((MainActivity)getActivity()).acquistiManager;
                    if (acquistiManager != null)
                    {
                        // Purchase by product id; success runs the feedback below.
                        acquistiManager.purchase(prodotto.getId(), new AcquistiManager.AcquistiCallback()
                        {
                            @Override
                            public void onSuccess()
                            {
                                //Avviso l'utente che l'acquisto e' andato a buon fine
                                EventBus.getInstance().post(new ShowToastEvent(R.string.messaggioAcquistoOk));
                                //Log dell'evento
                                AnalyticsManager.sendEvent("In app purchase", "Prodotto acquistato", prodotto.getId(), null);
                                //Aggiorno la lista
                                resetAndLoad(false);
                                //Mostro il dialog
                                String purchaseSuccessMessage = "";
                                // Message by id: gallery_picker_pro gets the my-wallpapers text,
                                // salvataggio_auto_sfondi or sketch_efx the settings text,
                                // lover_bundle the text for both; any other id keeps the initial
                                // value. The reload above is only queued, so this dialog is posted
                                // before the list refreshes.
                                if (prodotto.getId().equals("gallery_picker_pro"))
                                {
                                    purchaseSuccessMessage = getActivity().getResources().getString(R.string.messageDialogPurchaseSuccessGoToMyWallpapers);
                                }
                                else if (prodotto.getId().equals("salvataggio_auto_sfondi") || prodotto.getId().equals("sketch_efx"))
                                {
                                    purchaseSuccessMessage = getActivity().getResources().getString(R.string.messageDialogPurchaseSuccessGoToSettings);
                                }
                                else if (prodotto.getId().equals("lover_bundle"))
                                {
                                    purchaseSuccessMessage = getActivity().getResources().getString(R.string.messageDialogPurchaseSuccessGoToBoth);
                                }
                                PurchaseSuccessDialog purchaseSuccessDialog = new PurchaseSuccessDialog();
                                purchaseSuccessDialog.setPurchaseSuccessMessage(purchaseSuccessMessage);
                                EventBus.getInstance().post(new ShowDialogEvent(purchaseSuccessDialog, "PurchaseSuccessDialog"));
                            }

                            @Override
                            public void onFailure()
                            {

                            }
                        });
                    }
                }
            }
        });

        recyclerStore.setAdapter(adapterListaProdotti);
    }

    /**
     * Init del bottone in alto a sinistra/indietro
     */
    private void initBackButton()
    {
        // Posts the same hide-view ChangeViewEvent as the back button in FragmentMieiSfondi.
        toolbarFragmentStore.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Torno al main
                ChangeViewEvent changeViewEvent = new ChangeViewEvent();
                changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_HIDE_VIEW);
                EventBus.getInstance().post(changeViewEvent);
            }
        });
    }


    /**
     * Carica la lista dei prodotti
     *
     *
     */
    private void caricaProdotti()
    {
        // Without an activity or an acquistiManager nothing is loaded and the loading panel is
        // left as it is.
        if (getActivity() != null)
        {
            AcquistiManager acquistiManager = ((MainActivity)getActivity()).acquistiManager;
            if (acquistiManager != null)
            {
                acquistiManager.loadProducts(new AcquistiManager.AcquistiCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // A reload first empties the list with a single notifyDataSetChanged; the
                        // first load skips this because the list is still empty.
                        if (listaProdotti.size() > 0)
                        {
                            listaProdotti.clear();
                            adapterListaProdotti.notifyDataSetChanged();
                        }
                        //Carico i prodotti
                        for (Prodotto prodotto : ProductCatalog.getProducts())
                        {
                            listaProdotti.add(prodotto);
                            // After each add, size - 1 is the new item's index: three catalog
                            // products are announced at 0, 1 and 2 in turn.
                            adapterListaProdotti.notifyItemInserted(listaProdotti.size() - 1);
                        }
                        containerLoadingFragmentStore.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure()
                    {
                        // On failure the IAP error toast is shown and the list keeps whatever it
                        // already held.
                        EventBus.getInstance().post(new ShowToastEvent(R.string.messaggioErroreIap));
                        containerLoadingFragmentStore.setVisibility(View.INVISIBLE);
                    }
                });

            }
        }
    }

    /**
     * Runs the load 250 ms later through a Handler bound to the calling thread's looper, the main
     * thread when called from onCreateView. animate true is passed on first display to scroll to
     * the top first; after a purchase false is passed, so the scroll position is kept.
     */
    private void resetAndLoad(final boolean animate)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (animate)
                {
                    recyclerStore.scrollToPosition(0);
                }
                caricaProdotti();
            }
        }, 250);
    }
}
