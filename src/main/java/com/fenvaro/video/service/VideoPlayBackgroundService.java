/*
 * Keeps video playback going in the background through a foreground service. Its ongoing
 * notification mirrors the current item of the shared VideoPlayerManager and offers play/pause,
 * next, close and open controls. Notification buttons fire package-scoped broadcasts whose action
 * strings are built in onCreate and handled by a non-exported receiver registered there. That
 * receiver drives the player, edits the RemoteViews and reposts the notification under one fixed
 * id. A bound client uses LocalBinder to call updateNotification, startSleepTimer and
 * updatePlayIcon, and showNotification must run before next, refresh and icon updates do anything,
 * since they return early while the notification objects are null.
 */
package com.fenvaro.video.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.NotificationTarget;
import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import lib.video.core.R;
import lib.media.video.data.executor.AppExecutors;
import lib.media.video.util.PreferencesHelper;
import lib.media.video.util.VideoUtils;

/**
 * A background service for video playback that handles:
 * - Notification display and interaction
 * - Media playback control (play/pause/next)
 * - Progress saving
 * - Sleep timer functionality
 * - App exit handling
 * <p>
 * The service supports binding for direct communication.
 */
public class VideoPlayBackgroundService extends Service {
    /** Local binder for activity communication */
    private LocalBinder binder = new LocalBinder();

    /** Broadcast action strings */
    public static String playPauseAction;
    /**
     * Like playPauseAction, each action string stays null until onCreate assigns it from the
     * package name. Being static, the values are shared with any other code that sends these
     * broadcasts.
     */
    public static String nextAction;
    public static String exitAction;
    public static String notificationClickAction;
    public static String stopPlayBackAction;
    public static String updatePlayAction;

    /** Media components */
    private Notification notification;
    /**
     * Assigned only in showNotification, so a null value here means no notification has been
     * posted yet. Several handlers use that as their signal to do nothing.
     */
    private NotificationManager notificationManager;
    /**
     * Built in showNotification and then mutated in place by the next, refresh and icon paths,
     * which repost the same Notification object afterwards.
     */
    private RemoteViews remoteViews;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private BroadcastReceiver actionReceiver;
    
    /** Service state tracking */
    private CountDownTimer countDownTimer;
    /**
     * Set only by the exit action. It stops updatePlayIcon from reposting a cancelled notification
     * and makes onDestroy save a final position.
     */
    private boolean exited;
    /**
     * Set when the notification is tapped, so onDestroy leaves the player unreleased for the
     * activity that was just opened.
     */
    private boolean activityLaunched;
    /**
     * Wall-clock time in milliseconds of the last accepted next click, used for the 300 ms
     * debounce.
     */
    private long lastNextClickTime = 0L;

