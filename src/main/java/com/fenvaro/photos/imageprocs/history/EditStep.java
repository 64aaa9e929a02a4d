package com.fenvaro.photos.imageprocs.history;

import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.EditCommand;

/**
 * One filter applied to one image. A step made with replace set takes the place of the last
 * step of the same filter instead of adding one (a slider being dragged).
 */
public class EditStep implements EditCommand {
    private final Uri uri;
    private final Class<?> filterClass;
    private final ImageFilter filter;
    private final boolean replace;
    private EditHistory history;

    public EditStep(Uri uri, Class<?> filterClass, ImageFilter filter, boolean replace) {
        this.uri = uri;
        this.filterClass = filterClass;
        this.filter = filter;
        this.replace = replace;
    }

    EditStep(EditHistory history, Class<?> filterClass, ImageFilter filter, boolean replace) {
        this(history.getUri(), filterClass, filter, replace);
        this.history = history;
    }

    public Uri getUri() {
        return uri;
    }

    public Class<?> getFilterClass() {
        return filterClass;
    }

    public boolean isReplace() {
        return replace;
    }

    public Bitmap apply(Bitmap source) {
        return filter.apply(source);
    }

    @Override
    public void execute() {
        if (history != null) {
            if (replace) {
                history.replaceLast(this);
            } else {
                history.add(this);
            }
        }
    }
}
