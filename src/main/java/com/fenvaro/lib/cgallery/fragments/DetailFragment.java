/*
 * Shows a swipeable pager of media items with a toolbar and a bottom bar for sharing, editing,
 * deleting, marking favorite, copying, moving, moving to private, restoring or decrypting the item
 * in view. A numeric mode from the arguments, plus an optional launch intent, picks the adapter,
 * the data source and the visible actions. Modes 4, 5 and 6 use VideoPagerAdapter fed by
 * CategoryViewModel LiveData; every other mode uses PhotoPagerAdapter fed by a paged
 * MediaViewModel Flowable. loadMedia delivers each list to the adapter, and the first delivery
 * scrolls to the opening or restored page. Page selection then updates the counter, the favorite
 * mark and video playback, which a main-thread MessageHandler starts two seconds late.
 * beforeBackPressed and the shared element callback make the return animation land on the page in
 * view.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.fenvaro.lib.cgallery.IntentUtils;
import com.fenvaro.lib.cgallery.PermissionTask;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.activitys.CGalleryActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.adapter.PhotoPagerAdapter;
import com.fenvaro.lib.cgallery.adapter.VideoPagerAdapter;
import com.fenvaro.lib.cgallery.adapter.VideoPlayView;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaDetails;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.repository.PositionCallback;
import com.fenvaro.lib.cgallery.repository.dao.AlbumDao;
import com.fenvaro.lib.cgallery.viewmodel.CategoryViewModel;
import com.fenvaro.lib.cgallery.viewmodel.MediaViewModel;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenvaro.android.xmlparser.PromotionHelper;
import net.fenvaro.android.xmlparser.ads.BannerAdManager;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

/**
 * Listens to several sources at once. From the host activity it takes back presses and key events.
 * It also takes decor view visibility changes for full screen, clicks on the bottom buttons, and
 * preference changes, so a pending move to private can finish once a password is saved.
 */
