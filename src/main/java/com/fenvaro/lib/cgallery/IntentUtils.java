package com.fenvaro.lib.cgallery;

import android.content.Intent;

/**
 * Checks on intents handed over by the gallery's callers.
 */
public class IntentUtils {
    /** An editor intent can be used when it names a target: a component, an action or a package. */
    public static boolean isValid(Intent intent) {
        return intent != null && (intent.getComponent() != null || intent.getAction() != null
                || intent.getPackage() != null);
    }
}
