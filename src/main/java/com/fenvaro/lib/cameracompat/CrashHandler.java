package com.fenvaro.lib.cameracompat;

import android.content.Context;

/**
 * On an uncaught exception, stops the camera so it is not left open, then hands the exception
 * to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CameraDevice2 camera;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(CameraDevice2 camera, Context context) {
        this.camera = camera;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            camera.stopCamera();
        } catch (RuntimeException ignored) {
            // The camera may already be gone; the original exception matters.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
