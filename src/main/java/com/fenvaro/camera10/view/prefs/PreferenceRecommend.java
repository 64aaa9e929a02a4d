package com.fenvaro.camera10.view.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.camera10.R$id;
import com.fenvaro.camera10.R$layout;

import app.util.LogUtil;

import ui.PromotionSdk;

/**
 * Settings entry whose layout has a badge showing the promotion SDK's count of new items. The
 * badge TextView is looked up on each bind and refreshed right after.
 */
public class PreferenceRecommend extends Preference {
    public TextView badgeView;

    public PreferenceRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public PreferenceRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        setLayoutResource(R$layout.preference_recommend_badge);
    }

    /**
     * Can also be called from outside to refresh the badge. It does nothing until the first bind
     * has found the view. It hides the badge when the SDK reports it hidden or the count is zero
     * or less, and otherwise shows the count as text.
     */
    public void updateBadge() {
        LogUtil.log("SettingFragment", "   onBindViewHolder  boolean=" + ui.PromotionSdk.isBadgeHidden() + "  PromotionSDK.getNewCount()=" + ui.PromotionSdk.getNewCount() + "  textBadge=" + badgeView);
        if (null != badgeView) {
            if (ui.PromotionSdk.isBadgeHidden() || ui.PromotionSdk.getNewCount() <= 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(ui.PromotionSdk.getNewCount()));
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The view holder can be re-bound to a different row view, so the reference is renewed on
        // every bind.
        badgeView = (TextView) holder.findViewById(R$id.recommend_badge);
        updateBadge();
    }
}
