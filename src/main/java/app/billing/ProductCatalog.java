/*
 * Holds the app's fixed product list in a static, lazily built cache, with placeholder texts and
 * prices set locally. availableProducts, productIds and findProduct all read through allProducts,
 * so the first call to any of them creates the list. applySkuDetails later copies store data into
 * the matching products, replacing placeholders and attaching the SkuDetails a purchase flow
 * needs. Because the list is static, these updates are seen by every caller in the process.
 */
package app.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;

public class ProductCatalog {

    // i testi con il prefisso '#' nei metodi privati sono segnaposto, sostituiti dai dati della console
    /**
     * Matches for each single purchase available its {@link SkuDetails}, and in case of subscription apply the duration from the product {@link Period}.
     * @param skuDetailsList In-app or subscription products and its {@link SkuDetails}.
     * @param context Needed for translation purposes in case of subscription billing period.
     */
    public static void applySkuDetails(List<SkuDetails> skuDetailsList, Context context) {
        // Store entries are matched by SKU; catalog products with no matching entry keep their
        // placeholders and null details.
        for (SkuDetails skuDetails : skuDetailsList) {
            Product product = findProduct(skuDetails.getSku());
            if (product == null) {
                // the product returned from the API isn't present in the App catalog, so ignore
                continue;
            }
            applyDetailsToProduct(product, skuDetails, context);
        }
    }

    /**
     * Copies title, description and price from the {@link SkuDetails} into the product.
     */
    public static void applyDetailsToProduct(Product product, SkuDetails skuDetails, Context context) {
        // title and pricing
        product.setTitle(skuDetails.getTitle());
        // Newlines are removed without inserting a space, so two lines "Great" and "set" become
        // "Greatset".
        product.setDescription(skuDetails.getDescription().replace("\n", ""));
        // Set for every type; subscriptions overwrite it below with the billing period appended.
        product.setPrice(skuDetails.getPrice());

        // subscriptions show the billing period after the price
        if (skuDetails.getType().equals(BillingClient.SkuType.SUBS)) {
            // the subscription period is an ISO-8601 duration, e.g. P1M
            Period period = Period.parse(skuDetails.getSubscriptionPeriod());
            // Only the months field is read: P1M gives 1 and P3M gives 3, but P1Y gives 0 because
            // years are kept in their own field, and P1W parses to 7 days with 0 months.
            int num = period.getMonths();
            // num is passed both as the quantity that picks the plural form and as the format
            // argument.
            String monthsAbbreviation = context.getResources().getQuantityString(R.plurals.periodoAbbonamentoMesi, num, num);
            // Example: price "1.99" with P1M becomes "1.99/" followed by the months text the
            // resource gives for 1.
            product.setPrice(skuDetails.getPrice() + "/" + monthsAbbreviation);
        }

        // we use the details for presentation as for creating the purchase flow
        product.setDetails(skuDetails);
    }

    /**
     * Null until the first allProducts call and never rebuilt afterwards, so values written by
     * applySkuDetails persist on the same objects.
     */
    private static List<Product> products;

    /**
     * @return all the products in catalog, available or not.
     */
    private static List<Product> allProducts() {
        // The order of these adds is the order of availableProducts, of productIds and of the
        // search in findProduct.
        if (products == null) {
            products = new ArrayList<>();
            products.add(createRemoveAds());
            products.add(createGalleryPicker());
            products.add(createSketchEffect());
            products.add(createAutoSave());
            products.add(createFavoritesSource());
            products.add(createLoverBundle());
            products.add(createFullAccess());
            products.add(createSavanna());
            products.add(createMountain());
            products.add(createAnimals());
            products.add(createMotorcycle());
            products.add(createFerrari());
            products.add(createSpace());
            products.add(createArchitecture());
            products.add(createTextures());
            products.add(createAbstractPainting());
        }
        return products;
    }

    /**
     * @return just the products that should be present into the store.
     */
    public static List<Product> availableProducts() {
        // A new list on every call, so callers can change it without touching the cache; the
        // Product objects inside are shared.
        List<Product> availableProducts = new ArrayList<>();
        for (Product product : allProducts()) {
            if (product.isAvailable()) {
                availableProducts.add(product);
            }
        }
        return availableProducts;
    }

