package com.fenvaro.lib.photos.editor.control;

import androidx.core.util.Pair;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.EditCommand;

import java.util.List;

/**
 * The history of one image as widgets see it: it turns filter settings into commands.
 * With newStep false a command replaces the last step of the same filter instead of adding one.
 */
public interface EditorHistory {
    List<EditCommand> createCommands(List<? extends Pair<? extends Class<?>, ? extends ImageFilter>> filters, boolean newStep);
}
