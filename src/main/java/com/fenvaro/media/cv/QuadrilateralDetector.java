/*
 * Wraps a native quadrilateral detector whose handle is created in the constructor together with a
 * reference to this object. The constructor also registers a frame callback on the input adapter.
 * That callback forwards each frame to native processing and reports itself not ready while the
 * native buffer is full. Results reach the current listener through notifyResult, and release
 * deletes the handle. Companion.detectBitmap runs a one-shot detection on a Bitmap without any
 * instance.
 */
package com.fenvaro.media.cv;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import model.DetectResult;
import model.Rotation;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import input.FrameCallback;
import input.InputAdapter;

/**
 * 四边检测器
 * @param inputAdapter       输入适配器
 * */
public final class QuadrilateralDetector {
    public static final Companion Companion = new Companion();
    /**
     * Handle passed to every native call made here.
     */
    private final long nativePtr;
    private final FrameCallback frameCallback;
    private ResultListener listener;

   public QuadrilateralDetector(@NotNull InputAdapter inputAdapter) {
       Intrinsics.checkNotNullParameter(inputAdapter, "inputAdapter");
       long ptr = MediaCVJava.Companion.createDetector(this);
       this.nativePtr = ptr;
       this.frameCallback = new FrameCallback() {

           @Override
           public boolean isReady() {
             // Readiness is the inverse of the native buffer-full flag.
             return  !MediaCVJava.Companion.isDetectorBufferFull(nativePtr);
           }

           @Override
           public void onFrame(byte[] image,int width, int height, @NotNull Rotation rotation) {
               Intrinsics.checkNotNullParameter(image, "image");
               Intrinsics.checkNotNullParameter(rotation, "rotation");
               detectFrame(image,  width, height,rotation);
           }
       };
       inputAdapter.setFrameCallback(this.frameCallback);
   }
    private final void detectFrame(byte[] image,int width, int height, @NotNull Rotation rotation) {
          // Rotation crosses to native code as its ordinal, so reordering the Rotation constants
          // changes what native code receives.
          MediaCVJava.Companion.processQuadrilateralBuffer(nativePtr,image, width, height, rotation.ordinal());
    }

    @SuppressWarnings("Unused")
    public final void notifyResult(@Nullable DetectResult result) {
        // Reading the field once means a setListener(null) between the check and the call cannot
        // cause a null dereference.
        ResultListener current = listener;
        // With no listener set, the result is dropped; a null result is forwarded as is.
        if (null != current){
            Intrinsics.checkNotNull(current);
            current.onResult(result);
        }
    }

    /**
     * Deletes the native detector, which also drops its reference to this object. The handle is
     * not used again.
     */
    public final void release() {
        MediaCVJava.Companion.deleteQuadrilateralDetector(nativePtr);
    }

    /**
     * Passing null stops delivery of results.
     */
    public final void setListener(@Nullable ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener{
        void onResult(@Nullable DetectResult result);
    }

    public static final class Companion {
        private Companion() {
        }

        @Nullable
        public final DetectResult detectBitmap(@NotNull Bitmap image) {
            Intrinsics.checkNotNullParameter(image, "image");
            // A null return means no result; non-null bytes are wrapped without copying and parsed
            // by DetectResult.
            byte[] buffers = MediaCVJava.Companion.detectQuadrilateralsBitmap(image);
            if (null != buffers) {
                return DetectResult.Companion.parse(ByteBuffer.wrap(buffers));
            }
            return null;
        }
    }
}
