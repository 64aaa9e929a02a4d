/*
 * Stages camera frames for zero-shutter-lag capture and sends a chosen frame back through the
 * session as a reprocess request. Frames arrive from a private ImageReader on the processing
 * thread, are handed one at a time to the ZSL thread, and land in a ZslBuffer alongside the
 * capture results that dispatchResult feeds it. When a still is requested, tryZslCapture either
 * reprocesses a buffered entry, drops upcoming frames, or sets pendingCapture so the next frames
 * are matched by sensor timestamp against the completed result. The expected order is
 * initFromFormats, configure, setCameraSession, then release.
 */
package com.fenvaro.lib.cameracompat;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import media.save.CameraSize;
import media.save.CaptureRequestBuilder;

public class PostProcessor {

    public enum ProcessorState {
        DEINIT,
        INIT,
        BUSY;

        public static ProcessorState[] allStates() {
            return new ProcessorState[] {DEINIT, INIT, BUSY};
        }
    }

    public ProcessorState state = ProcessorState.DEINIT;

    /**
     * Wraps one frame on its way from the reader callback to the ZSL thread; taken turns true once
     * run() has claimed it, which lets the listener accept a newer frame.
     */
    public static class ImageHolder {
        public final Image image;
        public boolean taken;
        public ImageHolder(Image image) {
            this.image = image;
            this.taken = false;
        }

        public Image take() {
            taken = true;
            return image;
        }

        public boolean isTaken() {
            return taken;
        }
    }

    /**
     * Registered on zslReader with processHandler, so onImageAvailable runs on the processing
     * thread while run() runs on the ZSL thread; the semaphore guards the latestImage handoff
     * between them.
     */
    public class ImageAvailableHandler implements Runnable, ImageReader.OnImageAvailableListener {

        public ImageHolder latestImage = null;
        public final Semaphore lock = new Semaphore(1);

        @Override
        public void onImageAvailable(ImageReader reader) {
            // After tryZslCapture sets waitCount to 50, each of the next 50 frames is acquired and
            // closed at once, so none of them reach the buffer or the pending-capture path.
            if(readerCallback.isZslEnabled() && waitCount > 0) {
                waitCount--;
                Image image = reader.acquireNextImage();
                if(image != null) {
                    image.close();
                }
                return;
            }

            // A still is waiting: every new frame goes into zslImages until one has the same
            // sensor timestamp as the capture result saved in lastResult.
            if(pendingCapture) {
                // Move the image to ZSL if this is dispatched from normal path.
                Image image = reader.acquireNextImage();
                ZslBuffer.ZslEntry newOne = new ZslBuffer.ZslEntry();
                newOne.setImage(image);
                if(lastResult == null) {
                    addZslEntry(newOne);
                    return; // The final reprocess of this capture will be done later.
                }

                // add anyway to make it release.
                addZslEntry(newOne);

                // findZslEntry also removes the match from zslImages, so releaseZslImages below
                // does not close the image being reprocessed.
                ZslBuffer.ZslEntry entry = findZslEntry(lastResult.get(CaptureResult.SENSOR_TIMESTAMP));

                // The target image is found.
                if(entry != null && entry.getImage() != null) {
                    Log.d(TAG, "ZSL fall off image is found");
                    reprocessImage(entry.getImage(), lastResult);
                    // This one will be closed once reprocess request is done.
                    pendingCapture = false;
                    releaseZslImages();
                    lastResult = null;
                    return;
                }

                // No frame matched yet; the list is emptied and later frames keep being checked
                // against the same lastResult.
                releaseZslImages();
                // Wait for the fall-off image to come
                return;
            }

            // acquireLatestImage discards older queued frames, so only the newest is considered
            // when frames arrive faster than they are consumed.
            Image image = reader.acquireLatestImage();

            if(image == null) {
                return;
            }

            // If run() holds the semaphore, the frame is dropped rather than blocking the
            // processing thread.
            if(!lock.tryAcquire()) {
                image.close();
                return;
            }

            // The previous frame has not been claimed by run() yet, so it keeps its slot and the
            // new one is closed.
            if(latestImage != null && !latestImage.isTaken()) {
                // Closing to let pipe not stuck, but keep current frame slot to avoid spike of frequent change of images
                image.close();
                lock.release();
                return;
            }
            latestImage = new ImageHolder(image);
            lock.release();
            if(zslHandler != null) {
                zslHandler.post(this);
            }

        }

