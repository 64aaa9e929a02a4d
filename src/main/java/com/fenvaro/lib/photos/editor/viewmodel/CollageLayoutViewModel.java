/*
 * Builds the collage layout choices for an image count and returns them in a LiveData whose value
 * is already set. Counts outside 2..9 give an empty list. Otherwise the list holds a balanced grid
 * as rows and as columns, one row, one column, and, from 3 images up, one-then-rest splits by rows
 * and by columns.
 */
package com.fenvaro.lib.photos.editor.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenvaro.lib.photos.editor.model.CollageLayout;
import com.fenvaro.lib.photos.editor.util.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for a number of images (2..9): rows, columns and grids.
 */
public class CollageLayoutViewModel extends ViewModel {
    /**
     * Each call builds a fresh LiveData; nothing is cached between calls.
     */
    public LiveData<ItemList<CollageLayout>> getLayouts(int count) {
        MutableLiveData<ItemList<CollageLayout>> data = new MutableLiveData<>();
        data.setValue(new ItemList<>(layouts(count)));
        return data;
    }

    static List<CollageLayout> layouts(int count) {
        List<CollageLayout> list = new ArrayList<>();
        if (count < 2 || count > 9) {
            return list;
        }
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil((double) count / columns);
        int[] grid = new int[rows];
        // Each row gets at least 1, at most columns, and at most the rounded-up share of the
        // images left over the rows left. For example, 7 images gives 3 columns, 3 rows and grid
        // {3,2,2}; 5 images gives {3,2}.
        for (int r = 0, left = count; r < rows; r++) {
            grid[r] = Math.min(columns, left - (rows - r - 1));
            grid[r] = Math.max(1, Math.min(grid[r], (left + rows - r - 1) / (rows - r)));
            left -= grid[r];
        }
        list.add(CollageLayout.rows("grid", grid));
        list.add(CollageLayout.columns("grid-columns", grid));
        int[] single = {count};
        list.add(CollageLayout.rows("row", single));
        list.add(CollageLayout.columns("column", single));
        if (count >= 3) {
            list.add(CollageLayout.rows("top", 1, count - 1));
            list.add(CollageLayout.columns("left", 1, count - 1));
        }
        return list;
    }
}
