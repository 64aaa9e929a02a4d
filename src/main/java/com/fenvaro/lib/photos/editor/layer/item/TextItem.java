/*
 * Holds multi-line text with its style and draws it as an optional rounded label, then one outline
 * pass and one fill pass per line. Size is measured from the text in item units: the widest line
 * (at least one text size) plus padding and border on both sides, and the line count times the
 * line height plus padding. Size and paint are rebuilt on each call, so a style change shows on
 * the next draw. Every style setter calls refresh, and the text itself changes through clear and
 * append. writeJson and readJson carry the text and most style fields.
 */
package com.fenvaro.lib.photos.editor.layer.item;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.TextLayer;

import java.io.File;
import java.io.IOException;

/**
 * A text on a label: colour, border (outline), shadow, label colour and alpha, alignment,
 * typeface, line and letter spacing, corner radius and padding of the label.
 */
public class TextItem extends LayerItem {
    /**
     * Font size in item units; it is also the minimum content width and the base of the line
     * height.
     */
    private static final float TEXT_SIZE = 64f;

    /**
     * getText hands out this live buffer, so later edits show through a value returned earlier.
     */
    private final StringBuilder text = new StringBuilder();
    private TextItemListener listener;
    private int textColor = Color.WHITE;
    private int borderColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    private int shadowColor = Color.BLACK;
    private int textAlpha = 255;
    private float borderSize;
    /**
     * Used as the paint alpha of the label; 0 hides the label.
     */
    private float labelAlpha;
    private int shadowSize;
    private int shadowX = 2;
    private int shadowY = 2;
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Added to the x of every line after alignment, in item units.
     */
    private float alignOffset;
    /**
     * Path of a font file, used only if the file exists; otherwise the default typeface is kept.
     */
    private String typefacePath;
    /**
     * Padding between the label edge and the text on every side, in item units.
     */
    private float outerSpacing = 16f;
    private int cornerRadius;
    /**
     * Extra space between lines in item units; letterSpacing is in hundredths of an em.
     */
    private int spacing;
    private int letterSpacing;

    public TextItem(TextLayer layer) {
        super(layer);
    }

    public void setTextItemListener(TextItemListener listener) {
        this.listener = listener;
    }

    public TextItemListener getTextItemListener() {
        return listener;
    }

    public CharSequence getText() {
        return text;
    }

    public void clear() {
        text.setLength(0);
        refresh();
    }

    public void append(CharSequence s) {
        text.append(s);
        refresh();
    }

