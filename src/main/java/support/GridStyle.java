package support;

import android.content.Context;

/**
 * Grid overlays of the preview, by their stored name; anything unknown is none.
 */
public enum GridStyle {
    /** Rule of thirds: two lines each way. */
    GRID("grid", 3),
    /** Four by four. */
    GRID_4X4("grid_4x4", 4),
    /** Golden ratio lines. */
    PHI("phi", 0),
    /** Both diagonals. */
    DIAGONAL("diagonal", 0),
    /** No lines. */
    NO_GRID("no_grid", 0);

    public final String key;
    public final int cells;

    GridStyle(String key, int cells) {
        this.key = key;
        this.cells = cells;
    }

    public static GridStyle from(Context context, String key) {
        for (GridStyle style : values()) {
            if (style.key.equals(key)) {
                return style;
            }
        }
        return NO_GRID;
    }
}
