/*
 * Robolectric tests that run the sticker download worker and the catalog refresh worker against a
 * local StickerServer, which serves files from the stubs folder at the URL held in an app string
 * resource. setUp installs a test WorkManager; each test seeds the sticker database where needed,
 * enqueues work, and await drives it to a finished state. All DAO reads and writes go through
 * onIo, and listener callbacks are collected in events so their order can be asserted. Results are
 * checked three ways: the WorkInfo state, the bytes written under the editor root dir, and the
 * rows read back through the DAO.
 */
package com.fenvaro.lib.photos.editor.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import com.fenvaro.lib.photos.editor.EditorPaths;
import com.fenvaro.lib.photos.editor.data.EditorDataManager;
import com.fenvaro.lib.photos.editor.data.StickerDao;
import com.fenvaro.lib.photos.editor.preferences.EditorPreferences;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;
import hd.camera.sticker.filter.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stickerserver.StickerServer;

@RunWith(RobolectricTestRunner.class)
public class StickerWorkersTest {
    private static final File SERVED = new File("stubs/stickerserver/files");
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Single background thread for DAO calls; onIo blocks on each task, so seeding is complete
     * before any work is enqueued.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /**
     * Synchronized because the download listener may be called from the worker's thread while the
     * test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private StickerServer server;

    @Before
    public void setUp() {
        // Must run before any WorkManager.getInstance call; the test helper replaces the real
        // scheduler so constraints and delays are driven by the test driver in await.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    @After
    public void tearDown() {
        // Null in tests that never call startServer, such as the unreachable-server case.
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        server = new StickerServer(SERVED);
        // Binds the server to the same URL the workers read, so the relative URLs seeded into
        // stickers resolve against it.
        server.start(context.getString(R.string.editor_asset_server_url));
    }

    private StickerDao dao() {
        return EditorDataManager.getInstance(context).getStickerDao();
    }

    private <T> T onIo(java.util.concurrent.Callable<T> task) throws Exception {
        return io.submit(task).get();
    }

    /** The emoji group of the served catalog, not downloaded yet. */
    private void seedEmojiGroup() throws Exception {
        StickerGroup group = new StickerGroup();
        group.setId(1);
        group.setName("emoji");
        group.setCount(2);
        List<Sticker> stickers = new ArrayList<>();
        for (String name : new String[] {"smile", "heart"}) {
            Sticker sticker = new Sticker();
            // Ids follow list order, so smile gets 1 and heart gets 2.
            sticker.setId(stickers.size() + 1);
            sticker.setName(name);
            sticker.setGroupName("emoji");
            sticker.setHighRes(name + ".png");
            // Relative path that matches the file's location under SERVED, which the download test
            // later compares byte for byte.
            sticker.setHighResUrl("STICKER/emoji/" + name + ".png");
            stickers.add(sticker);
        }
        onIo(() -> {
            dao().insertStickerGroups(Collections.singletonList(group));
            dao().insertStickers(stickers);
            return null;
        });
    }

