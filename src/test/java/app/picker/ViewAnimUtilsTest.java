/*
 * Checks that animateAlpha moves a view's alpha to the end value: advancing the main looper's
 * clock by 400 ms, past the 300 ms in the test name, lets the animation finish.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimUtilsTest {

    @Test
    public void animateAlphaReachesTheEndValueAfter300Ms() {
        View view = new View(ApplicationProvider.getApplicationContext());
        ViewAnimUtilsKt.animateAlpha(view, 1f, 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.2f, view.getAlpha(), 1e-6f);
    }
}
