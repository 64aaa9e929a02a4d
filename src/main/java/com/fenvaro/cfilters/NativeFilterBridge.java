/*
 * Loads the native filter libraries once, when the class is first used, and declares the JNI entry
 * points for live effect rendering and for off-screen Bitmap and JPEG processing. effectCreate and
 * offScreenCreate each return a long, and the other native methods take a long obj of that kind as
 * their first argument. Events come back through the two private static post methods, each of
 * which unwraps a weak listener reference.
 */
package com.fenvaro.cfilters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;

class NativeFilterBridge {
    static {
        // API 26 and up load only native-effects-v26. API 17 and below load opencv_java3 and cpng
        // ahead of native-effects. API 18 to 25 load native-effects alone.
        if (Build.VERSION.SDK_INT >= 26) {
            System.loadLibrary("native-effects-v26");
        } else {
            if (Build.VERSION.SDK_INT <= 17) {
                System.loadLibrary("opencv_java3");
                System.loadLibrary("cpng");
            }
            System.loadLibrary("native-effects");
        }

    }

    public static native long effectCreate(Object handler, int effectId, AssetManager assetManager);

    public static native void effectDestroyFrameBuffer(long obj);

    public static native void effectDestroy(long obj);

    public static native void effectSetInputSize(long obj, int width, int height);

    public static native void effectOnDraw(long obj, int textureId, boolean isFlipH);

    public static native boolean effectIsInited(long obj);

    public static native void effectInitFrameBuffer(long obj, int width, int height);

    public static native void effectSetOutputSize(long obj, int width, int height);

    public static native int effectGetProgram(long obj);

    public static native int effectDrawToFrameBuffer(long obj, int externalTexId, boolean isScreen);

    public static native void effectInit(long obj, int effectId, boolean isDrawSelf, boolean hasDraw);

    public static native void effectSetTransformMatrix(long obj, float[] matrix);

    public static native long offScreenCreate(Object handler);

    public static native boolean offScreenIsInited(long obj);

    public static native void offScreenRelease(long obj);

    public static native boolean offScreenInit(long obj, int effectId, int targetLongSize);

    public static native void offScreenProcessBitmap(long obj, Bitmap inputBitmap, int effectId, AssetManager assetManager);

    public static native byte[] offScreenProcessJpeg(long obj, byte[] input, int effectId, AssetManager assetManager);

    private static void effectPostEventFromNative(Object nativeHandler, int msg, int ext1, int ext2, Object obj) {
        // nativeHandler must be a WeakReference holding an EffectListener, or the unchecked cast
        // throws ClassCastException; an event is dropped once the listener has been collected.
        WeakReference<EffectListener> effectListenerRef = (WeakReference<EffectListener>) nativeHandler;
        if (effectListenerRef.get() != null) {
            effectListenerRef.get().onNativeEvent(msg, ext1, ext2, obj);
        }
    }

    private static void offScreenPostEventFromNative(Object nativeHandler, int msg, int ext1, int ext2, Object obj) {
        // Same contract as the effect variant, but the reference must hold an OffScreenListener.
        WeakReference<OffScreenListener> offScreenListenerRef = (WeakReference<OffScreenListener>) nativeHandler;
        if (offScreenListenerRef.get() != null) {
            offScreenListenerRef.get().onNativeEvent(msg, ext1, ext2, obj);
        }
    }

    private static int getSdkVersion() {
        // Returns the same API level that the static block branches on.
        return Build.VERSION.SDK_INT;
    }
}
