package com.fenvaro.lib.photos.editor.background;

import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * A background group as the catalog file gives it: the group row together with its backgrounds.
 */
public class BackgroundCategory extends BackgroundGroup {
    @Ignore
    private List<BackgroundItem> backgrounds = new ArrayList<>();

    public List<BackgroundItem> getBackgrounds() {
        return backgrounds;
    }
}
