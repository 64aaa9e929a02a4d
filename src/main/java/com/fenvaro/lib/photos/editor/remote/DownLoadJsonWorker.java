package com.fenvaro.lib.photos.editor.remote;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenvaro.lib.photos.editor.EditorPaths;
import com.fenvaro.lib.photos.editor.preferences.EditorPreferences;

import i.a0;
import i.b0;
import i.v;
import i.y;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import k.a.a.b.e_2;

public class DownLoadJsonWorker extends Worker {

    private static JsonDownloadListener listener;

    public DownLoadJsonWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.a l() {
        v client = new v.a().a();
        y.a requestBuilder = new y.a();
        requestBuilder.b("http://assets.example/photoeditorlib/STICKER/sticker.json");
        y request = requestBuilder.a();
        try {
            a0 res = client.a(request).l();
            try {
                b0 body = res.a();
                if (body != null) {
                    InputStream is = body.a();
                    Context context = a();
                    EditorPreferences instance = EditorPreferences.getInstance(context);
                    String localVersion = instance.getStickerJsonVersion();
                    String data = e_2.a(is, "UTF-8");
                    String netVersion = d.b.a.a.b(data).k("versioncode");
                    if (localVersion == null || !localVersion.equals(netVersion)) {
                        InputStream is2 = e_2.a(data, "UTF-8");
                        File file = new File(EditorPaths.getRootDir(context) + "/sticker/sticker.json");
                        if (file.exists()) {
                            k.a.a.b.c_2.c(file);
                        } else if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdir();
                        }
                        file.createNewFile();
                        OutputStream outputStream = new FileOutputStream(file);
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
                        is2.close();
                        outputStream.close();
                        instance.setStickerJsonVersion(netVersion);
                    } else {
                        // Local copy is already up to date
                        ListenableWorker.a result = ListenableWorker.a.c();
                        res.close();
                        return result;
                    }
                }
                ListenableWorker.a result = ListenableWorker.a.c();
                res.close();
                return result;
            } catch (Throwable t) {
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
            return ListenableWorker.a.a();
        }
    }
}
