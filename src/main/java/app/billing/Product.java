/*
 * Mutable record of one catalog product: ProductCatalog fills it with local placeholder values,
 * then overwrites title, description, price and details with store data once SKU details arrive.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

public class Product {

    // manifest
    private String sku;
    private String type;
    /**
     * This class has no setter for available, so every Product stays available and
     * availableProducts returns the whole catalog.
     */
    private boolean available = true;

    // display
    private String title;
    private String description;
    private int iconRes;

    // pricing
    private String price;
    /**
     * Set to true by ProductCatalog only for the gallery picker; fullAccess only for
     * coll_full_access.
     */
    private boolean pro = false;
    private boolean fullAccess = false;
    /**
     * Set by {@link ProductCatalog#applyDetailsToProduct}, used for the purchase flow.
     */
    private SkuDetails details = null;

    /**
     * Set the title, dropping the text between the first '(' and the first ')'.
     * @param title The title from console or fallback from local.
     */
    public void setTitle(String title) {
        // Example: "# Animali (Premium)" becomes "# Animali ", keeping the space before the
        // parenthesis; a title with only one of the two brackets is stored unchanged.
        if (title != null && title.contains("(") && title.contains(")")) {
            try {
                this.title = title.substring(0, title.indexOf("(")) + title.substring(title.indexOf(")") + 1);
            } catch (Exception e) {
                this.title = title;
            }
        } else {
            this.title = title;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public int getSuccessMessageRes() {
        return successMessageRes;
    }

    /**
     * Stays 0 unless setSuccessMessageRes is called; every factory in ProductCatalog sets it.
     */
    private int successMessageRes;

    public int getIconRes() {
        return iconRes;
    }

    public String getSku() {
        return sku;
    }

    public SkuDetails getDetails() {
        return details;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isFullAccess() {
        return fullAccess;
    }

    public boolean isPro() {
        return pro;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSuccessMessageRes(int overideDefaultSuccessMessage) {
        this.successMessageRes = overideDefaultSuccessMessage;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Stays null until store details are applied; DefaultBillingManager.launchPurchase reports a
     * failure while it is null.
     */
    public void setDetails(SkuDetails details) {
        this.details = details;
    }

    public void setFullAccess(boolean fullAccess) {
        this.fullAccess = fullAccess;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }
}
