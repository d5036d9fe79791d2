/*
 * Answers whether each collection or feature is unlocked by reading owned flags from
 * AcquisitionContext: a collection by its own SKU or coll_full_access, a feature by its own SKU or
 * lover_bundle. resetUnownedEntitlements turns off stored settings whose feature is no longer
 * unlocked.
 */
package app.billing;

import android.content.Context;

import preferences.AcquisitionContext;

public class EntitlementChecker {

    private AcquisitionContext prefs;

    public EntitlementChecker(AcquisitionContext acquisitionContext) {
        prefs = acquisitionContext;
    }

    /**
     * Uses the application context so the preferences object keeps no Activity referenced.
     */
    public EntitlementChecker(Context context) {
        prefs = new AcquisitionContext(context.getApplicationContext());
    }

    public boolean hasAbstractPainting() {
        return prefs.isOwned("coll_abstract_painting") || prefs.isOwned("coll_full_access");
    }

    /**
     * The SKU checked is coll_animals_2, which must stay equal to the id in ProductCatalog or
     * ownership is never found.
     */
    public boolean hasAnimals() {
        return prefs.isOwned("coll_animals_2") || prefs.isOwned("coll_full_access");
    }

    public boolean hasArchitecture() {
        return prefs.isOwned("coll_architecture") || prefs.isOwned("coll_full_access");
    }

    public boolean hasFerrari() {
        return prefs.isOwned("coll_ferrari") || prefs.isOwned("coll_full_access");
    }

    public boolean hasMotorcycle() {
        return prefs.isOwned("coll_motorcycle") || prefs.isOwned("coll_full_access");
    }

    public boolean hasMountain() {
        return prefs.isOwned("coll_mountain") || prefs.isOwned("coll_full_access");
    }

    public boolean hasSavanna() {
        return prefs.isOwned("coll_savanna") || prefs.isOwned("coll_full_access");
    }

    public boolean hasSpace() {
        return prefs.isOwned("coll_space") || prefs.isOwned("coll_full_access");
    }

    public boolean hasTextures() {
        return prefs.isOwned("coll_textures_patterns") || prefs.isOwned("coll_full_access");
    }

    public boolean hasFavoritesSource() {
        return prefs.isOwned("fonte_preferiti") || prefs.isOwned("lover_bundle");
    }

    public boolean hasGalleryPicker() {
        return prefs.isOwned("gallery_picker_pro") || prefs.isOwned("lover_bundle");
    }

    public boolean hasRemoveAds() {
        return prefs.isOwned("remove_ads") || prefs.isOwned("lover_bundle");
    }

    public boolean hasAutoSave() {
        return prefs.isOwned("salvataggio_auto_sfondi") || prefs.isOwned("lover_bundle");
    }

    public boolean hasSketchEffect() {
        return prefs.isOwned("sketch_efx") || prefs.isOwned("lover_bundle");
    }

    // disattivo le impostazioni legate a prodotti non più posseduti
    public void resetUnownedEntitlements() {
        // Each setting is written only when it is on and no longer unlocked; e.g. with neither
        // coll_textures_patterns nor coll_full_access owned, source 11 is switched off if enabled,
        // while a user holding lover_bundle keeps effect 6 on.
        if (!hasSketchEffect() && prefs.isEffectEnabled(6)) {
            prefs.setEffectEnabled(6, false);
        }
        if (!hasAutoSave() && prefs.isAutoSaveEnabled()) {
            prefs.setAutoSaveEnabled(false);
        }
        if (!hasFavoritesSource() && prefs.isSourceEnabled(10)) {
            prefs.setSourceEnabled(10, false);
        }
        // Gallery picker, ad removal and the collections other than textures have no setting reset
        // here.
        if (!hasTextures() && prefs.isSourceEnabled(11)) {
            prefs.setSourceEnabled(11, false);
        }
	}

}
