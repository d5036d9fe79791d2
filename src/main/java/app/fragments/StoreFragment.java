/*
 * A store screen listing billing products in two tabs, with a toolbar and a loading indicator.
 * onCreateView hides toolbar, backdrop and loader, wires the toolbar, tabs and RecyclerView, and
 * schedules loadStoreData 250 ms later, which resets scroll and subscribes to the catalog load.
 * When the catalog completes, the available products go into products, and refreshList rebuilds
 * visibleProducts, the adapter's list, from those whose type matches category. Tab changes set
 * category and rebuild the same way, and PurchaseEvents from the EventBus redraw every row.
 */
package app.fragments;

import app.navigation.FadeSlideItemAnimator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import app.billing.BillingProvider;
import app.billing.Product;
import app.billing.ProductCatalog;
import app.adapter.StoreAdapter;
import events.EventBus;
import events.PurchaseEvent;
import events.DialogEvent;
import app.messages.MessageType;
import events.MessageEvent;
import app.navigation.AdsManager;
import app.navigation.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import ph.norvilor.tangodev.randomwallpaper.R;

public class StoreFragment extends BaseScrollFragment {

    private LinearLayout containerToolbar;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private ImageView background;
    private View loadingContainer;
    private StoreAdapter adapter;
    /**
     * The unfiltered catalog; visibleProducts is the subset the adapter shows.
     */
    private List<Product> products;
    /**
     * Product type shown in the list; the tab listener sets it to collection for tab 0 and feature
     * for any other tab.
     */
    private String category = "collection";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<Product> visibleProducts;

    private void loadProducts() {

        Disposable disposizione = BillingProvider.getInstance()
                .loadCatalog(getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onProductsLoaded,
                        this::onProductsError
                );

        disposables.add(disposizione);
    }

    private void setupRecycler() {

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new FadeSlideItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollBy(dy);
            }
        });

        products = new ArrayList<>();
        visibleProducts = new ArrayList<>();

        // Previews go to AdsManager.showPickerAd with the product code, purchases to
        // BillingProvider.launchPurchase with the sku.
        adapter = new StoreAdapter(getActivity(), visibleProducts, new StoreAdapter.StoreListener() {

            @Override
            public void onPreview(String productCode) {
                AdsManager.getInstance().showPickerAd(getActivity(), productCode);
            }

            @Override
            public void onPurchase(String sku) {
                BillingProvider.getInstance().launchPurchase(sku, getActivity());
            }

        });

        recyclerView.setAdapter(adapter);

    }

    private void onProductsLoaded() throws Throwable {

        // availableProducts is read only after loadCatalog completes; the loader is hidden on
        // success and on error alike.
        products.addAll(ProductCatalog.availableProducts());
        refreshList();

        loadingContainer.setVisibility(View.INVISIBLE);

    }

    private void onProductsError(Throwable e) throws Throwable {
        // On failure the list stays empty and a MessageEvent with the purchase error string is
        // posted.
        EventBus.getInstance().post(new MessageEvent(R.string.messaggioErroreIap, MessageType.ERROR));
        loadingContainer.setVisibility(View.INVISIBLE);
    }

    private static void goBack(View view) {
        DialogEvent evt = new DialogEvent();
        evt.setType(2);
        EventBus.getInstance().post(evt);
    }

    private void loadStoreData() {
        resetScroll();
        loadProducts();
    }

    /**
     * For the collection category a null entry goes first, so adapter position 0 holds null rather
     * than a product; for example, with products typed collection, feature, collection, tab 0
     * shows null, p0, p2 and tab 1 shows p1 alone.
     */
    private void populateVisibleList() {

        if (category.equals("collection")) {
            visibleProducts.add(null);
            adapter.notifyItemInserted(visibleProducts.size() - 1);
        }

        for (Product product : products) {

            if (!product.getType().equals(category)) {
                continue;
            }

            visibleProducts.add(product);
            // Each row is announced with notifyItemInserted, so the item animator runs an add
            // animation for it.
            adapter.notifyItemInserted(visibleProducts.size() - 1);
        }

    }

    /**
     * The clear is announced with notifyDataSetChanged, and the new rows are added 50 ms later
     * through a Handler on the calling thread's Looper, the main thread here, rather than right
     * away.
     */
    private void refreshList() {

        if (visibleProducts.size() > 0) {
            visibleProducts.clear();
            adapter.notifyDataSetChanged();
        }

        Handler handler = new Handler();
        handler.postDelayed(this::populateVisibleList, 50);

    }

    @Override
    public void animateExit(final Context context, Animation.AnimationListener onAnimationEnd) {
        loadingContainer.setVisibility(View.INVISIBLE);
        AnimationHelper.slideDownFadeOut(context, recyclerView, false, 0, onAnimationEnd);
        AnimationHelper.fadeOut(context, background, false, null);
        AnimationHelper.slideUpFadeOut(context, containerToolbar, false, 0, null);
    }

    /**
     * The list is not animated here; the loader fades in and stays until onProductsLoaded or
     * onProductsError hides it.
     */
    @Override
    public void animateEnter(final Context context, Animation.AnimationListener onAnimationEnd) {

        this.containerToolbar.setVisibility(View.VISIBLE);
        this.background.setVisibility(View.VISIBLE);
        this.loadingContainer.setVisibility(View.VISIBLE);

        AnimationHelper.fadeIn(context, background, false, onAnimationEnd);
        AnimationHelper.fadeIn(context, loadingContainer, false, null);
        AnimationHelper.slideDownFadeIn(context, containerToolbar, false, 0, null);

    }

    /**
     * Jumps the list to row 0 before calling the base implementation.
     */
    @Override
    public void resetScroll() {
        recyclerView.scrollToPosition(0);
        super.resetScroll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, container, false);

        containerToolbar = view.findViewById(R.id.containerToolbarFragmentStore);
        toolbar = view.findViewById(R.id.toolbarFragmentStore);
        tabLayout = view.findViewById(R.id.tabLayoutFragmentStore);
        recyclerView = view.findViewById(R.id.recyclerStore);
        background = view.findViewById(R.id.bgFragmentStore);
        loadingContainer = view.findViewById(R.id.containerLoadingFragmentStore);

        containerToolbar.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);
        loadingContainer.setVisibility(View.INVISIBLE);

        setupToolbar();
        setupTabs();
        setupRecycler();
        // The catalog load is deferred by 250 ms rather than started here.
        scheduleLoad();

        // Registered here and unregistered in onDestroyView, while disposables live until
        // onDestroy.
        EventBus.getInstance().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(StoreFragment::goBack);
    }

    private void setupTabs() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tabLayout.getSelectedTabPosition();
                category = position == 0 ? "collection" : "feature";
                resetScroll();
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void scheduleLoad() {
        Handler handler = new Handler();
        handler.postDelayed(this::loadStoreData, 250);
    }

    /**
     * Redraws every row after a purchase without reloading the catalog; products and
     * visibleProducts stay as they are.
     */
    @Subscribe
    public void onReceiverPurchaseEvent(PurchaseEvent evt) {
        adapter.notifyDataSetChanged();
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
        return containerToolbar;
    }
}