        @Override
        public void run() {
            Image img = latestImage.take();
            try {
                lock.acquire();

                if(zslBuffer != null)
                    zslBuffer.addImage(img);

                lock.release();
            }
            catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Supplies ZSL mode, capture state, the request builder and shutter/sequence notifications;
     * set once in the constructor.
     */
    public final ProcessorCallback readerCallback;
    public final Object reprocessLock = new Object();
    public ZslBuffer zslBuffer;
    public int imageFormat;
    public ImageWriter imageWriter;
    public ImageReader captureReader;
    public ImageReader zslReader;
    public ImageAvailableHandler imageListener;
    public HandlerThread processThread;
    public ProcessHandler processHandler;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    private static final String TAG = "PostProcessor";
    public HandlerThread zslThread;
    public Handler zslHandler;
    /**
     * Keeps completed results in arrival order; onCaptureCompleted stops adding once it already
     * holds 12.
     */
    public LinkedList<TotalCaptureResult> pendingResults = new LinkedList<>();
    public TotalCaptureResult lastResult = null;
    /**
     * Set by tryZslCapture when no buffered frame could be used; cleared once a timestamp match is
     * reprocessed.
     */
    public boolean pendingCapture = false;
    public TotalCaptureResult latestResult = null;
    public LinkedList<ZslBuffer.ZslEntry> zslImages = new LinkedList<>();
    public int waitCount = 0;
    /**
     * Used as the queue depth for both zslReader and imageWriter.
     */
    public int maxImages = 11;
    public final Object zslLock = new Object();

    public class ProcessHandler extends Handler {
        public boolean active = true;
        public ProcessHandler(Looper looper) {
            super(looper);
        }

        public void deactivate() {
            active = false;
        }
    }

    /**
     * quitSafely lets already queued messages finish and join waits for each thread to end, so no
     * handler callback runs after this returns; both handlers are cleared with their threads.
     */
    public final void stopHandlerThreads() {
        if(processThread != null) {
            processThread.quitSafely();
            try {
                processThread.join();
            } catch (InterruptedException ignored) {
                Log.e(TAG, "Catch Interrupted at stop post process handler thread.");
            }
            processThread = null;
            processHandler = null;
        }

        synchronized (zslLock) {
            if (zslThread != null) {
                zslThread.quitSafely();
                try {
                    zslThread.join();
                } catch (InterruptedException ignored) {
                    Log.e(TAG, "Catch Interrupted at stop zsl handler thread.");
                }
                zslThread = null;
                zslHandler = null;
            }
        }
    }

    /**
     * The handler is deactivated and the threads joined before the buffers and surfaces are
     * closed, so no callback works on a closed reader or writer. captureReader is not closed here.
     */
    public void release() {
        synchronized (zslLock) {
            if(processHandler != null) {
                processHandler.deactivate();
            }
        }
        stopHandlerThreads();


        if(zslBuffer != null) {
            zslBuffer.release();
            zslBuffer = null;
        }
        releaseZslImages();
        // Only an unclaimed frame is closed here; once run() has taken it, the image belongs to
        // zslBuffer, which was released above.
        if(imageListener != null && imageListener.latestImage != null && !imageListener.latestImage.isTaken()) {
            imageListener.latestImage.image.close();
            imageListener.latestImage = null;
        }
        if(zslReader != null) {
            zslReader.close();
            zslReader = null;
        }
        if(imageWriter != null) {
            imageWriter.close();
            imageWriter = null;
        }
    }

    public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            readerCallback.onShutter();
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Log.d(TAG, "onCaptureCompleted");

            if(pendingResults.size() <= 11) {
                pendingResults.add(result);
            }
            if(pendingCapture) {
                lastResult = result;
                return;
            }

            dispatchResult(result);
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.d(TAG, "onCaptureFailed");
        }

