package lib.media.video.data.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread the video library does its database and file work on, so writes keep their order.
 */
public class AppExecutors {
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor();

    public Executor diskIO() {
        return DISK_IO;
    }
}
