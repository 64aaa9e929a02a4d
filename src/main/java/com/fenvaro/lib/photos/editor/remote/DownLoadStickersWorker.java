/*
 * Downloads every not-yet-downloaded sticker of one group into a per-group folder under the editor
 * root. Progress is kept in the StickerGroup row so a later run resumes the count. enqueueDownload
 * schedules a one-time job that waits for a network connection and carries the group name. doWork
 * loads the group and its stickers through StickerDao, fetches each file, reports percent progress
 * to the listener registered for that group, and saves the updated stickers and group. The first
 * failed sticker stops the job after saving what was done so far. File paths built from group and
 * sticker names are checked with isWithin to keep them inside the sticker folder.
 */
package com.fenvaro.lib.photos.editor.remote;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.editor.EditorPaths;
import com.fenvaro.lib.photos.editor.data.EditorDataManager;
import com.fenvaro.lib.photos.editor.data.StickerDao;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;

import hd.camera.sticker.filter.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class DownLoadStickersWorker extends Worker {
    /**
     * Holds one listener per group name and is created on first registration. Every access goes
     * through the class lock, both in registerListener and in doWork.
     */
    private static HashMap<String, StickerDownloadListener> listeners;

    public DownLoadStickersWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueueDownload(Context context, String groupName) {
        Context mContext = context.getApplicationContext();
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();
        Data.Builder dataBuilder = new Data.Builder();
        // The group name travels under the key "groupId", which doWork reads back.
        dataBuilder.putString("groupId", groupName);
        Data data = dataBuilder.build();
        OneTimeWorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(DownLoadStickersWorker.class);
        OneTimeWorkRequest request = builder2.setConstraints(constraints).setInputData(data).build();
        WorkManager.getInstance(mContext).enqueue(request);
    }

    public static synchronized void registerListener(String groupName, StickerDownloadListener mListener) {
        // A null group name is ignored. A second registration for the same group replaces the
        // earlier listener.
        if (groupName == null) {
            return;
        }
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        StickerDownloadListener lis = listeners.get(groupName);
        if (lis != null) {
            listeners.remove(groupName);
        }
        listeners.put(groupName, mListener);
    }

    @Override
    public ListenableWorker.Result doWork() {
        String stickerGroup = getInputData().getString("groupId");
        StickerDao dao = EditorDataManager.getInstance(getApplicationContext()).getStickerDao();
        StickerDownloadListener listener;
        // The listener is looked up once per run, so a listener registered after the job starts is
        // not called.
        synchronized (DownLoadStickersWorker.class) {
            listener = listeners != null ? listeners.get(stickerGroup) : null;
        }
        // If the DAO, the group or its sticker list is missing, the job returns success() without
        // downloading anything.
        if (dao != null) {
            StickerGroup group = dao.getStickerGroup(stickerGroup);
            if (group != null) {
                // Starting from the saved downloadCount lets a resumed run continue the count. For
                // example, with count 10 and 4 saved, six more successful files bring it to 10 and
                // mark the group downloaded.
                int currentProgress = group.getDownloadCount();
                int totalProgress = group.getCount();
                List<Sticker> stickers = dao.getStickers(stickerGroup);
                if (stickers != null) {
                    File stickerDir = new File(EditorPaths.getRootDir(getApplicationContext()) + "/sticker");
                    File rootFile = new File(stickerDir.getPath() + "/" + group.getName());
                    // A group name such as "../x" would place the folder outside the sticker
                    // directory. Such names fail the job before any directory is made.
                    if (!isWithin(stickerDir, rootFile)) {
                        if (listener != null) {
                            listener.onFailure("Invalid sticker group name: " + group.getName());
                        }
                        return ListenableWorker.Result.failure();
                    }
                    if (!rootFile.exists()) {
                        rootFile.mkdirs();
                    }
                    String serverUrl = getApplicationContext().getString(R.string.editor_asset_server_url);
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    for (Sticker sticker : stickers) {
                        if (!sticker.isDownloaded()) {
                            Response response = null;
                            FileOutputStream outputStream = null;
                            try {
                                Request.Builder requestBuilder = new Request.Builder();
                                // Each sticker's remote path is appended directly to the server
                                // URL string.
                                requestBuilder.url(serverUrl + sticker.getRemotePath());
                                response = client.newCall(requestBuilder.build()).execute();
                                if (!response.isSuccessful()) {
                                    throw new IOException("Unexpected response code: " + response.code());
                                }
                                ResponseBody body = response.body();
                                if (body != null) {
                                    InputStream is = body.byteStream();
                                    File stickerFile = new File(rootFile.getPath() + "/" + sticker.getFileName());
                                    // The same containment rule applies to sticker file names,
                                    // checked against the group folder.
                                    if (!isWithin(rootFile, stickerFile)) {
                                        is.close();
                                        response.close();
                                        throw new IOException("Invalid sticker file name: " + sticker.getFileName());
                                    }
                                    if (!stickerFile.exists()) {
                                        stickerFile.createNewFile();
                                    }
                                    outputStream = new FileOutputStream(stickerFile);
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int readCount = is.read(buffer);
                                        if (readCount == -1) {
                                            break;
                                        }
                                        outputStream.write(buffer, 0, readCount);
                                    }
                                    currentProgress++;
                                    // With 3 of 12 done, the listener gets 300 / 12 = 25. At 12 of
                                    // 12 the computed value is 100, so the cap below applies.
                                    if (listener != null) {
                                        // Progress is capped at 99 until the whole group has finished
                                        int percent = ((currentProgress * 100) / totalProgress) >= 100 ? 99 : (currentProgress * 100) / totalProgress;
                                        listener.onProgress(percent, stickerGroup);
                                    }
                                    // Sticker changes stay in memory and are saved in one batch
                                    // after the loop or on failure. The group row, by contrast, is
                                    // saved after every file.
                                    sticker.setDownloaded(true);
                                    sticker.setLocalPath(stickerFile.getPath());
                                    group.setDownloadCount(currentProgress);
                                    if (currentProgress >= totalProgress) {
                                        group.setDownloaded(true);
                                        // Clamps the saved count to the group total when more
                                        // files were fetched than the group declares.
                                        group.setDownloadCount(totalProgress);
                                    }
                                    dao.updateStickerGroup(group);
                                    is.close();
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                if (response != null) {
                                    response.close();
                                }
                                sticker.setLocalPath(null);
                                sticker.setDownloaded(false);
                                group.setDownloadCount(currentProgress);
                                group.setDownloaded(false);
                                dao.updateStickers(stickers);
                                dao.updateStickerGroup(group);
                                if (listener != null) {
                                    listener.onFailure(e.getMessage());
                                }
                                return ListenableWorker.Result.failure();
                            }
                        }
                    }
                    // onSuccess receives null rather than a path, and it fires before the final
                    // writes below.
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                    dao.updateStickers(stickers);
                    dao.updateStickerGroup(group);
                }
            }
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. Appending the
     * separator stops a sibling such as "sticker2" from matching the base "sticker", and the base
     * itself does not count as within. Any IOException counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
