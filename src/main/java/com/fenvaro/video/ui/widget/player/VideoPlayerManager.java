/*
 * Keeps one MediaPlayer, one view tree and the playlist state for the whole process. The handler
 * posts the timer and the database result to the main looper. A caller fills the playlist with
 * setVideoUri, moves the player view into its container with setContainer, attaches a cover group
 * and calls startPlayback. The player then prepares asynchronously and starts itself once
 * prepared. From then on a one-second timer and the MediaPlayer callbacks report events to the
 * cover group and to the single player listener. The prepared flag gates every call that needs a
 * prepared player; stopPlayer resets between videos, and releasePlayer tears everything down.
 */
package com.fenvaro.video.ui.widget.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.service.VideoPlayBackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.media.player.core.receiver.BaseCover;
import lib.media.player.core.receiver.CoverGroup;
import lib.media.player.event.OnPlayerEventListener;
import lib.media.player.event.OnReceiverEventListener;
import lib.media.video.data.executor.AppExecutors;

/**
 * The one video player of the app, shared by the full-screen player, its float window and the
 * background service. It plays the playlist on Android's MediaPlayer into a view that moves
 * between the containers those give it, with the covers of its cover group on top.
 * <p>
 * The full-screen player and the service call some members by two names: getVideos/getVideoList,
 * getPlaylist/getDataSourceList, getProgress/getCurrentPosition, getPosition/getDuration,
 * pausePlayback/pause, resumePlayback/start, releasePlayer/release, setVideoContainer/setContainer,
 * setPlayingInBackground/setBackgroundPlay and isPlayingInBackground/isBackgroundPlayEnabled.
 */
public class VideoPlayerManager {
    /** Play modes at the end of a video. */
    public static final int PLAY_MODE_SEQUENCE = 0;
    /**
     * Play modes are only stored and returned here; the completion callback dispatches its event
     * without reading them.
     */
    public static final int PLAY_MODE_LOOP_LIST = 1;
    public static final int PLAY_MODE_REPEAT_ONE = 2;

    /**
     * Any value other than FILL, 16_9 or 4_3 behaves like FIT, which keeps the video's own ratio
     * inside the view; FILL stretches the video to the whole view.
     */
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;
    public static final int ASPECT_16_9 = 2;
    public static final int ASPECT_4_3 = 3;

    /**
     * volatile, so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile VideoPlayerManager instance;

    /**
     * The application context, so the singleton holds no activity; the views below are built on it
     * too.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Parallel to videos: index i of each list describes the same video, and currentIndex indexes
     * both. setVideoUri keeps the two lists the same length.
     */
    private final List<DataSource> playlist = new ArrayList<>();
    private final List<VideoEntity> videos = new ArrayList<>();
    /**
     * The root that moves between containers. The texture view is added first and the cover layer
     * over it, so covers draw on top of the video.
     */
    private final FrameLayout playerView;
    private final FrameLayout coverLayer;
    private final TextureView textureView;
    /**
     * Wraps the texture's SurfaceTexture while it exists and is null otherwise. startPlayback
     * hands it to the player, and the texture listener hands it to a player that already exists,
     * so video shows whichever of the two comes first.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private Equalizer equalizer;
    /**
     * True from a successful setDataSource until the next stopPlayer.
     */
    private boolean sourceSet;
    /**
     * Set only by the prepared callback, and cleared by stopPlayer and by errors. Calls that need
     * a prepared player check it first.
     */
    private boolean prepared;
    /**
     * A start position in milliseconds, held until the video is prepared. -1 means none, and 0
     * acts the same because the prepared callback seeks only on values above 0.
     */
    private int pendingSeek = -1;
    /**
     * Can lie outside the playlist; getCurrentDataSource then returns null and startPlayback does
     * nothing.
     */
    private int currentIndex;
    private int playMode = PLAY_MODE_SEQUENCE;
    private int aspectRatio = ASPECT_FIT;
    /**
     * Kept across videos and applied again each time one is prepared.
     */
    private float speed = 1f;
    private int subtitleTrack = -1;
    private boolean backgroundPlay;
    private boolean floatWindowRegistered;
    private boolean floatWindowShown;
    private lib.media.player.window.FloatWindow floatWindow;
    private CoverGroup coverGroup;
    private OnReceiverEventListener receiverEventListener;
    private OnPlayerEventListener playerEventListener;

