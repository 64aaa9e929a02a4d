/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

/** Badge of recommended apps: there are none. */
public class RecommendBadge {
    public static boolean isBadgeDismissed() {
        return true;
    }

    public static int getBadgeCount() {
        return 0;
    }
}
