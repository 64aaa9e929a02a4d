/*
 * Arranges a list of edited images into the cells of a layout and handles tap-to-select and
 * drag-to-swap between cells. cellRect turns the layout's unit cells into screen rectangles from
 * the view rect and the border widths; draw uses it directly, and placeItems uses it to refresh
 * item bounds before each hit test. The selection lives in selected, the gesture in progress in
 * downItem, dragging and downX/downY, and a pending swap in swapSource and dragTarget. onDrag and
 * endDrag record the target and arm swap mode, then applySwap exchanges the two cells' images and
 * resets the swap state. writeJson and readJson use one flat array of three widths followed by one
 * object per cell.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONArray;
import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.controller.CollageControl;
import com.fenvaro.lib.photos.editor.controller.CollageItemListener;
import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.controller.ImageSource;
import com.fenvaro.lib.photos.editor.layer.item.CollageItem;
import com.fenvaro.lib.photos.editor.model.CollageLayout;
import com.fenvaro.photos.imagefilters.transform.Flip;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 2..9 images in the cells of a layout, with outer and inner borders and rounded cell corners
 * (widths in thousandths of the view width). A tap selects or deselects a cell; dragging the
 * selected cell hands the gesture to the screen, which ends it with endDrag and applySwap.
 */
public class CollageLayer extends com.fenvaro.photos.imageprocs.Layer implements ImageSource, CollageControl {
    /**
     * Long-side cap for images loaded by setImages and replaceImage; readJson decodes saved
     * collages at 2048 instead.
     */
    private static final int PREVIEW_SIZE = 1024;
    private final PhotoEditor photoEditor;
    private final List<CollageItem> items = new ArrayList<>();
    private CollageLayout layout;
    /**
     * With a 1080-pixel-wide view, the default of 10 becomes 10 * 1.08 = 10.8 pixels in cellRect.
     */
    private int outerBorderWidth = 10;
    private int innerBorderWidth = 10;
    /**
     * Starts at zero, unlike the two border widths; draw scales it by the same per-mille unit and
     * passes the result to each item's draw.
     */
    private int filletBorderWidth;
    private CollageItemListener itemListener;
    /**
     * The cell chosen by the last tap, or null; drags and flips apply only to it.
     */
    private CollageItem selected;
    /**
     * The cell under the latest ACTION_DOWN, or null; ACTION_MOVE and ACTION_UP read it to decide
     * between a drag and a tap.
     */
    private CollageItem downItem;
    /**
     * First cell of a pending swap; applySwap exchanges its image with the target's.
     */
    private CollageItem swapSource;
    /**
     * The other cell under the most recent onDrag position, or null when the drag is over no other
     * cell.
     */
    private CollageItem dragTarget;
    private boolean swapMode;
    private boolean showOriginal;
    private boolean dragging;
    private float downX, downY;

    public CollageLayer(Context context, PhotoEditor editor) {
        super(context, editor);
        this.photoEditor = editor;
    }

    public void setLayout(CollageLayout layout) {
        this.layout = layout;
        invalidate();
    }

    public CollageLayout getLayout() {
        return layout;
    }

    /**
     * Old images are detached first, so their histories stop re-rendering bitmaps that are about
     * to be dropped. Images pair with cells by index, and images beyond the layout's cell count
     * are kept but never placed or drawn.
     */
    public void setImages(List<Uri> uris) {
        for (CollageItem item : items) {
            item.getEditedImage().detach();
        }
        items.clear();
        for (Uri uri : uris) {
            items.add(new CollageItem(this, loadImage(uri, PREVIEW_SIZE)));
        }
        invalidate();
    }

    /**
     * The image is decoded before it is attached, so attach can render the host's history onto the
     * decoded original straight away. Without a host the image stays unedited.
     */
    private EditedImage loadImage(Uri uri, int size) {
        EditedImage image = new EditedImage(context, uri, size);
        image.load();
        EditorHost host = photoEditor.getHost();
        image.attach(host == null ? null : host.getHistory(uri));
        return image;
    }

    public List<CollageItem> getItems() {
        return items;
    }