    /**
     * Reports position and duration once a second while the video is prepared. It stops
     * rescheduling itself once preparation is lost, or when the cover group's
     * is_enable_timer_update is false. A missing Bundle boolean reads as false, so a group that
     * never sets the key gets a single tick. resumePlayback starts the chain again.
     */
    private final Runnable timerUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", getCurrentPosition());
                bundle.putInt("duration", getDuration());
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
                if (coverGroup == null || coverGroup.getGroupValue().getBoolean("is_enable_timer_update")) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Keeps the cover layer in step with the group when covers are added or removed after
     * setCoverGroup.
     */
    private final CoverGroup.OnCoverChangeListener coverChangeListener = new CoverGroup.OnCoverChangeListener() {
        @Override
        public void onCoverAdded(BaseCover cover) {
            attachCoverView(cover);
        }

        @Override
        public void onCoverRemoved(BaseCover cover) {
            coverLayer.removeView(cover.getView());
        }
    };

    private VideoPlayerManager(Context context) {
        this.context = context;
        playerView = new FrameLayout(context);
        // Opaque black behind the video, which shows as bars when applyAspectRatio makes the
        // texture smaller than the view.
        playerView.setBackgroundColor(0xff000000);
        textureView = new TextureView(context);
        // Until its first frame the view shows the black player background through it.
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                // Each new texture gets a new Surface; the previous one was released when its
                // texture was destroyed.
                surface = new Surface(st);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                // The player is detached and the Surface released before returning true, which
                // lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        // Centred, so a texture that applyAspectRatio makes narrower or shorter than the view sits
        // in the middle with equal bars on both sides.
        playerView.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverLayer = new FrameLayout(context);
        playerView.addView(coverLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only a change of size, not a change of position, resizes the video. For example, moving
        // from a 1080x1920 screen container into a 480x270 float window calls applyAspectRatio.
        playerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (r - l != or - ol || b - t != ob - ot) applyAspectRatio();
        });
    }

    /**
     * The first check, outside the lock, keeps later calls lock-free; the second check, inside the
     * lock, stops two threads from each building an instance.
     */
    public static VideoPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) instance = new VideoPlayerManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    // ---- source and playlist ----

    /**
     * Makes the video at this URI the whole playlist. Playback starts when a screen calls
     * startPlayback. A video the media database knows brings its row, so progress and play count
     * are saved to it.
     */
    public void setVideoUri(Uri uri) {
        // The old video is stopped before its entries are cleared.
        stopPlayer();
        playlist.clear();
        videos.clear();
        // The DataSource keeps both forms: the path string used for the network and folder checks,
        // and the URI that startPlayback prefers for setDataSource.
        DataSource dataSource = new DataSource(pathOf(uri));
        dataSource.setUri(uri);
        dataSource.setTitle(titleOf(uri));
        playlist.add(dataSource);
        // A row with only path and title stands in until the lookup below finds the stored row;
        // for a file the database does not have, it stays, with id 0.
        VideoEntity video = new VideoEntity();
        video.setPath(dataSource.getPath());
        video.setTitle(dataSource.getTitle());
        videos.add(video);
        currentIndex = 0;
        // Network URLs skip the database lookup.
        if (!isNetworkResource()) {
            final String path = video.getPath();
            // The DAO must not run on the main thread, so the lookup runs on the disk executor and
            // posts its result back to the main looper before videos is touched.
            new AppExecutors().diskIO().execute(() -> {
                VideoEntity row = MediaDatabase.getInstance(context).videoDao().getVideoByPath(path);
                if (row != null) {
                    handler.post(() -> {
                        // The placeholder is found by identity, because VideoEntity does not
                        // override equals. If another setVideoUri has cleared the list in the
                        // meantime, indexOf returns -1 and the stale row is dropped.
                        int i = videos.indexOf(video);
                        if (i >= 0) videos.set(i, row);
                    });
                }
            });
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        return uri.toString();
    }

    private String titleOf(Uri uri) {
        // Only a content URI is asked for a display name; an empty or missing name falls through
        // to the last path segment.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (!TextUtils.isEmpty(name)) return name;
                }
            } catch (RuntimeException ignored) {
                // No provider answers: the last segment is the title.
            }
        }
        return uri.getLastPathSegment();
    }

    public List<DataSource> getPlaylist() {
        return playlist;
    }

    public List<DataSource> getDataSourceList() {
        return playlist;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }

    public List<VideoEntity> getVideoList() {
        return videos;
    }

    /**
     * Bounds-checked, so an index outside the playlist gives null instead of throwing.
     */
    public DataSource getCurrentDataSource() {
        return currentIndex >= 0 && currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Switches to the video at this index and plays it. */
    public void setCurrentIndex(int index) {
        // No bounds check here: an index out of range is stored, and startPlayback then returns at
        // once.
        currentIndex = index;
        startPlayback();
    }

    /** Sets the index without touching playback, after the lists changed under it. */
    public void restoreIndex(int index) {
        currentIndex = index;
    }

    /** Plays the current video again from this position in milliseconds. */
    public void playFromIndex(int position) {
        // When the video is prepared, it seeks in place and resumes; otherwise it starts the
        // current video over and defers the seek.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
            resumePlayback();
        } else {
            startPlayback();
            // Set after startPlayback, because its stopPlayer resets pendingSeek to -1; the
            // prepared callback runs later and uses the value.
            pendingSeek = position;
        }
    }

    public boolean isNetworkResource() {
        DataSource source = getCurrentDataSource();
        String path = source != null ? source.getPath() : null;
        // Only http and https count as network; content: strings and file paths are local.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** The folder of the current video, "" when it has none. */
    public String getFolder() {
        DataSource source = getCurrentDataSource();
        // content: strings and network URLs have no file-system parent, so they give "" just like
        // a missing source.
        if (source == null || source.getPath() == null || isNetworkResource() || source.getPath().startsWith("content:")) {
            return "";
        }
        // For example, /sdcard/Movies/a.mp4 gives /sdcard/Movies, while a bare a.mp4 has no parent
        // and gives "".
        String parent = new File(source.getPath()).getParent();
        return parent != null ? parent : "";
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    // ---- playback ----

    public boolean isSourceSet() {
        return sourceSet;
    }

    /** Plays the current video of the playlist from its start. */
    public void startPlayback() {
        DataSource source = getCurrentDataSource();
        // With no current source nothing is stopped, and the previous video keeps playing.
        if (source == null) return;
        // stopPlayer resets the existing player to its idle state, in which setDataSource is
        // allowed again.
        stopPlayer();
        // The player and its listeners are built once and reused for every later video until
        // releasePlayer.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                // prepared is set first because applySpeed, applyAspectRatio and resumePlayback
                // all return early while it is false.
                prepared = true;
                applySpeed();
                applyAspectRatio();
                // A pendingSeek of 0 is skipped because a prepared video already starts at 0.
                if (pendingSeek > 0) mp.seekTo(pendingSeek);
                pendingSeek = -1;
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_AUDIO_SESSION, null);
                // Playback starts on its own once the video is prepared, without waiting for a
                // caller.
                resumePlayback();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(timerUpdate);
                setGroupValue("is_playing", false);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            });
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                handler.removeCallbacks(timerUpdate);
                setGroupValue("is_playing", false);
                Bundle bundle = new Bundle();
                bundle.putInt("what", what);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_ERROR, bundle);
                return true;
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                // Returning false leaves the other info codes unhandled; only buffering start and
                // end become events.
                return false;
            });
            // The video's size is reported after preparation begins, so the aspect ratio is
            // computed again when it arrives.
            mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> applyAspectRatio());
        }
        // Attached before setDataSource; if the texture is not ready yet, its listener attaches
        // the surface later.
        if (surface != null) mediaPlayer.setSurface(surface);
        try {
            // The URI form opens the source through the context, which handles content: URIs; the
            // path form takes a file path or URL string.
            if (source.getUri() != null) {
                mediaPlayer.setDataSource(context, source.getUri());
            } else {
                mediaPlayer.setDataSource(source.getPath());
            }
            sourceSet = true;
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("message", String.valueOf(e.getMessage()));
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_ERROR, bundle);
        }
    }

    /** Stops the current video and forgets its source, keeping the player for the next one. */
    private void stopPlayer() {
        // The timer is cancelled first, so no tick reads the player in the middle of its reset.
        handler.removeCallbacks(timerUpdate);
        prepared = false;
        pendingSeek = -1;
        sourceSet = false;
        // The equalizer is bound to the old audio session, so it is released, and setEqEnabled
        // must be called again for the next video.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        // reset keeps the MediaPlayer object for reuse; only releasePlayer releases it.
        if (mediaPlayer != null) mediaPlayer.reset();
        setGroupValue("is_playing", false);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void resumePlayback() {
        // Before preparation this does nothing; the prepared callback calls it instead.
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.start();
        setGroupValue("is_playing", true);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        // Removing before posting keeps a single timer chain; two calls in a row would otherwise
        // leave two runnables ticking twice a second.
        handler.removeCallbacks(timerUpdate);
        handler.post(timerUpdate);
    }

    public void start() {
        resumePlayback();
    }

    public void pausePlayback() {
        // isPlaying is false when mediaPlayer is null, so the pause below has a player to act on.
        if (!isPlaying()) return;
        mediaPlayer.pause();
        handler.removeCallbacks(timerUpdate);
        setGroupValue("is_playing", false);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    public void pause() {
        pausePlayback();
    }

    public void seekTo(int position) {
        // Ignored before preparation; playFromIndex is the call that defers a seek.
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo(position);
    }

    /** Stops playback and drops the source; background playback ends with it. */
    public void reset() {
        stopPlayer();
        // Unlike the stop inside startPlayback, this also clears the background flag.
        backgroundPlay = false;
    }

    /** Frees the player, its view and its covers; the next screen builds new ones. */
    public void releasePlayer() {
        // Stopped first, so the timer and the equalizer are gone before the player is released.
        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The view only leaves its container here; the same view object is the one the next
        // setContainer moves.
        setContainer(null);
        if (coverGroup != null) {
            // The covers' views leave the layer and the group's listeners are unhooked, so the
            // group no longer reports to this manager.
            for (BaseCover cover : coverGroup.getCovers()) coverLayer.removeView(cover.getView());
            coverGroup.setOnCoverChangeListener(null);
            coverGroup.setOnReceiverEventListener(null);
        }
        coverGroup = null;
        backgroundPlay = false;
        // A float window still showing would stay on screen with no player in it.
        if (floatWindow != null) floatWindow.close();
        floatWindowShown = false;
        floatWindow = null;
    }

    public void release() {
        releasePlayer();
    }

    /** Position in the current video, in milliseconds. */
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getProgress() {
        return getCurrentPosition();
    }

    /** Length of the current video in milliseconds, 0 before it is prepared. */
    public int getDuration() {
        if (mediaPlayer == null || !prepared) return 0;
        // MediaPlayer reports -1 when no duration is available, as for live streams; the value is
        // clamped to 0.
        int duration = mediaPlayer.getDuration();
        return Math.max(duration, 0);
    }

    /** The player's length of the current video, which it saves progress against. */
    public int getPosition() {
        return getDuration();
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // Stored even before preparation, so the prepared callback applies it to the next video.
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mediaPlayer == null || !prepared) return;
        try {
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            // Setting a speed starts a paused player, so a paused one is paused again.
            if (!playing) mediaPlayer.pause();
        } catch (RuntimeException ignored) {
            // The player refuses this speed; it keeps the one it had.
        }
    }

    public int getSubtitleTrack() {
        return subtitleTrack;
    }

    public MediaPlayer.TrackInfo[] getTrackInfos() {
        // Null before preparation or when the player cannot list its tracks, so callers must check
        // for null.
        if (mediaPlayer == null || !prepared) return null;
        try {
            return mediaPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getSelectedTrack(int trackType) {
        try {
            // Returns -1 when nothing is selected, before preparation, or when the query fails.
            return mediaPlayer != null && prepared ? mediaPlayer.getSelectedTrack(trackType) : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void setAudioTrack(int index) {
        if (mediaPlayer == null || !prepared) return;
        try {
            // index is a position in the array that getTrackInfos returns.
            mediaPlayer.selectTrack(index);
        } catch (RuntimeException ignored) {
            // Not an audio track of this video.
        }
    }

    /** Switches the equalizer of the current audio session on or off. */
    public void setEqEnabled(Context context, boolean enabled) {
        if (mediaPlayer == null) return;
        try {
            // Created lazily on the first enable with priority 0 on the current session; a disable
            // with no equalizer creates nothing.
            if (equalizer == null && enabled) equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            if (equalizer != null) equalizer.setEnabled(enabled);
        } catch (RuntimeException e) {
            // When the effect cannot be created or set, the reference is dropped, so the next
            // enable builds a new one.
            equalizer = null;
        }
    }

    /** The current frame, or null when no frame has been drawn. */
    public Bitmap takeScreenshot() {
        // getBitmap copies the current frame at the view's size; before the texture exists there
        // is nothing to copy.
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }

    // ---- view, covers and listeners ----

    /** Moves the player view into this container; null takes it out of every container. */
    public void setContainer(ViewGroup container) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        // The same parent means nothing to do, so repeated calls do not remove and add the view
        // again.
        if (parent == container) return;
        // A view can have only one parent, so it leaves its old container before joining the new
        // one, as when moving from full screen into the float window.
        if (parent != null) parent.removeView(playerView);
        if (container != null) {
            container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoContainer(ViewGroup container) {
        setContainer(container);
    }

    /** The float window's content view, which the player view moves into. */
    public void setFloatLayout(FrameLayout layout) {
        setContainer(layout);
    }

    public View getPlayerView() {
        return playerView;
    }

    public CoverGroup getCoverGroup() {
        return coverGroup;
    }

    public void setCoverGroup(CoverGroup group) {
        // The same group is a no-op, so its listeners are not unhooked and hooked again.
        if (coverGroup == group) return;
        // The old group's covers leave the layer, and the group stops reporting here, before the
        // new group is hooked.
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCovers()) coverLayer.removeView(cover.getView());
            coverGroup.setOnCoverChangeListener(null);
            coverGroup.setOnReceiverEventListener(null);
        }
        coverGroup = group;
        if (group != null) {
            for (BaseCover cover : group.getCovers()) attachCoverView(cover);
            group.setOnCoverChangeListener(coverChangeListener);
            // Forwards through the field instead of capturing the listener, so a later
            // addPlayerListener redirects events without setting the group again.
            group.setOnReceiverEventListener((code, bundle) -> {
                if (receiverEventListener != null) receiverEventListener.onReceiverEvent(code, bundle);
            });
        }
    }

    private void attachCoverView(BaseCover cover) {
        View view = cover.getView();
        // A cover view still inside another parent is taken out first, because a view can have
        // only one parent.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // Level 0 covers go in at index 0, under all others, and any other level is appended on
        // top. For example, levels 1, 0 and 2 added in that order stack as 0, 1, 2 from the
        // bottom.
        coverLayer.addView(view, cover.getCoverLevel() == 0 ? 0 : -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The screen that takes the covers' events. A newer screen replaces the one before; a screen
     * that finished behind its float window keeps them until then.
     */
    public void addPlayerListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    /** The screen that takes the player's state events; replaced like addPlayerListener. */
    public void addCoverListener(OnPlayerEventListener listener) {
        playerEventListener = listener;
    }

    /**
     * Covers get each event before the screen listener does, and either one may be absent.
     */
    private void dispatchPlayerEvent(int event, Bundle bundle) {
        if (coverGroup != null) coverGroup.dispatchPlayerEvent(event, bundle);
        if (playerEventListener != null) playerEventListener.onPlayerEvent(event, bundle);
    }

    private void setGroupValue(String key, boolean value) {
        // With no group the value is dropped. setCoverGroup does not replay it, so a new group's
        // is_playing keeps whatever value that group already held.
        if (coverGroup != null) coverGroup.getGroupValue().putBoolean(key, value);
    }

    // ---- display ----

    /** Screen brightness of the player's window, from 0 to 1. */
    public void setBrightness(float brightness) {
        // The view's own context is the application context; the parent's context is used because
        // only an activity has a window to change.
        Context viewContext = playerView.getContext();
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent != null) viewContext = parent.getContext();
        if (viewContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) viewContext).getWindow().getAttributes();
            // Clamped to 0.01..1, so 1.5 becomes 1 and 0 becomes 0.01.
            lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
            ((Activity) viewContext).getWindow().setAttributes(lp);
        }
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        // Stored first, so a view laid out later also uses it.
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    /** Sizes the video inside the player view: whole video, filled, or a fixed 16:9 or 4:3. */
    private void applyAspectRatio() {
        int width = playerView.getWidth();
        int height = playerView.getHeight();
        // Before its first layout the view has no size; the layout listener calls this again once
        // it has one.
        if (width == 0 || height == 0) return;
        float ratio;
        if (aspectRatio == ASPECT_16_9) {
            ratio = 16f / 9f;
        } else if (aspectRatio == ASPECT_4_3) {
            ratio = 4f / 3f;
        } else if (mediaPlayer != null && prepared && mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            ratio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        } else {
            ratio = width / (float) height;
        }
        int w = width;
        int h = height;
        // Letterboxing: in a 1920x1080 view a 4:3 video gives 1.78 > 1.33, so the width becomes
        // round(1080 * 1.333) = 1440 and the height stays 1080. In a 1080x1920 view the same video
        // keeps its width, and the height becomes round(1080 / 1.333) = 810.
        if (aspectRatio != ASPECT_FILL) {
            if (width / (float) height > ratio) {
                w = Math.round(height * ratio);
            } else {
                h = Math.round(width / ratio);
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        // Only a changed size is applied. It is posted so that it is not requested in the middle
        // of the layout pass that called this method.
        if (lp.width != w || lp.height != h) {
            lp.width = w;
            lp.height = h;
            textureView.post(() -> textureView.setLayoutParams(lp));
        }
    }

    // ---- float window, background and service ----

    public boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public void setFloatWindowShown(boolean shown) {
        // Only a flag kept for callers; nothing here shows or hides the window.
        floatWindowShown = shown;
    }

    /** Whether the float window's receiver is registered, so it is unregistered only once. */
    public void setFloatWindowRegistered(boolean registered) {
        floatWindowRegistered = registered;
    }

    /**
     * Kept so that releasePlayer can close the window.
     */
    public void setFloatWindow(lib.media.player.window.FloatWindow window) {
        floatWindow = window;
    }

    /**
     * Both name pairs read and write the same flag, which reset and releasePlayer clear.
     */
    public boolean isPlayingInBackground() {
        return backgroundPlay;
    }

    public void setPlayingInBackground(boolean background) {
        backgroundPlay = background;
    }

    public boolean isBackgroundPlayEnabled() {
        return backgroundPlay;
    }

    public void setBackgroundPlay(boolean background) {
        backgroundPlay = background;
    }

    /** Whether the background service is running in the foreground, carrying playback on. */
    @SuppressWarnings("deprecation")
    public boolean isServiceRunning() {
        // getRunningServices is deprecated, and on newer Android versions it lists only the
        // caller's own services, which is all this check needs.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // A service that is running but not in the foreground does not count.
            if (info.foreground && VideoPlayBackgroundService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
