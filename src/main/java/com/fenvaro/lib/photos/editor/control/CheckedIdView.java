package com.fenvaro.lib.photos.editor.control;

/**
 * A view that remembers which of its options is checked.
 */
public interface CheckedIdView {
    int getCheckedId();

    void setCheckedId(int checkedId);
}
