/*
 * Extends ImageEditor with a host, an EditorView surface and a JSON round trip of its layers.
 * writeJson records the view size, then writes an object for each shown layer that produces data,
 * holding the layer's simple class name and its data array. readJson parses that back, resets the
 * view, original and crop rectangles to the saved size, and rebuilds each layer through
 * createLayer. Type names must match the class names that createLayer checks, so renaming a layer
 * class stops saved states of that type from loading.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.layer.BackgroundLayer;
import com.fenvaro.lib.photos.editor.layer.CollageLayer;
import com.fenvaro.lib.photos.editor.layer.CropLayer;
import com.fenvaro.lib.photos.editor.layer.ImageLayer;
import com.fenvaro.lib.photos.editor.layer.MaskLayer;
import com.fenvaro.lib.photos.editor.layer.StickerLayer;
import com.fenvaro.lib.photos.editor.layer.TextLayer;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ImageEditor;
import com.fenvaro.photos.imageprocs.Layer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ListIterator;

/**
 * The photo editor: the layer stack of the editor screen, drawn on its EditorView. Its state is
 * written as JSON (view size and one object per layer) and read back by the save editor.
 */
public class PhotoEditor extends ImageEditor {
    protected final EditorHost host;
    private EditorView view;

    public PhotoEditor(Context context, EditorHost host) {
        super(context);
        this.host = host;
    }

    public EditorHost getHost() {
        return host;
    }

    public void attachView(EditorView view) {
        this.view = view;
        // The view becomes the editor's drawing surface as well as being kept for getView.
        setSurface(view);
    }

    public EditorView getView() {
        return view;
    }

    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("width").value(viewRect.width());
        writer.name("height").value(viewRect.height());
        writer.name("layers").beginArray();
        ListIterator<Layer> it = layers.listIterator();
        while (it.hasNext()) {
            Layer layer = it.next();
            if (layer.isShown()) {
                // Each layer is first written to a scratch writer to learn whether it has any
                // data, then written again to the real writer, so a layer's writeJson must give
                // the same output both times; a layer that writes nothing leaves the probe as []
                // and is skipped.
                StringWriter probe = new StringWriter();
                JsonWriter layerWriter = new JsonWriter(probe);
                layerWriter.beginArray();
                layer.writeJson(layerWriter);
                layerWriter.endArray();
                layerWriter.close();
                if (!"[]".equals(probe.toString())) {
                    writer.beginObject();
                    // getSimpleName gives the exact key that createLayer matches when the state is
                    // read back.
                    writer.name("type").value(layer.getClass().getSimpleName());
                    writer.name("data").beginArray();
                    layer.writeJson(writer);
                    writer.endArray();
                    writer.endObject();
                }
            }
        }
        writer.endArray();
        writer.endObject();
    }

    /** Builds the layers from JSON that writeJson wrote. */
    public void readJson(String json) {
        JSONObject root = JSON.parseObject(json);
        // The rectangle starts at the origin; only the saved width and height are restored.
        viewRect.set(0, 0, root.getFloatValue("width"), root.getFloatValue("height"));
        // Original and crop rectangles are reset to the full saved area, whatever they held
        // before.
        originalRect.set(viewRect);
        cropRect.set(viewRect);
        JSONArray array = root.getJSONArray("layers");
        // A missing layers array reads as no layers.
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            Layer layer = createLayer(object.getString("type"));
            // Unknown type names give null and are skipped, so the remaining layers still load.
            if (layer != null) {
                layer.readJson(object.getJSONArray("data"));
                // Layers are added in the order they were written.
                layers.addLayer(layer);
            }
        }
    }

    private Layer createLayer(String type) {
        if ("BackgroundLayer".equals(type)) return new BackgroundLayer(context, this);
        if ("CropLayer".equals(type)) return new CropLayer(context, this);
        if ("CollageLayer".equals(type)) return new CollageLayer(context, this);
        if ("TextLayer".equals(type)) return new TextLayer(context, this);
        if ("StickerLayer".equals(type)) return new StickerLayer(context, this);
        if ("MaskLayer".equals(type)) return new MaskLayer(context, this);
        if ("ImageLayer".equals(type)) return new ImageLayer(context, this);
        return null;
    }

    public RectF getOriginalRect() {
        return originalRect;
    }
}
