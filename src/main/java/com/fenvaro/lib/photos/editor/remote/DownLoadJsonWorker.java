/*
 * Background job that fetches the sticker catalog JSON from the configured asset server. It saves
 * the catalog under the editor root as sticker/sticker.json whenever its version differs from the
 * one kept in EditorPreferences. The whole body is read into a string first because it is needed
 * twice: once to parse the "versioncode" field and once to write the file. The stored version is
 * updated only after the file is written, so a run that fails mid-write keeps the old version and
 * the next run downloads again. A static listener, when non-null, is told the saved path or the
 * IOException message.
 */
package com.fenvaro.lib.photos.editor.remote;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.fenvaro.lib.photos.editor.EditorPaths;
import com.fenvaro.lib.photos.editor.preferences.EditorPreferences;

import hd.camera.sticker.filter.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class DownLoadJsonWorker extends Worker {

    /**
     * Shared by every run. It is copied into a local before each use so that the null check and
     * the call see the same reference.
     */
    private static JsonDownloadListener listener;

    public DownLoadJsonWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(getApplicationContext().getString(R.string.editor_asset_server_url) + "STICKER/sticker.json");
        Request request = requestBuilder.build();
        try {
            Response res = client.newCall(request).execute();
            OutputStream outputStream = null;
            try {
                // Responses outside the success range become IOExceptions. These reach the outer
                // handler, which reports to the listener and returns failure().
                if (!res.isSuccessful()) {
                    throw new IOException("Unexpected response code: " + res.code());
                }
                ResponseBody body = res.body();
                // A null body yields success() without touching the file or the stored version.
                if (body != null) {
                    InputStream is = body.byteStream();
                    Context context = getApplicationContext();
                    EditorPreferences instance = EditorPreferences.getInstance(context);
                    String localVersion = instance.getStickerJsonVersion();
                    String data = IOUtils.toString(is, "UTF-8");
                    String netVersion = JSON.parseObject(data).getString("versioncode");
                    // A missing local version always triggers a write. Otherwise any difference
                    // triggers one, including a network field that changed or is absent.
                    if (localVersion == null || !localVersion.equals(netVersion)) {
                        InputStream is2 = IOUtils.toInputStream(data, "UTF-8");
                        File file = new File(EditorPaths.getRootDir(context) + "/sticker/sticker.json");
                        // An existing file is deleted and then created again. When the file is
                        // absent, only one missing parent directory level is created.
                        if (file.exists()) {
                            FileUtils.forceDelete(file);
                        } else if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdir();
                        }
                        file.createNewFile();
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int readCount = is2.read(buffer);
                            if (readCount == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, readCount);
                        }
                        JsonDownloadListener callback = listener;
                        if (callback != null) {
                            callback.onSuccess(file.getPath());
                        }
                        // The catalog counts as saved only after both streams close; only then is
                        // the new version stored.
                        is2.close();
                        outputStream.close();
                        instance.setStickerJsonVersion(netVersion);
                    } else {
                        // Local copy is already up to date
                        ListenableWorker.Result result = ListenableWorker.Result.success();
                        res.close();
                        return result;
                    }
                }
                ListenableWorker.Result result = ListenableWorker.Result.success();
                res.close();
                return result;
            } catch (Throwable t) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Throwable ignored) {
                }
                try {
                    res.close();
                } catch (Throwable ignored) {
                }
                throw t;
            }
        } catch (IOException e) {
            e.printStackTrace();
            JsonDownloadListener callback = listener;
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
            return ListenableWorker.Result.failure();
        }
    }
}