    private WorkInfo await(UUID id) throws Exception {
        // Marks constraints as met, so work held back by network or other constraints can start.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(id);
        // Polls up to 500 times with a 20 ms sleep, roughly ten seconds, idling the main looper
        // each round so posted callbacks run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(id).get();
            if (info.getState().isFinished()) {
                return info;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the work did not finish");
    }

    private WorkInfo downloadEmoji() throws Exception {
        // Registered under the group name before enqueueing, so the worker can find it from the
        // first progress report.
        DownLoadStickersWorker.registerListener("emoji", new StickerDownloadListener() {
            @Override
            public void onProgress(int percent, String groupName) {
                events.add(percent + "% " + groupName);
            }

            @Override
            public void onSuccess(String path) {
                events.add("success " + path);
            }

            @Override
            public void onFailure(String message) {
                events.add("failure");
            }
        });
        DownLoadStickersWorker.enqueueDownload(context, "emoji");
        // Work is looked up by the worker's class name as a tag, and exactly one request is
        // expected, so a duplicate enqueue would fail here.
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosByTag(DownLoadStickersWorker.class.getName()).get();
        assertEquals(1, queued.size());
        return await(queued.get(0).getId());
    }

    @Test
    public void downloadsTheStickerGroupIntoItsFolderAndRecordsIt() throws Exception {
        startServer();
        seedEmojiGroup();
        assertEquals(WorkInfo.State.SUCCEEDED, downloadEmoji().getState());
        // With two stickers progress is reported once per sticker, 50% then 99%, and onSuccess
        // receives a null path.
        assertEquals(Arrays.asList("50% emoji", "99% emoji", "success null"), events);

        File folder = new File(EditorPaths.getRootDir(context), "sticker/emoji");
        for (String name : new String[] {"smile", "heart"}) {
            assertArrayEquals(Files.readAllBytes(new File(SERVED, "STICKER/emoji/" + name + ".png").toPath()),
                    Files.readAllBytes(new File(folder, name + ".png").toPath()));
        }
        StickerGroup group = onIo(() -> dao().getStickerGroup("emoji"));
        assertTrue(group.isDownloaded());
        // The download count must equal both seeded stickers.
        assertEquals(2, group.getDownloadCount());
        for (Sticker sticker : onIo(() -> dao().getStickers("emoji"))) {
            assertTrue(sticker.isDownloaded());
            assertEquals(new File(folder, sticker.getFileName()).getPath(), sticker.getLocalPath());
        }
    }

    @Test
    public void anUnreachableServerFailsTheGroup() throws Exception {
        // No server is started, so nothing answers at the configured URL.
        seedEmojiGroup();
        assertEquals(WorkInfo.State.FAILED, downloadEmoji().getState());
        assertEquals(Collections.singletonList("failure"), events);
        assertFalse(onIo(() -> dao().getStickerGroup("emoji")).isDownloaded());
        // A failed group must leave the first sticker without a local path.
        assertNull(onIo(() -> dao().getStickers("emoji")).get(0).getLocalPath());
    }

    @Test
    public void aStickerTheServerDoesNotHaveFailsTheGroup() throws Exception {
        startServer();
        seedEmojiGroup();
        List<Sticker> stickers = onIo(() -> dao().getStickers("emoji"));
        // Points the second sticker at a path the test expects the served folder not to contain;
        // one missing sticker must fail the whole group.
        stickers.get(1).setHighResUrl("STICKER/emoji/wink.png");
        onIo(() -> {
            dao().updateStickers(stickers);
            return null;
        });
        assertEquals(WorkInfo.State.FAILED, downloadEmoji().getState());
        assertFalse(onIo(() -> dao().getStickerGroup("emoji")).isDownloaded());
        assertFalse(onIo(() -> dao().getStickers("emoji")).get(1).isDownloaded());
    }

    private WorkInfo refreshCatalog() throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadJsonWorker.class).build();
        // getResult().get() waits until the request is stored, so await can look it up by id.
        WorkManager.getInstance(context).enqueue(request).getResult().get();
        return await(request.getId());
    }

    @Test
    public void theCatalogIsWrittenOnlyWhenItsVersionChanged() throws Exception {
        startServer();
        File catalog = new File(EditorPaths.getRootDir(context), "sticker/sticker.json");
        // A null stored version forces the first refresh to write the catalog.
        EditorPreferences.getInstance(context).setStickerJsonVersion(null);
        assertEquals(WorkInfo.State.SUCCEEDED, refreshCatalog().getState());
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "STICKER/sticker.json").toPath()), Files.readAllBytes(catalog.toPath()));
        assertEquals("2", EditorPreferences.getInstance(context).getStickerJsonVersion());

        // Overwrites the local catalog so the next refresh shows whether it rewrote the file.
        Files.write(catalog.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(WorkInfo.State.SUCCEEDED, refreshCatalog().getState());
        // The stored version still matches the served one, so the file keeps the test's content.
        assertEquals("{}", new String(Files.readAllBytes(catalog.toPath()), StandardCharsets.UTF_8));

        // A different stored version makes the next refresh write the served catalog again, which
        // the size comparison confirms.
        EditorPreferences.getInstance(context).setStickerJsonVersion("1");
        assertEquals(WorkInfo.State.SUCCEEDED, refreshCatalog().getState());
        assertEquals(Files.size(new File(SERVED, "STICKER/sticker.json").toPath()), Files.size(catalog.toPath()));
    }
}
