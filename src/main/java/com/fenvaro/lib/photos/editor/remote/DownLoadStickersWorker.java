package com.fenvaro.lib.photos.editor.remote;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;
import androidx.work.e_2;
import androidx.work.l;
import androidx.work.m;
import androidx.work.s;

import com.fenvaro.lib.photos.editor.EditorPaths;
import com.fenvaro.lib.photos.editor.data.EditorDataManager;
import com.fenvaro.lib.photos.editor.data.StickerDao;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;

import i.a0;
import i.b0;
import i.v;
import i.y;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class DownLoadStickersWorker extends Worker {
    private static HashMap<String, StickerDownloadListener> listeners;

    public DownLoadStickersWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueueDownload(Context context, String groupName) {
        Context mContext = context.getApplicationContext();
        c_2.a builder = new c_2.a();
        builder.a(l.CONNECTED);
        c_2 constraints = builder.a();
        e_2.a dataBuilder = new e_2.a();
        dataBuilder.a("groupId", groupName);
        e_2 data = dataBuilder.a();
        m.a builder2 = new m.a(DownLoadStickersWorker.class);
        m request = builder2.a(constraints).a(data).a();
        s.a(mContext).a(request);
    }

    public static void registerListener(String groupName, StickerDownloadListener mListener) {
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
    public ListenableWorker.a l() {
        String stickerGroup = d().a("groupId");
        StickerDao dao = EditorDataManager.getInstance(a()).getStickerDao();
        StickerDownloadListener listener = listeners != null ? listeners.get(stickerGroup) : null;
        if (dao != null) {
            StickerGroup group = dao.getStickerGroup(stickerGroup);
            if (group != null) {
                int currentProgress = group.getDownloadCount();
                int totalProgress = group.getCount();
                List<Sticker> stickers = dao.getStickers(stickerGroup);
                if (stickers != null) {
                    File stickerDir = new File(EditorPaths.getRootDir(a()) + "/sticker");
                    File rootFile = new File(stickerDir.getPath() + "/" + group.getName());
                    if (!isWithin(stickerDir, rootFile)) {
                        if (listener != null) {
                            listener.onFailure("Invalid sticker group name: " + group.getName());
                        }
                        return ListenableWorker.a.a();
                    }
                    if (!rootFile.exists()) {
                        rootFile.mkdir();
                    }
                    v client = new v.a().a();
                    for (Sticker sticker : stickers) {
                        if (!sticker.isDownloaded()) {
                            try {
                                y.a requestBuilder = new y.a();
                                requestBuilder.b("http://assets.example/photoeditorlib/" + sticker.getRemotePath());
                                a0 response = client.a(requestBuilder.a()).l();
                                b0 body = response.a();
                                if (body != null) {
                                    InputStream is = body.a();
                                    File stickerFile = new File(rootFile.getPath() + "/" + sticker.getFileName());
                                    if (!isWithin(rootFile, stickerFile)) {
                                        is.close();
                                        response.close();
                                        throw new IOException("Invalid sticker file name: " + sticker.getFileName());
                                    }
                                    if (!stickerFile.exists()) {
                                        stickerFile.createNewFile();
                                    }
                                    FileOutputStream outputStream = new FileOutputStream(stickerFile);
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int readCount = is.read(buffer);
                                        if (readCount == -1) {
                                            break;
                                        }
                                        outputStream.write(buffer, 0, readCount);
                                    }
                                    currentProgress++;
                                    if (listener != null) {
                                        // Progress is capped at 99 until the whole group has finished
                                        int percent = ((currentProgress * 100) / totalProgress) >= 100 ? 99 : (currentProgress * 100) / totalProgress;
                                        listener.onProgress(percent, stickerGroup);
                                    }
                                    sticker.setDownloaded(true);
                                    sticker.setLocalPath(stickerFile.getPath());
                                    group.setDownloadCount(currentProgress);
                                    if (currentProgress >= totalProgress) {
                                        group.setDownloaded(true);
                                        group.setDownloadCount(totalProgress);
                                    }
                                    dao.updateStickerGroup(group);
                                    is.close();
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                sticker.setLocalPath(null);
                                sticker.setDownloaded(false);
                                group.setDownloadCount(currentProgress);
                                group.setDownloaded(false);
                                dao.updateStickers(stickers);
                                dao.updateStickerGroup(group);
                                if (listener != null) {
                                    listener.onFailure(e.getMessage());
                                }
                                return ListenableWorker.a.a();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                    dao.updateStickers(stickers);
                    dao.updateStickerGroup(group);
                }
            }
        }
        return ListenableWorker.a.c();
    }

    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
