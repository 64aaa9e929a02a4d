/*
 * Gives a preference category a custom layout and, on binding, sets the header TextView's text to
 * the category title and its colour to a fixed colour resource. When the title is null, or the
 * layout lacks that TextView, the view is left as the layout defines it.
 */
package com.fenvaro.camera10.view.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.camera10.R$color;
import com.fenvaro.camera10.R$id;
import com.fenvaro.camera10.R$layout;

public class ContactsPreferenceCategory extends PreferenceCategory {

    public ContactsPreferenceCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R$layout.preference_contacts_category);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        CharSequence title = getTitle();
        if (title != null) {
            TextView mTitleText = (TextView) preferenceViewHolder.itemView.findViewById(R$id.contacts_category_title);

            if (mTitleText != null) {
                mTitleText.setTextColor(getContext().getResources().getColor(R$color.contacts_category_title_color));
                mTitleText.setText(title);
            }
        }

    }

}
