package com.fenvaro.lib.photos.editor.model;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout: its cells as fractions (0..1) of the collage area. regular is true for
 * layouts whose cells all have the same size.
 */
public class CollageLayout {
    private final String name;
    private final List<RectF> cells;
    private final boolean regular;

    public CollageLayout(String name, List<RectF> cells, boolean regular) {
        this.name = name;
        this.cells = cells;
        this.regular = regular;
    }

    public String getName() {
        return name;
    }

    public List<RectF> getCells() {
        return cells;
    }

    public int getCount() {
        return cells.size();
    }

    public boolean isRegular() {
        return regular;
    }

    /** count cells in rows: rows[i] cells in row i, rows of equal height. */
    public static CollageLayout rows(String name, int... rows) {
        List<RectF> cells = new ArrayList<>();
        boolean regular = true;
        for (int r = 0; r < rows.length; r++) {
            regular &= rows[r] == rows[0];
            for (int c = 0; c < rows[r]; c++) {
                cells.add(new RectF((float) c / rows[r], (float) r / rows.length, (float) (c + 1) / rows[r], (float) (r + 1) / rows.length));
            }
        }
        return new CollageLayout(name, cells, regular);
    }

    /** The same as rows, turned a quarter: columns of cells. */
    public static CollageLayout columns(String name, int... columns) {
        CollageLayout byRows = rows(name, columns);
        List<RectF> cells = new ArrayList<>();
        for (RectF cell : byRows.cells) {
            cells.add(new RectF(cell.top, cell.left, cell.bottom, cell.right));
        }
        return new CollageLayout(name, cells, byRows.regular);
    }
}
