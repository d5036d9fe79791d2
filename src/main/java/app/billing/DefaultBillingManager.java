/*
 * Runs the app's billing on top of BillingClientWrapper and keeps the ownership flags in
 * AcquisitionContext up to date. connect must come first: it creates the wrapper and subscribes to
 * purchase updates, acknowledging each newly paid purchase and then granting its SKUs.
 * loadCatalog, launchPurchase and disconnect all dereference the wrapper that connect sets.
 * loadCatalog chains connection, store prices and ownership restore into one cached Completable,
 * while launchPurchase only opens the store screen and leaves the result to the update pipeline.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import events.FailedPurchaseEvent;
import events.EventBus;
import events.PurchaseEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import preferences.AcquisitionContext;

public class DefaultBillingManager implements BillingManager {

	private BillingClientWrapper billingWrapper;
	private Disposable subscription;
	/**
	 * Built by loadCatalog on its first call and kept for the life of this manager, tied to the
	 * wrapper present at that time.
	 */
	private Completable catalog;

	/**
	 * Not public: instances come from BillingProvider, which creates a single one on first
	 * request.
	 */
	protected DefaultBillingManager() {
	}

	@Override
	public void connect(final Activity activity) {
		// Pipeline trace: an update list holding one PURCHASED, unacknowledged purchase with SKUs
		// [remove_ads] is flattened and acknowledged, and only after the acknowledgement completes
		// is it mapped to its SKUs; remove_ads then reaches grantAfterPurchase 500 ms later on the
		// main thread. Pending or already acknowledged purchases stop at the filter.
		billingWrapper = new BillingClientWrapper(activity);
		// riconosco i nuovi acquisti completati e sblocco i relativi sku
		subscription = billingWrapper.getPurchasesSubject()
				.flatMapIterable(DefaultBillingManager::purchasesAsIterable)
				.filter(DefaultBillingManager::isUnacknowledgedPurchased)  // solo acquisti completati e non ancora riconosciuti
				.flatMap(this::acknowledgeIfNeeded)
				.map(Purchase::getSkus)
				.flatMapIterable(DefaultBillingManager::skusAsIterable)
				.delay(500L, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> grantAfterPurchase(activity, s),
						DefaultBillingManager::ignoreError
				);
	}

	@Override
	public Completable loadCatalog(Activity context) {
		// il caricamento viene creato una sola volta e riutilizzato
		if (catalog == null) {
			// Creating these Completables only prepares them; the connection and queries happen
			// when the chain is subscribed, in the order connect, catalog, purchases.
			Completable connect = billingWrapper.connectClient();
			Completable loadCatalog = fetchCatalog(context.getApplicationContext());
			Completable restorePurchases = restoreOwnedPurchases(context.getApplicationContext());
			// replay().autoConnect() runs the chain on the first subscription only; later
			// subscribers get the recorded completion or error without new store calls, so a
			// failure is replayed for good too.
			catalog = Completable.fromObservable(connect.andThen(loadCatalog)
					.andThen(restorePurchases)
					.toObservable()
					.replay().autoConnect());
		}
		return catalog;
	}

	@Override
	public void launchPurchase(String productId, Activity activity) {
		SkuDetails skuDetails = ProductCatalog.findProduct(productId).getDetails();
		// Details are null when the catalog has not been loaded yet or the store returned nothing
		// for this SKU, so loadCatalog should complete before purchases are offered.
		if (skuDetails == null) {
			EventBus.getInstance().post(new FailedPurchaseEvent(new Exception("skuDetails null for SKU " + productId)));
		}
		else {
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetails)
					.build();
			// Connecting first covers a client that lost its connection since loadCatalog; an
			// error from either step becomes a FailedPurchaseEvent.
			billingWrapper.connectClient()
					.andThen(billingWrapper.launchBillingFlow(activity, flowParams))
					.subscribe(DefaultBillingManager::onPurchaseSuccess, e -> reportError(e));
		}
	}

	@Override
	public void disconnect() {
		// Disposing before the subject completes also drops SKUs still waiting in the 500 ms
		// delay, so they are not granted while the connection closes.
		subscription.dispose();
		billingWrapper.endConnection();
	}

	private static void onPurchaseSuccess() throws Throwable {
		// l'esito dell'acquisto arriva dal listener degli acquisti
	}

	private static void reportError(Throwable e) throws Throwable {
		EventBus.getInstance().post(new FailedPurchaseEvent(e));
	}

	private static Iterable<Purchase> purchasesAsIterable(List<Purchase> list) throws Throwable {
		return list;
	}

	/**
	 * Keeps only paid purchases that are not yet acknowledged, so an update that repeats an
	 * acknowledged purchase grants nothing again.
	 */
	private static boolean isUnacknowledgedPurchased(Purchase purchase) throws Throwable {
		return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
				&& !purchase.isAcknowledged();
	}

	private static Iterable<String> skusAsIterable(ArrayList<String> list) throws Throwable {
		return list;
	}

	/**
	 * Always sends an acknowledgement, relying on the upstream filter; the Completable emits no
	 * items, so concatWith emits the purchase only after the acknowledgement succeeds and never on
	 * failure.
	 */
	private Observable<Purchase> acknowledgeIfNeeded(Purchase purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
		Completable acknowledgeOperation = billingWrapper.acknowledgePurchase(acknowledgePurchaseParams);
		return acknowledgeOperation.<Purchase>toObservable()
				.concatWith(Observable.just(purchase));
	}

	private static void ignoreError(Throwable throwable) throws Throwable {
		// errori ignorati
	}

	private void grantAfterPurchase(Activity activity, String s) throws Throwable {
		grantEntitlement(s, activity.getApplicationContext());
	}

	/**
	 * Both queries send the same full id list, one as in-app and one as subscription, so a product
	 * registered as either type is found and the merged results cover the catalog.
	 */
	private Completable fetchCatalog(Context context) {
		// interrogo l'api per gli sku inapp e subs
		SkuDetailsParams inAppSkuDetailsParams = SkuDetailsParams.newBuilder()
				.setSkusList(ProductCatalog.productIds())
				.setType(BillingClient.SkuType.INAPP)
				.build();
		Observable<SkuDetails> inAppObs = billingWrapper.querySkuDetailsRx(inAppSkuDetailsParams)
				.flatMap(Observable::fromIterable);
		SkuDetailsParams subsSkuDetailsParams = SkuDetailsParams.newBuilder()
				.setSkusList(ProductCatalog.productIds())
				.setType(BillingClient.SkuType.SUBS)
				.build();
		Observable<SkuDetails> subsObs = billingWrapper.querySkuDetailsRx(subsSkuDetailsParams)
				.flatMap(Observable::fromIterable);

		// aggiorno il catalog in base a risposta api
		List<SkuDetails> initialEmptySkuList = new ArrayList<>();
		// The seed list is created once per call and filled in place by collectDetails, so this
		// Completable is meant to run once, as the replay in loadCatalog ensures; if either query
		// fails, applyCatalog is skipped and products keep their local values.
		return Completable.fromSingle(Observable.merge(inAppObs, subsObs)
				.reduce(initialEmptySkuList, DefaultBillingManager::collectDetails)
				.doOnSuccess(list -> applyCatalog(context, list)));
	}

	private static void applyCatalog(Context context, List list) throws Throwable {
		ProductCatalog.applySkuDetails(list, context);
	}

	private static List<SkuDetails> collectDetails(List<SkuDetails> skuDetailsList, SkuDetails skuDetails) throws Throwable {
		skuDetailsList.add(skuDetails);
		return skuDetailsList;
	}

	private Completable restoreOwnedPurchases(Context context) {
		AcquisitionContext prefs = new AcquisitionContext(context);

		// interrogo gli acquisti inapp e subs
		Observable<Purchase> inAppObs = billingWrapper.queryPurchasesRx(BillingClient.SkuType.INAPP)
				.flatMap(Observable::fromIterable);
		Observable<Purchase> subsObs = billingWrapper.queryPurchasesRx(BillingClient.SkuType.SUBS)
				.flatMap(Observable::fromIterable);

		// raccolgo gli acquisti in un'unica lista e aggiorno le preferenze con gli sku posseduti
		List<Purchase> initialEmptyPurchases = new ArrayList<>();
		return Completable.fromSingle(Observable.merge(inAppObs, subsObs)
				.reduce(initialEmptyPurchases, DefaultBillingManager::collectPurchase)
				.doOnSuccess(purchases -> DefaultBillingManager.this.applyOwnedPurchases(prefs, context, (List<Purchase>) purchases)));
	}

	private static List<Purchase> collectPurchase(List<Purchase> purchaseList, Purchase purchase) throws Throwable {
		purchaseList.add(purchase);
		return purchaseList;
	}

	private void applyOwnedPurchases(AcquisitionContext prefs, Context context, List<Purchase> purchases) throws Throwable {
		// setto disponibili tutti gli sku di product catalog che ho nella lista
		for (String sku : ProductCatalog.productIds()) {
			// Writes a flag for every catalog SKU, clearing those absent from the list; e.g. if
			// coll_full_access no longer appears among the returned purchases, its flag becomes
			// false here.
			prefs.setOwned(sku, containsSku(sku, purchases));
		}
		// Must run after the flags are written, since it reads them to switch off settings of
		// products no longer owned.
		new EntitlementChecker(context).resetUnownedEntitlements();
	}

	private boolean containsSku(String sku, List<Purchase> purchases) {
		for (Purchase p : purchases) {
			// A purchase can hold several SKUs, so each one is compared.
			for (String purchasedSku : p.getSkus()) {
				if (purchasedSku.equals(sku)) {
					return true;
				}
			}
		}
		return false;
	}

	private void grantEntitlement(String sku, Context context) {
		AcquisitionContext ac = new AcquisitionContext(context);
		// Only ever grants; revoking happens in applyOwnedPurchases during loadCatalog.
		ac.setOwned(sku, true);
		EventBus.getInstance().post(new PurchaseEvent(sku));
	}

}
