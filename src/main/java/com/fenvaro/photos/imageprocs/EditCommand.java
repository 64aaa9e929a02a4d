package com.fenvaro.photos.imageprocs;

/**
 * One change to an image's edit history (history.EditStep is the one kind).
 */
public interface EditCommand {
    void execute();
}
