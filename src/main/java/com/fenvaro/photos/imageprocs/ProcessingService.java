/*
 * A bound service used only in its own process: the binder hands back the service object itself. A
 * single-thread executor, created in onCreate and shut down in onDestroy, runs submitted tasks in
 * the order they were submitted and passes the service to each. submitSteps appends each step to
 * its uri's history, and updateSteps replaces that history's last entry.
 */
package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenvaro.photos.imageprocs.history.EditStep;
import com.fenvaro.photos.imageprocs.history.HistoryStore;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service of the editor: keeps the edit histories and runs processing tasks one at a time
 * on its worker thread. Edit steps are applied to the histories on the calling (main) thread.
 */
public class ProcessingService extends Service {
    public class LocalBinder extends Binder {
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final HistoryStore historyStore = new HistoryStore();
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but takes no new ones, so a submit after this is
        // rejected with RejectedExecutionException.
        executor.shutdown();
        super.onDestroy();
    }

    public HistoryStore getHistoryStore() {
        return historyStore;
    }

    public void submit(final ProcessingTask<?> task) {
        executor.execute(() -> task.perform(ProcessingService.this));
    }

    public void submitSteps(EditStep[] steps) {
        for (EditStep step : steps) {
            historyStore.getHistory(step.getUri()).add(step);
        }
    }

    public void updateSteps(EditStep[] steps) {
        for (EditStep step : steps) {
            historyStore.getHistory(step.getUri()).replaceLast(step);
        }
    }
}
