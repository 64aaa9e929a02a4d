/*
 * Passes the source through each pair's ImageFilter in list order, feeding each output into the
 * next filter. A non-null result is sent to the target with the what code, and then the base
 * result handling runs.
 */
package com.fenvaro.photos.imageprocs;

import android.graphics.Bitmap;

import androidx.core.util.Pair;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.task.ProcessingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a preview: the source bitmap through the filters, handed to the target.
 */
public class RenderTask extends ProcessingTask<Bitmap> {
    private final int what;
    private RenderTarget target;
    private Bitmap source;
    /**
     * Pairs keep their order, and only the second member of each pair is applied.
     */
    private final List<Pair<? extends Class<?>, ? extends ImageFilter>> filters = new ArrayList<>();

    public RenderTask(ProcessMode mode, int what) {
        super(mode);
        this.what = what;
    }

    public void setTarget(RenderTarget target) {
        this.target = target;
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    /**
     * Replaces the list with a copy of the given pairs.
     */
    public void setFilters(List<? extends Pair<? extends Class<?>, ? extends ImageFilter>> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
    }

    @Override
    public Bitmap run(ProcessingService service) {
        Bitmap bitmap = source;
        for (Pair<? extends Class<?>, ? extends ImageFilter> filter : filters) {
            // A null source or a null filter is passed over; with no filters, the source bitmap
            // itself is returned rather than a copy.
            if (bitmap != null && filter.second != null) {
                bitmap = filter.second.apply(bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected void onResult(Bitmap result) {
        // A null result never reaches the target, but the base class still receives it.
        if (target != null && result != null) {
            target.onRendered(what, result);
        }
        super.onResult(result);
    }
}