public class DetailFragment extends BaseFragment implements BackPressHandler, CGalleryDetailActivity.KeyEventListener, ReenterListener, View.OnSystemUiVisibilityChangeListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    //region InstanceVariables///////////////////////////////////////////////////////////////////////
    private SharedPreferences preferences;

    /**
     * Obtained from the application context in onCreate and used to mute or unmute STREAM_MUSIC
     * while video pages are shown. It stays null if no activity was attached at that time, and
     * then every mute step in the fragment is skipped.
     */
    private AudioManager audioManager;

    /**
     * Created in onCreate and used for two delayed messages. What 1, carrying a page in arg1,
     * starts video on that page through setupPage. What 2 releases the postponed enter transition
     * through finishActivity.
     */
    private MessageHandler messageHandler;

    private Toolbar toolbar;
    private LinearLayout bottomLayout;
    private FrameLayout bannerAdLayout;
    private TextView shareView;
    private TextView editView;
    private TextView deleteView;
    private TextView infoView;
    private TextView favoriteView;
    private TextView decryptionView;
    private TextView recoveryView;
    private TextView titleView;
    private TextView pageTextView;
    /**
     * Made visible only when PromotionHelper allows a gift and it has not been dismissed; released
     * in onDestroy.
     */
    private GiftSwitchView giftSwitchView;

    /**
     * Made visible whenever a delivered list is empty. At the same time the bottom bar is hidden
     * and the toolbar menu is cleared.
     */
    private TextView noPhotosView;

    /**
     * onViewCreated creates exactly one of photoAdapter and videoAdapter, chosen by mode, and the
     * other stays null. Code that needs the adapter therefore either checks for modes 4, 5 and 6
     * or tests for null first.
     */
    private PhotoPagerAdapter photoAdapter;
    private VideoPagerAdapter videoAdapter;

    /**
     * The pager's current item is the only way the fragment finds the item in view, in menu
     * actions, button clicks, state saving and back presses alike.
     */
    private SlideShowViewPager slideShowPager;

    /**
     * Set by the PositionCallback that loadMedia passes along with the opening item. The first
     * list delivery scrolls here. The photo path first reduces it modulo 100000, so a value of 42
     * stays page 42.
     */
    private int targetPosition = 0;
    /**
     * One-shot flag. The first submitList completion clears it after scrolling, so later
     * deliveries, such as those after a delete, leave the user's page alone.
     */
    private boolean needsInitialScroll = true;

    private AlbumItem album;
    private MediaItem item;

    /**
     * Item handed to an editor with request code 5. While it is non-null, onStart skips loadMedia
     * and onActivityResult reloads anchored on it instead. The photo adapter's onDataReloaded then
     * clears it and jumps to targetPosition.
     */
    private MediaItem editItem;

    /**
     * copyItem holds the item chosen for both copy (request 3) and move (request 4) to another
     * album. moveItem holds the item waiting to be moved to private, possibly until a password has
     * been saved.
     */
    private MediaItem copyItem;
    private MediaItem moveItem;

    /**
     * Numeric mode read from the arguments. Modes 4, 5 and 6 use the video adapter and
     * CategoryViewModel. Mode 3 shows the album name and the copy and move entries. Modes 5 and 6
     * hide share and edit and show decryption or recovery instead. Mode 1 finishes the activity on
     * back and filters album media with type 3.
     */
    private int mode = 0;

    /**
     * simpleMode comes from the Simple launch action. It selects the reduced toolbar menu and the
     * recycle-bin checkbox in the delete dialog. muteVideo is true while a video page is muted,
     * and makes onKeyDown report volume keys as handled.
     */
    private boolean simpleMode = false;
    private boolean muteVideo = false;

    /**
     * Mirrors the requested immersive state. The adapters read it through isFullScreen and flip it
     * through onToggleFullScreen; onSystemUiVisibilityChange resets it when the system bars come
     * back.
     */
    private boolean fullScreen = false;

    /**
     * Turned black on entering full screen and white on leaving it.
     */
    private View backgroundView;

    // 当前Item
    private View currentItemView;
    //    当前ViewHolder
    private RecyclerView.ViewHolder currentViewHolder;

    /**
     * Holds the paged-list subscription made by loadMedia. It is cleared in onStop so no updates
     * reach the views while stopped, and onStart subscribes again through loadMedia.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    //    旋转屏幕后恢复选中位置
    private boolean restorePending = false;
    /**
     * Page read back from the saved state. While restorePending is true, the first list delivery
     * uses it in place of targetPosition.
     */
    private int restoredPosition = -1;

    /**
     * Set by the Camera2Detail launch action, which makes the photo toolbar entry visible.
     * launchIntent is the intent passed under intent-package-action; its extras can also supply
     * editor intents and an album.
     */
    private boolean cameraMode = false;
    private Intent launchIntent;

    /**
     * Size of the latest delivered list. previousItemCount holds the size before that. Both start
     * at -1, which adapterObserver reads as "no earlier list" and ignores.
     */
    private int itemCount = -1;

    private int previousItemCount = -1;

    /**
     * Current CategoryViewModel LiveData. It is kept so that its observers can be removed before
     * loadMedia observes a new source, which keeps the adapter fed by a single source at a time.
     */
    private LiveData<List<MediaItem>> mediaData;

    /**
     * Cached private password, read lazily from preferences. Null means none has been set yet,
     * which routes a move to private through the password screen.
     */
    private String privatePassword;

    /**
     * False until the first shared element mapping, which only sets it. From then on, and always
     * after beforeBackPressed, the callback remaps to the page in view and shows the chrome again
     * when the transition ends.
     */
    private boolean transitionPending;

    private boolean deleteToRecycleBin = true; // 是否删除到回收站

    /**
     * Runs on the main looper and holds the fragment only weakly, so delayed messages do not keep
     * a destroyed fragment alive.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<DetailFragment> fragmentRef;

        public MessageHandler(DetailFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the fragment has been collected is dropped without
            // effect.
            DetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.setupPage(msg.arg1);
                        break;
                    case 2:
                        fragment.finishActivity();
                        break;
                }
            }

        }
    }

    /**
     * Releases the enter transition postponed in onCreate. Message 2 runs this as a two-second
     * fallback when the opening item never reports itself loaded.
     */
    private void finishActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportStartPostponedEnterTransition();
        }
    }


    //endregion

    //region MethodVariables/////////////////////////////////////////////////////////////////////////
    public static DetailFragment newInstance() {
        return new DetailFragment();
    }
    //endregion

    //region LifeCycle///////////////////////////////////////////////////////////////////////////////

    public DetailFragment() {
        // One DetailsTransition class drives both the enter and the return of shared elements, and
        // both directions may overlap the other side's transitions.
        setSharedElementEnterTransition(new DetailsTransition());
        setSharedElementReturnTransition(new DetailsTransition());
        setAllowEnterTransitionOverlap(true);
        setAllowReturnTransitionOverlap(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Registers only when the host implements ActivityCallbacks. onDetach unregisters before
        // calling super, while getActivity still returns the host.
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).register(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The class loader has to be set before super.onCreate reads the saved state, or the
        // library's parcelable types such as AlbumItem could not be unmarshalled.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
        }

        super.onCreate(savedInstanceState);


        // 获得参数
        Bundle args = getArguments();
        // Arguments supply the album, the opening item and the mode. A launch intent, if present,
        // sets simpleMode or cameraMode from its action, and its own album extra replaces the
        // album from the arguments.
        if (args != null) {

            args.setClassLoader(AlbumItem.class.getClassLoader());

            album = args.getParcelable("args-album");
            item = args.getParcelable("args-item");
            mode = args.getInt("args-detail-action");
            launchIntent = args.getParcelable("intent-package-action");
            if (launchIntent != null) {
                if ("cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                    simpleMode = true;
                } else if ("cgallery.intent.action.Camera2Detail".equals(launchIntent.getAction())) {
                    cameraMode = true;
                }

                Bundle bundle = launchIntent.getExtras();
                if (bundle != null) {
                    bundle.setClassLoader(AlbumItem.class.getClassLoader());
                    AlbumItem albumItem = bundle.getParcelable("args-album");
                    if (albumItem != null) {
                        album = albumItem;
                    }
                }
            }

        }
        messageHandler = new MessageHandler(this);
        FragmentActivity activity = getActivity();
        // With an opening item, the enter transition waits until the adapter reports that item
        // loaded. Message 2, sent 2000 ms later, releases it anyway, so the transition is held for
        // at most about two seconds.
        if (item != null) {
            // 延迟共享元素进入动画，直到当前item加载完成
            if (activity != null) {
                activity.supportPostponeEnterTransition();
                messageHandler.sendEmptyMessageDelayed(2, 2000);
            }
        }

        // Registered here and unregistered in onDestroy. onSharedPreferenceChanged uses this to
        // finish a move to private once the password key is written.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);

        if (activity != null) {
            Context appContext = activity.getApplicationContext();
            if (appContext != null) {
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A saved state means the fragment was recreated, for example after rotation. The saved
        // page is applied by the first list delivery instead of targetPosition.
        if (savedInstanceState != null) {
            //   旋转屏幕后恢复选中位置
            restorePending = true;
            restoredPosition = savedInstanceState.getInt("itemSelectPosition");
        }

        Activity activity = getActivity();
        // Visibility changes on the decor view drive enterFullScreen and exitFullScreen through
        // onSystemUiVisibilityChange.
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(this);
            }
        }

        backgroundView = view.findViewById(R.id.cgallery_detail_background);
        toolbar = view.findViewById(R.id.cgallery_detail_toolbar);
        titleView = view.findViewById(R.id.cgallery_detail_toolbar_title);
        pageTextView = view.findViewById(R.id.cgallery_detail_page_text);
        bottomLayout = view.findViewById(R.id.cgallery_detail_bottom);
        noPhotosView = view.findViewById(R.id.cgallery_detail_noPhotos);

        // Selection turns on marquee scrolling, so long titles and counters scroll instead of
        // being cut.
        titleView.setSelected(true); // 跑马灯
        pageTextView.setSelected(true);

        // Title by mode: the album name for 3 when an album is known, fixed strings for 4, 5 and
        // 6, and a default string for every other mode.
        switch (mode) {
            case 3:
                if (album != null) {
                    titleView.setText(album.getDisplayName());
                }
                break;
            case 4:
                titleView.setText(R.string.cgallery_action_favorites);
                break;
            case 5:
                titleView.setText(R.string.cgallery_action_private);
                break;
            case 6:
                titleView.setText(R.string.cgallery_title_recycleBin);
                break;
            default:
                titleView.setText(R.string.cgallery_title_photo);
                break;
        }

        // 支持返回键的返回事件
        toolbar.setNavigationIcon(R.drawable.common_btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // Simple launches and modes 5, 6 and 7 get the reduced menu. All other cases get the full
        // menu, where mode 3 reveals copy and move and camera launches reveal the photo entry.
        if (simpleMode || mode == 5 || mode == 6 || mode == 7) {
            // 添加菜单
            toolbar.inflateMenu(R.menu.cgallery_menu_detail_toolbar_simple);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && (mode == 7 || mode == 1)) {
                view.requestApplyInsets();
            }
        } else {
            // 添加菜单
            toolbar.inflateMenu(R.menu.cgallery_menu_detail_toolbar);
            if (mode == 3) {
                // 添加复制和移动菜单
                Menu menu = toolbar.getMenu();
                if (menu != null) {
                    MenuItem copyItem = menu.findItem(R.id.cgallery_detail_action_copy2Album);
                    MenuItem moveItem = menu.findItem(R.id.cgallery_detail_action_move2Album);
                    copyItem.setVisible(true);
                    moveItem.setVisible(true);
                }
            }

            if (cameraMode) {
                toolbar.getMenu().findItem(R.id.cgallery_detail_action_photo).setVisible(true);
            }
        }

        giftSwitchView = view.findViewById(R.id.iv_gift_cover);
        // The gift view is wired up only when allowed and not yet dismissed; otherwise it is
        // removed from layout.
        if (PromotionHelper.canShowGift(getContext()) && !PromotionHelper.isGiftDismissed()) {
            giftSwitchView.setVisibility(View.VISIBLE);
            PromotionHelper.setupGiftView(getActivity(), giftSwitchView);
        } else {
            giftSwitchView.setVisibility(View.GONE);
        }


        toolbar.setOnMenuItemClickListener(menuClickListener);

        shareView = view.findViewById(R.id.cgallery_detail_share);
        editView = view.findViewById(R.id.cgallery_detail_edit);
        deleteView = view.findViewById(R.id.cgallery_detail_delete);
        infoView = view.findViewById(R.id.cgallery_detail_info);
        favoriteView = view.findViewById(R.id.cgallery_detail_favorite);
        decryptionView = view.findViewById(R.id.cgallery_detail_decryption);
        recoveryView = view.findViewById(R.id.cgallery_detail_recovery);

        // The favorite toggle is hidden for simple launches and for modes 4 to 7.
        if (simpleMode || mode == 4 || mode == 5 || mode == 6 || mode == 7) {
            favoriteView.setVisibility(View.GONE);
        }

        if (mode == 5 || mode == 6) {
            // 私密相册和回收站隐藏分享、编辑按钮
            shareView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            if (mode == 6) {
                recoveryView.setVisibility(View.VISIBLE);
            } else if (mode == 5) {
                decryptionView.setVisibility(View.VISIBLE);
            }
        }

        // Every bottom button routes to onClick, which first looks up the item in view and then
        // dispatches by view id.
        shareView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        recoveryView.setOnClickListener(this);
        decryptionView.setOnClickListener(this);

        // 滑动显示页面
        slideShowPager = view.findViewById(R.id.cgallery_detail_pager2);
        // Keeps up to 20 off-screen pages attached, so swiping back and forth reuses them without
        // rebinding.
        slideShowPager.setItemViewCacheSize(20);
        // 设置页面切换动画效果
        slideShowPager.setPageTransformer(new ViewPager3.PageTransformer() {
            @Override
            public void transformPage(View v, float position) {
                // A page whose position lies strictly between 0 and 1, partly off to the right, is
                // shifted 10 px. Every other page sits at its normal offset.
                if (position > 0 && position < 1) {
                    v.setTranslationX(10);
                } else {
                    v.setTranslationX(0);
                }
            }
        });

        // Registered before any adapter or data exists, so the first selection after a list
        // arrives is seen.
        slideShowPager.registerOnPageChangeCallback(pageChangeListener);

        // 设置适配器
        ListPreloader.PreloadModelProvider modelProvider;
        ListPreloader.PreloadSizeProvider sizeProvider;
        RecyclerView.Adapter adapter;

        // Modes 4, 5 and 6 use VideoPagerAdapter and every other mode uses PhotoPagerAdapter. The
        // chosen adapter also serves as Glide's model and size provider for preloading.
        if (mode == 5 || mode == 6 || mode == 4) {
            videoAdapter = new VideoPagerAdapter(getContext(), diffCallback);
            modelProvider = videoAdapter;
            sizeProvider = videoAdapter;
            videoAdapter.setCallback(new VideoPagerAdapter.Callback(){

                @Override
                public void onPlayVideo(Uri uri) {

                    // Playback happens in a separate screen. The URI is first handed to the
                    // VideoPlayerManager singleton, then an activity is started with the package
                    // name plus .intent.action.VIDEO as its action.
                    VideoPlayerManager.getInstance(requireActivity().getApplicationContext())
                            .setVideoUri(uri);

                    Intent intent = new Intent(requireActivity().getPackageName() + ".intent.action.VIDEO");
                    startActivity(intent);
                }

                @Override
                public void onItemLoaded(MediaItem item) {
                    // Acts only for the item that opened the screen, matched by id. Pages loaded
                    // later do not release the transition a second time.
                    if (DetailFragment.this.item != null && DetailFragment.this.item.getId() == item.getId()) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // The two-second fallback is cancelled before the transition starts,
                            // so it does not run again afterwards.
                            messageHandler.removeMessages(2);
                            activity.supportStartPostponedEnterTransition();
                            // 更新收藏标记
                            favoriteView.setSelected(item.isFavorite());
                            // For page 0 the selection handler runs at once. For any other page,
                            // video start is scheduled 2000 ms later, replacing any earlier
                            // pending start, and muteVideo is set in the meantime.
                            int page = slideShowPager.getCurrentItem();
                            if (page == 0 && pageChangeListener != null) {
                                pageChangeListener.onPageSelected(page);
                            } else {
                                muteVideo = true;
                                Message msg = messageHandler.obtainMessage(1, page, 0);
                                messageHandler.removeMessages(1);
                                messageHandler.sendMessageDelayed(msg, 2000);
                            }
                        }
                    }
                }

                @Override
                public void onMuteChanged(boolean muted) {
                    // Only changes state when an AudioManager exists, keeping muteVideo and the
                    // system music stream in step.
                    if (audioManager != null) {
                        muteVideo = muted;
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
                    }
                }

                @Override
                public boolean isFullScreen() {
                    return fullScreen;
                }

                @Override
                public void onToggleFullScreen() {
                    // Flips the stored state. setFullScreen changes the system UI flags, and the
                    // resulting visibility change reaches onSystemUiVisibilityChange, which shows
                    // or hides the chrome.
                    boolean isFullScreen = !fullScreen;
                    setFullScreen(isFullScreen);
                }
            });
            // After a removal that began at or past the new end, the pager steps back one page,
            // and the selection handler then reruns for that position. Example: with 5 items the
            // last one (index 4) is removed, size becomes 4, and the pager moves to 3.
            videoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    int size = videoAdapter.getItemCount();
                    if (size >= 0) {
                        if (positionStart >= size) {
                            positionStart--;
                            slideShowPager.setCurrentItem(positionStart, false);
                        }
                        if (DetailFragment.this.pageChangeListener != null) {
                            pageChangeListener.onPageSelected(positionStart);
                        }
                    }
                }
            });
            // adapterObserver also listens, correcting the counter and the pager position on
            // inserts and removals once a list has been delivered before.
            videoAdapter.registerAdapterDataObserver(adapterObserver);

            adapter = videoAdapter;
        } else {
            // Both the shared adapterObserver and, further below, the removal handler watch the
            // photo adapter, just as they do for the video adapter.
            photoAdapter = new PhotoPagerAdapter(getContext(), diffCallback);
            photoAdapter.registerAdapterDataObserver(adapterObserver);
            modelProvider = photoAdapter;
            sizeProvider = photoAdapter;
            photoAdapter.setCallback(new PhotoPagerAdapter.Callback() {

                @Override
                public void onPlayVideo(Uri uri) {
                    VideoPlayerManager.getInstance(requireActivity().getApplicationContext())
                            .setVideoUri(uri);

                    Intent intent = new Intent(requireActivity().getPackageName() + ".intent.action.VIDEO");
                    startActivity(intent);
                }

                @Override
                public void onItemLoaded(MediaItem item) {
                    if (DetailFragment.this.item != null && DetailFragment.this.item.getId() == item.getId()) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            messageHandler.removeMessages(2);
                            activity.supportStartPostponedEnterTransition();
                            // 更新收藏标记
                            favoriteView.setSelected(item.isFavorite());
                            int page = slideShowPager.getCurrentItem();
                            if (page == 0 && pageChangeListener != null) {
                                pageChangeListener.onPageSelected(page);
                            } else {
                                muteVideo = true;
                                Message msg = messageHandler.obtainMessage(1, page, 0);
                                messageHandler.removeMessages(1);
                                messageHandler.sendMessageDelayed(msg, 2000);
                            }
                        }
                    }
                }

                @Override
                public void onMuteChanged(boolean muted) {
                    if (audioManager != null) {
                        muteVideo = muted;
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
                    }
                }

                @Override
                public boolean isFullScreen() {
                    return fullScreen;
                }

                @Override
                public void onToggleFullScreen() {
                    boolean isFullScreen = !fullScreen;
                    setFullScreen(isFullScreen);
                }

                @Override
                public void onDataReloaded() {
                    // After an edit, the reloaded list may hold the item at a new place. editItem
                    // is cleared here and the pager jumps to the targetPosition that the reload
                    // reported, reduced modulo 100000.
                    if (slideShowPager != null && editItem != null) {
                        editItem = null;
                        slideShowPager.setCurrentItem(targetPosition % 100000, false);
                    }
                }
            });
            photoAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    int size = photoAdapter.getItemCount();
                    if (size >= 0) {
                        if (positionStart >= size) {
                            positionStart--;
                            slideShowPager.setCurrentItem(positionStart, false);
                        }
                        if (DetailFragment.this.pageChangeListener != null) {
                            pageChangeListener.onPageSelected(positionStart);
                        }
                    }
                }
            });
            adapter = photoAdapter;
        }
        slideShowPager.setAdapter(adapter);
        // Glide preloads images for the next 20 items in the scroll direction, using the adapter's
        // models and sizes.
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(Glide.with(this), modelProvider, sizeProvider, 20);
        slideShowPager.addOnScrollListener(preloader);

        bannerAdLayout = view.findViewById(R.id.cgallery_detail_bannerAd);
        // The active adapter receives layout changes of the banner and the bottom bar.
        if (photoAdapter != null) {
            bannerAdLayout.addOnLayoutChangeListener(photoAdapter);
            bottomLayout.addOnLayoutChangeListener(photoAdapter);
        } else if (videoAdapter != null) {
            bannerAdLayout.addOnLayoutChangeListener(videoAdapter);
            bottomLayout.addOnLayoutChangeListener(videoAdapter);
        }

        // 展示广告
        Context appContext = getContext().getApplicationContext();
        // The banner is shown with the application context, and onDetach removes its views.
        BannerAdManager.getInstance().showBanner(appContext, bannerAdLayout);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped while a restore is still pending, since the pager has not yet been moved to
        // restoredPosition and its current item would not reflect it.
        if (!restorePending) {
            restoredPosition = slideShowPager.getCurrentItem();

            if (restoredPosition != -1) {
                // 保存当前position
                outState.putInt("itemSelectPosition", restoredPosition);
            }
        }
    }

    @Override
    public void beforeBackPressed(Activity activity) {
        // Marks the transition as pending so onMapSharedElements remaps the return animation to
        // the page in view, not the one that opened the screen.
        transitionPending = true;

        // 获得当前选中item
        int page = slideShowPager.getCurrentItem();
        // The item is read again from the active adapter, because the user may have swiped since
        // the screen opened.
        if (mode == 5 || mode == 6 || mode == 4) {
            item = videoAdapter.getMediaItem(page);
        } else {
            item = photoAdapter.getMediaItem(page);
        }
        // The current item goes back under key-result-shared with RESULT_OK. Without one, the
        // result code stays 0.
        Intent intent = new Intent();
        int result = 0;
        if (item != null) {
            result = Activity.RESULT_OK;
            // 返回当前MediaItem
            intent.putExtra("key-result-shared", item);
        }
        // 添加返回的消息
        activity.setResult(result, intent);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        // Mode 1 finishes the activity itself and reports the press as handled. requireActivity
        // throws IllegalStateException when detached, which is only logged. Every other mode
        // returns false and leaves back handling to the host.
        if (mode == 1) {
            try {
                requireActivity().finish();
            } catch (IllegalStateException e) {
                Log.e("DetailFragment", e.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 3 (copy) and 4 (move) both return the chosen album under key-result-pick-album
        // and act on copyItem. A cancelled pick or missing data does nothing.
        if (resultCode == Activity.RESULT_OK && data != null
                && (requestCode == 3 || requestCode == 4)) {

            AlbumItem albumItem = data.getParcelableExtra("key-result-pick-album");
            if (albumItem != null && copyItem != null) {
                // A clone with favorite cleared is passed on, so the copied or moved entry does
                // not carry the favorite mark and the shown item is left untouched.
                MediaItem mediaItem = copyItem.clone();
                mediaItem.setFavorite(false);

                if (requestCode == 3) {
                    // With write permission the repository call runs at once. Otherwise
                    // runWithPermission runs it through a PermissionTask, and the same pattern
                    // repeats for every repository write in this fragment.
                    if (hasWritePermission()) {
                        MediaRepository.getInstance().copyToAlbum(albumItem, mediaItem);
                    } else {
                        runWithPermission(new PermissionTask() {
                            @Override
                            public void run() {
                                MediaRepository.getInstance().copyToAlbum(albumItem, mediaItem);
                            }
                        });
                    }
                } else if (requestCode == 4) {
                    if (hasWritePermission()) {
                        MediaRepository.getInstance().moveToAlbum(albumItem, mediaItem);
                    } else {
                        runWithPermission(new PermissionTask() {
                            @Override
                            public void run() {
                                MediaRepository.getInstance().moveToAlbum(albumItem, mediaItem);
                            }
                        });
                    }
                }
            }
        }

        // Request 5 reloads anchored on the edited item whatever the result code, since onStart
        // skipped loading while editItem was set.
        if (requestCode == 5) {
            loadMedia(editItem);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listener and adapter releases mirror the setup in onCreate and onViewCreated; each is
        // guarded in case that setup did not run.
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        if (giftSwitchView != null) {
            giftSwitchView.release();
        }

        if (photoAdapter != null) {
            photoAdapter.release();
        }

        if (videoAdapter != null) {
            videoAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).unregister(this);
        }
        super.onDetach();
        // The banner's views are removed after the host callback is unregistered.
        if (bannerAdLayout != null) {
            bannerAdLayout.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the page in view holds video, playback restarts two seconds after resume through
        // message 1.
        if (currentViewHolder instanceof PhotoPagerAdapter.VideoHolder || currentViewHolder instanceof VideoPagerAdapter.VideoHolder) {
            int page = slideShowPager.getCurrentItem();
            Message msg = messageHandler.obtainMessage(1, page, 0);
            messageHandler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending start is removed first, so a paused video is not restarted by a delayed
        // message. The music stream is then unmuted, so muting does not outlast the screen.
        messageHandler.removeMessages(1);
        if (currentViewHolder instanceof PhotoPagerAdapter.VideoHolder) {
            ((PhotoPagerAdapter.VideoHolder) currentViewHolder).pause();
        } else if (currentViewHolder instanceof VideoPagerAdapter.VideoHolder) {
            ((VideoPagerAdapter.VideoHolder) currentViewHolder).pause();
        }
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while an edit is out, because onActivityResult reloads anchored on editItem
        // instead.
        if (editItem == null) {
            // loadMedia adds a new subscription or replaces the observer on each call, and this
            // runs on every start.
            loadMedia(item);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the subscriptions but keeps the container usable for the next onStart.
        disposables.clear();
    }
    //endregion

    //region InnerClass//////////////////////////////////////////////////////////////////////////////
    private Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every entry acts on the item at the current page. When the adapter has no item
            // there, the click is consumed with no effect.
            int page = slideShowPager.getCurrentItem();
            MediaItem mediaItem = null;
            if (mode == 5 || mode == 6 || mode == 4) {
                mediaItem = videoAdapter.getMediaItem(page);
            } else {
                mediaItem = photoAdapter.getMediaItem(page);
            }
            if (mediaItem != null) {
                int id = item.getItemId();
                // Opens CGalleryActivity with the Camera2Detail action. It carries over from the
                // launch extras the editor intents, the media type when present, and the status
                // and navigation light flags.
                if (id == R.id.cgallery_detail_action_photo) {
                    Intent intent = new Intent(getContext(), CGalleryActivity.class);
                    intent.setAction("cgallery.intent.action.Camera2Detail");
                    if (launchIntent != null) {
                        Bundle args = launchIntent.getExtras();
                        Bundle bundle = new Bundle();
                        if (args != null) {
                            args.setClassLoader(AlbumItem.class.getClassLoader());
                            if (args.getParcelable("intent-image-editor") != null) {
                                bundle.putParcelable("intent-image-editor", args.getParcelable("intent-image-editor"));
                            }

                            if (args.getParcelable("intent-video-editor") != null) {
                                bundle.putParcelable("intent-video-editor", args.getParcelable("intent-video-editor"));
                            }

                            if (args.get("key-media-type") != null) {
                                bundle.putInt("key-media-type", args.getInt("key-media-type"));
                            }

                            boolean statusLight = args.getBoolean("key-status-light");
                            boolean navigationLight = args.getBoolean("key-navigation-light");
                            bundle.putBoolean("key-status-light", statusLight);
                            bundle.putBoolean("key-navigation-light", navigationLight);
                        }
                        intent.putExtras(bundle);
                    }

                    startActivity(intent);
                    // The entry is disabled before finishing, so a second tap cannot start another
                    // gallery screen.
                    item.setEnabled(false);
                    getActivity().finish();

                } else if (id == R.id.cgallery_detail_action_copy2Album) {
                    // The picker result arrives in onActivityResult with request 3 for copy; move
                    // below uses request 4 with the same copyItem field.
                    copyItem = mediaItem;

                    // 打开相册选择
                    Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                    intent.setAction("cgallery.intent.action.ALBUM-PICK");
                    startActivityForResult(intent, 3);
                } else if (id == R.id.cgallery_detail_action_move2Album) {
                    copyItem = mediaItem;

                    // 打开相册选择
                    Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                    intent.setAction("cgallery.intent.action.ALBUM-PICK");
                    startActivityForResult(intent, 4);
                } else if (id == R.id.cgallery_detail_action_move2Private) {

                    // Kept in a field rather than a local, because the move may have to wait for
                    // the password preference to be written.
                    moveItem = mediaItem;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                    builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setMessage(R.string.cgallery_if_move2Private);
                    builder.setPositiveButton(R.string.cgallery_move, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The password is read from preferences only the first time it is
                            // needed.
                            if (privatePassword == null) {
                                privatePassword = preferences.getString("key_prefs_private_password", null);
                            }

                            if (privatePassword != null) {
                                if (hasWritePermission()) {
                                    MediaRepository.getInstance().moveToPrivate(moveItem);
                                } else {
                                    MediaItem mediaItem = moveItem;
                                    runWithPermission(new PermissionTask() {
                                        @Override
                                        public void run() {
                                            MediaRepository.getInstance().moveToPrivate(mediaItem);
                                        }
                                    });
                                }
                            } else {
                                // 尚未设置私密密码，先打开密码设置页面
                                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                                // No password yet, so a PrivatePasswordFragment is pushed on the
                                // back stack. moveItem stays set, so onSharedPreferenceChanged
                                // finishes the move once the password key is written.
                                PrivatePasswordFragment passwordFragment = PrivatePasswordFragment.newInstance();
                                ft.add(R.id.cgallery_details_fragment_container, passwordFragment);
                                ft.addToBackStack("details2Private");
                                ft.commit();
                            }
                        }
                    });
                    builder.create().show();
                } else if (id == R.id.cgallery_detail_action_slideShow) {
                    // Slideshow forces full screen first, then starts the pager's own slideshow.
                    if (!fullScreen) {
                        setFullScreen(true);
                    }

                    slideShowPager.startSlideShow();
                }
            }
            return true;
        }
    };

    private ViewPager3.OnPageChangeCallback pageChangeListener = new ViewPager3.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // States 1 and 2 pause the video in the current holder, while state 0 leaves it alone.
            // Playback is started again only by the delayed message scheduled on selection.
            if (1 == state || 2 == state) {
                if (currentViewHolder instanceof PhotoPagerAdapter.VideoHolder) {
                    ((PhotoPagerAdapter.VideoHolder) currentViewHolder).pause();
                } else if (currentViewHolder instanceof VideoPagerAdapter.VideoHolder) {
                    ((VideoPagerAdapter.VideoHolder) currentViewHolder).pause();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Counter text is one-based. Example: position 0 of 5 items shows "1/5".
            pageTextView.setText((position + 1) + "/" + itemCount);

            // The holder is null while the page is not laid out. In that case the previous holder
            // stays current and the adapters are not told.
            currentItemView = slideShowPager.findViewByPosition(position);
            if (currentItemView != null) {
                currentViewHolder = slideShowPager.getChildViewHolder(currentItemView);
                if (videoAdapter != null) {
                    videoAdapter.setCurrentHolder(currentViewHolder);
                }
                if (photoAdapter != null) {
                    photoAdapter.setCurrentHolder(currentViewHolder);
                }
            }

            // In the video-adapter modes the favorite mark is not updated here, because the
            // favorite button is hidden in modes 4, 5 and 6.
            MediaItem item = null;
            if (mode == 5 || mode == 6 || mode == 4) {
                item = videoAdapter.getMediaItem(position);
            } else {
                item = photoAdapter.getMediaItem(position);
                if (item != null) {
                    favoriteView.setSelected(item.isFavorite());
                }
            }

            // Any pending start for another page is dropped before deciding what this page needs.
            messageHandler.removeMessages(1);

            // 判断当前页是否为视频文件
            if (item instanceof VideoItem) {

                // A video page mutes the music stream, sets muteVideo and schedules its start for
                // 2000 ms later, unless a slideshow is running. A non-video page unmutes the
                // stream.
                if (currentViewHolder instanceof VideoPlayView) {
                    ((VideoPlayView) currentViewHolder).setFullScreenMode(fullScreen);
                }

                if (audioManager != null) {
                    // 刚进入页面关闭声音
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                muteVideo = true;

                if (!slideShowPager.isSlideShowing()) {
                    Message msg = messageHandler.obtainMessage(1, position, 0);
                    messageHandler.sendMessageDelayed(msg, 2000);
                }
            } else {
                muteVideo = false;
                if (audioManager != null) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
            }
        }
    };

    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            // Ignored on the first delivery (previousItemCount -1) or when the size did not
            // change. Otherwise the page keeps its item: with 10 items before, 12 now, page index
            // 4 and an insert at 2, current becomes 5 + 2 = 7, the text shows "7/12" and the pager
            // moves to index 6.
            if (DetailFragment.this.previousItemCount == -1 || DetailFragment.this.previousItemCount == DetailFragment.this.itemCount) {
                return;
            }

            int current = DetailFragment.this.slideShowPager.getCurrentItem() + 1;
            int dif = DetailFragment.this.itemCount - DetailFragment.this.previousItemCount;
            // Insert uses "at or before" the current index, since an insert at the current index
            // pushes the shown item right.
            if (positionStart <= DetailFragment.this.slideShowPager.getCurrentItem()) {
                current += dif;
            }

            pageTextView.setText(current + "/" + DetailFragment.this.itemCount);
            slideShowPager.setCurrentItem(current - 1, false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            if (DetailFragment.this.previousItemCount == -1 || DetailFragment.this.previousItemCount == DetailFragment.this.itemCount) {
                return;
            }

            int current = DetailFragment.this.slideShowPager.getCurrentItem() + 1;
            int dif = DetailFragment.this.itemCount - DetailFragment.this.previousItemCount;
            // Removal uses "strictly before", so removing the item in view keeps the index and the
            // next item slides in. Example: 10 items before, 9 now, index 4, removal at 1: current
            // is 5 - 1 = 4, the text shows "4/9" and the pager moves to index 3.
            if (positionStart < DetailFragment.this.slideShowPager.getCurrentItem()) {
                current += dif;
            }

            pageTextView.setText(current + "/" + DetailFragment.this.itemCount);
            slideShowPager.setCurrentItem(current - 1, false);
        }
    };


    /**
     * Identity and content use the same equals test. An item that no longer equals its old version
     * is therefore treated by DiffUtil as removed and inserted, not changed.
     */
    private DiffUtil.ItemCallback<MediaItem> diffCallback = new DiffUtil.ItemCallback<MediaItem>() {

        @Override
        public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    @Override
    public SharedElementCallback getSharedElementCallback() {
        return new SharedElementCallback() {

            // The first mapping call (the enter) only sets transitionPending and keeps the default
            // mapping. Every later call, including the return after beforeBackPressed, replaces the
            // mapping with the view of the page now shown. This lets the return animation land on
            // the item the user swiped to rather than the one that opened the screen.
            @Override
            public void onMapSharedElements(List<String> sharedElementNames, Map<String, View> sharedElements) {

                if (transitionPending) {
                    View view = null;
                    if (currentViewHolder instanceof VideoPlayView) {
                        view = ((VideoPlayView) currentViewHolder).getSharedView();
                    }

                    if (view == null) {
                        view = currentItemView;
                    }
                    // 这里的View可能为Null
                    if (view != null) {
                        String name = ViewCompat.getTransitionName(view);
                        if (name != null) {
                            sharedElementNames.clear();
                            sharedElements.clear();
                            sharedElementNames.add(name);
                            sharedElements.put(name, view);
                        }
                    }
                } else {
                    transitionPending = true;
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                // Chrome returns at the end only once transitionPending is set. The first mapping
                // sets it, so this covers both the enter and the return.
                if (transitionPending) {
                    toolbar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bannerAdLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedSnapshots) {
                // The toolbar, bottom bar and banner are hidden for the whole time shared elements
                // move, so the animation is not covered.
                toolbar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                bannerAdLayout.setVisibility(View.INVISIBLE);
            }
        };
    }


    //endregion

    //region PublicMethod////////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_detail, container, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are reported as handled exactly when muteVideo is true. All other keys, and
        // every key up, are left to the activity.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            result = muteVideo;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    //endregion

    //region OnSharedPreferenceChangeListener////////////////////////////////////////////////////////
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Finishes a move to private that waited for a password. It runs only for the password key
        // while moveItem is still set.
        if ("key_prefs_private_password".equals(key) && moveItem != null) {
            if (hasWritePermission()) {
                MediaRepository.getInstance().moveToPrivate(moveItem);
            } else {
                MediaItem mediaItem = moveItem;
                runWithPermission(new PermissionTask() {
                    @Override
                    public void run() {
                        MediaRepository.getInstance().moveToPrivate(mediaItem);
                    }
                });
            }
        }
    }


    //endregion

    //region SystemUiVisibilityListener//////////////////////////////////////////////////////////////
    @Override
    public void onSystemUiVisibilityChange(int systemUiVisibility) {
        // The system's fullscreen flag decides the chrome. When the bars come back, for example on
        // a user swipe, fullScreen is reset so the next toggle enters full screen again.
        if ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            enterFullScreen();
        } else {
            exitFullScreen();
            fullScreen = false;
        }
    }
    //endregion

    //region OnClickListener/////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Every button acts on the item at the current page. Without an item nothing happens, and
        // at most one dialog is built and shown at the end.
        int currentItem = slideShowPager.getCurrentItem();
        MediaItem item = null;
        if (mode == 5 || mode == 6 || mode == 4) {
            item = videoAdapter.getMediaItem(currentItem);
        } else {
            item = photoAdapter.getMediaItem(currentItem);
        }
        if (item != null) {
            AlertDialog dialog = null;
            int id = v.getId();
            // The details dialog is built on the main thread with permission; without it, the
            // details are read inside the permission task before showing.
            if (id == R.id.cgallery_detail_info) {


                Log.e("DetailFragment","  DetailFragment "+ hasWritePermission());
                if (hasWritePermission()) {
                    showDetails(item.getDetails());
                } else {
                    MediaItem mediaItem = item;
                    runWithPermission(new PermissionTask() {
                        @Override
                        public void run() {
                            MediaDetails info = mediaItem.getDetails();
                            showDetails(info);
                        }
                    });
                }

            } else if (id == R.id.cgallery_detail_delete) {
                // Modes 5 and 6 ask about permanent deletion, while every other mode asks about an
                // ordinary delete.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(mode == 5 || mode == 6
                        ? R.string.cgallery_if_deleteItPermanently : R.string.cgallery_if_deleteIt);
                builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                MediaItem mediaItem = item;
                builder.setPositiveButton(R.string.cgallery_delete, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (hasWritePermission()) {
                            // The recycle-bin choice is handed to the repository just before each
                            // delete. It stays true unless the simple-mode checkbox changed it,
                            // and the field keeps the last choice across dialogs.
                            MediaRepository.getInstance().setDeleteToRecycleBin(deleteToRecycleBin);
                            MediaRepository.getInstance().delete(new MediaItem[]{mediaItem});
                        } else {
                            runWithPermission(new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaRepository.getInstance().setDeleteToRecycleBin(deleteToRecycleBin);
                                    MediaRepository.getInstance().delete(new MediaItem[]{mediaItem});
                                }
                            });
                        }
                    }
                });

                View deleteView = null;
                // Simple mode removes the text message and shows a layout whose checkbox writes
                // deleteToRecycleBin.
                if (simpleMode) {
                    builder.setMessage((CharSequence) null);
                    deleteView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
                    CheckBox checkBox = deleteView.findViewById(R.id.delete_check);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            deleteToRecycleBin = isChecked;
                        }
                    });
                }
                dialog = builder.create();
                if (deleteView != null) {
                    dialog.setView(deleteView);
                }


            } else if (id == R.id.cgallery_detail_edit) {
                // Records the item so the reload after request 5 can anchor on it. The editor
                // intent comes from the launch intent's extras when there is one, otherwise from
                // the arguments, chosen by video or image type.
                editItem = item;
                Intent intent = null;
                if (launchIntent != null) {
                    Bundle args = launchIntent.getExtras();
                    if (args != null) {
                        args.setClassLoader(AlbumItem.class.getClassLoader());
                        if (item instanceof VideoItem) {
                            intent = args.getParcelable("intent-video-editor");
                        } else if (item instanceof ImageItem) {
                            intent = args.getParcelable("intent-image-editor");
                        }
                    }
                } else {
                    Bundle args = getArguments();
                    if (args != null) {
                        args.setClassLoader(AlbumItem.class.getClassLoader());
                        if (item instanceof VideoItem) {
                            intent = args.getParcelable("intent-video-editor");
                        } else if (item instanceof ImageItem) {
                            intent = args.getParcelable("intent-image-editor");
                        }
                    }
                }
                // A valid stored editor intent only gets the item's content URI. Otherwise a
                // generic ACTION_EDIT with URI and MIME type is sent for the system to resolve.
                if (IntentUtils.isValid(intent)) {
                    // 直接指定用户已有的图像编辑器类型来编辑图像
                    intent.setData(item.getContentUri(getContext()));
                } else {
                    // 通过系统方式编辑图片，需要用户选择一个图片编辑器
                    intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(item.getContentUri(getContext()), item.getMimeType());
                }
                // 授予读写权限
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    // When no activity handles the intent, a toast names the missing image or
                    // video editor instead of failing.
                    startActivityForResult(intent, 5);
                } catch (ActivityNotFoundException e) {
                    if (item instanceof ImageItem) {
                        Toast.makeText(getContext(), R.string.cgallery_toast_noImageEditor, Toast.LENGTH_SHORT).show();
                    } else if (item instanceof VideoItem) {
                        Toast.makeText(getContext(), R.string.cgallery_toast_noVideoEditor, Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (id == R.id.cgallery_detail_share) {
                // Shares the single item's content URI with its MIME type through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, item.getContentUri(getContext()));
                intent.setType(item.getMimeType());
                startActivity(Intent.createChooser(intent, getContext().getString(R.string.cgallery_share)));
            } else if (id == R.id.cgallery_detail_favorite) {
                // The item is flipped in memory first, then written through the repository, and
                // the button reflects the new value.
                boolean isFavorite = !item.isFavorite();
                item.setFavorite(isFavorite);
                MediaRepository.getInstance().updateFavorite(item);
                favoriteView.setSelected(item.isFavorite());
            } else if (id == R.id.cgallery_detail_recovery) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_recoverIt);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                MediaItem mediaItem = item;
                builder.setPositiveButton(R.string.cgallery_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Any playing video in the current holder is paused before the item is
                        // restored.
                        if (currentViewHolder instanceof PhotoPagerAdapter.VideoHolder) {
                            ((PhotoPagerAdapter.VideoHolder) currentViewHolder).pause();
                        } else if (currentViewHolder instanceof VideoPagerAdapter.VideoHolder) {
                            ((VideoPagerAdapter.VideoHolder) currentViewHolder).pause();
                        }

                        if (hasWritePermission()) {
                            MediaRepository.getInstance().restore(Collections.singletonList(mediaItem));
                        } else {
                            runWithPermission(new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaRepository.getInstance().restore(Collections.singletonList(mediaItem));
                                }
                            });
                        }
                    }
                });
                dialog = builder.create();


            } else if (id == R.id.cgallery_detail_decryption) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_decryptionIt);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                MediaItem mediaItem = item;
                builder.setPositiveButton(R.string.cgallery_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Decryption calls the same restore on the repository as recovery, with a
                        // single-item list.
                        if (hasWritePermission()) {
                            MediaRepository.getInstance().restore(Collections.singletonList(mediaItem));
                        } else {
                            runWithPermission(new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaRepository.getInstance().restore(Collections.singletonList(mediaItem));
                                }
                            });
                        }
                    }
                });
                dialog = builder.create();
            }

            if (dialog != null) {
                dialog.show();
            }
        }
    }
    //endregion

    //region PrivateMethod///////////////////////////////////////////////////////////////////////////

    private void enterFullScreen() {
        // Applies window-level full screen and hides the chrome. The current video holder is told
        // to switch to its full-screen mode as well.
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                toolbar.setVisibility(View.INVISIBLE); // 隐藏Toolbar
                bottomLayout.setVisibility(View.INVISIBLE); // 隐藏底部菜单
                bannerAdLayout.setVisibility(View.INVISIBLE);
                backgroundView.setBackgroundColor(Color.BLACK);
                if (currentViewHolder instanceof VideoPlayView) {
                    ((VideoPlayView) currentViewHolder).setFullScreenMode(true);
                }
            }
        }
    }

    //退出窗口的全屏模式
    private void exitFullScreen() {

        // Reverses enterFullScreen: clears the window flag, shows the chrome and the white
        // background, and tells a video holder to leave full-screen mode.
        if (getActivity() != null) {
            final Window window = getActivity().getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolbar.setVisibility(View.VISIBLE); // 显示Toolbar
                bottomLayout.setVisibility(View.VISIBLE); // 显示底部菜单
                bannerAdLayout.setVisibility(View.VISIBLE);
                backgroundView.setBackgroundColor(Color.WHITE);
                if (currentViewHolder instanceof VideoPlayView) {
                    ((VideoPlayView) currentViewHolder).setFullScreenMode(false);
                }
            }
        }
    }

    /**
     * Builds one dialog row from each of the primary info, the secondary info and, when present,
     * the extra info, each tagged with its own icon.
     */
    private void showDetails(MediaDetails info) {
        if (info != null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setTitle(R.string.cgallery_details);
            List<Map<String, Object>> datas = new ArrayList<>();

            Map<String, Object> data = info.getPrimaryInfo();
            data.put("icon", R.drawable.details_icon01);
            datas.add(data);

            data = info.getSecondaryInfo();
            data.put("icon", R.drawable.details_icon02);
            datas.add(data);

            data = info.getExtraInfo(getContext());
            if (data != null) {
                data.put("icon", R.drawable.details_icon03);
                datas.add(data);
            }
            // Each row map's "icon", "title" and "summery" values fill the matching views of
            // cgallery_details_item.
            SimpleAdapter adapter = new SimpleAdapter(getContext(),
                    datas,
                    R.layout.cgallery_details_item,
                    new String[]{"icon", "title", "summery"},
                    new int[]{R.id.cgalelry_details_item_icon, R.id.cgalelry_details_item_title, R.id.cgalelry_details_item_summery});
            builder.setAdapter(adapter, null);
            builder.setPositiveButton(R.string.ok, null);
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            // The dialog window is set to wrap content and centred before showing.
            if (dialog != null && window != null) {
                WindowManager.LayoutParams layoutParams =
                        window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
            dialog.show();
        }
    }

    /**
     * Called from onStart and after an edit. Modes 4, 5 and 6 observe CategoryViewModel LiveData
     * into videoAdapter. Other modes subscribe to a paged MediaViewModel Flowable for
     * photoAdapter, and the opening item, when given, reports its position through
     * PositionCallback into targetPosition.
     */
    private void loadMedia(MediaItem item) {
        if (mode == 5 || mode == 6 || mode == 4) {
            CategoryViewModel viewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
            LiveData<List<MediaItem>> data = null;
            Pair<MediaItem, PositionCallback> args = null;
            if (item != null) {
                args = new Pair<MediaItem, PositionCallback>(item, new PositionCallback() {
                    @Override
                    public void onPosition(int location) {
                        targetPosition = location;
                    }
                });
            }

            // Mode 4 reads favorites, 5 private items and 6 recycled items. A null item passes
            // null args, so the source is not anchored.
            if (mode == 4) {
                data = viewModel.getFavorites(args);
            } else if (mode == 5) {
                data = viewModel.getPrivateItems(args);
            } else if (mode == 6) {
                data = viewModel.getRecycledItems(args);
            }

            if (data != null) {
                if (mediaData != null) {
                    // Observers of the previous LiveData are removed first, so repeated calls keep
                    // a single observer feeding the adapter.
                    mediaData.removeObservers(DetailFragment.this);
                }
                mediaData = data;
                data.observe(DetailFragment.this, new Observer<List<MediaItem>>() {
                    @Override
                    public void onChanged(List<MediaItem> mediaItems) {

                        // An empty list shows the empty view, hides the bottom bar and clears the
                        // toolbar menu. A later non-empty list shows the bar again but does not
                        // re-inflate the menu.
                        if (mediaItems.size() > 0) {
                            noPhotosView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            noPhotosView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.INVISIBLE);
                            toolbar.getMenu().clear();
                        }

                        // The sizes are updated before submitList, so adapterObserver callbacks
                        // fired by the diff already see both the old and new counts.
                        DetailFragment.this.previousItemCount = DetailFragment.this.itemCount;
                        DetailFragment.this.itemCount = mediaItems.size();

                        videoAdapter.submitList(mediaItems, new Runnable() {
                            @Override
                            public void run() {
                                // Only the first completed submission scrolls, to the restored
                                // page after recreation or to targetPosition otherwise, and then
                                // sets the counter from the resulting page.
                                if (needsInitialScroll) {
                                    needsInitialScroll = false;
                                    if (!restorePending) {
                                        slideShowPager.setCurrentItem(targetPosition, false);
                                    } else {
                                        restorePending = false;
                                        slideShowPager.setCurrentItem(restoredPosition, false);
                                    }

                                    int page = slideShowPager.getCurrentItem() + 1;
                                    pageTextView.setText(page + "/" + itemCount);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            MediaViewModel viewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
            Flowable<PagedList<MediaItem>> observable = null;
            PositionCallback positionCallback = new PositionCallback() {
                @Override
                public void onPosition(int location) {
                    targetPosition = location;
                }
            };

            // The item's album id, or 0 without an item, is used to look up an album when none was
            // passed.
            int type = item != null ? item.getAlbumId() : 0;
            // Without an album and outside mode 1, all media are loaded, anchored on the item when
            // there is one.
            if (album == null && mode != 1) {
                if (item != null) {
                    observable = viewModel.getAllMedia(new Pair<MediaItem, PositionCallback>(item, positionCallback), 0, 0);
                }
                if (observable == null) {
                    observable = viewModel.getAllMedia(0, 0);
                }
            } else {
                // An item without an album loads the album found by the item's album id through
                // AlbumDao. Otherwise the given album loads with filter type 3 in mode 1 and 0 in
                // every other mode.
                if (item != null && album == null) {
                    observable = viewModel.getAlbumMedia(0, MediaRepository.getInstance().getDao(AlbumDao.class).getAlbum(type),
                            new Pair<MediaItem, PositionCallback>(item, positionCallback));
                } else {
                    int filterType = mode == 1 ? 3 : 0;
                    observable = viewModel.getAlbumMedia(filterType, album,
                            new Pair<MediaItem, PositionCallback>(item, positionCallback));
                }
                // If the anchored call returns null, the unanchored source for the same filter and
                // album is used.
                if (observable == null) {
                    int filterType = mode == 1 ? 3 : 0;
                    observable = viewModel.getAlbumMedia(filterType, album);
                }
            }

            // The subscription is kept in disposables, so onStop ends it and the next onStart
            // makes a new one.
            disposables.add(observable.subscribe(new Consumer<PagedList<MediaItem>>() {
                @Override
                public void accept(PagedList<MediaItem> mediaItems) throws Exception {

                    if (mediaItems.size() > 0) {
                        noPhotosView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        noPhotosView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        toolbar.getMenu().clear();
                    }

                    DetailFragment.this.previousItemCount = DetailFragment.this.itemCount;
                    DetailFragment.this.itemCount = mediaItems.size();

                    photoAdapter.submitList(mediaItems, new Runnable() {
                        @Override
                        public void run() {
                            if (needsInitialScroll) {
                                needsInitialScroll = false;
                                int position;
                                if (!restorePending) {
                                    position = targetPosition;
                                } else {
                                    restorePending = false;
                                    position = restoredPosition;
                                }
                                // Uses the restored page after recreation, otherwise
                                // targetPosition, reduced modulo 100000 before moving the pager.
                                slideShowPager.setCurrentItem(position % 100000, false);
                            }
                        }
                    });
                }
            }));
        }
    }

    /**
     * 延迟开始播放当前页的视频，并关闭媒体音量
     *
     * @param page viewPager当前选中页
     */
    private void setupPage(int page) {

        // The page is compared with the current item, because the delayed message may be stale.
        // Example: a start is posted for page 3 and the user swipes to page 4 within two seconds,
        // so 3 differs from 4 and nothing plays.
        if (page == slideShowPager.getCurrentItem()) {
            View item = slideShowPager.findViewByPosition(page);
            if (item != null) {
                currentViewHolder = slideShowPager.findContainingViewHolder(item);

                if (videoAdapter != null) {
                    videoAdapter.setCurrentHolder(currentViewHolder);
                }

                if (photoAdapter != null) {
                    photoAdapter.setCurrentHolder(currentViewHolder);
                }

                // Plays the holder, then mutes the music stream. On API 23 and above, a stream
                // that is already muted is left as is; below API 23, muting is always applied.
                if (currentViewHolder instanceof PhotoPagerAdapter.VideoHolder) {
                    ((PhotoPagerAdapter.VideoHolder) currentViewHolder).play();
                    if (audioManager == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                        return;
                    }
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } else if (currentViewHolder instanceof VideoPagerAdapter.VideoHolder) {
                    ((VideoPagerAdapter.VideoHolder) currentViewHolder).play();
                    if (audioManager == null) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                        return;
                    }
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }
        }
    }

    /**
     * Stores the flag, then on API 21 and above adds or removes the fullscreen, hide-navigation
     * and immersive flags on the decor view. The resulting visibility change reaches
     * onSystemUiVisibilityChange, which applies the window flag and the chrome.
     */
    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            Window window = getActivity().getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                if (fullScreen) {
                    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE;
                } else {
                    // Only these three flags are removed; any other visibility flags already set
                    // on the decor view stay in place.
                    uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }
    //endregion
}
