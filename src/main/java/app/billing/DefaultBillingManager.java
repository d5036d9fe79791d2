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

import events.ErrorEvent;
import events.EventBus;
import events.PurchaseEvent;

import o5.h_2;

import preferences.AcquisitionContext;

public class DefaultBillingManager implements BillingManager {

	private BillingClientWrapper billingWrapper;
	private p5.c_2 subscription;
	private o5.a_2 catalog;

	protected DefaultBillingManager() {
	}

	@Override
	public void connect(final Activity activity) {
		billingWrapper = new BillingClientWrapper(activity);
		// riconosco i nuovi acquisti completati e sblocco i relativi sku
		subscription = billingWrapper.getPurchasesSubject()
				.j(DefaultBillingManager::purchasesAsIterable)
				.s(DefaultBillingManager::isUnacknowledgedPurchased)  // solo acquisti completati e non ancora riconosciuti
				.h(this::acknowledgeIfNeeded)
				.x(Purchase::getSkus)
				.j(DefaultBillingManager::skusAsIterable)
				.m(500L, TimeUnit.MILLISECONDS)
				.y(m5.b_2.c())
				.C(s -> grantAfterPurchase(activity, s),
						DefaultBillingManager::ignoreError
				);
	}

	@Override
	public o5.a_2 loadCatalog(Activity context) {
		// il caricamento viene creato una sola volta e riutilizzato
		if (catalog == null) {
			o5.a_2 connect = billingWrapper.connectClient();
			o5.a_2 loadCatalog = fetchCatalog(context.getApplicationContext());
			o5.a_2 restorePurchases = restoreOwnedPurchases(context.getApplicationContext());
			catalog = o5.a_2.g(connect.c(loadCatalog)
					.c(restorePurchases)
					.n()
					.A().I());
		}
		return catalog;
	}

	@Override
	public void launchPurchase(String productId, Activity activity) {
		SkuDetails skuDetails = ProductCatalog.findProduct(productId).getDetails();
		if (skuDetails == null) {
			EventBus.getDefault().post(new ErrorEvent(new Exception("skuDetails null for SKU " + productId)));
		}
		else {
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetails)
					.build();
			billingWrapper.connectClient()
					.c(billingWrapper.launchBillingFlow(activity, flowParams))
					.k(DefaultBillingManager::onPurchaseSuccess, e -> reportError(e));
		}
	}

	@Override
	public void disconnect() {
		subscription.dispose();
		billingWrapper.endConnection();
	}

	private static void onPurchaseSuccess() throws Throwable {
		// l'esito dell'acquisto arriva dal listener degli acquisti
	}

	private static void reportError(Throwable e) throws Throwable {
		EventBus.getDefault().post(new ErrorEvent(e));
	}

	private static Iterable purchasesAsIterable(List list) throws Throwable {
		return list;
	}

	private static boolean isUnacknowledgedPurchased(Purchase purchase) throws Throwable {
		return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
				&& !purchase.isAcknowledged();
	}

	private static Iterable skusAsIterable(ArrayList list) throws Throwable {
		return list;
	}

	private h_2<Purchase> acknowledgeIfNeeded(Purchase purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();
		o5.a_2 acknowledgeOperation = billingWrapper.acknowledgePurchase(acknowledgePurchaseParams);
		return acknowledgeOperation.n()
				.k(h_2.w(purchase));
	}

	private static void ignoreError(Throwable throwable) throws Throwable {
		// errori ignorati
	}

	private void grantAfterPurchase(Activity activity, String s) throws Throwable {
		grantEntitlement(s, activity.getApplicationContext());
	}

	private o5.a_2 fetchCatalog(Context context) {
		// interrogo l'api per gli sku inapp e subs
		SkuDetailsParams inAppSkuDetailsParams = SkuDetailsParams.newBuilder()
				.setSkusList(ProductCatalog.productIds())
				.setType(BillingClient.SkuType.INAPP)
				.build();
		h_2<SkuDetails> inAppObs = billingWrapper.querySkuDetailsRx(inAppSkuDetailsParams)
				.h(h_2::v);
		SkuDetailsParams subsSkuDetailsParams = SkuDetailsParams.newBuilder()
				.setSkusList(ProductCatalog.productIds())
				.setType(BillingClient.SkuType.SUBS)
				.build();
		h_2<SkuDetails> subsObs = billingWrapper.querySkuDetailsRx(subsSkuDetailsParams)
				.h(h_2::v);

		// aggiorno il catalog in base a risposta api
		List<SkuDetails> initialEmptySkuList = new ArrayList<>();
		return o5.a_2.h(h_2.g(inAppObs, subsObs)
				.B(initialEmptySkuList, DefaultBillingManager::collectDetails)
				.b(list -> applyCatalog(context, list)));
	}

	private static void applyCatalog(Context context, List list) throws Throwable {
		ProductCatalog.applySkuDetails(list, context);
	}

	private static List collectDetails(List<SkuDetails> skuDetailsList, SkuDetails skuDetails) throws Throwable {
		skuDetailsList.add(skuDetails);
		return skuDetailsList;
	}

	private o5.a_2 restoreOwnedPurchases(Context context) {
		AcquisitionContext prefs = new AcquisitionContext(context);

		// interrogo gli acquisti inapp e subs
		h_2<Purchase> inAppObs = billingWrapper.queryPurchasesRx(BillingClient.SkuType.INAPP)
				.h(h_2::v);
		h_2<Purchase> subsObs = billingWrapper.queryPurchasesRx(BillingClient.SkuType.SUBS)
				.h(h_2::v);

		// raccolgo gli acquisti in un'unica lista e aggiorno le preferenze con gli sku posseduti
		List<Purchase> initialEmptyPurchases = new ArrayList<>();
		return o5.a_2.h(h_2.g(inAppObs, subsObs)
				.B(initialEmptyPurchases, DefaultBillingManager::collectPurchase)
				.b(purchases -> DefaultBillingManager.this.applyOwnedPurchases(prefs, context, (List<Purchase>) purchases)));
	}

	private static List collectPurchase(List<Purchase> purchaseList, Purchase purchase) throws Throwable {
		purchaseList.add(purchase);
		return purchaseList;
	}

	private void applyOwnedPurchases(AcquisitionContext prefs, Context context, List<Purchase> purchases) throws Throwable {
		// setto disponibili tutti gli sku di product catalog che ho nella lista
		for (String sku : ProductCatalog.productIds()) {
			prefs.setOwned(sku, containsSku(sku, purchases));
		}
		new EntitlementChecker(context).resetUnownedEntitlements();
	}

	private boolean containsSku(String sku, List<Purchase> purchases) {
		for (Purchase p : purchases) {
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
		ac.setOwned(sku, true);
		EventBus.getDefault().post(new PurchaseEvent(sku));
	}

}
