/*
 * Gives panels, layers and widgets the listener and control objects of the editor screen, along
 * with task, step and edit-mode calls. Its default methods supply the EditorController side.
 * getHistory collects the EditHistory of each URI from the current ImageSource and merges them
 * with EditHistory.combine. execute and executeAll run commands directly on the calling thread.
 */
package com.fenvaro.lib.photos.editor.controller;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.control.EditorController;
import com.fenvaro.lib.photos.editor.control.EditorHistory;
import com.fenvaro.lib.photos.editor.fragment.StickerFragment;
import com.fenvaro.lib.photos.editor.layer.MaskLayer;
import com.fenvaro.lib.photos.editor.layer.item.LayerItem;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.photos.imageprocs.AspectRatio;
import com.fenvaro.photos.imageprocs.EditCommand;
import com.fenvaro.photos.imageprocs.RenderTask;
import com.fenvaro.photos.imageprocs.history.EditHistory;
import com.fenvaro.photos.imageprocs.history.EditStep;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen as its panels, layers and widgets reach it. As an EditorController it runs
 * the widgets' commands on the histories of the images being edited.
 */
public interface EditorHost extends EditorController {
    /**
     * Which kind of editing the screen is in, as getEditMode reports it.
     */
    enum EditMode {None, Single, Collage}

    RatioChangeListener getRatioChangeListener();

    CropViewControl getCropViewControl();

    ToolActionListener getToolActionListener();

    EditorSurface getEditorSurface();

    TextStyleListener getTextStyleListener();

    ImageSource getImageSource();

    CollageItemControl getCollageItemControl();

    EditHistory getHistory(Uri uri);

    void onRatioChanged(AspectRatio ratio);

    void onRefresh();

    void onReset();

    void onStickerSelected(Sticker sticker);

    void process(ProcessingTask task);

    void hideCategoryFragment(Fragment fragment);

    void hideStickerFragment(StickerFragment fragment);

    EditMode getEditMode();

    MaskListener getMaskListener();

    CollageLayoutListener getCollageLayoutListener();

    CurveControl getCurveControl();

    CropControl getCropControl();

    CollageControl getCollageControl();

    void submitSteps(List<EditStep> steps);

    void updateSteps(List<EditStep> steps);

    void setWhiteBalanceMode(boolean activated);

    void processTasks(List<RenderTask> tasks);

    void finishWithResult(Uri uri);

    void setContentUnclipped(boolean unclipped);

    void onMaskItemChanged(MaskLayer layer, LayerItem item);

    /** The histories of every image of the current source, as one. */
    @Override
    default EditorHistory getHistory() {
        // With no source there is nothing to collect, so the result is null rather than an empty
        // history.
        ImageSource source = getImageSource();
        if (source == null) {
            return null;
        }
        // Histories are collected in the order getUris returns the URIs, and URIs with a null
        // history are skipped. For URIs a, b and c where b has none, the combined history covers a
        // and c.
        List<EditHistory> histories = new ArrayList<>();
        for (Uri uri : source.getUris()) {
            EditHistory history = getHistory(uri);
            if (history != null) {
                histories.add(history);
            }
        }
        // If no URI yields a history, null is returned instead of combining an empty list, so
        // callers must handle a null EditorHistory.
        return histories.isEmpty() ? null : EditHistory.combine(histories);
    }

    @Override
    default void execute(EditCommand command) {
        // The command runs at once on the calling thread; this method neither queues nor records
        // it.
        command.execute();
    }

    @Override
    default void executeAll(List<EditCommand> commands) {
        // Commands run one after another in list order. An empty list does nothing, and if one
        // command throws, the ones after it are not run.
        for (EditCommand command : commands) {
            command.execute();
        }
    }
}
