/*
 * Runs the photo editor screen. It reads image URIs from the launching intent and binds to
 * ProcessingService. Once the binder arrives, it builds a crop layer for one image or a collage
 * layer for several, on the LayerStack owned by a SimplePhotoEditor. Panels and layers reach the
 * editor through the listener fields this activity hands out as an EditorHost; each callback opens
 * a panel fragment, adds or reuses a layer, or submits a ProcessingTask to the service. Panels
 * slide in and out of stacked containers through chained animators, and the main-thread handler
 * holds back work such as reopening the text panel until panelReady is set. Undo, redo and saving
 * go through the service's history store and task queue, and extra images arrive through picker
 * request codes handled in onActivityResult.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.camera.sticker.filter.R;

import com.fenvaro.lib.photos.editor.background.BackgroundCategory;
import com.fenvaro.lib.photos.editor.background.BackgroundHost;
import com.fenvaro.lib.photos.editor.background.BackgroundItem;
import com.fenvaro.lib.photos.editor.background.BackgroundLoader;
import com.fenvaro.lib.photos.editor.background.BackgroundTask;
import com.fenvaro.lib.photos.editor.controller.CollageControl;
import com.fenvaro.lib.photos.editor.controller.CollageItemControl;
import com.fenvaro.lib.photos.editor.controller.CollageItemListener;
import com.fenvaro.lib.photos.editor.controller.CollageLayoutListener;
import com.fenvaro.lib.photos.editor.controller.CropControl;
import com.fenvaro.lib.photos.editor.controller.CropViewControl;
import com.fenvaro.lib.photos.editor.controller.CurveControl;
import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.EditorSurface;
import com.fenvaro.lib.photos.editor.controller.ImageSource;
import com.fenvaro.lib.photos.editor.controller.MaskListener;
import com.fenvaro.lib.photos.editor.controller.RatioChangeListener;
import com.fenvaro.lib.photos.editor.controller.SaveProgressListener;
import com.fenvaro.lib.photos.editor.controller.TextInputHost;
import com.fenvaro.lib.photos.editor.controller.TextStyleListener;
import com.fenvaro.lib.photos.editor.controller.ToolActionListener;
import com.fenvaro.lib.photos.editor.data.EditorDataViewModel;
import com.fenvaro.lib.photos.editor.data.EditorRepository;
import com.fenvaro.lib.photos.editor.fragment.BorderFragment;
import com.fenvaro.lib.photos.editor.fragment.CollageItemFragment;
import com.fenvaro.lib.photos.editor.fragment.CollageLayoutFragment;
import com.fenvaro.lib.photos.editor.fragment.CornerFragment;
import com.fenvaro.lib.photos.editor.fragment.CropFragment;
import com.fenvaro.lib.photos.editor.fragment.EffectFragment;
import com.fenvaro.lib.photos.editor.fragment.FilterFragment;
import com.fenvaro.lib.photos.editor.fragment.FloatMenuFragment;
import com.fenvaro.lib.photos.editor.fragment.MaskFragment;
import com.fenvaro.lib.photos.editor.fragment.SaveFragment;
import com.fenvaro.lib.photos.editor.fragment.StickerFragment;
import com.fenvaro.lib.photos.editor.fragment.TextFragment;
import com.fenvaro.lib.photos.editor.fragment.TextureFragment;
import com.fenvaro.lib.photos.editor.fragment.ToolsFragment;
import com.fenvaro.lib.photos.editor.fragment.WhiteBalanceFragment;
import com.fenvaro.lib.photos.editor.layer.BackgroundLayer;
import com.fenvaro.lib.photos.editor.layer.CollageLayer;
import com.fenvaro.lib.photos.editor.layer.CropLayer;
import com.fenvaro.lib.photos.editor.layer.ImageLayer;
import com.fenvaro.lib.photos.editor.layer.ItemLayer;
import com.fenvaro.lib.photos.editor.layer.LayerListener;
import com.fenvaro.lib.photos.editor.layer.MaskLayer;
import com.fenvaro.lib.photos.editor.layer.StickerLayer;
import com.fenvaro.lib.photos.editor.layer.TextLayer;
import com.fenvaro.lib.photos.editor.layer.item.CollageItem;
import com.fenvaro.lib.photos.editor.layer.item.ImageItem;
import com.fenvaro.lib.photos.editor.layer.item.LayerItem;
import com.fenvaro.lib.photos.editor.layer.item.MaskItem;
import com.fenvaro.lib.photos.editor.layer.item.MaskPreviewItem;
import com.fenvaro.lib.photos.editor.layer.item.TextItem;
import com.fenvaro.lib.photos.editor.layer.item.TextItemListener;
import com.fenvaro.lib.photos.editor.model.CollageLayout;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerCategory;
import com.fenvaro.lib.photos.editor.sticker.StickerLoader;
import com.fenvaro.lib.photos.editor.sticker.StickerPanel;
import com.fenvaro.lib.photos.editor.sticker.StickerTask;
import com.fenvaro.lib.photos.editor.util.ItemList;
import com.fenvaro.lib.photos.editor.util.ScreenUtils;
import com.fenvaro.lib.photos.editor.viewmodel.CollageLayoutViewModel;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.MagnifierView;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imagefilters.transform.Flip;
import com.fenvaro.photos.imageprocs.AspectRatio;
import com.fenvaro.photos.imageprocs.BatchTask;
import com.fenvaro.photos.imageprocs.ImageSaver;
import com.fenvaro.photos.imageprocs.Layer;
import com.fenvaro.photos.imageprocs.LayerStack;
import com.fenvaro.photos.imageprocs.ProcessMode;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.RenderTask;
import com.fenvaro.photos.imageprocs.ResultListener;
import com.fenvaro.photos.imageprocs.SaveTask;
import com.fenvaro.photos.imageprocs.history.EditHistory;
import com.fenvaro.photos.imageprocs.history.EditStep;
import com.fenvaro.photos.imageprocs.history.HistoryStore;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;
import com.fenvaro.photos.imageprocs.task.ProgressListener;

import gallery.picker.PickRequestBuilder;
import net.fenvaro.android.xmlparser.ads.BannerAdManager;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * The activity implements the host, loader and listener interfaces itself and also hands out its
 * anonymous listener fields through the getters further down. Anything that submits work or reads
 * history needs processingService, which stays null until onServiceConnected has run.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, StickerLoader.Callback,
        BackgroundLoader.Callback, BackgroundHost, View.OnClickListener, View.OnLayoutChangeListener, TextInputHost,
        TextItemListener, EditorSurface {
    private final static String TAG = "PhotoEditorActivity";
    /**
     * These are the message codes for ActivityHandler. Each one maps to one case in handleMessage,
     * and two of them repost themselves until their condition holds.
     */
    private static final int MESSAGE_LOAD_EDITOR_FROM_URIS = 0x01;
    private static final int MESSAGE_ADD_IMAGE_LAYER = 0x02;
    private static final int MESSAGE_SCREEN_OFF = 0x03;
    private static final int MESSAGE_BRING_UP_TEXT_PANEL = 0x04;
    /**
     * This is the panel shown in the category content or sticker container, or null when none is
     * shown. showCategoryFragment and showStickerFragment set it. The hide methods clear it right
     * away, before their slide-out animations finish, so later code sees null while the old panel
     * is still leaving.
     */
    private Fragment currentFragment;
    /**
     * This holds the panel most recently opened by a tool callback. onTextItemSelected detaches it
     * and clears the float, layout, bottom and effect references together when a text item becomes
     * selected.
     */
    private Fragment activeFragment = null;
    private FrameLayout container;
    private FrameLayout saveContainer;
    private FrameLayout categoryFragmentContainer;
    private FrameLayout categoryContentContainer;
    private FrameLayout stickerFragmentContainer;
    private EditorView editorView;
    private CurveView curveView;
    private CropControllerView cropView;
    private ImageButton historyExpandButton;
    private RecyclerView historyList;
    private LayerHistoryAdapter historyAdapter;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private AppCompatImageView originalComparison;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    private ToolsFragment toolFragment;
    /**
     * This is the collage cell panel shown while a cell is selected. While it is non-null,
     * detachFragment removes nothing. Touching another layer, touching outside the editor or
     * pressing back closes it and sets it to null.
     */
    private CollageItemFragment overlayFragment;
    /**
     * A non-null value in floatFragment, bottomFragment or layoutFragment means that panel is
     * attached in the float container. The matching tool callback removes it on the next call, so
     * each tool button acts as a toggle.
     */
    private BorderFragment floatFragment;
    private FloatMenuFragment bottomFragment;
    private CollageLayoutFragment layoutFragment;
    private EffectFragment effectFragment;
    private TextFragment textFragment;
    private ConstraintLayout textInputLayout;
    private EditText textInput;
    private LinearLayout textTab;
    private AppCompatImageButton textCancelButton, textDoneButton, textFontButton, textColorButton, textSpacingButton;
    private PhotoEditor photoEditor;
    private LayerStack layerStack;
    private ArrayList<Uri> imageUris;
    /**
     * This is the width and height in pixels given to every new ImageItem in addImageLayer. It is
     * read from a dimension resource in onCreate.
     */
    private int defaultImageSize;
    private InputMethodManager inputMethodManager;
    /**
     * This is the visible window frame height from the last measurement, or 0 before the first
     * one. It is shared by the global layout listener and onResume to work out how far the text
     * tab must rise.
     */
    private int lastFrameHeight;
    /**
     * This holds the time in milliseconds of the last ACTION_UP, or the time onResume ran.
     * MESSAGE_SCREEN_OFF compares it against the idle threshold; -1 marks that neither has
     * happened yet.
     */
    private long lastTouchTime = -1;
    /**
     * This becomes true once the keep-screen-on flag has been cleared after idling. The next
     * ACTION_UP in dispatchTouchEvent restores the flag and restarts the idle polling.
     */
    private boolean screenOffPending = false;
    /**
     * This is false from the start of a hide animation until the tool container has slid back to
     * translation 0. The deferred text panel message keeps reposting itself until it turns true.
     */
    private boolean panelReady = false;
    /**
     * This records that the comparison button was hidden when a panel opened. hideCategoryFragment
     * shows the button again, but only when the closing panel is an EffectFragment.
     */
    private boolean originalHidden = false;
    /**
     * This is true while the comparison button is held down on a single image. onPause uses it to
     * switch back to the edited image when no release event arrives.
     */
    private boolean cropActive = false;
    /**
     * This is set only when white balance mode itself hid the comparison button. Because of that,
     * leaving the mode restores the button only in that case and not when something else had
     * hidden it.
     */
    private boolean originalHiddenByWb = false;
    private String savePath;
    private SharedPreferences prefs;
    /**
     * This comes from the intent extra "key-contain-eraser" and is passed unchanged to
     * MaskFragment.newInstance.
     */
    private boolean containsEraser;
    private Handler handler;
    private ProcessingService processingService;
    private CropLayer cropEditor;
    private FrameLayout bannerAdContainer;
    private EditorHost.EditMode editMode = EditorHost.EditMode.None;
    private SaveProgressListener saveListener;
    private SaveFragment saveFragment;
    private BackgroundLayer backgroundEditor;
    private CollageLayer collageView;
    private CollageItem selectedItem;
    private boolean isDragging = false;
    /**
     * This is the vertical offset worked out in onDragStart for the grabbed cell. It is passed to
     * collageView.onDrag on every move event of that drag.
     */
    private float pendingOffsetY = 0;
    /**
     * This is non-null only during a collage cell drag. It is created in onDragStart, fed move
     * events in onTouchEvent and dropped on ACTION_UP.
     */
    private MagnifierView magnifier;

    /**
     * This is the zoom level of the selected collage cell. onItemSelected seeds it from the cell,
     * and onZoomIn and onZoomOut change it in steps of 5 before writing it back.
     */
    private float currentLevel;
    /**
     * This keeps the last result of collageView.onDrag, so the magnifier can follow whether the
     * collage took the move.
     */
    private boolean dragConsumed = false;
    /**
     * This is the index of the collage layout chosen last. It is handed to CollageLayoutFragment
     * under "layoutSelectPosition".
     */
    private int selectedLayoutIndex = 0;

    /**
     * These are the layouts observed for the current image count, served to the layout panel
     * through getLayouts. The value is null until the view model's observer delivers a non-empty
     * list.
     */
    private ItemList<CollageLayout> mediaList;

    /**
     * This is true between the start and end of the content slide-in in showCategoryFragment.
     * While it is true, onItemSelected ignores new selections so it does not swap panels
     * mid-animation.
     */
    private boolean fragmentAnimating = false;
    private SaveCallback saveCallback = new SaveCallback();
    /**
     * This counts undo steps currently applied, within 0 and a history count. Undo raises it and
     * redo lowers it. It is passed along when a collage image is replaced, so the new image's
     * history is rolled back by the same number of steps.
     */
    private int undoCount = 0;
    /**
     * This is the full toolbar height, captured the first time animateToolbar(false) runs while
     * the toolbar is still expanded. It stays 0 until then.
     */
    private int toolbarHeight = 0;

    /**
     * Layers are loaded only from this callback, so building the editor waits until
     * processingService is available for tasks and histories.
     */
    private ServiceConnection processingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            processingService = ((ProcessingService.LocalBinder) iBinder).getService();
            handler.obtainMessage(MESSAGE_LOAD_EDITOR_FROM_URIS).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // From here on getHistory returns null, and undo and redo can no longer reach the
            // history store.
            processingService = null;
        }
    };

    /**
     * This is returned by getToolActionListener. Each callback opens the panel for one tool and
     * prepares or reuses the layer that tool edits on the shared stack.
     */
    private ToolActionListener toolActionListener = new ToolActionListener() {
        @Override
        public void onFilter() {
            FilterFragment fragment = new FilterFragment();
            showCategoryFragment(fragment);
        }

        @Override
        public void onText() {
            // If the top layer holds text, its current item is switched to the selected state and
            // redrawn before the input box opens.
            Layer engine = layerStack.getCurrentLayer();
            if (engine instanceof TextLayer) {
                TextItem textItem = ((TextLayer) engine).getCurrentItem();
                if (textItem != null) {
                    textItem.setState(LayerItem.STATE_SELECTED);
                    textItem.refresh();
                }
            }
            if (textInputLayout.getVisibility() == View.GONE) {
                textInputLayout.setVisibility(View.VISIBLE);
            }
            // The input starts empty, so the last line of this method leaves the font, color and
            // spacing buttons disabled until the user types.
            textInput.setText(null);
            textInput.setFocusable(true);
            textInput.setFocusableInTouchMode(true);
            textInput.requestFocus();
            inputMethodManager.showSoftInput(textInput, 0);
            // A new TextFragment is made on each call. The done, font, color and spacing buttons
            // show this instance again later.
            textFragment = new TextFragment();
            activeFragment = textFragment;
            showCategoryFragment(textFragment);
            setTextButtonsEnabled(!TextUtils.isEmpty(textInput.getText()));
        }

        @Override
        public void onCorner() {
            CornerFragment fragment = new CornerFragment();
            showCategoryFragment(fragment);
        }

        @Override
        public void onPickImage() {
            // Request code 1 comes back to onActivityResult, which posts MESSAGE_ADD_IMAGE_LAYER
            // with the single picked URI.
            PickRequestBuilder picker = new PickRequestBuilder(PhotoEditorActivity.this, "cgallery.intent.action.URI-PICK");
            picker.setPickCount(1);
            picker.setRequestCode(1);
            picker.build().start();
        }

        @Override
        public void onSticker() {
            StickerFragment fragment = new StickerFragment();
            activeFragment = fragment;
            // pendingPanel lets onStickerSelected attach this sticker panel to whichever sticker
            // layer receives the sticker. hideStickerFragment clears it.
            pendingPanel = fragment;
            showStickerFragment(fragment);
        }

        @Override
        public void onMask() {
            boolean isExist;
            // A current MaskLayer is reused and put back into editing. Otherwise a new layer is
            // made, in collage mode when a collage exists, and pushed onto the stack. Either way
            // the layer starts hidden and untouchable while the panel is open, and onMaskDone
            // undoes this.
            Layer engine = layerStack.getCurrentLayer();
            if (engine instanceof MaskLayer) {
                MaskLayer maskEngine = (MaskLayer) engine;
                maskEngine.setMaskItemListener(PhotoEditorActivity.this);
                maskEngine.setLayerListener(layerListener);
                maskEngine.setEditing(true);
                maskEngine.setTouchable(false);
                maskEngine.setVisibility(View.GONE);
                maskEngine.setPreview(new MaskPreviewItem(maskEngine));
            } else {
                isExist = collageView != null;
                MaskLayer maskEngine = new MaskLayer(PhotoEditorActivity.this, photoEditor);
                maskEngine.setMaskItemListener(PhotoEditorActivity.this);
                maskEngine.setTouchable(false);
                maskEngine.setLayerListener(layerListener);
                maskEngine.setCollageMode(isExist);
                maskEngine.setPreview(new MaskPreviewItem(maskEngine));
                maskEngine.setVisibility(View.GONE);
                layerStack.addLayer(maskEngine);
            }
            MaskFragment mf = MaskFragment.newInstance(containsEraser);
            activeFragment = mf;
            showCategoryFragment(mf);
        }

        @Override
        public void onEffect() {
            // The effect panel instance is kept between openings. onTextItemSelected is what
            // clears it.
            if (effectFragment == null) {
                effectFragment = new EffectFragment();
            }
            activeFragment = effectFragment;
            showCategoryFragment(effectFragment);
            // Opening effects hides the comparison button and the sticker, text and mask layers.
            // hideCategoryFragment reverses both steps when it closes an EffectFragment.
            if (originalComparison.getVisibility() == View.VISIBLE) {
                originalHidden = true;
                originalComparison.setVisibility(View.GONE);
            }
            setLayersVisibility(true);
        }

        @Override
        public void onWhiteBalance() {
            WhiteBalanceFragment fragment = new WhiteBalanceFragment();
            showCategoryFragment(fragment);
            hideOriginalComparison();
        }

        @Override
        public void onBorder() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A second call removes the border panel using only an exit animation. When opening in
            // collage mode, the panel gets the current outer, inner and fillet widths and the
            // regular flag as arguments.
            if (floatFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(floatFragment);
                floatFragment = null;
            } else {
                floatFragment = new BorderFragment();
                activeFragment = floatFragment;
                if (collageView != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", collageView.getOuterBorderWidth());
                    bundle.putInt("innerBorderWidth", collageView.getInnerBorderWidth());
                    bundle.putInt("filletBorderWidth", collageView.getFilletBorderWidth());
                    bundle.putBoolean("isRegular", collageView.isRegular());
                    floatFragment.setArguments(bundle);
                }
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.add(R.id.editor_categoryFloatFragment, floatFragment);
            }
            transaction.commit();
        }

        @Override
        public void onFloatMenu() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This toggles the float menu panel in the same float container used by the border and
            // layout panels.
            if (bottomFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(bottomFragment);
                bottomFragment = null;
            } else {
                bottomFragment = new FloatMenuFragment();
                activeFragment = bottomFragment;
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.add(R.id.editor_categoryFloatFragment, bottomFragment);
            }
            transaction.commit();

        }

        @Override
        public void onCrop() {
            CropFragment fragment = new CropFragment();
            activeFragment = fragment;
            showCategoryFragment(fragment);
        }

        @Override
        public void onTexture() {
            TextureFragment fragment = new TextureFragment();
            showCategoryFragment(fragment);
            hideOriginalComparison();
        }

        @Override
        public void onCollageLayout() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This toggles the layout panel, passing selectedLayoutIndex so the panel starts at
            // the layout chosen last.
            if (layoutFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(layoutFragment);
                layoutFragment = null;
            } else {
                layoutFragment = new CollageLayoutFragment();
                activeFragment = layoutFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", selectedLayoutIndex);
                layoutFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.add(R.id.editor_categoryFloatFragment, layoutFragment);
            }
            transaction.commit();

        }
    };

    /**
     * This listener is attached to text, image, mask and sticker layers. Touching such a layer, or
     * a selection change reported as true, closes the collage cell panel and shows the tools panel
     * again.
     */
    private LayerListener layerListener = new LayerListener() {
        @Override
        public void onLayerTouched() {
            if (overlayFragment != null && toolFragment != null) {
                showCategoryFragment(toolFragment);
                hideCategoryFragment(overlayFragment);
                overlayFragment = null;
            }
        }

        @Override
        public void onLayerSelectionChanged(boolean b) {
            if (overlayFragment != null) {
                if (b) {
                    if (toolFragment != null) {
                        showCategoryFragment(toolFragment);
                        hideCategoryFragment(overlayFragment);
                        overlayFragment = null;
                    }
                }
            }
        }
    };

    /**
     * This serves the collage layout panel. It hands out the observed layouts and applies the
     * chosen one to the collage layer, remembering its index. Without a collage layer the choice
     * is ignored.
     */
    private CollageLayoutListener stickerListener = new CollageLayoutListener() {
        @Override
        public ItemList<CollageLayout> getLayouts() {
            return mediaList;
        }

        @Override
        public void onLayoutSelected(CollageLayout entry, int i) {
            if (collageView != null) {
                selectedLayoutIndex = i;
                collageView.setLayout(entry);
            }
        }
    };
    /**
     * This listener is attached to the collage layer's cells in loadEditorFromUris.
     */
    private CollageItemListener touchListener = new CollageItemListener() {

        @Override
        public void onItemSelected(CollageItem item, boolean isSelected) {
            selectedItem = item;
            // The selected cell gets the normal frame color, and currentLevel picks up the cell's
            // level so zoom steps start from it.
            item.setFrameColor(getResources().getColor(R.color.editor_color_bolder));
            currentLevel = item.getLevel();
            // If no animation runs and the cell was selected, the other panels are cleared and the
            // cell panel opens; a pending swap is then applied. A deselection closes the cell
            // panel if one exists. While an animation runs, selections are ignored, but a
            // deselection still closes an existing cell panel.
            if (!fragmentAnimating) {
                if (isSelected) {
                    if (toolFragment != null) {
                        toolFragment.resetSelection();
                    }
                    detachPanelFragments();

                    if (overlayFragment == null) {
                        overlayFragment = new CollageItemFragment();
                        showCategoryFragment(overlayFragment);
                    }
                    if (collageView != null && collageView.isSwapMode()) {
                        collageView.applySwap(PhotoEditorActivity.this);
                    }
                    return;
                }
                if (overlayFragment == null) {
                    return;
                }
            } else if (isSelected || overlayFragment == null) {
                return;
            }
            hideCategoryFragment(overlayFragment);
            overlayFragment = null;
        }

        @Override
        public void onDragStart(MotionEvent e) {
            float rawX = e.getRawX();
            float rawY = e.getRawY();
            isDragging = true;
            // The magnifier == null check means only the first drag-start event of a drag builds a
            // magnifier.
            if (selectedItem != null && magnifier == null) {
                RectF rect = selectedItem.getBounds();
                int s = ScreenUtils.getStatusBarHeight(PhotoEditorActivity.this);
                if (editorView != null) {
                    // rawOffset is the distance from the touch to the cell's bottom. For a cell
                    // from 100 to 500, a touch at y 200 gives 300, which is more than half the
                    // height of 200. So 200 is subtracted, and pendingOffsetY becomes editor top
                    // plus status bar plus 100.
                    float rawOffset = rect.bottom - e.getY();
                    if (rawOffset > rect.height() / 2) {
                        pendingOffsetY = editorView.getTop() + s + rawOffset - rect.height() / 2;
                    } else {
                        pendingOffsetY = editorView.getTop() + s + rawOffset;
                    }

                    // rawY - e.getY() is the screen position of the view's origin. Adding the
                    // cell's centre turns it into screen coordinates: a view at screen y 300 with
                    // a cell centred at 300 puts the magnifier at 600.
                    final float magnifierY = rawY - e.getY() + rect.top + rect.height() / 2;
                    final float magnifierX = rawX - e.getX() + rect.left + rect.width() / 2;
                    magnifier = new MagnifierView(PhotoEditorActivity.this,
                            rect,
                            magnifierX,
                            magnifierY,
                            s);
                    magnifier.setBitmap(selectedItem.getImage().getBitmap());
                    magnifier.prepare();
                    magnifier.show();
                }
            }
        }


        @Override
        public void onImageReplaced(android.net.Uri entry) {
            // The new image's history is undone undoCount times, so it sits at the same undo step
            // as the other collage images.
            EditHistory mContext = getHistory(entry);
            for (int i = 0; i < undoCount; i++) {
                mContext.undo();
            }
        }

    };

    /**
     * Each style callback applies to the current item of the top TextLayer. It does nothing when
     * the top layer holds no text or has no current item.
     */
    private TextStyleListener textStyleListener = new TextStyleListener() {
        @Override
        public void onStyleStart() {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setState(LayerItem.STATE_SELECTED);
                }
            }
        }

        @Override
        public void onEditText() {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                // For an existing item the input is filled with its text, the cursor goes to the
                // end and the buttons follow the text length. The early return skips the final
                // button update. Without an item this behaves like onText, but it does not set
                // activeFragment.
                if (item != null) {
                    textInputLayout.setVisibility(View.VISIBLE);
                    textInput.setText(item.getText());
                    textInput.setSelection(item.getText().length());
                    setTextButtonsEnabled(item.getText().length() > 0);
                    textInput.setFocusable(true);
                    textInput.requestFocus();
                    inputMethodManager.showSoftInput(textInput, 0);
                    return;
                } else {
                    if (textInputLayout.getVisibility() == View.GONE) {
                        textInputLayout.setVisibility(View.VISIBLE);
                    }
                    textInput.setText(null);
                    textInput.setFocusable(true);
                    textInput.setFocusableInTouchMode(true);
                    textInput.requestFocus();
                    inputMethodManager.showSoftInput(textInput, 0);
                    textFragment = new TextFragment();
                    showCategoryFragment(textFragment);
                }
            } else {
                if (textInputLayout.getVisibility() == View.GONE) {
                    textInputLayout.setVisibility(View.VISIBLE);
                }
                textInput.setText(null);
                textInput.setFocusable(true);
                textInput.setFocusableInTouchMode(true);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, 0);
                textFragment = new TextFragment();
                showCategoryFragment(textFragment);
            }
            setTextButtonsEnabled(!TextUtils.isEmpty(textInput.getText()));
        }

        @Override
        public void onDegreeChanged(float degree) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setDegree(degree);
                }
            }
        }

        @Override
        public void onAlignChanged(int align) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setAlignOffset((float) align);
                }
            }
        }

        @Override
        public void onTextAlignChanged(Paint.Align mAlign) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setTextAlign(mAlign);
                }
            }
        }

        @Override
        public void onTypefaceChanged(String typefacePath) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setTypefacePath(typefacePath);
                }
            }
        }

        @Override
        public void onOuterSpacingChanged(float outerSpacing) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setOuterSpacing(outerSpacing);
                }
            }
        }

        @Override
        public void onRadiusChanged(int radius) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setCornerRadius(radius);
                }
            }
        }

        @Override
        public void onStyleEnd() {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setState(LayerItem.STATE_SELECTED);
                }
            }
        }

        @Override
        public void onAlphaChanged(int alpha) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setTextAlpha(alpha);
                }
            }
        }

        @Override
        public void onLabelAlphaChanged(int alpha) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setLabelAlpha((float) alpha);
                }
            }
        }

        @Override
        public void onBorderSizeChanged(int size) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setBorderSize((float) size);
                }
            }
        }

        @Override
        public void onShadowSizeChanged(int size) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setShadowSize(size);
                }
            }
        }

        @Override
        public void onSpacingChanged(int spacing) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setSpacing(spacing);
                }
            }
        }

        @Override
        public void onLetterSpacingChanged(int spacing) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setLetterSpacing(spacing);
                }
            }
        }

        @Override
        public void onColorChanged(int color) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setTextColor(color);
                }
            }
        }

        @Override
        public void onBorderColorChanged(int color) {
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setBorderColor(color);
                }
            }
        }
    };
    private MaskListener layerMaskListener = new MaskListener() {
        // Finishing the mask makes the layer visible and touchable, ends editing, and marks every
        // item finished and selected so that none stays in painting state.
        @Override
        public void onMaskDone() {
            if (layerStack.getCurrentLayer() instanceof MaskLayer) {
                MaskLayer maskEngine = (MaskLayer) layerStack.getCurrentLayer();
                maskEngine.setVisibility(View.VISIBLE);
                maskEngine.setEditing(false);
                maskEngine.setSelectedItem(null);
                maskEngine.setTouchable(true);
                for (MaskItem layer : maskEngine.getItems()) {
                    layer.setSelected(false);
                    layer.setState(LayerItem.STATE_SELECTED);
                    layer.setFinished(true);
                    layer.refresh();
                }
            }
        }

        @Override
        public void onBrushChanged(int color, int opacity, int radius) {
            Layer engine = layerStack.getCurrentLayer();
            if (engine instanceof MaskLayer) {
                MaskLayer maskEngine = (MaskLayer) engine;
                LayerItem selectedLayer = maskEngine.getSelectedItem();
                if (selectedLayer != null) {
                    selectedLayer.setState(LayerItem.STATE_SELECTED);
                }
                for (MaskItem layer : maskEngine.getItems()) {
                    // Clear select
                    layer.setSelected(false);
                }
                MaskItem newLayer = maskEngine.createItem(opacity, maskEngine);
                newLayer.setColor(color);
                newLayer.setOpacity(opacity);
                newLayer.setRadius(radius);
                maskEngine.addItem(newLayer);
            }
        }

        @Override
        public void onMaskEditStart() {
            if (layerStack.getCurrentLayer() instanceof MaskLayer) {
                MaskLayer maskEngine = (MaskLayer) layerStack.getCurrentLayer();
                for (MaskItem layer : maskEngine.getItems()) {
                    layer.setSelected(true);
                    layer.setState(LayerItem.STATE_PAINTING);
                }
            }
        }
    };

    /**
     * This is returned by getCollageItemControl and acts on selectedItem, the collage cell last
     * reported by touchListener.
     */
    private CollageItemControl cropParamsListener = new CollageItemControl() {
        @Override
        public void onZoomIn() {
            if (selectedItem != null) {
                // Scale Up
                if ((selectedItem.getLevel() / 5) != 0) {
                    currentLevel = selectedItem.getLevel();
                }
                currentLevel += 5;
                selectedItem.setLevel(currentLevel);
                selectedItem.applyLevel();
            }
        }

        @Override
        public void onFlipHorizontal() {
            // Flip Horizontal
            if (selectedItem.getFlip() == Flip.VERTICAL) {
                collageView.setFlip(Flip.BOTH);
            } else if (selectedItem.getFlip() == Flip.HORIZONTAL) {
                collageView.setFlip(Flip.NONE);
            } else if (selectedItem.getFlip() == Flip.BOTH) {
                collageView.setFlip(Flip.VERTICAL);
            } else if (selectedItem.getFlip() == Flip.NONE) {
                collageView.setFlip(Flip.HORIZONTAL);
            }
        }

        @Override
        public void onFlipVertical() {
            // Flip vertical
            if (selectedItem.getFlip() == Flip.HORIZONTAL) {
                collageView.setFlip(Flip.BOTH);
            } else if (selectedItem.getFlip() == Flip.VERTICAL) {
                collageView.setFlip(Flip.NONE);
            } else if (selectedItem.getFlip() == Flip.BOTH) {
                collageView.setFlip(Flip.HORIZONTAL);
            } else if (selectedItem.getFlip() == Flip.NONE) {
                collageView.setFlip(Flip.VERTICAL);
            }
        }

        @Override
        public void onSwap() {
            // Swap
            if (selectedItem != null) {
                // The swap frame color marks the first cell. With swap mode on, the next selection
                // or drag release calls applySwap.
                int borderColor = getResources().getColor(R.color.editor_color_bolder_swap);
                selectedItem.setFrameColor(borderColor);
                if (collageView != null) {
                    collageView.setSwapMode(true);
                }
            }
        }

        @Override
        public void onZoomOut() {
            // Scale Down
            if (selectedItem != null) {
                // This mirrors onZoomIn but subtracts 5, so a level of 10 becomes 5.
                if ((selectedItem.getLevel() / 5) != 0) {
                    currentLevel = selectedItem.getLevel();
                }
                currentLevel -= 5;
                selectedItem.setLevel(currentLevel);
                selectedItem.applyLevel();
            }
        }

        @Override
        public float getMaxLevel() {
            // With no cell selected, both limits report 0.
            if (selectedItem != null) {
                return selectedItem.getMaxLevel();
            }
            return 0;
        }

        @Override
        public void onReplaceImage() {
            // Pick a replacement image for the selected collage cell.
            PickRequestBuilder picker = new PickRequestBuilder(PhotoEditorActivity.this, "cgallery.intent.action.URI-PICK");
            picker.setPickCount(1);
            // Request code 4 returns to onActivityResult, which replaces the selected cell's URI
            // in imageUris and in the collage.
            picker.setRequestCode(4);
            picker.build().start();
        }

        @Override
        public float getMinLevel() {
            if (selectedItem != null) {
                return selectedItem.getMinLevel();
            }
            return 0;
        }

    };

    /**
     * This is returned by getRatioChangeListener. Both calls act on the background layer.
     */
    private RatioChangeListener bottomBarListener = new RatioChangeListener() {
        @Override
        public void onRatioUpdated() {
            if (backgroundEditor != null) {
                backgroundEditor.updateRatio();
            }
        }

        @Override
        public void restoreBackground() {
            if (editorView != null) {
                // If there is no background layer yet, one is created invisible and inserted with
                // reorder(1). The layer's current background task is then submitted if it has one.
                BackgroundTask layer;
                if (backgroundEditor != null) {
                    layer = backgroundEditor.getCurrentBackground();
                } else {
                    backgroundEditor = new BackgroundLayer(PhotoEditorActivity.this, photoEditor);
                    layer = backgroundEditor.getCurrentBackground();
                    backgroundEditor.setVisibility(View.INVISIBLE);
                    if (layerStack.addLayer(backgroundEditor)) {
                        layerStack.reorder(1);
                    }
                }
                if (layer != null) {
                    process(layer);
                }
            }
        }
    };
    private Toolbar.OnMenuItemClickListener toolBarAction = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Save opens the save panel first, so saveListener is set before any progress arrives.
            // It then serialises the editor to JSON and submits a SaveTask.
            if (item.getItemId() == R.id.editor_toolbarMenuSave) {
                saveContainer.setVisibility(View.VISIBLE);
                saveFragment = SaveFragment.newInstance(0);
                saveListener = saveFragment;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.editor_save_content, saveFragment);
                transaction.commit();
                // updateEditorRatio runs before serialising, so a 1:1 background's scale matches
                // the output size.
                updateEditorRatio();
                StringWriter writer = new StringWriter();
                try {
                    JsonWriter jsonWriter = new JsonWriter(writer);
                    if (photoEditor != null) {
                        photoEditor.writeJson(jsonWriter);
                    }
                    jsonWriter.close();
                    String json = writer.toString();
                    writer.close();

                    Log.d(TAG, "Save : " + json);

                    ImageSaver saver = new ImageSaver(savePath);
                    if (editorView != null) {
                        AspectRatio ratio = editorView.getRatio();
                        // With no editor ratio, the output uses the 1:1 size from the P1920
                        // preset.
                        if (ratio == null) {
                            ratio = AspectRatio.OneToOne;
                        }
                        androidx.core.util.Pair<Integer, Integer> size = ImageSaver.SizePreset.P1920.getSize(ratio);
                        saver.setSize(size.first, size.second);
                    }
                    // The SaveTask gets the JSON, a second SimplePhotoEditor that was never
                    // attached to editorView, and the renderer. saveCallback receives its progress
                    // and result.
                    SimplePhotoEditor listener = new SimplePhotoEditor(PhotoEditorActivity.this, PhotoEditorActivity.this);
                    SaveRenderer saveTask = new SaveRenderer(saver);
                    saveTask.setEditor(listener);
                    ProcessingTask task = new SaveTask(json, listener, saveTask, saver);
                    task.setProgressListener(saveCallback);
                    task.setResultListener(saveCallback);
                    process(task);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * This is the sticker panel currently open, or null. It is set in onSticker and cleared in
     * hideStickerFragment.
     */
    private StickerPanel pendingPanel;

    private View.OnClickListener toolbarAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmExit();
        }
    };

    /**
     * OK calls super.onBackPressed directly, skipping this class's override, so its panel checks
     * do not run again.
     */
    private void confirmExit() {
        // Show confirm exit dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EditorTheme_Dialog_Alert);
        Resources res = getResources();
        builder.setMessage(res.getString(R.string.editor_exit_tips));
        builder.setNegativeButton(res.getString(android.R.string.cancel), null);
        builder.setPositiveButton(res.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PhotoEditorActivity.super.onBackPressed();
            }
        });
        builder.create().show();
    }

    /**
     * A history with more than one entry counts as modified. Counts of 1 and 1 give false, and 1
     * and 3 give true. Missing histories, when the service is not bound, are skipped, and an empty
     * URI list gives false.
     */
    private boolean isModified() {
        for (Uri uri : imageUris) {
            EditHistory tasks = getHistory(uri);
            if (tasks != null) {
                int count = tasks.getCount();
                if (count > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateHistoryButtons() {
        // When modified, undo, redo and the comparison button are shown. Otherwise only undo and
        // redo are hidden, and the comparison button stays as it was.
        boolean show = isModified();
        if (show) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
            originalComparison.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        }
    }

    private void applyTextInput(Editable text) {
        TextItem textItem;
        boolean isExist;
        TextLayer textEngine;
        Layer engine = layerStack.getCurrentLayer();
        // A current text item in editing state gets its text replaced in place, or cleared when
        // the input is empty, and the method returns. Otherwise a new item is made on the current
        // text layer. If there is no text layer, a new one is created, but only for non-empty
        // text.
        if (engine instanceof TextLayer) {
            textEngine = (TextLayer) engine;
            textItem = textEngine.getCurrentItem();
            textEngine.setLayerListener(layerListener);
            if (textItem != null && textItem.getState() == LayerItem.STATE_EDITING) {
                isExist = collageView != null;
                textItem.setInCollage(isExist);
                textItem.clear();
                if (!TextUtils.isEmpty(text)) {
                    textItem.append(text);
                    textFragment.setInvisibleOriginal(false);
                }
                return;
            }
        } else {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            textEngine = new TextLayer(PhotoEditorActivity.this, photoEditor);
            textEngine.setLayerListener(layerListener);
            layerStack.addLayer(textEngine);
        }
        textItem = new TextItem(textEngine);
        isExist = collageView != null;
        textItem.setInCollage(isExist);
        textItem.setTextItemListener(PhotoEditorActivity.this);
        // The new item is added to the layer only when there is text, so empty input leaves no
        // empty item behind.
        if (!TextUtils.isEmpty(text)) {
            textItem.append(text);
            textEngine.addItem(textItem);
            originalComparison.setVisibility(View.VISIBLE);
            textFragment.setInvisibleOriginal(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order, the save panel, then the current panel (clearing the collage
        // selection too), and only with neither open asks to leave.
        if (saveFragment != null) {
            // Hide save bar
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(saveFragment);
            transaction.commit();
            saveFragment = null;
            return;
        }
        if (currentFragment != null) {
            if (currentFragment instanceof StickerFragment) {
                hideStickerFragment((StickerFragment) currentFragment);
            } else {
                hideCategoryFragment(currentFragment);
                if (collageView != null && overlayFragment != null) {
                    collageView.clearSelection();
                    overlayFragment = null;
                }
            }
        } else {
            confirmExit();
        }
    }

    private void handleOutsideTouch(MotionEvent t) {
        // A tap counts as outside when its raw Y falls beyond the editor's bounds shifted by the
        // banner container's height. With a banner of 150 and an editor from 200 to 1000, taps
        // below 350 or above 1150 close the cell panel and clear the selection.
        if (bannerAdContainer == null || editorView == null) {
            return;
        }
        float offset = t.getRawY();
        int toolbarHeight = bannerAdContainer.getHeight();
        if (offset > (editorView.getBottom() + toolbarHeight) || offset < (editorView.getTop() + toolbarHeight)) {
            if (overlayFragment != null) {
                hideCategoryFragment(overlayFragment);
                overlayFragment = null;
            }
            if (collageView != null) {
                collageView.clearSelection();
            }
        }
    }

    private boolean isKeyboardShown() {
        // The keyboard is taken as shown when the visible frame ends above two thirds of the
        // window. In a 2400 px window, a visible bottom of 1400 is under 1600, which gives true.
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return ((screenHeight * 2 / 3) > r.bottom);
    }

    private int getScreenOffTimeout() {
        // This returns the system timeout in milliseconds, or 0 when the setting cannot be read.
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception ignored) {
        }
        return timeout;
    }

    private void hideOriginalComparison() {
        // This only has an effect in collage mode, and it records originalHidden so the button can
        // come back later.
        if (collageView != null) {
            if (originalComparison != null && originalComparison.getVisibility() == View.VISIBLE) {
                originalHidden = true;
                originalComparison.setVisibility(View.GONE);
            }
        }
    }

    private void detachFragment(Fragment fragment) {
        // Nothing is removed while the collage cell panel is open.
        if (fragment != null && fragmentManager != null && overlayFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    private void detachPanelFragments() {
        // The four references are cleared even when detachFragment skipped the removal, so they no
        // longer track those panels.
        detachFragment(currentFragment);
        detachFragment(floatFragment);
        detachFragment(layoutFragment);
        detachFragment(bottomFragment);
        currentFragment = null;
        floatFragment = null;
        layoutFragment = null;
        bottomFragment = null;
    }

    private void updateEditorRatio() {
        // This only applies when the editor has no ratio and a background layer exists. The
        // background scale is the larger of output-to-editor ratios: an output of 1920 by 1920
        // over a 960 by 800 editor gives 2.0 and 2.4, so 2.4.
        if (editorView != null && editorView.getRatio() == null && backgroundEditor != null) {
            androidx.core.util.Pair<Integer, Integer> size = ImageSaver.SizePreset.P1920.getSize(AspectRatio.OneToOne);
            float sw = size.first * 1.0f / editorView.getEditorWidth();
            float sh = size.second * 1.0f / editorView.getEditorHeight();
            float scale = Math.max(sw, sh);
            backgroundEditor.setScale(scale);
        }
    }

    private void setTextButtonsEnabled(boolean b) {
        // Cancel and done stay enabled; only font, color and spacing follow the text.
        textFontButton.setEnabled(b);
        textColorButton.setEnabled(b);
        textSpacingButton.setEnabled(b);
    }

    private void initBackgroundEditor() {
        // This creates the background layer once, as solid white. If the stack accepts it,
        // reorder(1) is applied.
        if (photoEditor == null || layerStack == null) {
            return;
        }
        if (backgroundEditor == null) {
            backgroundEditor = new BackgroundLayer(this, photoEditor);
            backgroundEditor.setColorMode(true);

            backgroundEditor.setColor(Color.WHITE);
            if (layerStack.addLayer(backgroundEditor)) {
                layerStack.reorder(1);
            }
        }
    }

    private void setLayersVisibility(boolean invisible) {
        // A true argument makes sticker, text and mask layers INVISIBLE, and false shows them
        // again. Crop, collage, background and image layers are left as they are.
        ListIterator<Layer> it = layerStack.listIterator();
        while (it.hasNext()) {
            Layer next = it.next();
            if (next instanceof StickerLayer || next instanceof TextLayer || next instanceof MaskLayer) {
                next.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void loadEditorFromUris() {
        // One URI builds a CropLayer wired to the curve and crop views. More than one builds a
        // collage from the first layout the view model returns for that count. An empty list
        // builds nothing.
        if (imageUris != null) {
            if (imageUris.size() == 1) {
                Uri initial = imageUris.get(0);
                cropEditor = new CropLayer(PhotoEditorActivity.this, photoEditor);
                cropEditor.setCurveControl(curveView);
                cropEditor.setImage(initial);
                layerStack.addLayer(cropEditor);
                if (cropView != null) {
                    cropView.setOnCropParamsChangeListener(cropEditor);
                }
            } else if (imageUris.size() > 1) {
                ViewModelProvider store = ViewModelProviders.of(this);
                CollageLayoutViewModel viewModel = store.get(CollageLayoutViewModel.class);
                viewModel.getLayouts(imageUris.size()).observe(this, new Observer<ItemList<CollageLayout>>() {
                    @Override
                    public void onChanged(ItemList<CollageLayout> entries) {
                        if (entries == null || entries.size() <= 0) {
                            return;
                        }
                        mediaList = entries;
                        CollageLayout entry = entries.getItem(0);

                        collageView = new CollageLayer(PhotoEditorActivity.this, photoEditor);

                        collageView.setLayout(entry);
                        collageView.setImages(imageUris);
                        collageView.setItemListener(touchListener);
                        layerStack.addLayer(collageView);
                    }
                });
            }
        }
    }

    private void animateToolbar(boolean hide) {
        // A false argument slides the toolbar up by its height and shrinks its height to 0 over
        // 400 ms. A true argument restores both, using the height captured on the first collapse.
        if (!hide && toolbarHeight == 0) {
            toolbarHeight = toolbar.getHeight();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(hide ? (toolbarHeight * -1 * 1.0f) : 0, !hide ? (toolbarHeight * -1 * 1.0f) : 0);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolbar.setTranslationY(value);
            }

        });
        ValueAnimator sizeAnimator = ValueAnimator.ofInt(hide ? 0 : toolbarHeight, hide ? toolbarHeight : 0);
        sizeAnimator.setDuration(400);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                params.height = value;
                toolbar.setLayoutParams(params);
            }
        });
        animator.start();
        sizeAnimator.start();
    }

    /**
     * Only the content slide in showCategoryFragment uses this listener. A cancelled animation
     * leaves fragmentAnimating unchanged.
     */
    private Animator.AnimatorListener fragmentAnimatorEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            fragmentAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            fragmentAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    };

    private void showCategoryFragment(Fragment fragment) {
        // This is a two-stage slide-in: the tool container moves down by its own height, and then
        // the new panel rises into view. Undo and redo are hidden while the panel shows.
        currentFragment = fragment;
        // When isAdded() or isVisible() is true, nothing is added or animated; only
        // currentFragment has changed.
        if (currentFragment.isAdded() || currentFragment.isVisible()) {
            return;
        }
        categoryContentContainer.setAlpha(0.0f);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.editor_category_content, fragment);
        // commitNow attaches the panel before the animation starts, and the zero alpha keeps it
        // hidden until the tool container has moved away.
        transaction.commitNow();
        animateToolbar(false);
        ValueAnimator animator = ValueAnimator.ofFloat(0, (categoryFragmentContainer.getHeight() * 1.0f));
        // The duration in milliseconds equals the container height in pixels, so a 240 px
        // container takes 240 ms.
        animator.setDuration(categoryFragmentContainer.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                categoryFragmentContainer.setTranslationY(value);
                // The last animation frame reports exactly the end value, so this branch starts
                // the content slide once, when the tool container is fully down.
                if (value == (categoryFragmentContainer.getHeight() * 1.0f)) {
                    categoryContentContainer.setAlpha(1.0f);
                    categoryContentContainer.setTranslationY(categoryContentContainer.getHeight());
                    float contentTranslateY = (categoryContentContainer.getHeight() * 1.0f);
                    ValueAnimator contentAnimator = ValueAnimator.ofFloat(contentTranslateY, 0);
                    contentAnimator.setDuration((int) contentTranslateY);
                    contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            categoryContentContainer.setTranslationY(value);
                        }
                    });
                    contentAnimator.addListener(fragmentAnimatorEndListener);
                    contentAnimator.start();
                }
            }
        });
        animator.start();
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
    }

    private void showStickerFragment(Fragment fragment) {
        // This works like showCategoryFragment but uses the sticker container. It commits
        // asynchronously, uses a fixed 400 ms rise, and does not touch fragmentAnimating.
        currentFragment = fragment;
        stickerFragmentContainer.setAlpha(0.0f);
        stickerFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.editor_sticker_fragment_layout, fragment);
        transaction.commit();
        animateToolbar(false);
        ValueAnimator animator = ValueAnimator.ofFloat(0, (categoryFragmentContainer.getHeight() * 1.0f));
        animator.setDuration(categoryFragmentContainer.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                categoryFragmentContainer.setTranslationY(value);
                if (value == (categoryFragmentContainer.getHeight() * 1.0f)) {
                    stickerFragmentContainer.setAlpha(1.0f);
                    stickerFragmentContainer.setTranslationY(stickerFragmentContainer.getHeight());
                    float contentTranslateY = (stickerFragmentContainer.getHeight() * 1.0f);
                    ValueAnimator contentAnimator = ValueAnimator.ofFloat(contentTranslateY, 0);
                    contentAnimator.setDuration(400);
                    contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            stickerFragmentContainer.setTranslationY(value);
                        }
                    });
                    contentAnimator.start();
                }
            }
        });
        animator.start();
        redoButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
    }

    private void addImageLayer(Uri uri) {
        // An image goes onto the top ImageLayer when there is one; otherwise a new ImageLayer is
        // pushed. Each image is a square item of defaultImageSize with the collage flag set.
        Layer engine = layerStack.getCurrentLayer();
        if (engine instanceof ImageLayer) {
            ImageLayer imageEngine = (ImageLayer) engine;
            ImageItem item = new ImageItem(defaultImageSize, defaultImageSize, imageEngine);
            imageEngine.addItem(item);
            item.setUri(uri);
            boolean isExist = collageView != null;
            item.setInCollage(isExist);
            imageEngine.setLayerListener(layerListener);
        } else {
            ItemLayer<ImageItem, Void> imageEngine = new ImageLayer(PhotoEditorActivity.this, photoEditor);
            imageEngine.setLayerListener(layerListener);
            layerStack.addLayer(imageEngine);
            ImageItem item = new ImageItem(defaultImageSize, defaultImageSize, imageEngine);
            imageEngine.addItem(item);
            item.setUri(uri);
            boolean isExist = collageView != null;
            item.setInCollage(isExist);

        }
    }

    private void setupImmersiveWindow() {
        // This turns off fullscreen and translucent navigation, asks for a stable layout, and on
        // Lollipop and later colors both system bars with the primary color.
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.editor_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.editor_colorPrimary));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveWindow();
        setContentView(R.layout.editor_activity_photo);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        Intent intent = getIntent();
        if (intent != null) {
            // The URI list extra wins. Without it, the intent's data URI becomes a one-item list.
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");
            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri uri = intent.getData();
                if (uri != null) {
                    imageUris.add(uri);
                }
            }
            containsEraser = intent.getBooleanExtra("key-contain-eraser", false);
            if (imageUris != null) {
                // One image selects Single mode, and 2 to 9 select Collage. Any other count, for
                // example 10, leaves the mode as None.
                if (imageUris.size() == 1) {
                    editMode = EditorHost.EditMode.Single;
                } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                    editMode = EditorHost.EditMode.Collage;
                }
            }
        }
        defaultImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        handler = new ActivityHandler(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each loader runs until its callback stores the loaded flag, so later launches skip it.
        if (!prefs.getBoolean("prefs_sticker_loaded_key", false)) {
            new StickerLoader(this, this).load();
        }
        if (!prefs.getBoolean("prefs_background_loaded_key", false)) {
            new BackgroundLoader(this, this).load();
        }

        toolbar = findViewById(R.id.editor_toolbar);

        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        toolbar.setOnMenuItemClickListener(toolBarAction);

        toolbar.setNavigationOnClickListener(toolbarAction);
        container = findViewById(R.id.editor_container);
        saveContainer = findViewById(R.id.editor_save_content);
        editorView = findViewById(R.id.editor_editorView);
        curveView = findViewById(R.id.editor_curveView);
        cropView = findViewById(R.id.editor_cropView);
        historyExpandButton = findViewById(R.id.editor_historyExpandBtn);
        undoButton = findViewById(R.id.editor_historyUndoBtn);
        redoButton = findViewById(R.id.editor_historyRedoBtn);
        originalComparison = findViewById(R.id.editor_original_comparsion);
        categoryFragmentContainer = findViewById(R.id.editor_categoryFragment);
        categoryContentContainer = findViewById(R.id.editor_category_content);
        stickerFragmentContainer = findViewById(R.id.editor_sticker_fragment_layout);
        container.addOnLayoutChangeListener(this);
        // With several images the comparison button starts hidden.
        if (imageUris.size() > 1) {
            originalComparison.setVisibility(View.GONE);
        }
        // Holding the comparison button shows the original image.
        originalComparison.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing shows the original in both collage and crop modes and hides the
                // overlays. Release or cancel reverses this, and every event is consumed.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (collageView != null) {
                            collageView.showOriginal(getImageSource(), processingService);
                        }
                        if (cropEditor != null) {
                            cropActive = true;
                            cropEditor.showOriginalImage();
                        }
                        setLayersVisibility(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (cropEditor != null) {
                            cropActive = false;
                            cropEditor.showEditedImage();
                        }
                        if (collageView != null) {
                            collageView.showEdited(getImageSource(), processingService);
                        }
                        setLayersVisibility(false);
                        break;
                    default:
                        break;
                }
                return true;
            }

        });
        historyExpandButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        curveView.setController(this);
        // Every layer added later goes onto this stack, and the history list and drag sorting show
        // and reorder the same stack.
        photoEditor = new SimplePhotoEditor(this, this);
        layerStack = photoEditor.getLayers();
        photoEditor.attachView(editorView);
        editorView.setEditor(photoEditor);

        editorView.setLayerOverEditor(cropView);
        initBackgroundEditor();

        // Setup history list
        historyList = findViewById(R.id.editor_historyList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        // With reverse layout, adapter position 0 sits at the bottom of the list.
        manager.setReverseLayout(true);
        historyList.setLayoutManager(manager);

        historyAdapter = new LayerHistoryAdapter(this, layerStack);
        historyList.setAdapter(historyAdapter);


        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        toolFragment = new ToolsFragment();
        transaction.add(R.id.editor_categoryFragment, toolFragment);
        transaction.commit();

        // Support drag to sort
        ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                return dragFlags;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moves are applied to the stack one step at a time, and applyOrder commits the
                // order once the drag returns to idle.
                return layerStack.move(fromPosition, toPosition);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == 0) {
                    layerStack.applyOrder();
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder instanceof LayerHistoryAdapter.LayerHolder) {
                    ((LayerHistoryAdapter.LayerHolder) viewHolder).onStateChanged(actionState);
                }
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    layerStack.applyOrder();
                }

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // State 1 is ItemTouchHelper's swipe state, for which default drawing is skipped.
                if (actionState != 1) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

        });
        helper.attachToRecyclerView(historyList);

        Intent processingIntent = new Intent(this, ProcessingService.class);
        // With BIND_AUTO_CREATE the service is started for this binding. Layer loading waits for
        // processingConnection.
        bindService(processingIntent, processingConnection, Context.BIND_AUTO_CREATE);

        textInputLayout = findViewById(R.id.editor_text_input);
        textInputLayout.setOnClickListener(this);
        textCancelButton = findViewById(R.id.editor_text_input_cancel);
        textTab = findViewById(R.id.editor_text_tab);
        textDoneButton = findViewById(R.id.editor_text_input_done);
        textInput = findViewById(R.id.editor_text_input_edit);
        textCancelButton.setOnClickListener(this);
        textDoneButton.setOnClickListener(this);
        textFontButton = findViewById(R.id.editor_text_input_font);
        textColorButton = findViewById(R.id.editor_text_input_color);
        textSpacingButton = findViewById(R.id.editor_text_input_spacing);
        textFontButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textSpacingButton.setOnClickListener(this);
        findViewById(R.id.editor_text_input_keybord).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAdContainer = findViewById(R.id.editor_bannerAd);
        Context context = getApplicationContext();
        BannerAdManager.getInstance().loadBanner(context, bannerAdContainer);
        // Keep the text tab above the soft keyboard.
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                // lastFrameHeight holds the visible frame height from the previous layout pass, not
                // a keyboard height. The margin is the change since that pass: a frame going from
                // 1800 to 1000 px sets bottomMargin to 800.
                if (lastFrameHeight == 0) {
                    lastFrameHeight = currentHeight;
                } else {
                    if (lastFrameHeight != currentHeight) {
                        int heightChange = lastFrameHeight - currentHeight;
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textTab.getLayoutParams();
                        lastFrameHeight = currentHeight;
                        layoutParams.bottomMargin = heightChange;
                        textTab.setLayoutParams(layoutParams);

                    }
                }
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This keeps font, color and spacing in step with the text length as the user
                // types.
                setTextButtonsEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A selected expand button means the list is hidden, and each tap flips both.
        if (id == R.id.editor_historyExpandBtn) {
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                historyList.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                historyList.setVisibility(View.GONE);
            }
        } else if (id == R.id.editor_historyUndoBtn) {
            // Undo
            ImageSource listener = getImageSource();
            if (listener == null) {
                return;
            }
            // Every image's history moves back one step. historyCount ends as the count of the
            // last history read; with counts 4 then 3 it is 3, so undoCount stops at 3.
            List<Uri> items = listener.getUris();
            HistoryStore store = processingService.getHistoryStore();
            if (store == null) {
                return;
            }
            int historyCount = 0;
            for (Uri item : items) {
                EditHistory tasks = store.getHistory(item);
                historyCount = tasks.getCount();

                tasks.undo();
            }
            undoCount++;
            if (undoCount > historyCount) {
                undoCount = historyCount;
            }
        } else if (id == R.id.editor_historyRedoBtn) {
            // Redo
            ImageSource listener = getImageSource();
            if (listener == null) {
                return;
            }
            List<Uri> items = listener.getUris();
            HistoryStore store = processingService.getHistoryStore();
            if (store == null) {
                return;
            }
            // Every image's history moves forward one step, and undoCount stops at 0.
            for (Uri item : items) {
                store.getHistory(item).redo();
            }
            undoCount--;
            if (undoCount < 0) {
                undoCount = 0;
            }
        } else if (id == R.id.editor_text_input_cancel) {
            // Cancel hides the keyboard, the input and the text panel, and returns the current
            // item to selected without applying the typed text.
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            textInputLayout.setVisibility(View.GONE);
            hideCategoryFragment(this.textFragment);
            if (layerStack.getCurrentLayer() instanceof TextLayer) {
                TextItem item = ((TextLayer) layerStack.getCurrentLayer()).getCurrentItem();
                if (item != null) {
                    item.setState(LayerItem.STATE_SELECTED);
                }
            }
        } else if (id == R.id.editor_text_input_done) {
            // Done applies the typed text and shows the text panel again.
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            textInputLayout.setVisibility(View.GONE);
            applyTextInput(textInput.getText());
            if (textFragment == null) {
                return;
            }
            showCategoryFragment(textFragment);
        } else if (id == R.id.editor_text_input_keybord) {
            // This toggles the keyboard based on the two-thirds height test.
            if (isKeyboardShown()) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            } else {
                textInput.setFocusable(true);
                textInput.requestFocus();
                inputMethodManager.showSoftInput(textInput, 0);
            }
        } else if (id == R.id.editor_text_input_font) {
            // The font, color and spacing buttons apply the text and open the text panel on tab 0,
            // 1 or 2. A tab is only chosen when there is text.
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInput.getText();
            applyTextInput(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.selectTab(0);
            }

            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            if (textFragment == null) {
                return;
            }
            showCategoryFragment(textFragment);
        } else if (id == R.id.editor_text_input_color) {
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInput.getText();
            applyTextInput(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.selectTab(1);
            }

            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            if (textFragment == null) {
                return;
            }
            showCategoryFragment(textFragment);
        } else if (id == R.id.editor_text_input_spacing) {
            textInputLayout.setVisibility(View.GONE);
            Editable text = textInput.getText();
            applyTextInput(text);
            if (!TextUtils.isEmpty(text)) {
                textFragment.selectTab(2);
            }
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            if (textFragment == null) {
                return;
            }
            showCategoryFragment(textFragment);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the binding made in onCreate.
        unbindService(processingConnection);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int id = view.getId();
        if (id == R.id.editor_container) {
            // If the container is pushed above its parent, its old bounds come back and the editor
            // is centred. With old bounds 0 to 1200 and an 800 px editor, it spans 200 to 1000.
            // The curve view is placed 10 px above the bottom: a 100 px curve in 1200 spans 1090
            // to 1190.
            if (top < 0) {
                // Reset Container
                container.setTop(oldTop);
                container.setBottom(oldBottom);

                int et = ((oldBottom - oldTop) / 2) - (editorView.getHeight() / 2);
                int eb = et + editorView.getHeight();
                // Reset Editor
                editorView.setTop(et);
                editorView.setBottom(eb);

                int cv = container.getHeight() - curveView.getHeight() - 10;
                int cvb = cv + curveView.getHeight();

                // Reset Curve view
                curveView.setTop(cv);
                curveView.setBottom(cvb);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This restores the edited image and the overlays when the comparison button was still
        // held as the activity paused.
        if (cropActive) {
            if (cropEditor != null) {
                cropActive = false;
                cropEditor.showEditedImage();
            }
            setLayersVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Short system timeouts, under 180000 ms, get the keep-screen-on flag and idle polling;
        // longer ones are left alone.
        if (getScreenOffTimeout() < 180000) {
            lastTouchTime = System.currentTimeMillis();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            handler.sendEmptyMessage(MESSAGE_SCREEN_OFF);
        }

        // While the text tab shows, its bottom margin catches up with any frame height change
        // since the last measurement. A first measurement only records the height.
        if (textTab.getVisibility() == View.VISIBLE) {
            final Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int currentHeight = r.height();
            if (lastFrameHeight == 0) {
                lastFrameHeight = currentHeight;
                return;
            } else {
                if (lastFrameHeight == currentHeight) {
                    return;
                }
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textTab.getLayoutParams();
            layoutParams.bottomMargin = lastFrameHeight - currentHeight;
            lastFrameHeight = currentHeight;
            textTab.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes come from the pickers: 1 adds an image layer, 2 is a multi-pick for a
        // collage, 3 is a crop preset, 4 replaces a collage cell and 5 sets the background image.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    // The picked image is added as an image layer over the current edit.
                    handler.obtainMessage(MESSAGE_ADD_IMAGE_LAYER, uri).sendToTarget();
                    break;
                case 2:
                    // The multi-pick list replaces imageUris. With more than one image, a collage
                    // layer using the first observed layout is pushed onto the stack.
                    imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                    if (imageUris != null && imageUris.size() > 1) {
                        ViewModelProvider store = ViewModelProviders.of(PhotoEditorActivity.this);
                        CollageLayoutViewModel viewModel = store.get(CollageLayoutViewModel.class);
                        viewModel.getLayouts(imageUris.size()).observe(PhotoEditorActivity.this, new Observer<ItemList<CollageLayout>>() {
                            @Override
                            public void onChanged(ItemList<CollageLayout> mediaEntries) {
                                if (mediaEntries != null && mediaEntries.size() > 0) {
                                    CollageLayout entry = mediaEntries.getItem(0);
                                    CollageLayer collage = new CollageLayer(PhotoEditorActivity.this, photoEditor);
                                    collage.setLayout(entry);
                                    layerStack.addLayer(collage);
                                }

                            }
                        });
                    }
                    break;
                case 3:
                    // The "CropPreset" string is parsed as JSON into crop filter settings and
                    // rendered as a preview task on cropEditor, the single-image layer.
                    String config = data.getStringExtra("CropPreset");
                    RenderTask task = new RenderTask(ProcessMode.Preview, 2);
                    task.setTarget(cropEditor);
                    task.setSource(cropEditor.getSource());
                    com.alibaba.fastjson.JSONObject cropPreset = com.alibaba.fastjson.JSON.parseObject(config);
                    CropFilter.Settings filterSettings = new CropFilter.Settings();
                    filterSettings.load(cropPreset);
                    task.setFilters(Collections.singletonList(new androidx.core.util.Pair<>(CropFilter.class, filterSettings)));
                    process(task);
                    break;
                case 4:
                    Uri newUri = data.getData();
                    // A URI already in the list shows a toast instead. Otherwise each entry whose
                    // path matches the selected cell's path is replaced, and the collage swaps the
                    // image, rolled back undoCount steps.
                    if (!imageUris.contains(newUri)) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (selectedItem.getUri().getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        collageView.replaceImage(newUri, this, undoCount);
                    } else {
                        Toast.makeText(PhotoEditorActivity.this, getResources().getString(R.string.editor_not_select_same_image), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    final Uri bgUri = data.getData();
                    // The background layer switches to image mode; it is created and inserted
                    // first if missing. Its task is submitted, and the preference records that the
                    // background is no longer a color.
                    if (editorView != null) {
                        BackgroundTask layer;
                        if (backgroundEditor != null) {
                            backgroundEditor.setColorMode(false);
                            layer = backgroundEditor.setImageBackground(bgUri);
                        } else {
                            backgroundEditor = new BackgroundLayer(PhotoEditorActivity.this, photoEditor);
                            backgroundEditor.setColorMode(false);
                            layer = backgroundEditor.setImageBackground(bgUri);

                            if (layerStack.addLayer(backgroundEditor)) {
                                layerStack.reorder(1);
                            }
                        }
                        if (layer != null) {
                            process(layer);
                        }
                    }
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("is_background_color", false);
                            editor.apply();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // During a cell drag every event goes to the collage and the magnifier. ACTION_UP ends the
        // drag and applies any pending swap. An ACTION_UP outside a drag checks for a tap outside
        // the editor.
        if (magnifier != null) {
            if (isDragging) {
                if (collageView != null && editorView != null) {
                    dragConsumed = collageView.onDrag(motionEvent, pendingOffsetY);
                }
                magnifier.onMove(motionEvent, dragConsumed);
            }
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (isDragging) {
                if (collageView != null) {
                    collageView.endDrag();
                    collageView.applySwap(this);
                }
                isDragging = false;
                magnifier = null;
            } else {
                handleOutsideTouch(motionEvent);
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent t) {
        // Every finger lift resets the idle clock. After the flag was dropped, the lift also
        // brings it back and restarts polling.
        if (t.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouchTime = System.currentTimeMillis();
            if (screenOffPending) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.sendEmptyMessage(MESSAGE_SCREEN_OFF);
                screenOffPending = false;
            }
        }
        return super.dispatchTouchEvent(t);
    }

    @Override
    public void onStickersLoaded(List<StickerCategory> categories) {
        // This stores the loaded flag before inserting the categories and each category's stickers
        // into the repository.
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("prefs_sticker_loaded_key", true);
            editor.apply();
        }
        ViewModelProvider store = ViewModelProviders.of(this);
        EditorRepository repository = store.get(EditorDataViewModel.class).getRepository();
        repository.insertStickerCategories(categories);
        for (StickerCategory cat : categories) {
            repository.insertStickers(cat.getStickers());

        }

    }

    @Override
    public void onBackgroundsLoaded(List<BackgroundCategory> categories) {
        // This stores the loaded flag before inserting the categories and each category's
        // backgrounds into the repository.
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean("prefs_background_loaded_key", true);
            editor.apply();
        }
        ViewModelProvider store = ViewModelProviders.of(this);
        EditorRepository repository = store.get(EditorDataViewModel.class).getRepository();
        repository.insertBackgroundCategories(categories);
        for (BackgroundCategory cat : categories) {
            repository.insertBackgrounds(cat.getBackgrounds());

        }

    }

    @Override
    public void setContentUnclipped(boolean unclipped) {
        // Both clipping settings on the container follow the argument, letting children draw past
        // its bounds when it is true.
        container.setClipToPadding(!unclipped);
        container.setClipChildren(!unclipped);
    }

    @Override
    public RatioChangeListener getRatioChangeListener() {
        return bottomBarListener;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public CropViewControl getCropViewControl() {
        return cropView;
    }

    @Override
    public ToolActionListener getToolActionListener() {
        return toolActionListener;
    }

    @Override
    public EditorSurface getEditorSurface() {
        return editorView;
    }

    @Override
    public TextStyleListener getTextStyleListener() {
        return textStyleListener;
    }

    @Override
    public void pickBackgroundImage() {
        // Pick background
        PickRequestBuilder picker = new PickRequestBuilder(PhotoEditorActivity.this, "cgallery.intent.action.URI-PICK");
        picker.setPickCount(1);
        picker.setRequestCode(5);
        picker.build().start();
    }

    @Override
    public ImageSource getImageSource() {
        // The collage takes precedence; in single-image mode the crop layer is the source. Without
        // either, the result is null.
        ImageSource source = collageView;
        return source == null ? cropEditor : source;
    }

    @Override
    public void onReset() {

    }

    @Override
    public CollageItemControl getCollageItemControl() {
        return cropParamsListener;
    }

    @Override
    public EditHistory getHistory(Uri uri) {
        // This returns null until the service is bound.
        if (processingService != null) {
            return processingService.getHistoryStore().getHistory(uri);
        }
        return null;
    }

    @Override
    public void onRatioChanged(AspectRatio ratio) {
        // The scale uses the editor's current ratio, defaulting to 1:1, rather than the ratio
        // argument. It is the larger of output-to-editor ratios, as in updateEditorRatio.
        if (editorView != null) {
            AspectRatio curRatio = editorView.getRatio();
            if (curRatio == null) {
                curRatio = AspectRatio.OneToOne;
            }
            androidx.core.util.Pair<Integer, Integer> size = ImageSaver.SizePreset.P1920.getSize(curRatio);
            if (backgroundEditor != null) {
                float sw = size.first * 1.0f / editorView.getEditorWidth();
                float sh = size.second * 1.0f / editorView.getEditorHeight();
                float scale = Math.max(sw, sh);
                backgroundEditor.setScale(scale);
            }
        }
    }

    @Override
    public void onBackgroundColorSelected(int color) {
        // An existing background layer switches to color mode with this color. Without one,
        // initBackgroundEditor creates a white one.
        if (photoEditor != null) {
            if (backgroundEditor != null) {
                backgroundEditor.setColorMode(true);
                backgroundEditor.setColor(color);
            } else {
                initBackgroundEditor();
            }
        }
    }

    @Override
    public void onBackgroundSelected(BackgroundItem background) {
        // This mirrors request code 5 with a catalogue background and stores whether the resulting
        // background is a color.
        if (photoEditor != null) {
            BackgroundTask layer;
            if (backgroundEditor != null) {
                backgroundEditor.setColorMode(false);
                layer = backgroundEditor.setBackground(background);
            } else {
                backgroundEditor = new BackgroundLayer(this, photoEditor);
                backgroundEditor.setColorMode(false);
                layer = backgroundEditor.setBackground(background);
                if (layerStack.addLayer(backgroundEditor)) {
                    layerStack.reorder(1);
                }
            }
            if (layer != null) {
                process(layer);
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putBoolean("is_background_color", backgroundEditor.isColor());
                editor.apply();
            }
        }
    }

    @Override
    public void onMaskItemChanged(MaskLayer maskEngine, LayerItem item) {
        Fragment fragment = this.currentFragment;
        // While the current panel is a MaskFragment and isAdded() holds, the mask layer stays
        // hidden and untouchable. Otherwise it is shown and touchable.
        if (fragment != null && fragment instanceof MaskFragment && fragment.isAdded()) {
            maskEngine.setVisibility(View.GONE);
            // While the panel is open, the changed item is put in the editing state; after it
            // closes, the item is put in the selected state.
            if (item != null) {
                item.setState(LayerItem.STATE_EDITING);
            }
            maskEngine.setTouchable(false);
        } else {
            maskEngine.setTouchable(true);
            maskEngine.setVisibility(View.VISIBLE);
            if (item != null) {
                item.setState(LayerItem.STATE_SELECTED);
            }
        }
    }

    /**
     * Collects the item's style into a bundle for the text panel. If another panel is showing, it
     * is closed and the text panel opens later through the handler once panelReady is true. If the
     * text panel is already current and isAdded() holds, the style is pushed into it in place.
     */
    @Override
    public void onTextItemSelected(TextItem textItem) {
        boolean isContainText = textItem.getText().length() > 0;
        if (overlayFragment != null) {
            hideCategoryFragment(overlayFragment);
            overlayFragment = null;
        }
        // The bundle captures the item's colors, alpha, sizes, shadow offsets, alignment and
        // spacing for the text panel.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_contain_text", isContainText);
        bundle.putInt("key_text_color", textItem.getTextColor());
        bundle.putInt("key_text_border_color", textItem.getBorderColor());
        bundle.putInt("key_text_label_color", textItem.getLabelColor());
        bundle.putInt("key_text_shadow_color", textItem.getShadowColor());
        bundle.putInt("key_text_alpha", textItem.getTextAlpha());
        bundle.putInt("key_text_border_size", textItem.getBorderSize());
        bundle.putInt("key_text_label_alpha", textItem.getLabelAlpha());
        bundle.putInt("key_text_shadow_size", textItem.getShadowSize());
        bundle.putInt("key_text_shadow_x", textItem.getShadowX());
        bundle.putInt("key_text_shadow_y", textItem.getShadowY());
        bundle.putString("key_text_align", textItem.getAlignName());
        bundle.putInt("key_text_spacing_size", textItem.getSpacingSize());
        bundle.putInt("key_text_letter_spacing", textItem.getLetterSpacing());
        // Any tool panel opened earlier is detached, the panel references are dropped, and the
        // tools panel selection is reset.
        if (activeFragment != null) {
            detachFragment(activeFragment);
            activeFragment = null;
            bottomFragment = null;
            layoutFragment = null;
            floatFragment = null;
            effectFragment = null;
            if (toolFragment != null) {
                toolFragment.resetSelection();
            }
        }
        Fragment fragment = this.currentFragment;
        if (fragment != null && fragment != this.textFragment && fragment.isAdded()) {
            if (fragment instanceof StickerFragment) {
                hideStickerFragment((StickerFragment) fragment);
            } else {
                hideCategoryFragment(fragment);
            }
            // Reopen the text panel once the current panel has been closed.
            Message message = handler.obtainMessage();
            message.what = MESSAGE_BRING_UP_TEXT_PANEL;
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }
        // If no other panel had to close first, the open text panel gets the new style directly.
        if (this.currentFragment == this.textFragment && this.textFragment.isAdded()) {
            this.textFragment.updateStyle(bundle);
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // A sticker goes onto the top StickerLayer when there is one; otherwise a new layer is
        // made, given the sticker and then pushed. The layer gets the open sticker panel, and any
        // returned task is submitted.
        Layer engine = layerStack.getCurrentLayer();
        StickerLayer stickerEngine;
        StickerTask stickerTask;
        if (engine instanceof StickerLayer) {
            stickerEngine = (StickerLayer) engine;
            stickerTask = stickerEngine.addSticker(sticker, collageView != null);
        } else {
            stickerEngine = new StickerLayer(this, photoEditor);
            stickerTask = stickerEngine.addSticker(sticker, collageView != null);
            layerStack.addLayer(stickerEngine);
        }
        stickerEngine.setStickerPanel(pendingPanel);
        stickerEngine.setLayerListener(layerListener);
        originalComparison.setVisibility(View.VISIBLE);
        if (stickerTask != null) {
            process(stickerTask);
        }
    }

    @Override
    public void process(ProcessingTask task) {
        // This needs a bound service, because processingService is null before onServiceConnected.
        processingService.submit(task);

    }

    @Override
    public void hideCategoryFragment(final Fragment fragment) {
        // Closing effects brings back the comparison button if opening it had hidden it. It also
        // shows the layers again after the slide-out starts.
        boolean isEffect = fragment instanceof EffectFragment;
        if (isEffect && originalHidden == true) {
            originalHidden = false;
            originalComparison.setVisibility(View.VISIBLE);
        }

        panelReady = false;
        currentFragment = null;
        animateToolbar(true);
        // The panel slides down by its own height and is removed. Then the tool container slides
        // back up to 0, which sets panelReady.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (categoryContentContainer.getHeight() * 1.0f));
        animator.setDuration(categoryFragmentContainer.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                categoryContentContainer.setTranslationY(value);
                if (value == (categoryContentContainer.getHeight() * 1.0f)) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    ValueAnimator categoryFragmentAnimator = ValueAnimator.ofFloat((categoryFragmentContainer.getHeight() * 1.0f), 0);
                    categoryFragmentAnimator.setDuration((int) (categoryFragmentContainer.getHeight() * 1.0f));
                    categoryFragmentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float categoryFragmentValue = (Float) valueAnimator.getAnimatedValue();
                            categoryFragmentContainer.setTranslationY(categoryFragmentValue);
                            if (categoryFragmentValue == 0) {
                                panelReady = true;
                            }
                        }
                    });
                    categoryFragmentAnimator.start();
                }
            }
        });
        animator.start();
        updateHistoryButtons();
        if (isEffect) {
            setLayersVisibility(false);
        }
    }

    @Override
    public void hideStickerFragment(final StickerFragment fragment) {
        // This works like hideCategoryFragment but with a fixed 400 ms slide and no effect or
        // comparison handling. It also clears pendingPanel.
        currentFragment = null;
        pendingPanel = null;
        animateToolbar(true);
        panelReady = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0, (stickerFragmentContainer.getHeight() * 1.0f));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                stickerFragmentContainer.setTranslationY(value);
                if (value == (stickerFragmentContainer.getHeight() * 1.0f)) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    ValueAnimator categoryFragmentAnimator = ValueAnimator.ofFloat((categoryFragmentContainer.getHeight() * 1.0f), 0);
                    categoryFragmentAnimator.setDuration((int) (categoryFragmentContainer.getHeight() * 1.0f));
                    categoryFragmentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float categoryFragmentValue = (Float) valueAnimator.getAnimatedValue();
                            categoryFragmentContainer.setTranslationY(categoryFragmentValue);
                            if (categoryFragmentValue == 0) {
                                panelReady = true;
                            }
                        }
                    });
                    categoryFragmentAnimator.start();
                }
            }
        });
        animator.start();
        updateHistoryButtons();
    }

    @Override
    public EditorHost.EditMode getEditMode() {
        return editMode;
    }

    @Override
    public MaskListener getMaskListener() {
        return layerMaskListener;
    }

    @Override
    public CollageLayoutListener getCollageLayoutListener() {
        return stickerListener;
    }

    @Override
    public CurveControl getCurveControl() {
        return curveView;
    }

    @Override
    public CropControl getCropControl() {
        return cropEditor;
    }

    @Override
    public CollageControl getCollageControl() {
        return collageView;
    }

    @Override
    public void reopenTextInput() {
        // The text panel is shown here unless onEditText already added one.
        textStyleListener.onEditText();
        // onEditText may already have shown a new TextFragment. It is shown here only when
        // isAdded() is false.
        if (!textFragment.isAdded()) {
            showCategoryFragment(textFragment);
        }
    }

    @Override
    public void onInvisibleOriginalChanged(boolean isInvisibleOriginal) {
        // This is forwarded only while the text panel is attached.
        if (textFragment.isAdded()) {
            textFragment.setInvisibleOriginal(isInvisibleOriginal);
        }
    }

    @Override
    public void submitSteps(List<EditStep> tasks) {
        // The curves are reset, and the steps are copied into an array for the service. A null or
        // empty list does nothing.
        if (tasks != null && tasks.size() > 0) {
            if (curveView != null) {
                curveView.resetCurves();
            }
            EditStep[] newTasks = new EditStep[tasks.size()];
            tasks.toArray(newTasks);
            processingService.submitSteps(newTasks);
        }
    }

    @Override
    public void updateSteps(List<EditStep> tasks) {
        // This matches submitSteps but calls updateSteps on the service.
        if (tasks != null && tasks.size() > 0) {
            if (curveView != null) {
                curveView.resetCurves();
            }
            EditStep[] newTasks = new EditStep[tasks.size()];
            tasks.toArray(newTasks);
            processingService.updateSteps(newTasks);
        }
    }

    @Override
    public void setWhiteBalanceMode(boolean activated) {
        if (editorView != null) {
            editorView.setWBalanceMode(activated);
        }
        if (activated && originalComparison.getVisibility() == View.VISIBLE) {
            originalComparison.setVisibility(View.GONE);
            originalHiddenByWb = true;
        } else if (!activated && originalHiddenByWb) {
            originalHiddenByWb = false;
            originalComparison.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Several tasks are wrapped in one preview BatchTask with an empty progress listener. A single
     * task is submitted as it is.
     */
    @Override
    public void processTasks(List<RenderTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            if (tasks.size() > 1) {
                BatchTask filterTasks = new BatchTask<>(ProcessMode.Preview);
                filterTasks.setProgressListener(new ProgressListener() {

                    @Override
                    public void onProgress(ProcessingTask taskQueue, int progress) {
                    }
                });
                filterTasks.setTasks(tasks);
                processingService.submit(filterTasks);
            } else {
                processingService.submit(tasks.get(0));
            }
        }
    }

    @Override
    public void finishWithResult(Uri uri) {
        // A null URI finishes without setting a result.
        if (uri != null) {
            Intent intent = new Intent();
            intent.setData(uri);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * This relays save progress and the saved URI to the save panel. A null URI skips the toast.
     */
    private class SaveCallback implements ProgressListener, ResultListener<Uri> {

        SaveCallback() {
        }

        @Override
        public void onProgress(ProcessingTask task, int progress) {
            if (saveListener != null) {
                saveListener.onProgress(progress);
            }
            Log.d(TAG, "onProgress:" + progress);
        }

        @Override
        public void onResult(Uri uri) {
            if (saveListener != null) {
                saveListener.onSaved(uri);
            }
            if (uri == null) {
                return;
            }
            Toast.makeText(PhotoEditorActivity.this, "Saved Image2" + uri.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed() {
            Toast.makeText(PhotoEditorActivity.this, "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Main-thread handler that holds the activity weakly.
     */
    private static class ActivityHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued. A
         * message that arrives after that finds null and is dropped.
         */
        private final WeakReference<PhotoEditorActivity> activityRef;

        public ActivityHandler(PhotoEditorActivity activity) {
            // This handler is bound to the main looper, so every case runs on the UI thread.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<PhotoEditorActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_LOAD_EDITOR_FROM_URIS:
                        activity.loadEditorFromUris();
                        break;
                    case MESSAGE_ADD_IMAGE_LAYER:
                        Uri uri = (Uri) msg.obj;
                        activity.addImageLayer(uri);
                        break;
                    // With a 30000 ms system timeout, the threshold is 150000 ms without a touch.
                    // The flag is then dropped, and the system timeout covers the rest of the
                    // three minutes. Until the threshold passes, the same message is queued again.
                    case MESSAGE_SCREEN_OFF:
                        // Release the keep-screen-on flag after three minutes without touch, minus the system timeout.
                        if ((System.currentTimeMillis() - activity.lastTouchTime) >= (180000 - activity.getScreenOffTimeout())) {
                            activity.screenOffPending = true;
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            this.sendEmptyMessage(MESSAGE_SCREEN_OFF);
                        }
                        break;
                    case MESSAGE_BRING_UP_TEXT_PANEL:
                        Bundle data = msg.getData();
                        // This message reposts itself until panelReady shows the previous panel
                        // has finished sliding out. It then builds a new text panel from the saved
                        // style bundle and shows it.
                        if (!activity.panelReady) {
                            Message message = obtainMessage();
                            message.what = MESSAGE_BRING_UP_TEXT_PANEL;
                            message.setData(data);
                            this.sendMessage(message);
                        } else {
                            activity.textFragment = TextFragment.newInstance(data);
                            activity.showCategoryFragment(activity.textFragment);
                        }
                        break;

                }
            }
        }
    }

}