    private Paint textPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setTextAlign(textAlign);
        // Letter spacing 10 gives 0.1 em.
        paint.setLetterSpacing(letterSpacing / 100f);
        if (typefacePath != null && new File(typefacePath).exists()) {
            // The font file is read again every time a paint is built.
            paint.setTypeface(Typeface.createFromFile(typefacePath));
        }
        return paint;
    }

    private String[] lines() {
        // Limit -1 keeps trailing empty strings, so text ending in a newline gets an extra empty
        // line in size and layout; empty text gives one empty line.
        return text.toString().split("\n", -1);
    }

    private float lineHeight() {
        // 1.2 times the text size plus spacing: spacing 10 gives 76.8 + 10 = 86.8.
        return TEXT_SIZE * 1.2f + spacing;
    }

    @Override
    public float getItemWidth() {
        Paint paint = textPaint();
        float w = 0;
        for (String line : lines()) {
            w = Math.max(w, paint.measureText(line));
        }
        return Math.max(w, TEXT_SIZE) + outerSpacing * 2 + borderSize * 2;
    }

    @Override
    public float getItemHeight() {
        // The border is not added here: two lines at spacing 0 give 2 * 76.8 + 32 = 185.6.
        return lines().length * lineHeight() + outerSpacing * 2;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float w = getItemWidth(), h = getItemHeight();
        // The label is drawn first so the text lies over it; its corners use cornerRadius in item
        // units.
        if (labelAlpha > 0) {
            Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
            label.setColor(labelColor);
            label.setAlpha((int) labelAlpha);
            canvas.drawRoundRect(new RectF(-w / 2, -h / 2, w / 2, h / 2), cornerRadius, cornerRadius, label);
        }
        // An empty text still shows its label.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint paint = textPaint();
        // The x anchor follows the paint alignment: the left or right edge inside the padding, or
        // the centre at 0.
        float x = textAlign == Paint.Align.LEFT ? -w / 2 + outerSpacing : (textAlign == Paint.Align.RIGHT ? w / 2 - outerSpacing : 0);
        x += alignOffset;
        // The first baseline is one text size below the top padding, and each later line moves
        // down by lineHeight.
        float y = -h / 2 + outerSpacing + TEXT_SIZE;
        for (String line : lines()) {
            if (borderSize > 0) {
                // The outline is drawn first from a copy of the paint, so the fill covers the
                // inner half of the stroke.
                Paint stroke = new Paint(paint);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(borderSize);
                stroke.setColor(borderColor);
                stroke.setAlpha(textAlpha);
                canvas.drawText(line, x, y, stroke);
            }
            paint.setColor(textColor);
            // Alpha is set after the colour because setColor also replaces the alpha.
            paint.setAlpha(textAlpha);
            if (shadowSize > 0) {
                // The shadow is set only on the fill paint, never on the outline copy, and stays
                // on it for the following lines.
                paint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
            }
            canvas.drawText(line, x, y, paint);
            y += lineHeight();
        }
    }

    public void setAlignOffset(float alignOffset) { this.alignOffset = alignOffset; refresh(); }
    public void setTextAlign(Paint.Align align) { this.textAlign = align; refresh(); }
    public void setTypefacePath(String path) { this.typefacePath = path; refresh(); }
    public void setOuterSpacing(float outerSpacing) { this.outerSpacing = outerSpacing; refresh(); }
    public void setCornerRadius(int radius) { this.cornerRadius = radius; refresh(); }
    public void setTextAlpha(int alpha) { this.textAlpha = alpha; refresh(); }
    public void setLabelAlpha(float alpha) { this.labelAlpha = alpha; refresh(); }
    public void setBorderSize(float size) { this.borderSize = size; refresh(); }
    public void setShadowSize(int size) { this.shadowSize = size; refresh(); }
    public void setSpacing(int spacing) { this.spacing = spacing; refresh(); }
    public void setLetterSpacing(int spacing) { this.letterSpacing = spacing; refresh(); }
    public void setTextColor(int color) { this.textColor = color; refresh(); }
    public void setBorderColor(int color) { this.borderColor = color; refresh(); }
    public void setLabelColor(int color) { this.labelColor = color; refresh(); }

    public int getTextColor() { return textColor; }
    public int getBorderColor() { return borderColor; }
    public int getLabelColor() { return labelColor; }
    public int getShadowColor() { return shadowColor; }
    public int getTextAlpha() { return textAlpha; }
    /**
     * Border size and label alpha are kept as floats but read back truncated to int.
     */
    public int getBorderSize() { return (int) borderSize; }
    public int getLabelAlpha() { return (int) labelAlpha; }
    public int getShadowSize() { return shadowSize; }
    public int getShadowX() { return shadowX; }
    public int getShadowY() { return shadowY; }
    public int getSpacingSize() { return spacing; }
    public int getLetterSpacing() { return letterSpacing; }
    public String getAlignName() { return textAlign.name(); }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        super.writeJson(writer);
        writer.name("text").value(text.toString());
        writer.name("textColor").value(textColor);
        writer.name("borderColor").value(borderColor);
        writer.name("labelColor").value(labelColor);
        writer.name("textAlpha").value(textAlpha);
        writer.name("borderSize").value(borderSize);
        writer.name("labelAlpha").value(labelAlpha);
        writer.name("shadowSize").value(shadowSize);
        writer.name("align").value(textAlign.name());
        writer.name("alignOffset").value(alignOffset);
        writer.name("typeface").value(typefacePath);
        writer.name("outerSpacing").value(outerSpacing);
        writer.name("cornerRadius").value(cornerRadius);
        writer.name("spacing").value(spacing);
        writer.name("letterSpacing").value(letterSpacing);
    }

    @Override
    public void readJson(JSONObject json) {
        super.readJson(json);
        // The text is appended to the buffer, so reading into an item that already holds text
        // joins the two; a null string appends the characters "null".
        text.append(json.getString("text"));
        textColor = json.getIntValue("textColor");
        borderColor = json.getIntValue("borderColor");
        labelColor = json.getIntValue("labelColor");
        textAlpha = json.getIntValue("textAlpha");
        borderSize = json.getFloatValue("borderSize");
        labelAlpha = json.getFloatValue("labelAlpha");
        shadowSize = json.getIntValue("shadowSize");
        // valueOf throws for a missing or unknown alignment name.
        textAlign = Paint.Align.valueOf(json.getString("align"));
        alignOffset = json.getFloatValue("alignOffset");
        // May be null; textPaint then keeps the default typeface.
        typefacePath = json.getString("typeface");
        outerSpacing = json.getFloatValue("outerSpacing");
        cornerRadius = json.getIntValue("cornerRadius");
        spacing = json.getIntValue("spacing");
        letterSpacing = json.getIntValue("letterSpacing");
    }
}
