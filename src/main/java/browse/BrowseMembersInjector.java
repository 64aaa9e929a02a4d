package browse;

import ads.AdController;

public abstract class BrowseMembersInjector {
    /**
     * Writes the ad controller into the browse page's field, on every call.
     */
    public static void injectAdController(BrowseFragment fragment, AdController adController) {
        fragment.adController = adController;
    }
}
