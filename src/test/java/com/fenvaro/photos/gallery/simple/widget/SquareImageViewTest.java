/*
 * Measures a SquareImageView with exact specs of 120 wide and 40 high and expects 120 by 120, so
 * the view's height copies its measured width even when the parent fixes a different height.
 */
package com.fenvaro.photos.gallery.simple.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {

    @Test
    public void heightFollowsTheWidth() {
        SquareImageView view = new SquareImageView(ApplicationProvider.getApplicationContext());
        view.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(120, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }
}
