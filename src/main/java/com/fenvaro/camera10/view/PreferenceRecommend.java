/*
 * Shows a settings row that carries a count badge. The row inflates its own layout, and each time
 * the list binds it, the tv_badge view shows RecommendBadge's count, or is hidden when the badge
 * is dismissed or the count is not positive. The bound view is kept so callers can reach it later.
 */
package com.fenvaro.camera10.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import hd.camera.sticker.filter.R;

import net.fenvaro.android.xmlparser.RecommendBadge;

public class PreferenceRecommend extends Preference {
    public PreferenceRecommend(Context context,AttributeSet attr) {
        this(context, attr,0);
    }
    @SuppressLint("Recycle")
    public PreferenceRecommend(Context context, AttributeSet attr, int defStyles) {
        super(context, attr, defStyles);
        initLayout(context);
    }
    private void initLayout(Context context) {
        // Set in the constructor so the layout is in place before the list first inflates the row.
        setLayoutResource(R.layout.preference_recommend);
    }

    private TextView badgeView;
    /**
     * Returns null until onBindViewHolder has run and found tv_badge in the layout.
     */
    public TextView getBadgeView(){
        B();
        return badgeView;
    }
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Replaced on every bind, so the stored reference always points to the most recently bound
        // row's view.
        badgeView = ((TextView) holder.findViewById(R.id.tv_badge));
        if (badgeView!=null){
            if (!RecommendBadge.isBadgeDismissed()&& RecommendBadge.getBadgeCount()>0){
                badgeView.setText(String.valueOf(RecommendBadge.getBadgeCount()));
                badgeView.setVisibility(View.VISIBLE);
            }else {
                badgeView.setVisibility(View.GONE);
            }
        }

    }
}
