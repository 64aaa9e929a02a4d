/*
 * Keeps the filter steps of one image in order, with a position that counts how many are in
 * effect. Undo and redo only move the position, and render replays the first position steps over
 * the original. EditStep commands made by createCommands or combine call add or replaceLast when
 * executed. Each change to the list or position notifies the listeners.
 */
package com.fenvaro.photos.imageprocs.history;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.control.EditorHistory;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.EditCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit steps of one image. getCount() counts the original as the first entry; undo and redo
 * move over the steps, and a new step drops the undone ones.
 */
public class EditHistory implements EditorHistory {
    public interface Listener {
        void onHistoryChanged(EditHistory history);
    }

    private final Uri uri;
    private final List<EditStep> steps = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Ranges from 0, where only the original shows, to steps.size(); steps at or past it are
     * undone but kept for redo.
     */
    private int position;

    public EditHistory(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public int getCount() {
        return steps.size() + 1;
    }

    public int getPosition() {
        return position;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void add(EditStep step) {
        // Trims the undone tail before appending: with [A, B, C] at position 1, adding D gives [A,
        // D] at position 2, so C and B can no longer be redone.
        while (steps.size() > position) {
            steps.remove(steps.size() - 1);
        }
        steps.add(step);
        position = steps.size();
        changed();
    }

    public void replaceLast(EditStep step) {
        // Replaces only when nothing is undone and the last step's filter class is the same Class
        // object; otherwise add runs, which also drops undone steps.
        if (position > 0 && position == steps.size()
                && steps.get(position - 1).getFilterClass() == step.getFilterClass()) {
            steps.set(position - 1, step);
            changed();
        } else {
            add(step);
        }
    }

    public void undo() {
        if (position > 0) {
            position--;
            changed();
        }
    }

    public void redo() {
        if (position < steps.size()) {
            position++;
            changed();
        }
    }

    /** The original with the steps in effect applied, in order. */
    public Bitmap render(Bitmap original) {
        Bitmap bitmap = original;
        // At position 0 the original object itself comes back; a step that returns null ends the
        // loop and render returns null.
        for (int i = 0; i < position && bitmap != null; i++) {
            bitmap = steps.get(i).apply(bitmap);
        }
        return bitmap;
    }

    private void changed() {
        // Loops over a copy, so a listener may add or remove listeners inside its callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onHistoryChanged(this);
        }
    }

    @Override
    public List<EditCommand> createCommands(List<? extends Pair<? extends Class<?>, ? extends ImageFilter>> filters, boolean newStep) {
        List<EditCommand> commands = new ArrayList<>();
        for (Pair<? extends Class<?>, ? extends ImageFilter> filter : filters) {
            commands.add(new EditStep(this, filter.first, filter.second, !newStep));
        }
        return commands;
    }

    /** One EditorHistory over several images: each filter becomes a command for every image. */
    public static EditorHistory combine(final List<EditHistory> histories) {
        // Commands are grouped by history: two histories and three filters give six commands, the
        // first three for the first history.
        return (filters, newStep) -> {
            List<EditCommand> commands = new ArrayList<>();
            for (EditHistory history : histories) {
                commands.addAll(history.createCommands(filters, newStep));
            }
            return commands;
        };
    }
}