        @Override
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            Log.d(TAG, "onCaptureSequenceCompleted");
            readerCallback.onSequenceCompleted();
        }
    };

    public PostProcessor(ProcessorCallback callback) {
        this.readerCallback = callback;
    }

    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return captureCallback;
    }

    /**
     * zslReader is built with the current imageFormat and its callbacks are bound to
     * processHandler, so initFromFormats must run first to choose the format and start the
     * threads.
     */
    public void configure(ImageReader imageReader, CameraSize imageSize) {
        this.captureReader = imageReader;
        zslReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(), imageFormat, maxImages);
        imageListener = new ImageAvailableHandler();
        zslReader.setOnImageAvailableListener(imageListener, processHandler);
    }

    public void  dispatchResult(TotalCaptureResult result) {
        if(zslBuffer != null) {
            zslBuffer.addResult(result);
        }
        this.latestResult = result;
    }

    /**
     * Requires zslBuffer, so initFromFormats must run first. Returns true when the still is
     * handled here, either by reprocessing a buffered entry or by arming waitCount; false means
     * pendingCapture is now set and the frame will be found in onImageAvailable. With ZSL enabled,
     * the taken entry is always closed, so that path never reprocesses here.
     */
    public boolean tryZslCapture() {
        ZslBuffer.ZslEntry entry = zslBuffer.takeEntry();

        if(readerCallback.getCaptureState() == 4) {
            closeEntry(entry);
            entry = null;
        }

        if(readerCallback.isZslEnabled()) {
            closeEntry(entry);
            entry = null;
        }

        if(entry != null) {
            // ZSL mode
            reprocessImage(entry.getImage(), entry.getResult());
            return true;
        }

        if(readerCallback.isZslEnabled()) {
            waitCount = 50;
            return true;
        }

        pendingCapture = true;
        return false;
    }

    private static void closeEntry(ZslBuffer.ZslEntry entry) {
        if(entry != null && entry.getImage() != null) {
            entry.getImage().close();
        }
    }

    /**
     * Caps the list: adding the tenth entry closes and drops the oldest, so after each add at most
     * nine remain (9 entries plus one gives 10, then one is removed).
     */
    public final void addZslEntry(ZslBuffer.ZslEntry entry) {
        zslImages.add(entry);

        if(zslImages.size() >= 10) {
            ZslBuffer.ZslEntry ze = zslImages.getFirst();

            try {
                ze.getImage().close();
            } catch (Exception ignored) {
            }

            zslImages.removeFirst();
        }
    }

    public final void releaseZslImages() {
        for(ZslBuffer.ZslEntry entry : zslImages) {
            try {
                entry.getImage().close();
            } catch (Exception ignored) {
            }
        }

        zslImages.clear();
    }

    /**
     * Matches on exact timestamp equality and returns the first hit, or null when the list is
     * empty or nothing matches.
     */
    public final ZslBuffer.ZslEntry findZslEntry(long timestamp) {
        ZslBuffer.ZslEntry target = null;
        for(ZslBuffer.ZslEntry entry : zslImages) {
            if(entry.getImage().getTimestamp() == timestamp) {
                target = entry;
                break;
            }
        }

        if(target != null) {
            zslImages.remove(target);
        }

        return target;
    }

    /**
     * YUV_420_888 wins as soon as it is seen because of the break; PRIVATE is only a fallback that
     * a later YUV entry overrides. If neither is listed, imageFormat keeps its previous value.
     */
    public void initFromFormats(SupportedFormats formats) {
        List<Integer> availableFormats = formats.getImageFormats();
        for(int format : availableFormats) {
            if(format == ImageFormat.YUV_420_888) {
                imageFormat = ImageFormat.YUV_420_888;
                break;
            }

            if(format == ImageFormat.PRIVATE) {
                imageFormat = ImageFormat.PRIVATE;
            }
        }
        startThreads();
        zslBuffer = new ZslBuffer();
        waitCount = 0;
    }

    public void setCameraSession(CameraDevice camera, CameraCaptureSession session) {
        cameraDevice = camera;
        captureSession = session;
        // Needs a session with an input surface, that is one created for reprocessing; the writer
        // queues frames into that surface.
        imageWriter = ImageWriter.newInstance(captureSession.getInputSurface(), maxImages);
    }

    /**
     * Takes ownership of image: every early return closes it, and otherwise it is handed to
     * imageWriter. The reprocess output goes to captureReader's surface, built from the saved
     * capture result.
     */
    public final void reprocessImage(Image image, TotalCaptureResult totalCaptureResult) {
        if(readerCallback.isZslEnabled())
            readerCallback.onShutter();

        synchronized (reprocessLock) {
            if(cameraDevice == null || captureSession == null || captureReader == null) {
                Log.e(TAG, "Reprocess request is called even before taking picture");
                image.close();
                return;
            }

            if(zslReader == null) {
                image.close();
                return;
            }

            CaptureRequestBuilder reprocessRequest = readerCallback.getRequestBuilder();
            try {
                try {
                    // If the writer is full, the image is closed and no reprocess request is
                    // sent.
                    imageWriter.queueInputImage(image);
                }
                catch (IllegalStateException ignored) {
                    Log.e(TAG, "Queueing more than it can have");
                    image.close();
                    return;
                }
                CaptureRequest request = reprocessRequest.createReprocessRequest(cameraDevice, totalCaptureResult, captureReader.getSurface());
                captureSession.capture(request, new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        Log.d(TAG, "reprocessImage onCaptureCompleted");
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                        Log.d(TAG, "reprocessImage onCaptureFailed");
                    }

                    @Override
                    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                        Log.d(TAG, "reprocessImage onCaptureSequenceCompleted");
                    }
                }, processHandler);
            } catch (CameraAccessException ignored) {
            }
        }
    }

    /**
     * Both loopers get a ProcessHandler; processHandler receives reader and reprocess callbacks
     * while zslHandler runs the buffer handoff.
     */
    public final void startThreads() {
        processThread = new HandlerThread("PostProcessorThread");
        processThread.start();
        processHandler = new ProcessHandler(processThread.getLooper());

        zslThread = new HandlerThread("ZSLHandlerThread");
        zslThread.start();
        zslHandler = new ProcessHandler(zslThread.getLooper());
    }

    public void clearPendingResults() {
        pendingResults.clear();
    }

    public interface ProcessorCallback {
        boolean isZslEnabled();
        CaptureRequestBuilder getRequestBuilder();
        void onShutter();
        void onSequenceCompleted();
        int getCaptureState();
    }

    public ImageReader getZslReader() {
        return zslReader;
    }
}