    /**
     * These ids drive both SKU detail queries and the ownership loop in DefaultBillingManager, so
     * adding a product here makes it queried and its owned flag written.
     */
    public static List<String> productIds() {
        List<String> ids = new ArrayList<>();
        for (Product product : availableProducts()) {
            ids.add(product.getSku());
        }
        return ids;
    }

    // find a product based on its id, null if not found
    public static Product findProduct(String id) {
        for (Product product : availableProducts()) {
            // First match wins; a null id never equals a SKU, so it yields null.
            if (product.getSku().equals(id)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Each factory sets the SKU the store knows, local placeholder texts and price, an icon and a
     * success message resource, plus a local type label that store data never overwrites.
     */
    private static Product createAbstractPainting() {
        Product product = new Product();
        product.setSku("coll_abstract_painting");
        product.setTitle("# Pittura astratta");
        product.setDescription("# Pennellate da un altro mondo.");
        product.setIconRes(R.drawable.img_coll_abstract_painting);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        // "collection" is this app's own label, unrelated to BillingClient.SkuType;
        // applyDetailsToProduct leaves it as is.
        product.setType("collection");
        return product;
    }

    private static Product createAnimals() {
        Product product = new Product();
        // The id ends in _2, and EntitlementChecker.hasAnimals checks the same string.
        product.setSku("coll_animals_2");
        // setTitle strips the parenthesis, so the stored placeholder is "# Animali ".
        product.setTitle("# Animali (Premium)");
        product.setDescription("# Un viaggio in compagnia delle creature pi\u00f9 straordinarie che popolano il nostro pianeta.");
        product.setIconRes(R.drawable.img_coll_animals_2);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createArchitecture() {
        Product product = new Product();
        product.setSku("coll_architecture");
        product.setTitle("# Architettura");
        product.setDescription("# Tecnica e arte.");
        product.setIconRes(R.drawable.img_coll_architecture);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createFerrari() {
        Product product = new Product();
        product.setSku("coll_ferrari");
        product.setTitle("# Ferrari");
        product.setDescription("# Un giro a bordo dell'auto sportiva per eccellenza.");
        product.setIconRes(R.drawable.img_coll_ferrari);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createFullAccess() {
        Product product = new Product();
        // EntitlementChecker accepts this SKU for every collection, and this is the only product
        // with fullAccess set.
        product.setSku("coll_full_access");
        product.setTitle("# Collections Full Access");
        product.setDescription("# Tutte le collezioni in un unico abbonamento.");
        product.setIconRes(R.drawable.img_coll_full_access);
        // The placeholder already carries a monthly suffix; if the store reports this SKU as a
        // subscription, the real price gets the period suffix computed in applyDetailsToProduct.
        product.setPrice("#1.99/mese");
        // A success message of its own, unlike the single-collection products.
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollectionFullAccess);
        product.setType("collection");
        product.setFullAccess(true);
        return product;
    }

    private static Product createMotorcycle() {
        Product product = new Product();
        product.setSku("coll_motorcycle");
        product.setTitle("# Moto");
        product.setDescription("# Due ruote sono abbastanza.");
        product.setIconRes(R.drawable.img_coll_motorcycle);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createMountain() {
        Product product = new Product();
        product.setSku("coll_mountain");
        product.setTitle("# Montagne");
        product.setDescription("# Tra le vette pi\u00f9 alte.");
        product.setIconRes(R.drawable.img_coll_mountain);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createSavanna() {
        Product product = new Product();
        product.setSku("coll_savanna");
        product.setTitle("# Savana");
        product.setDescription("# Un tuffo nella natura selvaggia.");
        product.setIconRes(R.drawable.img_coll_savanna);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createSpace() {
        Product product = new Product();
        product.setSku("coll_space");
        product.setTitle("# Spazio");
        product.setDescription("# Una passeggiata nell'universo.");
        product.setIconRes(R.drawable.img_coll_space);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    private static Product createTextures() {
        Product product = new Product();
        // The SKU whose loss, without full access, switches off source 11 in EntitlementChecker.
        product.setSku("coll_textures_patterns");
        product.setTitle("# Textures & Patterns");
        product.setDescription("# Macrofotografia e forme architettoniche complesse.");
        product.setIconRes(R.drawable.img_coll_textures_patterns);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessCollection);
        product.setType("collection");
        return product;
    }

    // so-called "features"

    private static Product createSketchEffect() {
        // Features follow the same pattern with type "feature"; their unlocking alternative is
        // lover_bundle instead of coll_full_access.
        Product product = new Product();
        product.setSku("sketch_efx");
        // The parenthesised part is dropped by setTitle, leaving "# Effetto sketch ".
        product.setTitle("# Effetto sketch (Casualis: sfondi automatici)");
        product.setDescription("# Un bellissimo effetto che trasforma i tuoi sfondi in disegni a matita.");
        product.setIconRes(R.drawable.img_sketch_efx);
        product.setPrice("#0.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessGoToSettings);
        product.setType("feature");
        return product;
    }

    private static Product createFavoritesSource() {
        Product product = new Product();
        // Matched by hasFavoritesSource; losing it without lover_bundle switches source 10 off.
        product.setSku("fonte_preferiti");
        product.setTitle("# Fonte sfondi preferiti (Casualis: sfondi automatici)");
        product.setDescription("# Imposta casualmente i tuoi sfondi preferiti!");
        product.setIconRes(R.drawable.img_fonte_preferiti);
        product.setPrice("#0.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessGoToSettings);
        product.setType("feature");
        return product;
    }

    private static Product createGalleryPicker() {
        Product product = new Product();
        product.setSku("gallery_picker_pro");
        product.setTitle("# Galleria PRO (Casualis: sfondi automatici)");
        product.setDescription("# La Galleria PRO ti consente di importare in Casualis tanti sfondi in una volta sola, oppure una cartella intera!");
        product.setIconRes(R.drawable.img_gallery_pro);
        product.setPrice("#1.99");
        // The only product with pro set to true.
        product.setPro(true);
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessGoToMyWallpapers);
        product.setType("feature");
        return product;
    }

    private static Product createLoverBundle() {
        Product product = new Product();
        // Owning this SKU unlocks every feature check in EntitlementChecker, but no collection.
        product.setSku("lover_bundle");
        product.setTitle("# Pacchetto Casualis lover (Casualis: sfondi automatici)");
        product.setDescription("# Se sei un vero amante di Casualis puoi acquistare TUTTI i prodotti in un unico pacchetto ad un prezzo ridotto!");
        product.setIconRes(R.drawable.img_lover_bundle);
        product.setPrice("#4.49");
        // Its own success message, as it unlocks several features at once.
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessGoToBoth);
        product.setType("feature");
        return product;
    }

    private static Product createRemoveAds() {
        Product product = new Product();
        // Checked by EntitlementChecker.hasRemoveAds; no setting is reset when it is lost.
        product.setSku("remove_ads");
        product.setTitle("# Rimuovi pubblicit\u00e0 (Casualis: sfondi automatici)");
        product.setDescription("# Rimuovi la pubblicit\u00e0 da Casualis");
        product.setIconRes(R.drawable.img_remove_ads);
        product.setPrice("#0.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessAdsRemoved);
        product.setType("feature");
        return product;
    }

    private static Product createAutoSave() {
        Product product = new Product();
        // Matched by EntitlementChecker.hasAutoSave, whose loss turns auto save off.
        product.setSku("salvataggio_auto_sfondi");
        product.setTitle("# Salva sfondi nella galleria (Casualis: sfondi automatici)");
        product.setDescription("# Salva automaticamente nella tua galleria tutti gli sfondi impostati con Casualis!");
        product.setIconRes(R.drawable.img_salvataggio_auto_sfondi);
        product.setPrice("#1.99");
        product.setSuccessMessageRes(R.string.messageDialogPurchaseSuccessGoToSettings);
        product.setType("feature");
        return product;
    }

}
