/*
 * Shows the crop frame as soon as the items are built. The ratio items act on the frame at once,
 * while the turn and mirror items only change a pending rotation kept in this panel. Apply hands a
 * copy of that rotation to the crop control, and both Cancel and Apply close the panel. A separate
 * item cycles the tone-curve control, and tearing down the view hides both the frame and the
 * curves.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.lib.photos.editor.controller.CropViewControl;
import com.fenvaro.lib.photos.editor.controller.CurveControl;
import com.fenvaro.photos.imageprocs.crop.CropRatio;
import com.fenvaro.photos.imageprocs.params.RotateParams;

import hd.camera.sticker.filter.R;

/**
 * Crop frame ratios, quarter turns and mirroring applied with the crop, and the tone curves.
 */
public class CropFragment extends EditorPanel {
    /**
     * Pending quarter turn and mirror flags; nothing reaches the image until Apply copies them.
     */
    private final RotateParams rotate = new RotateParams();
    /**
     * -1 means the curves are hidden; 0 to 3 select a channel.
     */
    private int curveChannel = -1;

    @Override
    protected void onCreateItems() {
        final CropViewControl crop = host().getCropViewControl();
        crop.show();
        addItem(R.string.editor_crop_free, v -> crop.setCropRatio(CropRatio.FREE));
        addItem("1:1", v -> crop.setCropRatio(CropRatio.ONE_ONE));
        addItem("4:3", v -> crop.setCropRatio(CropRatio.FOUR_THREE));
        addItem("3:4", v -> crop.setCropRatio(CropRatio.THREE_FOUR));
        addItem("16:9", v -> crop.setCropRatio(CropRatio.SIXTEEN_NINE));
        addItem("9:16", v -> crop.setCropRatio(CropRatio.NINE_SIXTEEN));
        // Steps through 0, 90, 180, 270 and back to 0, since 270 + 90 wraps to 0 under % 360.
        addItem(R.string.editor_crop_rotate, v -> rotate.degrees = (rotate.degrees + 90) % 360);
        addItem(R.string.editor_crop_flip_h, v -> rotate.flipHorizontal = !rotate.flipHorizontal);
        addItem(R.string.editor_crop_flip_v, v -> rotate.flipVertical = !rotate.flipVertical);
        addItem(R.string.editor_crop_curves, v -> nextCurveChannel());
        addItem(R.string.editor_cancel, v -> {
            crop.cancelCrop();
            host().hideCategoryFragment(this);
        });
        addItem(R.string.editor_apply, v -> {
            // A fresh object is passed, so later taps that change rotate do not touch what was
            // applied.
            crop.applyCrop(new RotateParams(rotate.degrees, rotate.flipHorizontal, rotate.flipVertical));
            host().hideCategoryFragment(this);
        });
    }

    /** Shows the curves, then steps through RGB, red, green, blue and hides them again. */
    private void nextCurveChannel() {
        CurveControl curves = host().getCurveControl();
        // From -1 the taps go 0, 1, 2, 3 and then back to -1, so the fifth tap hides the curves
        // again.
        curveChannel = curveChannel >= 3 ? -1 : curveChannel + 1;
        curves.setShown(curveChannel >= 0);
        if (curveChannel >= 0) {
            curves.setChannel(curveChannel);
        }
    }

    @Override
    public void onDestroyView() {
        // getActivity is checked because host() uses requireActivity, which throws once the panel
        // is detached.
        if (getActivity() != null) {
            host().getCropViewControl().hide();
            host().getCurveControl().setShown(false);
        }
        super.onDestroyView();
    }
}
