/*
 * SeekBar whose positions map to exposure times: initData keeps the standard speeds inside the
 * camera's range. Position 0 means auto and position n means the nth kept speed. User drags and
 * selectDefault report through DataCallback with the time in nanoseconds, or -1 and empty text for
 * auto. setIndex moves the bar without reporting.
 */
package com.fenvaro.camera10.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposure time picker: the standard shutter speeds within the camera's range; position 0 is
 * auto (-1).
 */
public class TimeJudgeView extends SeekBar {
    public interface DataCallback {
        void onDataChanged(long exposureTime, String text);
    }

    /**
     * Shutter speeds in nanoseconds, ascending from 1/8000 s to 1 s.
     */
    private static final long[] SPEEDS_NS = {125_000L, 250_000L, 500_000L, 1_000_000L, 2_000_000L, 4_000_000L,
            8_000_000L, 16_666_667L, 33_333_333L, 66_666_667L, 125_000_000L, 250_000_000L, 500_000_000L,
            1_000_000_000L};
    private final List<Long> speeds = new ArrayList<>();
    private DataCallback callback;

    public TimeJudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made in code, such as setIndex, are not reported.
                if (fromUser) {
                    report(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setDataCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void initData(long minNs, long maxNs) {
        speeds.clear();
        for (long speed : SPEEDS_NS) {
            if (speed >= minNs && speed <= maxNs) {
                speeds.add(speed);
            }
        }
        // The max equals the count because position 0 is auto: a range of 1 ms to 33.3 ms keeps 6
        // speeds, so positions run 0 to 6.
        setMax(speeds.size());
    }

    /** Selects auto and reports it. */
    public void selectDefault() {
        setIndex(-1);
        report(0);
    }

    /** -1 is auto; otherwise the speed index. */
    public void setIndex(int index) {
        setProgress(index < 0 ? 0 : index + 1);
    }

    private void report(int progress) {
        if (callback == null) {
            return;
        }
        // Auto, or a position with no kept speed, reports -1 and empty text.
        if (progress == 0 || progress > speeds.size()) {
            callback.onDataChanged(-1L, "");
            return;
        }
        long speed = speeds.get(progress - 1);
        // Speeds of a second or more print whole seconds ("1s"); shorter ones print as 1/N with N
        // rounded, so 16,666,667 ns gives 1/60.
        String text = speed >= 1_000_000_000L ? speed / 1_000_000_000L + "s" : "1/" + Math.round(1_000_000_000.0 / speed);
        callback.onDataChanged(speed, text);
    }
}
