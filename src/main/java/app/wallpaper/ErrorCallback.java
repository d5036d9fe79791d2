package app.wallpaper;

/**
 * Callback interno con solo onError esposto.
 */
interface ErrorCallback {
    /**
     * Each stage passes its own handler, so first, second and local attempts chain through this
     * one method.
     */
    void onError(String error);
}