    public void setItemListener(CollageItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public List<Uri> getUris() {
        // The uris come back in item order, which is also cell order.
        List<Uri> uris = new ArrayList<>();
        for (CollageItem item : items) {
            uris.add(item.getUri());
        }
        return uris;
    }

    @Override public int getOuterBorderWidth() { return outerBorderWidth; }
    @Override public int getInnerBorderWidth() { return innerBorderWidth; }
    @Override public int getFilletBorderWidth() { return filletBorderWidth; }
    @Override public void setOuterBorderWidth(int width) { outerBorderWidth = width; invalidate(); }
    @Override public void setInnerBorderWidth(int width) { innerBorderWidth = width; invalidate(); }
    @Override public void setFilletBorderWidth(int width) { filletBorderWidth = width; invalidate(); }

    public boolean isRegular() {
        // Reports false while no layout is set.
        return layout != null && layout.isRegular();
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    /** Swap mode takes the selected cell as the one to swap; the next chosen cell is the other. */
    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
        // When swap mode is turned off, or nothing is selected, swapSource becomes null and a
        // later applySwap does nothing.
        swapSource = swapMode ? selected : null;
    }

    public void applySwap(EditorHost host) {
        // A drag target wins; otherwise the cell tapped after entering swap mode is used. Only the
        // images move between the two items, so each cell keeps its own bounds. The swap state is
        // reset whether or not a swap took place.
        CollageItem target = dragTarget != null ? dragTarget : selected;
        if (swapMode && swapSource != null && target != null && target != swapSource) {
            EditedImage a = swapSource.getEditedImage();
            swapSource.setEditedImage(target.getEditedImage());
            target.setEditedImage(a);
        }
        swapMode = false;
        swapSource = null;
        dragTarget = null;
        invalidate();
    }

    public void setFlip(Flip flip) {
        // Does nothing when no cell is selected.
        if (selected != null) {
            selected.setFlip(flip);
        }
    }

    public void clearSelection() {
        if (selected != null) {
            selected.setSelected(false);
            selected = null;
        }
        // Leaving swap mode here means a later applySwap swaps nothing, even though swapSource is
        // left in place.
        swapMode = false;
        invalidate();
    }

    public void showOriginal(ImageSource source, ProcessingService service) {
        // draw passes this flag to every item so all cells switch together.
        showOriginal = true;
        invalidate();
    }

    public void showEdited(ImageSource source, ProcessingService service) {
        showOriginal = false;
        invalidate();
    }

    /** Puts the image at uri into the selected cell; the host then rewinds its history undoCount steps. */
    public void replaceImage(Uri uri, EditorHost host, int undoCount) {
        // With no cell selected, no image is loaded and the listener is not told.
        if (selected == null) {
            return;
        }
        // Detaching before the swap stops the outgoing image from following the history.
        selected.getEditedImage().detach();
        selected.setEditedImage(loadImage(uri, PREVIEW_SIZE));
        if (itemListener != null) {
            itemListener.onImageReplaced(uri);
        }
    }

    /** A drag step in screen coordinates; true while it is over another cell. */
    public boolean onDrag(MotionEvent event, float offsetY) {
        // Drag events arrive in screen coordinates from the screen that took over the gesture, so
        // they are converted to view-local ones. Bounds are refreshed before the hit test.
        float[] local = toLocal(event);
        placeItems(photoEditor.getViewRect());
        dragTarget = null;
        for (CollageItem item : items) {
            // The selected cell is skipped so that hovering over its own cell is never a target.
            // When cells overlap, the last match in the list wins.
            if (item != selected && item.contains(local[0], local[1], null)) {
                dragTarget = item;
            }
        }
        return dragTarget != null;
    }

    public void endDrag() {
        dragging = false;
        // Only a drag that ended over another cell arms a swap, with the selected cell as source;
        // the caller's applySwap then takes dragTarget as the other cell.
        if (dragTarget != null && selected != null) {
            swapMode = true;
            swapSource = selected;
        }
    }

    /**
     * Subtracts the view's on-screen position from the raw coordinates. With no view, the location
     * stays at 0,0 and the raw coordinates are returned unchanged.
     */
    private float[] toLocal(MotionEvent event) {
        int[] location = new int[2];
        if (photoEditor.getView() != null) {
            photoEditor.getView().getLocationOnScreen(location);
        }
        return new float[]{event.getRawX() - location[0], event.getRawY() - location[1]};
    }

    /**
     * Example: a 1000x800 view at the origin with both widths at 10 gives unit 1, outer 10,
     * half-inner 5, w 980 and h 780. Cell (0, 0, 0.5, 1) maps to (10, 10, 500, 790), and since its
     * right edge is inside the layout the right side is pulled in to 495. Half the inner width is
     * taken from each side, so neighbouring cells are separated by the full inner width.
     */
    private RectF cellRect(RectF cell, RectF view) {
        float unit = view.width() / 1000f;
        float outer = outerBorderWidth * unit;
        float inner = innerBorderWidth * unit / 2;
        float w = view.width() - outer * 2;
        float h = view.height() - outer * 2;
        RectF r = new RectF(view.left + outer + cell.left * w, view.top + outer + cell.top * h,
                view.left + outer + cell.right * w, view.top + outer + cell.bottom * h);
        if (cell.left > 0) r.left += inner;
        if (cell.top > 0) r.top += inner;
        if (cell.right < 1) r.right -= inner;
        if (cell.bottom < 1) r.bottom -= inner;
        return r;
    }

    private void placeItems(RectF viewRect) {
        // Stops at the shorter of the cell count and the image list, so a mismatch never indexes
        // past either one.
        for (int i = 0; layout != null && i < layout.getCount() && i < items.size(); i++) {
            items.get(i).setBounds(cellRect(layout.getCells().get(i), viewRect));
        }
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect) {
        if (layout == null) {
            return;
        }
        // Scaled by the view width just like the borders, so rounding keeps its proportion at any
        // view size.
        float fillet = filletBorderWidth * viewRect.width() / 1000f;
        List<RectF> cells = layout.getCells();
        for (int i = 0; i < cells.size() && i < items.size(); i++) {
            items.get(i).draw(canvas, cellRect(cells.get(i), viewRect), fillet, showOriginal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, RectF viewRect) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Bounds are recomputed before hit-testing so they match the current borders and
                // view rect.
                placeItems(viewRect);
                downItem = null;
                // When cells overlap, the last match in the list wins. Returning false when no
                // cell was hit leaves the gesture to other handlers.
                for (CollageItem item : items) {
                    if (item.contains(x, y, viewRect)) {
                        downItem = item;
                    }
                }
                downX = x;
                downY = y;
                dragging = false;
                return downItem != null;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only from the already-selected cell and only once the finger has
                // moved past the system touch slop. From then on, returning false lets the
                // listener's screen take over the gesture.
                if (!dragging && downItem != null && downItem == selected
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    dragging = true;
                    if (itemListener != null) {
                        itemListener.onDragStart(event);
                    }
                }
                return !dragging;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP that ends a drag is not treated as a tap.
                if (dragging) {
                    return false;
                }
                if (downItem != null) {
                    // Tapping the selected cell deselects it, and tapping any other cell moves the
                    // selection there. For example, with A selected, tapping A leaves nothing
                    // selected, while tapping B selects B and clears A.
                    boolean select = downItem != selected;
                    if (selected != null) {
                        selected.setSelected(false);
                    }
                    selected = select ? downItem : null;
                    downItem.setSelected(select);
                    if (itemListener != null) {
                        itemListener.onItemSelected(downItem, select);
                    }
                }
                return true;
            default:
                return !dragging;
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        if (layout == null) {
            return;
        }
        // Writes into an array the caller has already begun: indices 0 to 2 hold the widths and
        // each later entry describes one cell, which is the layout readJson expects.
        writer.value(outerBorderWidth).value(innerBorderWidth).value(filletBorderWidth);
        for (int i = 0; i < items.size() && i < layout.getCount(); i++) {
            RectF cell = layout.getCells().get(i);
            CollageItem item = items.get(i);
            writer.beginObject();
            // Cell edges are the layout's unit fractions, not pixels, so a saved collage redraws
            // at any view size.
            writer.name("cell").beginArray().value(cell.left).value(cell.top).value(cell.right).value(cell.bottom).endArray();
            writer.name("uri").value(item.getUri().toString());
            writer.name("level").value(item.getLevel());
            writer.name("flip").value(item.getFlip().name());
            writer.endObject();
        }
    }

    @Override
    public void readJson(JSONArray data) {
        // Reads positions 0 to 2 as widths and each later object as one cell, matching writeJson.
        // The items are appended to the current list.
        outerBorderWidth = data.getIntValue(0);
        innerBorderWidth = data.getIntValue(1);
        filletBorderWidth = data.getIntValue(2);
        List<RectF> cells = new ArrayList<>();
        for (int i = 3; i < data.size(); i++) {
            com.alibaba.fastjson.JSONObject object = data.getJSONObject(i);
            JSONArray c = object.getJSONArray("cell");
            cells.add(new RectF(c.getFloatValue(0), c.getFloatValue(1), c.getFloatValue(2), c.getFloatValue(3)));
            // Detaching right after loading keeps the history exactly as it was rendered at load
            // time; later edits are not followed.
            EditedImage image = loadImage(Uri.parse(object.getString("uri")), 2048);
            image.detach();
            CollageItem item = new CollageItem(this, image);
            item.setLevel(object.getFloatValue("level"));
            item.setFlip(Flip.valueOf(object.getString("flip")));
            items.add(item);
        }
        // The layout is rebuilt from the saved cells, so it holds exactly as many cells as objects
        // read.
        layout = new CollageLayout("saved", cells, false);
    }
}
