package com.fenvaro.lib.photos.editor.control;

import com.fenvaro.photos.imageprocs.EditCommand;

import java.util.List;

/**
 * Runs edit commands on the history of the image being edited.
 */
public interface EditorController {
    EditorHistory getHistory();

    void execute(EditCommand command);

    void executeAll(List<EditCommand> commands);
}
