/*
 * Calls perform on each task in list order and publishes progress after each one as the share
 * done, so 1 of 3 gives 33 by integer division. The batch itself returns null.
 */
package com.fenvaro.photos.imageprocs;

import com.fenvaro.photos.imageprocs.task.ProcessingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Several tasks run one after the other, each delivering its own result; progress counts them.
 */
public class BatchTask<T> extends ProcessingTask<Void> {
    private final List<ProcessingTask<? extends T>> tasks = new ArrayList<>();

    public BatchTask(ProcessMode mode) {
        super(mode);
    }

    /**
     * Replaces the task list with a copy instead of appending to it.
     */
    public void setTasks(List<? extends ProcessingTask<? extends T>> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
    }

    @Override
    public Void run(ProcessingService service) {
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).perform(service);
            publishProgress((i + 1) * 100 / tasks.size());
        }
        return null;
    }
}
