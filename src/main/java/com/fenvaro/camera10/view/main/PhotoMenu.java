/*
 * Builds the camera screen's top menu and its pop-up panels, and turns taps on them into key/value
 * changes sent through a Callback. The constructor inflates the layout, looks up every child,
 * wires the listeners and sets up the manual pickers (ISO, scene, white balance, focus distance,
 * exposure time). initPreferences then shows only the buttons whose preference keys are in the
 * supplied group, and it keeps each preference in the button's tag for onClick. The aspect-ratio,
 * manual and filter panels share one toggle path, so opening one closes the others. Manual choices
 * briefly show their value in a text label that a delayed handler message hides again.
 */
package com.fenvaro.camera10.view.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.SeekBar;

import com.fenvaro.camera10.adapter.ManualAdapter;
import com.fenvaro.camera10.utils.ManualOptions;
import com.fenvaro.camera10.view.AFJudgeView;
import com.fenvaro.camera10.view.HorizontalListView;
import com.fenvaro.camera10.view.IsoJudgeView;
import com.fenvaro.camera10.view.ManualLinearLayout;
import com.fenvaro.camera10.view.PhotoAspectRatioView;
import com.fenvaro.camera10.view.TimeJudgeView;
import com.fenvaro.lib.cameracompat.CameraParameters;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import app.util.CameraPreferences;
import media.save.AspectRatio;

import hd.camera.sticker.filter.R;

/**
 * A RelativeLayout that owns the menu's UI state: the flash mode, the timer, grid, touch and sound
 * toggles, and which panel is open. It reports every change to the host through cameraCallback,
 * which must be set with setCameraAndCallback before any of the buttons that use it are tapped.
 */
