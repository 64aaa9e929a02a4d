/*
 * Vertical layout that takes its last TextView child as the value text once inflated; setIsSelect
 * colors it yellow or white and setTextData writes it. If there is no TextView child, the value
 * calls do nothing and getTextData returns null.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A manual setting's button: its name and the current value below it, highlighted while its
 * picker is open.
 */
public class ManualLinearLayout extends LinearLayout {
    private TextView valueText;

    public ManualLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scans from the last child backwards and stops at the first TextView found; this runs
        // only for inflated layouts, so one built in code keeps valueText null.
        for (int i = getChildCount() - 1; i >= 0 && valueText == null; i--) {
            if (getChildAt(i) instanceof TextView) {
                valueText = (TextView) getChildAt(i);
            }
        }
    }

    public void setIsSelect(boolean selected) {
        setSelected(selected);
        if (valueText != null) {
            valueText.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        }
    }

    public void setTextData(int resId) {
        if (valueText != null) {
            valueText.setText(resId);
        }
    }

    public void setTextData(String text) {
        if (valueText != null) {
            valueText.setText(text);
        }
    }

    public CharSequence getTextData() {
        return valueText != null ? valueText.getText() : null;
    }
}