    @Override
    public void onCreate() {
        super.onCreate();
        // The package-name prefix keeps the actions unique to this app. These strings must be set
        // before the IntentFilter below and the pending intents in showNotification use them.
        playPauseAction = getPackageName() + ".VIDEO_PLAY_PAUSE";
        nextAction = getPackageName() + ".VIDEO_PLAY_NEXT";
        exitAction = getPackageName() + ".VIDEO_EXIT";
        notificationClickAction = getPackageName() + ".VIDEO_NOTIFICATION_CLICK";
        stopPlayBackAction = getPackageName() + ".VIDEO_STOP_PLAY_BACK";
        updatePlayAction = getPackageName() + ".VIDEO_UPDATE_PLAY";

        // Dispatches on the intent action. Unknown or null actions fall through and do nothing.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(playPauseAction)) {
                        // Handle play/pause button click from notification
                        togglePlayPause();
                    } else if (action.equals(nextAction)) {
                        // Handle next button click from notification
                        if (notification == null) {
                            return;
                        }
                        // Debounce rapid clicks
                        if (System.currentTimeMillis() - lastNextClickTime < 300)
                            return;
                        // Only accepted clicks move the reference time. With the last click at
                        // 10,000 ms, a click at 10,250 is dropped (250 < 300), while one at 10,300
                        // is accepted and becomes the new reference.
                        lastNextClickTime = System.currentTimeMillis();
                        playNext();
                    } else if (action.equals(notificationClickAction)) {
                        // Handle notification click - open video player and stop the service
                        activityLaunched = true;
                        // Background play is switched off before the activity starts. Together
                        // with activityLaunched, this makes onDestroy skip releasing the player.
                        VideoPlayerManager.getInstance(getApplicationContext()).setBackgroundPlay(false);

                        Intent mainIntent = new Intent(VideoPlayBackgroundService.this, VideoPlayActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Intent viewIntent = new Intent();
                        viewIntent.setAction(getPackageName() + ".video.VIEW");
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Intent mainTaskIntent = new Intent();
                        mainTaskIntent.setAction(getPackageName() + ".video.MAIN");
                        mainTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // startActivities builds the back stack in array order, so the player
                        // activity ends up on top. The screens resolved by the package-prefixed
                        // MAIN and VIEW actions sit beneath it.
                        Intent[] intents = new Intent[]{mainTaskIntent, viewIntent, mainIntent};
                        startActivities(intents);
                        if (notificationManager != null) {
                            // The same fixed id is used for every notify and for startForeground,
                            // so this removes the one media notification.
                            notificationManager.cancel(-16772352);
                        }

                        // stopForeground(true) also drops the notification, and stopSelf then ends
                        // the service, which leads to onDestroy.
                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals(updatePlayAction)) {
                        try {
                            // Refresh the notification for the current video
                            if (notification == null) {
                                return;
                            }
                            if (notificationManager == null) {
                                return;
                            }
                            // The same index reads both the data source list and the video list,
                            // so the two lists must stay in step. An index outside either list
                            // throws and ends in the catch below.
                            int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
                            remoteViews.setTextViewText(R.id.tv_title, VideoPlayerManager.getInstance(getApplicationContext()).getDataSourceList().get(currentIndex).getTitle());
                            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
                            // Once Glide has the bitmap, the target writes it into iv_cover and
                            // reposts the notification under the same id.
                            NotificationTarget notificationTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews,
                                    notification, -16772352);
                            Drawable failDrawable = ContextCompat.getDrawable(VideoPlayBackgroundService.this, R.drawable.ic_play_arrow_black_24dp);
                            // Tints the fallback icon grey for when the cover fails to load.
                            failDrawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);
                            
                            // Load cover using Glide
                            RequestBuilder<Bitmap> glideBuilder = Glide.with(getApplicationContext()).asBitmap();
                            // The cover comes from the VideoEntity list, while the title above
                            // comes from the DataSource list.
                            glideBuilder.load(VideoPlayerManager.getInstance(getApplicationContext()).getVideoList().get(currentIndex).getCoverPath());

                            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) glideBuilder
                                    .centerCrop())
                                    .dontAnimate())
                                    .error(failDrawable))
                                    .into(notificationTarget);
                            // Posts right away so the new title and pause icon show before the
                            // cover finishes loading.
                            notificationManager.notify(-16772352, notification);
                        } catch (Exception e) {
                            Log.e("VideoBackgroundService", e.getMessage());
                        }
                    } else if (action.equals(exitAction)) {
                        // Handle exit action - stop service and cancel notification
                        if (notificationManager == null) {
                            return;
                        }
                        // The flag must be set before stopSelf so onDestroy sees it and saves
                        // progress.
                        exited = true;
                        notificationManager.cancel(-16772352);

                        stopForeground(true);
                        stopSelf();
                    } else if (action.equals(stopPlayBackAction)) {
                        // Handle stop playback request
                        if (notificationManager == null) {
                            return;
                        }
                        // Unlike exit, this leaves the service running and bound and touches
                        // neither flag. It only cancels the notification and leaves the foreground
                        // state.
                        notificationManager.cancel(-16772352);
                        stopForeground(true);

                    }
                }
            }
        };
        // Lists all six actions. With RECEIVER_NOT_EXPORTED, only broadcasts from this app are
        // delivered, which is why each pending intent sets its package explicitly.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(playPauseAction);
        intentFilter.addAction(nextAction);
        intentFilter.addAction(exitAction);
        intentFilter.addAction(notificationClickAction);
        intentFilter.addAction(stopPlayBackAction);
        intentFilter.addAction(updatePlayAction);
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance, and through it the same service.
        return binder;
    }

    /**
     * Local binder class for activity communication
     */
    public class LocalBinder extends Binder {
        /**
         * Hands the outer service to the client so it can call the public methods directly.
         */
        public VideoPlayBackgroundService getService() {
            return VideoPlayBackgroundService.this;
        }
    }

    /**
     * Extracts the display name from a data source
     * @param dataSource The media data source
     * @return The display name
     */
    private String getDisplayName(DataSource dataSource) {
        String title = "";
        if (dataSource != null) {
            title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            } else {
                Uri uri = dataSource.getUri();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme == null) {
                        // A URI with no scheme uses its whole path as the name.
                        title = uri.getPath();
                    } else if ("file".equals(scheme)) {
                        title = uri.getLastPathSegment();
                    } else if ("content".equals(scheme)) {
                        // The query may return null. Only the first row's DISPLAY_NAME is read,
                        // and the cursor is closed either way.
                        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (cursor != null) {
                            if (!cursor.isClosed() && cursor.moveToFirst()) {
                                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                if (index > -1) {
                                    title = cursor.getString(index);
                                }
                            }
                            cursor.close();
                        }
                    }
                    // Returns whatever the URI branches left, even an empty string. If the title
                    // was empty rather than null and the scheme matched no branch, the path
                    // fallback below is not reached.
                    if (title != null) {
                        return title;
                    }
                }

                // Reached when there is no URI or when the URI branches left title null.
                if (!TextUtils.isEmpty(dataSource.getPath())) {
                    return dataSource.getPath();
                }
            }
        }
        return "";
    }

    /**
     * Saves the current playback progress to the database
     * @param progress Current playback progress in milliseconds
     */
    private void saveProgress(int progress) {
        // Checks the shared index against the video list before reading from it. An index of -1 or
        // one past the end saves nothing.
        if (VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex() < VideoPlayerManager.getInstance(getApplicationContext()).getVideoList().size()
                && VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex() >= 0) {
            VideoEntity videoEntity = VideoPlayerManager.getInstance(getApplicationContext()).getVideoList().get(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex());
            // Skip saving progress for HTTP videos
            if (!videoEntity.getPath().toLowerCase().contains("http") && !videoEntity.getPath().toLowerCase().contains("https")) {
                // The entity's duration is tried first, and the player's duration is the fallback
                // when it is 0.
                int duration = (int) videoEntity.getDuration();
                if (duration == 0) {
                    // If duration is 0, get it from player
                    duration = VideoPlayerManager.getInstance(getApplicationContext()).getDuration();
                }
                // With no known duration, nothing is saved. This also avoids dividing by zero in
                // the percentage below.
                if (duration == 0) {
                    return;
                }
                // Create copy of entity for update
                VideoEntity videoEntityTemp = new VideoEntity(videoEntity);
                videoEntityTemp.setPlayCount(videoEntity.getPlayCount() + 1);    // Increment watch count
                videoEntityTemp.setLastPlayPosition((long) progress);       // Update progress
                // Float division, then truncation to an int percent. For example, 45,000 ms of
                // 180,000 gives 0.25 × 100 = 25, and 1,000 of 180,000 gives 0.
                videoEntityTemp.setProgress((int) (progress / (float) duration * 100));
                
                // Save to database in background
                new AppExecutors().diskIO().execute(() -> {
                    MediaDatabase appDatabase = MediaDatabase.getInstance(getApplicationContext());
                    if (videoEntity.isPrivate()) {
                        // Update private video
                        PrivateVideoEntity privateVideoEntity = new PrivateVideoEntity(videoEntityTemp);
                        privateVideoEntity.setVideoId(videoEntityTemp.getVideoId());
                        privateVideoEntity.setOriginalPath(videoEntityTemp.getOriginalPath());
                        privateVideoEntity.setPrivate(videoEntityTemp.isPrivate());
                        appDatabase.privateVideoDao().update(privateVideoEntity);
                    } else {
                        // Update regular video
                        appDatabase.videoDao().update(videoEntityTemp);
                    }
                });
                // Only non-private videos are remembered as the last played item. These preference
                // writes happen on the calling thread.
                if (!videoEntity.isPrivate()) {
                    // Save last played info
                    PreferencesHelper.getInstance(getApplicationContext()).putString("last_play", videoEntity.getPath());
                    PreferencesHelper.getInstance(getApplicationContext()).putString("last_play_folder", VideoPlayerManager.getInstance(getApplicationContext()).getFolder());
                }
            }
        }
    }

    /**
     * Creates and displays the notification with media controls
     */
    private void showNotification() {
        // Create notification layout
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_audio);
        // May be null, which getDisplayName handles by returning an empty string.
        DataSource dataSource = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentDataSource();
        String title = getDisplayName(dataSource);
        int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
        remoteViews.setTextViewText(R.id.tv_title, title);
        // The first icon reflects whether the player is running when the notification is built.
        remoteViews.setImageViewResource(R.id.iv_play, VideoPlayerManager.getInstance(getApplicationContext()).isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        
        // Set up notification button actions
        Intent playPauseIntent = new Intent(playPauseAction);
        // An explicit package makes the broadcast reach the non-exported receiver registered in
        // onCreate.
        playPauseIntent.setPackage(getPackageName());
        // All four pending intents share request code 0, but their actions differ, so the system
        // keeps them as separate PendingIntents.
        PendingIntent pendingIntentPlayPause = PendingIntent.getBroadcast(this, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_play, pendingIntentPlayPause);

        Intent actionNextIntent = new Intent(nextAction);
        actionNextIntent.setPackage(getPackageName());
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(this, 0, actionNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, pendingIntentNext);

        Intent actionExitIntent = new Intent(exitAction);
        actionExitIntent.setPackage(getPackageName());
        // Despite the variable name, this intent is the close button's exit broadcast.
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(this, 0, actionExitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, pendingIntentPre);

        // Set up notification click action
        Intent notificationClickIntent = new Intent(notificationClickAction);
        notificationClickIntent.setPackage(getPackageName());
        // Tapping the notification body sends a broadcast rather than opening an activity. The
        // receiver's click branch then starts the activities.
        PendingIntent clickIntent = PendingIntent.getBroadcast(this, 0, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This is the first point where notificationManager becomes non-null, which unlocks the
        // other handlers.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Create notification channel for Android O and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Runs on every call. Creating a channel with an existing id does not duplicate it,
            // and low importance keeps it silent.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + ".videoChannel", "VideoBackground", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(VideoPlayBackgroundService.this, getPackageName() + ".videoChannel");
        // The custom RemoteViews layout replaces the standard notification content.
        builder.setContent(remoteViews);
        builder.setContentIntent(clickIntent);
        builder.setSmallIcon(R.drawable.ic_small_icon);

        builder.setGroup("video");
        // Ongoing and not auto-cancelling, so the notification stays until the close button, a tap
        // or service teardown removes it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        notification = builder.build();

        // Create notification target for Glide
        NotificationTarget notificationTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews,
                notification, -16772352);

        // Load cover
        String videoUrl = VideoPlayerManager.getInstance(getApplicationContext()).getDataSourceList().get(currentIndex).getPath();
        // Shared grey fallback icon for all three cover branches below.
        Drawable errorDrawable = ContextCompat.getDrawable(VideoPlayBackgroundService.this, R.drawable.ic_play_arrow_black_24dp);
        errorDrawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);

        // Handle different data source types
        if (videoUrl != null && (videoUrl.toLowerCase().contains("http") || videoUrl.toLowerCase().contains("https"))) {
            // Online video
            RequestBuilder<Bitmap> iRequestBuilder = Glide.with(getApplicationContext()).asBitmap()
                    .load(Integer.valueOf(R.drawable.ic_play_arrow_black_24dp)).error(errorDrawable);
            iRequestBuilder.into(notificationTarget);
            // For an online source, the cover is just the play icon, and the next button is
            // hidden.
            remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
        } else if (dataSource.getUri() == null) {
            // Video from the list
            RequestBuilder<Bitmap> glideBuilder = Glide.with(getApplicationContext()).asBitmap();
            // Only a list item with no URI loads its cover path and shows the next button.
            glideBuilder.load(VideoPlayerManager.getInstance(getApplicationContext()).getVideoList().get(currentIndex).getCoverPath());
            ((RequestBuilder) glideBuilder.error(errorDrawable)).into(notificationTarget);
            remoteViews.setViewVisibility(R.id.iv_next, View.VISIBLE);
        } else {
            // Data source with a URI
            RequestBuilder<Bitmap> iRequestBuilder = Glide.with(getApplicationContext()).asBitmap();
            // Glide loads the content URI itself, and next stays hidden because such a source is
            // not played from the list.
            iRequestBuilder.load(dataSource.getUri());
            ((RequestBuilder) iRequestBuilder.error(errorDrawable)).into(notificationTarget);
            remoteViews.setViewVisibility(R.id.iv_next, View.GONE);
        }
        // Posts first and then promotes the service to the foreground with the same notification
        // and id.
        notificationManager.notify(-16772352, notification);
        startForeground(-16772352, notification);
    }

    /**
     * Plays the next video in the playlist
     */
    private void playNext() {
        // Returns at once until showNotification has run, since the views and notification are
        // needed to update the display.
        try {
            if (notification == null) {
                return;
            }
            if (notificationManager == null) {
                return;
            }

            // Save progress of current video
            saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentPosition());
            // Progress was saved above while the manager still pointed at the current item.
            // Reading the index after that keeps the save on the right video.
            int currentIndex = VideoPlayerManager.getInstance(getApplicationContext()).getCurrentIndex();
            int nextIndex;
            
            // Calculate next index (loop back to start if at end)
            if (currentIndex < VideoPlayerManager.getInstance(getApplicationContext()).getDataSourceList().size() - 1) {
                // Wraps at the end of the data source list. With 3 items, index 1 goes to 2 and
                // index 2 goes back to 0.
                nextIndex = currentIndex + 1;
            } else {
                nextIndex = 0;
            }

            // Only the shared index is changed here. The title and cover below are then read at
            // the new index from the two lists.
            VideoPlayerManager.getInstance(getApplicationContext()).setCurrentIndex(nextIndex);
            remoteViews.setTextViewText(R.id.tv_title, VideoPlayerManager.getInstance(getApplicationContext()).getDataSourceList().get(nextIndex).getTitle());
            // Shows the pause icon regardless of the player's state.
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
            NotificationTarget notificationTarget = new NotificationTarget(getApplicationContext(), R.id.iv_cover, remoteViews,
                    notification, -16772352);
            Drawable errorDrawable = ContextCompat.getDrawable(VideoPlayBackgroundService.this, R.drawable.ic_play_arrow_black_24dp);
            errorDrawable.setColorFilter(0xffaeaeae, PorterDuff.Mode.SRC_IN);

            // Load cover for next video
            RequestBuilder<Bitmap> glideBuilder = Glide.with(getApplicationContext()).asBitmap();
            glideBuilder.load(VideoPlayerManager.getInstance(getApplicationContext()).getVideoList().get(nextIndex).getCoverPath());
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) glideBuilder
                    .centerCrop())
                    .dontAnimate())
                    .error(errorDrawable))
                    .into(notificationTarget);
            // Posts the new title immediately, and the NotificationTarget reposts again when the
            // cover arrives.
            notificationManager.notify(-16772352, notification);
        } catch (Exception e) {
            // Failures, including an out-of-range index, are only logged, and the notification
            // keeps its previous content.
            Log.e("Error", e.getMessage());
        }
    }
    
    /**
     * Toggles between play and pause states
     */
    private void togglePlayPause() {
        // The player is paused or started even without a notification. The null checks only skip
        // the icon update.
        if (VideoPlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            // Currently playing, so pause
            VideoPlayerManager.getInstance(getApplicationContext()).pause();
            if (remoteViews == null) {
                return;
            }
            if (notificationManager == null) {
                return;
            }
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_black_24dp);
        } else {
            // Currently paused, so play
            sendBroadcast(new Intent(VideoUtils.getPlayerAction(VideoPlayBackgroundService.this)));
            // The VideoUtils broadcast is sent before the player is started again.
            VideoPlayerManager.getInstance(getApplicationContext()).start();
            if (remoteViews == null) {
                return;
            }
            if (notificationManager == null) {
                return;
            }
            remoteViews.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_black_24dp);
        }
        // Reached only after both null checks passed, so this reposts the notification with the
        // new icon.
        notificationManager.notify(-16772352, notification);
    }
    
    /**
     * Detaches the player view and shows the notification when background play is enabled
     */
    public void updateNotification() {
        // Does nothing when background play is off. Otherwise the player is detached from any view
        // container before the notification is built.
        if (VideoPlayerManager.getInstance(getApplicationContext()).isBackgroundPlayEnabled()) {
            VideoPlayerManager.getInstance(getApplicationContext()).setContainer((ViewGroup) null);
            showNotification();
        }
    }

    /**
     * Starts a sleep timer that will stop playback after the specified duration
     * @param millisInFuture Time in milliseconds until the timer finishes
     */
    public void startSleepTimer(long millisInFuture) {
        // A value of 0 is ignored and leaves any running timer as it is.
        if (millisInFuture == 0) {
            return;
        }
        // Only one timer runs at a time, and a new call replaces the old countdown.
        if (countDownTimer != null) {
            // Cancel existing timer if running
            countDownTimer.cancel();
        }

        // Create and start new timer
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Save progress and stop service when timer finishes
                saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentPosition());
                // No notification exists when background play was off.
                if (notificationManager != null) {
                    // A null manager means showNotification never ran, so there is nothing to
                    // cancel.
                    notificationManager.cancel(-16772352);
                }

                // The exited flag stays false, so onDestroy does not save progress again.
                // activityLaunched is also false unless the notification was tapped, so the player
                // gets released.
                stopForeground(true);
                stopSelf();
            }
        }.start();
    }

    /**
     * Updates the play/pause icon in the notification
     * @param isPlaying Whether playback is currently active
     */
    public void updatePlayIcon(boolean isPlaying) {
        // The notification must exist and the user must not have chosen exit before an icon change
        // is posted.
        if (remoteViews == null) {
            return;
        }
        if (notificationManager == null) {
            return;
        }
        // Stops a late state change after exit from bringing the cancelled notification back.
        if (exited) {
            return;
        }
        remoteViews.setImageViewResource(R.id.iv_play, isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
        notificationManager.notify(-16772352, notification);
    }

    @Override
    public void onDestroy() {
        // Cleanup is in order: notifications first, then the receiver and the timer, then the
        // progress save and the player release.
        super.onDestroy();
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not just the media one.
            notificationManager.cancelAll();
        }
        // Safe to unregister without a check only because onCreate always registers the receiver.
        unregisterReceiver(actionReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Save final progress if service is being destroyed due to user exiting
        if (exited) {
            // Only an exit from the close button saves here. The sleep timer has already saved by
            // this point.
            saveProgress(VideoPlayerManager.getInstance(getApplicationContext()).getCurrentPosition());
        }
        // Release the player unless the activity was opened from the notification
        if (!activityLaunched) {
            // Skipped when the notification tap opened the player activity, so playback can
            // continue there.
            VideoPlayerManager.getInstance(getApplicationContext()).release();
        }
    }
}