public class PhotoMenu extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private ImageView filterButton;
    private ImageView pictureSizeButton;
    private ImageView flashButton;
    private ImageView manualButton;
    private ImageView changeCameraButton;
    private LinearLayout moreList;
    private ImageView timerButton;
    private ImageView gridButton;
    private ImageView touchButton;
    private ImageView soundButton;
    private ImageView moreButton;

    private ManualLinearLayout isoLayout;
    private ManualLinearLayout sceneLayout;
    private ManualLinearLayout awbLayout;
    private ManualLinearLayout afLayout;
    private ManualLinearLayout timeLayout;

    private RelativeLayout judgeLayout;

    private PhotoAspectRatioView aspectRatioView;
    private HorizontalListView sceneList;
    private HorizontalListView awbList;
    private View filterList;
    private SeekBar intensityBar;

    private ManualAdapter sceneAdapter;
    private ManualAdapter awbAdapter;

    private IsoJudgeView isoJudgeView;
    private AFJudgeView afJudgeView;
    private TimeJudgeView timeJudgeView;

    private TextView parameterText;

    /**
     * These flags mirror what the icons show. The set* methods and the click handlers keep them in
     * step with the icons.
     */
    private boolean soundOn = false;
    private boolean gridOn = false;
    private boolean touchOn = false;
    private int filterIndex = 0;
    /**
     * The self-timer delay in seconds. The timer button cycles it through 0, 3, 6 and 9.
     */
    private int timerSeconds = 0;
    /**
     * The number of camera-switch taps so far. Only its parity is sent on.
     */
    private int switchCount = 0;
    /**
     * Set once the exposure-time picker has selected its default. resetManualSettings clears it so
     * the next opening selects the default again.
     */
    private boolean timeInitialized = false;

    /**
     * Chooses the flash cycle in onClick: 0 cycles through off, on and auto, and any other value
     * alternates between off and torch. setNowMode sets it.
     */
    private int flashCycleType;
    /**
     * The flash state: 0 off, 1 torch, 2 on, 3 auto, as mapped in updateFlashMode and onClick.
     */
    private int flashMode;
    private Callback cameraCallback;

    // Message 4 hides the parameter text shortly after a manual value was chosen
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The visibility check makes a late message harmless once the label is already gone.
            if (msg.what == 4 && parameterText.getVisibility() == View.VISIBLE) {
                parameterText.setVisibility(View.GONE);
            }
        }
    };

    public PhotoMenu(Context context) {
        this(context, null);
    }

    public PhotoMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The whole view tree is inflated and wired before the
     * constructor returns, so all the fields are usable right away. The context must be an
     * Activity, because initManualControls casts it to one.
     */
    public PhotoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Looks up every child view by id after inflation and attaches the listeners. It must run
     * before initManualControls, which uses the bound judge views and lists.
     */
    private void bindViews() {
        moreList = findViewById(R.id.gv_main_more_list);
        awbList = findViewById(R.id.hlv_manual_awb_judge);
        sceneList = findViewById(R.id.hlv_manual_sense_judge);
        filterList = findViewById(R.id.hlv_filter);

        filterButton = findViewById(R.id.iv_main_filter);
        pictureSizeButton = findViewById(R.id.iv_main_picture_size);
        flashButton = findViewById(R.id.iv_main_flash);
        manualButton = findViewById(R.id.iv_main_manual);
        changeCameraButton = findViewById(R.id.iv_main_changecamera);
        aspectRatioView = findViewById(R.id.ll_main_setsize);
        judgeLayout = findViewById(R.id.ll_manual_judge);
        parameterText = findViewById(R.id.tv_main_manual_parameter);
        afJudgeView = findViewById(R.id.mdjv_manual_focus_judge);
        timeJudgeView = findViewById(R.id.mdjv_manual_time_judge);
        isoJudgeView = findViewById(R.id.hlv_manual_iso_judge);
        isoLayout = findViewById(R.id.iv_main_manual_iso);
        sceneLayout = findViewById(R.id.iv_main_manual_sce);
        awbLayout = findViewById(R.id.iv_main_manual_awb);
        afLayout = findViewById(R.id.iv_main_manual_af);
        timeLayout = findViewById(R.id.iv_main_manual_time);
        timerButton = findViewById(R.id.img_time);
        gridButton = findViewById(R.id.img_grid);
        touchButton = findViewById(R.id.img_touch);
        soundButton = findViewById(R.id.img_sound);
        moreButton = findViewById(R.id.iv_main_more);
        intensityBar = findViewById(R.id.sb_filter_intensity);
        // Reports the filter strength as a fraction of the bar's range. With a max of 100 and
        // progress 40, the host receives 0.4.
        intensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. So resetFilterIntensity, which sets progress in
                // code, does not send a value.
                if (fromUser && cameraCallback != null) {
                    cameraCallback.onFilterIntensityChanged(progress / (float) seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The three mode buttons go straight to the callback, with no local state.
        findViewById(R.id.img_time_lapse).setOnClickListener(v -> cameraCallback.onTimeLapseModeClick());
        findViewById(R.id.img_document).setOnClickListener(v -> cameraCallback.onDocumentModeClick());
        findViewById(R.id.img_dehaze).setOnClickListener(v -> cameraCallback.onDehazeModeClick());

        // Routes these buttons through this view's onClick. The timer, grid, touch, sound and more
        // buttons are registered again below.
        filterButton.setOnClickListener(this);
        pictureSizeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        manualButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        isoLayout.setOnClickListener(optionClickListener);
        sceneLayout.setOnClickListener(optionClickListener);
        awbLayout.setOnClickListener(optionClickListener);
        afLayout.setOnClickListener(optionClickListener);
        timeLayout.setOnClickListener(optionClickListener);
        // A View holds one click listener, so this second registration replaces the earlier one.
        // Timer, grid, touch, sound and more are therefore handled by optionClickListener, not
        // onClick.
        timerButton.setOnClickListener(optionClickListener);
        gridButton.setOnClickListener(optionClickListener);
        touchButton.setOnClickListener(optionClickListener);
        soundButton.setOnClickListener(optionClickListener);
        moreButton.setOnClickListener(optionClickListener);
    }

    private void openSettings() {
        cameraCallback.openSettings();
    }

    /**
     * Inflates layout_photo_menu with this view as its root, and then binds and configures the
     * children. The order matters: the lookups need the inflated views, and the manual setup needs
     * the bound fields.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_menu, this, true);
        bindViews();
        initManualControls();
    }

    /**
     * Only the icon changes here; nothing is sent to the callback. Torch (1) and on (2) share the
     * same icon. A value outside 0..3 leaves the current icon unchanged.
     */
    private void updateFlashIcon() {
        switch (flashMode) {
            case 0:
                flashButton.setImageResource(R.drawable.selector_flash_off);
                break;
            case 1:
            case 2:
                flashButton.setImageResource(R.drawable.selector_flash_on);
                break;
            case 3:
                flashButton.setImageResource(R.drawable.selector_flash_auto);
                break;
        }
    }

    /**
     * A private overload taking a boolean, separate from View.setVisibility(int). It shows or
     * hides all five manual judge views together and always clears the selected state of all five
     * option layouts.
     */
    private void setVisibility(boolean visible) {
        if (visible) {
            sceneList.setVisibility(VISIBLE);
            isoJudgeView.setVisibility(VISIBLE);
            awbList.setVisibility(VISIBLE);
            afJudgeView.setVisibility(VISIBLE);
            timeJudgeView.setVisibility(VISIBLE);
        } else {
            sceneList.setVisibility(GONE);
            isoJudgeView.setVisibility(GONE);
            awbList.setVisibility(GONE);
            afJudgeView.setVisibility(GONE);
            timeJudgeView.setVisibility(GONE);
        }
        isoLayout.setIsSelect(false);
        sceneLayout.setIsSelect(false);
        afLayout.setIsSelect(false);
        awbLayout.setIsSelect(false);
        timeLayout.setIsSelect(false);
    }

    /**
     * Syncs the picture-size button's selected state with the aspect-ratio panel's visibility. It
     * also reports the filter list's visibility as an int View constant (VISIBLE 0, GONE 8) under
     * the key used for filter clicks.
     */
    private void updateFilterButtonState() {
        boolean ratioVisible = aspectRatioView.getVisibility() == VISIBLE;
        pictureSizeButton.setSelected(ratioVisible);
        if (cameraCallback != null) {
            cameraCallback.onValueChange("pref_camera_filter_cilck_key", filterList.getVisibility());
        }
    }

    /**
     * Attaches the data callbacks and adapters of the five manual pickers. Each callback updates
     * its option label and sends the chosen value to the host. It also shows the value in
     * parameterText and restarts the 500 ms hide timer.
     */
    private void initManualControls() {
        // The screen width is taken from the Activity's default display and passed to both
        // ManualAdapters.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The ISO picker reports an index: -1 means auto, and 0 to 8 map to ISO100 through
        // ISO25600 in doubling steps.
        isoJudgeView.setDataCallback(new IsoJudgeView.DataCallback() {
            @Override
            public void onDataSelected(int index, String text) {
                parameterText.setVisibility(VISIBLE);
                // Choosing auto ISO leaves the scene mode alone; only a manual ISO value resets it
                // below.
                if (index == -1) {
                    isoLayout.setTextData(R.string.manual_iso_auto);
                    parameterText.setText(R.string.manual_iso_auto);
                    cameraCallback.onValueChange("pref_camera_iso_key", CameraParameters.IsoValue.AUTO);
                    // Removing any pending message before scheduling a new one restarts the
                    // countdown. The label therefore hides 500 ms after the last change, not the
                    // first.
                    messageHandler.removeMessages(4);
                    messageHandler.sendEmptyMessageDelayed(4, 500L);
                } else {
                    // A manual ISO resets the scene mode to auto, because scene mode and manual
                    // ISO or white balance are kept mutually exclusive.
                    resetManualSelection(R.id.iv_main_manual_iso);
                    isoLayout.setTextData(text);
                    parameterText.setText(text);
                    // For an index outside 0..8 this stays null, and null is what gets sent under
                    // the ISO key.
                    CameraParameters.IsoValue iso = null;
                    switch (index) {
                        case 0:
                            iso = CameraParameters.IsoValue.ISO100;
                            break;
                        case 1:
                            iso = CameraParameters.IsoValue.ISO200;
                            break;
                        case 2:
                            iso = CameraParameters.IsoValue.ISO400;
                            break;
                        case 3:
                            iso = CameraParameters.IsoValue.ISO800;
                            break;
                        case 4:
                            iso = CameraParameters.IsoValue.ISO1600;
                            break;
                        case 5:
                            iso = CameraParameters.IsoValue.ISO3200;
                            break;
                        case 6:
                            iso = CameraParameters.IsoValue.ISO6400;
                            break;
                        case 7:
                            iso = CameraParameters.IsoValue.ISO12800;
                            break;
                        case 8:
                            iso = CameraParameters.IsoValue.ISO25600;
                            break;
                        default:
                            break;
                    }
                    cameraCallback.onValueChange("pref_camera_iso_key", iso);
                    messageHandler.removeMessages(4);
                    messageHandler.sendEmptyMessageDelayed(4, 500L);
                }
            }
        });

        // Each whiteBalanceOptions row is indexed by the list position. Element 0 holds a code
        // that chooses the WhiteBalance constant, and element 3 holds a string resource id for the
        // label.
        awbAdapter = new ManualAdapter((Activity) context, ManualOptions.whiteBalanceOptions, metrics.widthPixels);
        awbList.setAdapter(awbAdapter);
        awbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetManualSelection(R.id.iv_main_manual_awb);
                awbAdapter.setSelectedPosition(position);
                // intValue() gives the resource id, so the int overloads of setTextData and
                // setText are used.
                awbLayout.setTextData(ManualOptions.whiteBalanceOptions.get(position).get(3).intValue());
                CameraParameters.WhiteBalance whiteBalance;
                // Codes 1, 2, 3, 5, 6, 7 and 8 map to constants. Any other code sends null under
                // the white-balance key.
                switch (ManualOptions.whiteBalanceOptions.get(position).get(0).intValue()) {
                    case 1:
                        whiteBalance = CameraParameters.WhiteBalance.AUTO;
                        break;
                    case 2:
                        whiteBalance = CameraParameters.WhiteBalance.INCANDESCENT;
                        break;
                    case 3:
                        whiteBalance = CameraParameters.WhiteBalance.FLUORESCENT;
                        break;
                    case 5:
                        whiteBalance = CameraParameters.WhiteBalance.DAYLIGHT;
                        break;
                    case 6:
                        whiteBalance = CameraParameters.WhiteBalance.CLOUDY_DAYLIGHT;
                        break;
                    case 7:
                        whiteBalance = CameraParameters.WhiteBalance.TWILIGHT;
                        break;
                    case 8:
                        whiteBalance = CameraParameters.WhiteBalance.SHADE;
                        break;
                    default:
                        whiteBalance = null;
                        break;
                }
                if (cameraCallback != null) {
                    cameraCallback.onValueChange("pref_camera_white_balance_key", whiteBalance);
                }
                parameterText.setVisibility(VISIBLE);
                parameterText.setText(ManualOptions.whiteBalanceOptions.get(position).get(3).intValue());
                messageHandler.removeMessages(4);
                messageHandler.sendEmptyMessageDelayed(4, 500L);
            }
        });

        // Scene rows use the same layout: the code is in element 0 and the label resource id in
        // element 3.
        sceneAdapter = new ManualAdapter((Activity) context, ManualOptions.sceneOptions, metrics.widthPixels);
        sceneList.setAdapter(sceneAdapter);
        sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a scene resets ISO and white balance to auto, both in the UI and through
                // the callback.
                resetManualSelection(R.id.iv_main_manual_sce);
                sceneAdapter.setSelectedPosition(position);
                sceneLayout.setTextData(ManualOptions.sceneOptions.get(position).get(3).intValue());
                CameraParameters.SceneMode sceneMode;
                // Only codes 2, 3, 5, 6, 7 and 14 map to a SceneMode. Any other code sends null.
                switch (ManualOptions.sceneOptions.get(position).get(0).intValue()) {
                    case 2:
                        sceneMode = CameraParameters.SceneMode.ACTION;
                        break;
                    case 3:
                        sceneMode = CameraParameters.SceneMode.SPORTS;
                        break;
                    case 5:
                        sceneMode = CameraParameters.SceneMode.NIGHT;
                        break;
                    case 6:
                        sceneMode = CameraParameters.SceneMode.HDR;
                        break;
                    case 7:
                        sceneMode = CameraParameters.SceneMode.SUNSET;
                        break;
                    case 14:
                        sceneMode = CameraParameters.SceneMode.PARTY;
                        break;
                    default:
                        sceneMode = null;
                        break;
                }
                if (cameraCallback != null) {
                    cameraCallback.onValueChange("pref_camera_scene_mode_key", sceneMode);
                }
                parameterText.setVisibility(VISIBLE);
                parameterText.setText(ManualOptions.sceneOptions.get(position).get(3).intValue());
                messageHandler.removeMessages(4);
                messageHandler.sendEmptyMessageDelayed(4, 500L);
            }
        });

        // The focus picker reports a distance as an int, with -1 meaning auto. The same int, -1
        // included, is sent under the focus-distance key.
        afJudgeView.setDataCallback(new AFJudgeView.DataCallback() {
            @Override
            public void onIndexChanged(int distance) {
                if (distance == -1) {
                    afLayout.setTextData(R.string.manual_iso_auto);
                    parameterText.setText(R.string.manual_iso_auto);
                } else {
                    afLayout.setTextData("" + distance);
                    parameterText.setText("" + distance);
                }
                parameterText.setVisibility(VISIBLE);
                cameraCallback.onValueChange("pref_camera_focus_distance_key", distance);
                messageHandler.removeMessages(4);
                messageHandler.sendEmptyMessageDelayed(4, 500L);
            }
        });

        // The exposure picker reports a time as a long, with -1 meaning auto, plus its display
        // text. The time is sent after the label is updated.
        timeJudgeView.setDataCallback(new TimeJudgeView.DataCallback() {
            @Override
            public void onDataChanged(long exposureTime, String text) {
                if (exposureTime == -1L) {
                    timeLayout.setTextData(R.string.manual_iso_auto);
                    parameterText.setText(R.string.manual_iso_auto);
                } else {
                    timeLayout.setTextData(text);
                    parameterText.setText(text);
                }
                parameterText.setVisibility(VISIBLE);
                messageHandler.removeMessages(4);
                messageHandler.sendEmptyMessageDelayed(4, 500L);
                cameraCallback.onValueChange("pref_camera_exposure_time_key", exposureTime);
            }
        });
    }

    /**
     * Closes all three panels and resets their icons, but only when the target panel is not
     * already showing. Opening a panel therefore closes the others, while closing the open panel
     * leaves the rest as they are. The picture-size and filter state is synced in both cases.
     */
    private void hidePanels(View targetView) {
        if (targetView.getVisibility() != VISIBLE) {
            aspectRatioView.setVisibility(GONE);
            judgeLayout.setVisibility(GONE);
            filterList.setVisibility(GONE);
            manualButton.setImageResource(R.drawable.home_ic_adjust);
            filterButton.setImageResource(R.drawable.home_ic_filter);
        }
        updateFilterButtonState();
    }

    /**
     * Flips one panel between shown and hidden and swaps its icon. Example: with the filter list
     * GONE, hidePanels first closes the ratio and manual panels, and then the filter list becomes
     * VISIBLE with the filter-on icon.
     */
    private void togglePanel(View panel, ImageView icon, int activeIconRes, int inactiveIconRes) {
        hidePanels(panel);
        int visibility = panel.getVisibility();
        if (visibility == VISIBLE) {
            panel.setVisibility(GONE);
            icon.setImageResource(inactiveIconRes);
        } else if (visibility == INVISIBLE || visibility == GONE) {
            panel.setVisibility(VISIBLE);
            icon.setImageResource(activeIconRes);
        }
    }

    /**
     * Shows at most one judge view at a time. Tapping the option whose view is open closes all of
     * them. Tapping another one closes all, then opens that one and marks its layout selected.
     */
    private void toggleManualPanel(ManualLinearLayout manualLayout, View judgeView) {
        if (judgeView.getVisibility() == VISIBLE) {
            setVisibility(false);
        } else if (judgeView.getVisibility() == INVISIBLE || judgeView.getVisibility() == GONE) {
            setVisibility(false);
            judgeView.setVisibility(VISIBLE);
            manualLayout.setIsSelect(true);
        }
    }

    /**
     * Keeps scene mode and manual ISO or white balance exclusive. A scene choice puts ISO and
     * white balance back to auto, and an ISO or white-balance choice puts the scene back to its
     * first entry and auto. Any other id does nothing.
     */
    private void resetManualSelection(int selectedId) {
        switch (selectedId) {
            case R.id.iv_main_manual_sce:
                isoJudgeView.setIndex(-1);
                awbAdapter.setSelectedPosition(0);
                isoLayout.setTextData(R.string.manual_iso_auto);
                awbLayout.setTextData(R.string.manual_iso_auto);
                isoLayout.setIsSelect(false);
                awbLayout.setIsSelect(false);
                cameraCallback.onValueChange("pref_camera_iso_key", CameraParameters.IsoValue.AUTO);
                cameraCallback.onValueChange("pref_camera_white_balance_key", CameraParameters.WhiteBalance.AUTO);
                break;
            case R.id.iv_main_manual_awb:
            case R.id.iv_main_manual_iso:
                sceneAdapter.setSelectedPosition(0);
                sceneLayout.setTextData(R.string.manual_iso_auto);
                sceneLayout.setIsSelect(false);
                cameraCallback.onValueChange("pref_camera_scene_mode_key", CameraParameters.SceneMode.AUTO);
                break;
        }
    }

    /**
     * Works like togglePanel but leaves the icon alone. It is used for the aspect-ratio panel,
     * whose button shows its state through setSelected instead.
     */
    private void toggleView(View view) {
        hidePanels(view);
        int visibility = view.getVisibility();
        if (visibility == VISIBLE) {
            view.setVisibility(GONE);
        } else if (visibility == INVISIBLE || visibility == GONE) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles the manual option layouts and the timer, grid, touch, sound and more buttons. Each
     * toggle updates its icon, stores the new value in CameraPreferences and, if a callback is
     * set, reports it.
     */
    private final OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_main_manual_iso:
                    toggleManualPanel(isoLayout, isoJudgeView);
                    break;
                case R.id.iv_main_manual_sce:
                    toggleManualPanel(sceneLayout, sceneList);
                    break;
                case R.id.iv_main_manual_awb:
                    toggleManualPanel(awbLayout, awbList);
                    break;
                case R.id.iv_main_manual_af:
                    toggleManualPanel(afLayout, afJudgeView);
                    break;
                case R.id.iv_main_manual_time:
                    toggleManualPanel(timeLayout, timeJudgeView);
                    // The default is selected in a posted Runnable, so it runs after this click
                    // finishes and the picker is already visible. It happens only on the first
                    // opening after a reset.
                    if (!timeInitialized && timeJudgeView.getVisibility() == VISIBLE) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                timeJudgeView.selectDefault();
                                timeInitialized = true;
                            }
                        });
                    }
                    break;
                case R.id.img_time:
                    // Cycles 0 → 3 → 6 → 9 → 0. A value set through setTimerIcon that is not in
                    // this set matches no branch and stays as it is, but it is still saved and
                    // reported.
                    if (timerSeconds == 0) {
                        timerSeconds = 3;
                        timerButton.setImageResource(R.drawable.more_ic_time_3);
                    } else if (timerSeconds == 3) {
                        timerSeconds = 6;
                        timerButton.setImageResource(R.drawable.more_ic_time_6);
                    } else if (timerSeconds == 6) {
                        timerSeconds = 9;
                        timerButton.setImageResource(R.drawable.more_ic_time_9);
                    } else if (timerSeconds == 9) {
                        timerSeconds = 0;
                        timerButton.setImageResource(R.drawable.more_ic_time);
                    }
                    // The timer is stored as a string. The grid is also stored as a string, while
                    // touch and sound go through putBoolean.
                    CameraPreferences.saveString(context, "pref_picture_camera_time", String.valueOf(timerSeconds));
                    if (cameraCallback != null) {
                        cameraCallback.onValueChange("pref_camera_timer_key", timerSeconds);
                    }
                    break;
                case R.id.img_grid:
                    gridOn = !gridOn;
                    gridButton.setImageResource(gridOn ? R.drawable.more_ic_grid_on : R.drawable.more_ic_grid);
                    // The stored grid value is "grid" or "no_grid", the same text that
                    // setCountDownAndGrid checks.
                    CameraPreferences.saveString(context, "sp_auxiliary_type", gridOn ? "grid" : "no_grid");
                    if (cameraCallback != null) {
                        cameraCallback.onValueChange("pref_grid_key", gridOn);
                    }
                    break;
                case R.id.img_touch:
                    touchOn = !touchOn;
                    touchButton.setImageResource(touchOn ? R.drawable.more_ic_touch : R.drawable.more_ic_touch_close);
                    CameraPreferences.getInstance(context).putBoolean("sp_more_touch", touchOn);
                    if (cameraCallback != null) {
                        cameraCallback.onValueChange("pref_more_touch_key", touchOn);
                    }
                    break;
                case R.id.img_sound:
                    // Sound is reported to the callback before it is saved, unlike the other
                    // toggles.
                    if (soundOn) {
                        soundOn = false;
                        soundButton.setImageResource(R.drawable.more_ic_sound_close);
                    } else {
                        soundOn = true;
                        soundButton.setImageResource(R.drawable.more_ic_sound);
                    }
                    if (cameraCallback != null) {
                        cameraCallback.onValueChange("pref_camera_shuttersound_key", soundOn);
                    }
                    CameraPreferences.getInstance(context).putBoolean("pref_picture_sound", soundOn);
                    break;
                // The more button opens the host's settings through the callback, with no menu
                // state change.
                case R.id.iv_main_more:
                    openSettings();
                    break;
            }
        }
    };

    /**
     * Sets the timer field and its icon without saving or reporting. Values other than 0, 3, 6 and
     * 9 update the field but keep the old icon.
     */
    public void setTimerIcon(int seconds) {
        timerSeconds = seconds;
        if (seconds == 0) {
            timerButton.setImageResource(R.drawable.more_ic_time);
        } else if (seconds == 3) {
            timerButton.setImageResource(R.drawable.more_ic_time_3);
        } else if (seconds == 6) {
            timerButton.setImageResource(R.drawable.more_ic_time_6);
        } else if (seconds == 9) {
            timerButton.setImageResource(R.drawable.more_ic_time_9);
        }
    }

    public void setExposureTimeRange(Long maxNsec, Long minNsec) {
        // initData takes the minimum first, the reverse of this method's parameter order.
        timeJudgeView.initData(minNsec, maxNsec);
    }

    /**
     * Shows only the buttons whose preference keys appear in prefGroup and stores each preference
     * in that button's tag for onClick. Everything is hidden first, so a key that is missing
     * leaves its button GONE. A null group changes nothing.
     */
    public void initPreferences(PreferenceGroup prefGroup, int cameraType, boolean spiritShowing) {
        if (prefGroup != null) {
            filterButton.setVisibility(GONE);
            pictureSizeButton.setVisibility(GONE);
            flashButton.setVisibility(GONE);
            manualButton.setVisibility(GONE);
            moreList.setVisibility(GONE);
            changeCameraButton.setVisibility(GONE);
            sceneLayout.setVisibility(GONE);
            afLayout.setVisibility(GONE);
            awbLayout.setVisibility(GONE);
            isoLayout.setVisibility(GONE);
            timeLayout.setVisibility(GONE);
            // Refreshes the flash icon from the current flashMode while the buttons are reset.
            updateFlashIcon();

            int count = prefGroup.size();
            for (int i = 0; i < count; i++) {
                CameraPreference pref = prefGroup.get(i);
                String key = pref.getKey();

                if ("pref_camera_filter_mode_key".equals(key)) {
                    filterButton.setVisibility(VISIBLE);
                    filterButton.setTag(pref);
                } else if ("pref_camera_picture_ratio_key".equals(key)) {
                    // The stored value is parsed into an AspectRatio. Each entry value must be an
                    // integer index into AspectRatio.values(), or Integer.valueOf throws. The icon
                    // of the matching entry becomes the button image.
                    String overrideValue = (String) pref.getValue();
                    if (overrideValue != null) {
                        AspectRatio ratio = AspectRatio.fromString(overrideValue);
                        IconListPreference listPref = (IconListPreference) pref;
                        CharSequence[] vals = listPref.getEntryValues();
                        int[] icons = listPref.getIconIds();
                        for (int j = 0; j < vals.length; j++) {
                            int ratioIndex = Integer.valueOf(String.valueOf(vals[j])).intValue();
                            if (AspectRatio.values()[ratioIndex] == ratio) {
                                pictureSizeButton.setImageResource(icons[j]);
                            }
                        }
                    }
                    pictureSizeButton.setVisibility(VISIBLE);
                    pictureSizeButton.setTag(pref);
                    // The aspect-ratio panel receives the current callback and the ratio
                    // preference here. A callback set later does not reach it unless this runs
                    // again.
                    aspectRatioView.setPhotoCallback(cameraCallback);
                    aspectRatioView.setIconListPreference((IconListPreference) pref);
                } else if ("pref_camera_flash_mode_key".equals(key)) {
                    flashButton.setVisibility(VISIBLE);
                    flashButton.setTag(pref);
                } else if ("pref_camera_manual_key".equals(key)) {
                    manualButton.setVisibility(VISIBLE);
                    manualButton.setTag(pref);
                } else if ("pref_photo_more_key".equals(key)) {
                    moreList.setVisibility(VISIBLE);
                    moreList.setTag(pref);
                } else if ("pref_camera_id_key".equals(key)) {
                    changeCameraButton.setVisibility(VISIBLE);
                    changeCameraButton.setTag(pref);
                }

                // A nested group turns on the manual layouts whose keys it contains. Each of those
                // layouts gets the whole group as its tag, not the single sub-preference.
                if (pref instanceof PreferenceGroup) {
                    for (int j = 0; j < ((PreferenceGroup) pref).size(); j++) {
                        String subKey = ((PreferenceGroup) pref).get(j).getKey();
                        if ("pref_camera_scene_mode_key".equals(subKey)) {
                            sceneLayout.setVisibility(VISIBLE);
                            sceneLayout.setTag(pref);
                        } else if ("pref_camera_exposure_time_key".equals(subKey)) {
                            timeLayout.setVisibility(VISIBLE);
                            timeLayout.setTag(pref);
                        } else if ("pref_camera_focus_distance_key".equals(subKey)) {
                            // Camera type 0 shows the focus option and type 1 hides it. Any other
                            // type leaves it GONE from the reset above, with no tag set.
                            if (cameraType == 0) {
                                afLayout.setVisibility(VISIBLE);
                                afLayout.setTag(pref);
                            } else if (cameraType == 1) {
                                afLayout.setVisibility(GONE);
                                afLayout.setTag(pref);
                            }
                        } else if ("pref_camera_white_balance_key".equals(subKey)) {
                            awbLayout.setVisibility(VISIBLE);
                            awbLayout.setTag(pref);
                        } else if ("pref_camera_iso_key".equals(subKey)) {
                            isoLayout.setVisibility(VISIBLE);
                            isoLayout.setTag(pref);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the field and icon only; nothing is saved or reported.
     */
    public void setGridOn(boolean on) {
        this.gridOn = on;
        gridButton.setImageResource(on ? R.drawable.more_ic_grid_on : R.drawable.more_ic_grid);
    }

    /**
     * Shows or hides the main buttons together. The flash button's visibility is decided only by
     * flashVisible, because the last line overrides both branches.
     */
    public void setMenuVisibility(boolean visible, boolean flashVisible) {
        if (visible) {
            filterButton.setVisibility(VISIBLE);
            flashButton.setVisibility(VISIBLE);
            manualButton.setVisibility(VISIBLE);
            moreList.setVisibility(VISIBLE);
            pictureSizeButton.setVisibility(VISIBLE);
            changeCameraButton.setVisibility(VISIBLE);
        } else {
            filterButton.setVisibility(GONE);
            flashButton.setVisibility(VISIBLE);
            manualButton.setVisibility(GONE);
            moreList.setVisibility(GONE);
            pictureSizeButton.setVisibility(GONE);
            changeCameraButton.setVisibility(GONE);
        }
        // Example: setMenuVisibility(false, true) hides the other five buttons but keeps the flash
        // button shown.
        flashButton.setVisibility(flashVisible ? VISIBLE : GONE);
    }

    public void setSoundOn(boolean on) {
        this.soundOn = on;
        soundButton.setImageResource(on ? R.drawable.more_ic_sound : R.drawable.more_ic_sound_close);
    }

    public void setTouchOn(boolean on) {
        this.touchOn = on;
        touchButton.setImageResource(on ? R.drawable.more_ic_touch : R.drawable.more_ic_touch_close);
    }

    /**
     * Closes every panel and resets its icons. hideFilterPanel is called first and only if the
     * filter list was open, so the host hears about a close just once.
     */
    public void collapseMenu() {
        if (filterList.getVisibility() == VISIBLE && cameraCallback != null) {
            cameraCallback.hideFilterPanel();
        }
        aspectRatioView.setVisibility(GONE);
        judgeLayout.setVisibility(GONE);
        filterList.setVisibility(GONE);
        manualButton.setImageResource(R.drawable.home_ic_adjust);
        filterButton.setImageResource(R.drawable.home_ic_filter);
        updateFilterButtonState();
    }

    /**
     * True when none of the five manual judge views is VISIBLE, whether the manual panel itself is
     * open or not.
     */
    public boolean isManualHidden() {
        return awbList.getVisibility() != VISIBLE
                && sceneList.getVisibility() != VISIBLE
                && timeJudgeView.getVisibility() != VISIBLE
                && afJudgeView.getVisibility() != VISIBLE
                && isoJudgeView.getVisibility() != VISIBLE;
    }

    /**
     * True when any of the three top panels (aspect ratio, manual, filter) is VISIBLE.
     */
    public boolean isMenuExpanded() {
        return aspectRatioView.getVisibility() == VISIBLE
                || judgeLayout.getVisibility() == VISIBLE
                || filterList.getVisibility() == VISIBLE;
    }

    /**
     * Only opens: togglePanel runs only when the filter list is not showing, so an open list stays
     * open. The host is asked to show its filter panel either way.
     */
    public void showFilter() {
        Log.d("PhotoMenu", "showFilter: ");
        if (filterList.getVisibility() != VISIBLE) {
            togglePanel(filterList, filterButton, R.drawable.home_ic_filter_on, R.drawable.home_ic_filter);
        }
        cameraCallback.showFilterPanel();
    }

    /**
     * Puts the focus picker and its label back to auto in the UI only; no value is sent to the
     * callback.
     */
    public void resetFocusDistance() {
        afJudgeView.setIndex(-1);
        afLayout.setTextData(R.string.manual_iso_auto);
        afLayout.setIsSelect(false);
    }

    /**
     * Sends the current flashMode to the host without changing it. A value outside 0..3 is sent as
     * OFF.
     */
    public void updateFlashMode() {
        CameraParameters.FlashMode b = CameraParameters.FlashMode.OFF;
        switch (flashMode) {
            case 0:
                b = CameraParameters.FlashMode.OFF;
                break;
            case 1:
                b = CameraParameters.FlashMode.TORCH;
                break;
            case 2:
                b = CameraParameters.FlashMode.ON;
                break;
            case 3:
                b = CameraParameters.FlashMode.AUTO;
                break;
        }
        cameraCallback.onValueChange("pref_camera_flash_mode_key", b);
    }

    /**
     * Returns all five manual pickers and their labels to auto or the first entry and hides the
     * judge views, without sending values to the callback. If the manual panel is open,
     * togglePanel closes it and restores the adjust icon.
     */
    public void resetManualSettings() {
        // Clearing this makes the next opening of the exposure picker select its default again.
        timeInitialized = false;
        isoJudgeView.setIndex(-1);
        awbAdapter.setSelectedPosition(0);
        sceneAdapter.setSelectedPosition(0);
        afJudgeView.setIndex(-1);
        timeJudgeView.setIndex(-1);
        isoLayout.setTextData(R.string.manual_iso_auto);
        afLayout.setTextData(R.string.manual_iso_auto);
        awbLayout.setTextData(R.string.manual_iso_auto);
        sceneLayout.setTextData(R.string.manual_iso_auto);
        timeLayout.setTextData(R.string.manual_iso_auto);
        isoLayout.setIsSelect(false);
        afLayout.setIsSelect(false);
        awbLayout.setIsSelect(false);
        sceneLayout.setIsSelect(false);
        timeLayout.setIsSelect(false);
        setVisibility(false);
        if (judgeLayout.getVisibility() == VISIBLE) {
            togglePanel(judgeLayout, manualButton, R.drawable.home_ic_adjust_on, R.drawable.home_ic_adjust);
        }
    }

    /**
     * Handles the main buttons registered in bindViews. Each one's tag must already hold the
     * CameraPreference that initPreferences stored, because the change-camera branch reads its
     * key.
     */
    @Override
    public void onClick(View v) {
        Log.d("PhotoMenu", "onClick: ");
        CameraPreference pref = (CameraPreference) v.getTag();
        int id = v.getId();
        switch (id) {
            // The flash state, filter index, panels and manual settings are reset locally first.
            // Then the tag's key is sent with the parity of the running tap count: 1 on the first
            // tap, 0 on the second, 1 on the third.
            case R.id.iv_main_changecamera:
                flashMode = 0;
                setFilterIndex(0);
                collapseMenu();
                resetManualSettings();
                cameraCallback.onValueChange(pref.getKey(), ++switchCount % 2);
                break;
            case R.id.iv_main_picture_size:
                // toggleView already calls updateFilterButtonState through hidePanels. The second
                // call here picks up the panel's new visibility after the toggle.
                toggleView(aspectRatioView);
                updateFilterButtonState();
                break;
            case R.id.iv_main_filter:
                togglePanel(filterList, filterButton, R.drawable.home_ic_filter_on, R.drawable.home_ic_filter);
                // Reports the new visibility (VISIBLE 0 or GONE 8) and then asks the host to show
                // or hide its filter panel to match.
                cameraCallback.onValueChange("pref_camera_filter_cilck_key", filterList.getVisibility());
                if (filterList.getVisibility() == VISIBLE) {
                    cameraCallback.showFilterPanel();
                } else {
                    cameraCallback.hideFilterPanel();
                }
                break;
            case R.id.iv_main_manual:
                // Opens or closes the manual panel. Opening it closes the ratio and filter panels.
                togglePanel(judgeLayout, manualButton, R.drawable.home_ic_adjust_on, R.drawable.home_ic_adjust);
                break;
            case R.id.iv_main_flash:
                // The panels are closed before the flash steps to its next state.
                collapseMenu();
                // Cycle type 0 steps through off, on and auto, skipping torch; otherwise off and torch alternate
                if (flashCycleType == 0) {
                    // Example with cycle type 0: 0 → (1 raised to 2) → 3 → 0, that is off, on,
                    // auto. With any other type: 0 → 1 → 0, off and torch.
                    flashMode = (flashMode + 1) % 4;
                    if (flashMode == 1) {
                        flashMode = 2;
                    }
                } else {
                    flashMode = (flashMode + 1) % 2;
                }

                // The same mapping as updateFlashMode, applied to the mode just chosen. The host
                // is told before the icon is redrawn.
                CameraParameters.FlashMode flash = CameraParameters.FlashMode.OFF;
                if (flashMode == 0) {
                    flash = CameraParameters.FlashMode.OFF;
                } else if (flashMode == 2) {
                    flash = CameraParameters.FlashMode.ON;
                } else if (flashMode == 3) {
                    flash = CameraParameters.FlashMode.AUTO;
                } else if (flashMode == 1) {
                    flash = CameraParameters.FlashMode.TORCH;
                }
                cameraCallback.onValueChange("pref_camera_flash_mode_key", flash);
                updateFlashIcon();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Centres the aspect-ratio popup under the picture-size button by setting its left margin
     * after the normal measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLeft and getRight come from the last layout pass, so before the first layout both are
        // 0 and the margin clamps to 0.
        int btnLeft = pictureSizeButton.getLeft();
        int btnRight = pictureSizeButton.getRight();
        int viewWidth = aspectRatioView.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aspectRatioView.getLayoutParams();
        // Each term is halved separately with integer division. Example: button left 300, right
        // 400 and popup width 600 give 200 + 150 − 300 = 50. A negative result clamps to 0 so the
        // popup never starts off the left edge.
        int desiredLeft = btnRight / 2 + btnLeft / 2 - viewWidth / 2;
        if (desiredLeft < 0) {
            desiredLeft = 0;
        }
        params.leftMargin = desiredLeft;
        aspectRatioView.setLayoutParams(params);
        Log.d("PhotoMenu", "onMeasure: left: " + btnLeft + " right: " + btnRight + " width: " + viewWidth);
    }

    /**
     * Implemented by the host to act on menu events. Most settings arrive as onValueChange with a
     * preference key and a value whose type depends on the key: enums, Integer, Long or Boolean,
     * and possibly null for unmapped manual codes.
     */
    public interface Callback {
        void openSettings();

        void onDehazeModeClick();

        void onValueChange(String key, Object value);

        void onTimeLapseModeClick();

        void onFilterIntensityChanged(float intensity);

        void setTopBarBackground(int resId);

        void showFilterPanel();

        void onDocumentModeClick();

        void hideFilterPanel();

        void showProTips();

        void updateModeTips(boolean show);

        void showUnsupportedTip();
    }

    /**
     * Stores the host callback. It is read at call time, so it can be set after construction but
     * must be set before any tap that uses it.
     */
    public void setCameraAndCallback(Callback callback) {
        this.cameraCallback = callback;
    }

    public void setFilterIndex(int index) {
        this.filterIndex = index;
    }

    /**
     * Chooses the flash cycle and puts the flash back to off, without redrawing the icon or
     * telling the host.
     */
    public void setNowMode(int mode) {
        flashCycleType = mode;
        flashMode = 0;
    }

    public void setFilterIconSelected(boolean selected) {
        filterButton.setImageResource(selected ? R.drawable.home_ic_filter_on : R.drawable.home_ic_filter);
    }

    /**
     * Icons only, like setTimerIcon and setGridOn; "no_grid" is the grid type without lines.
     */
    public void setCountDownAndGrid(int seconds, String gridType) {
        // The grid is on for any type except exactly "no_grid", null included.
        setTimerIcon(seconds);
        setGridOn(!"no_grid".equals(gridType));
    }

    public boolean isTouchCaptureEnabled() {
        return touchOn;
    }

    /**
     * The menu buttons are disabled while a countdown runs.
     */
    public void setCountDownRunning(boolean running) {
        // The timer, grid, touch and sound toggles are not in this array, so they stay enabled
        // while a countdown runs.
        View[] buttons = {filterButton, pictureSizeButton, flashButton, manualButton, changeCameraButton, moreButton};
        for (View button : buttons) {
            button.setEnabled(!running);
        }
    }

    /**
     * Marks the active mode's button; the mode buttons show in the photo-like modes only (not
     * while recording video or time-lapse).
     */
    public void updateModeState(int mode, int cameraId, boolean pro) {
        // Exactly one of the three mode buttons can be selected for a mode of 2, 3 or 4, and none
        // for any other mode. The manual button's selected state follows pro.
        findViewById(R.id.img_time_lapse).setSelected(mode == 2);
        findViewById(R.id.img_document).setSelected(mode == 3);
        findViewById(R.id.img_dehaze).setSelected(mode == 4);
        manualButton.setSelected(pro);
    }

    public void showFilterIntensityBar() {
        intensityBar.setVisibility(VISIBLE);
    }

    public void hideFilterIntensityBar() {
        intensityBar.setVisibility(GONE);
    }

    public void resetFilterIntensity() {
        // Sets the bar to full strength in code. The change listener ignores non-user changes, so
        // the host is not told.
        intensityBar.setProgress(intensityBar.getMax());
    }

    /**
     * While recording only the flash stays reachable.
     */
    public void onRecordingStarted() {
        collapseMenu();
        // Passing the flash button's current visibility keeps it as it was while every other main
        // button is hidden.
        setMenuVisibility(false, flashButton.getVisibility() == VISIBLE);
    }

    /**
     * Closes the ratio and manual popups after delayMs, then runs after (may be null).
     */
    public void dismissPopup(long delayMs, Runnable after) {
        // The Runnable runs on the UI thread after delayMs. It hides both popups without resetting
        // their icons and then runs after, if one was given.
        postDelayed(() -> {
            aspectRatioView.setVisibility(GONE);
            judgeLayout.setVisibility(GONE);
            if (after != null) {
                after.run();
            }
        }, delayMs);
    }
}
