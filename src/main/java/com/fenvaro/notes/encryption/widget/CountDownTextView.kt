/*
 * Runs a CountDownTimer that writes the time left into the view's text, and restores the normal
 * text when the count ends or the view is detached. The chained setters should be called before
 * startCountDown, which takes a length in intervalUnit units and ticks once per unit. While
 * counting, clickability follows countDownClickable; a finished count sets it back to true.
 * Listeners hear the start, each tick's remaining milliseconds and the finish.
 */
package com.fenvaro.notes.encryption.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.concurrent.TimeUnit

/**
 * A label that counts down: while counting it shows the count-down text (a format that takes the
 * time left), then the normal text again.
 */
class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var normalText: String = ""
    /**
     * By default the text is just the number of units left.
     */
    private var countDownText: String = "%d"
    private var closeKeepCountDown = false
    private var countDownClickable = false
    private var showFormatTime = false
    private var intervalUnit = TimeUnit.SECONDS
    private var onStart: (() -> Unit)? = null
    private var onTick: ((Long) -> Unit)? = null
    private var onFinish: (() -> Unit)? = null
    private var timer: CountDownTimer? = null

    fun setNormalText(text: String) = apply {
        normalText = text
        // While a count runs, the new text is only stored and appears when the count ends.
        if (timer == null) setText(text)
    }

    fun setCountDownText(text: String) = apply { countDownText = text }

    /** Keep counting when the view is detached (else the count stops with it). */
    fun setCloseKeepCountDown(keep: Boolean) = apply { closeKeepCountDown = keep }

    fun setCountDownClickable(clickable: Boolean) = apply { countDownClickable = clickable }

    /** Show the time left as mm:ss instead of a number of interval units. */
    fun setShowFormatTime(show: Boolean) = apply { showFormatTime = show }

    fun setIntervalUnit(unit: TimeUnit) = apply { intervalUnit = unit }

    fun setOnCountDownStartListener(listener: () -> Unit) = apply { onStart = listener }

    fun setOnCountDownTickListener(listener: (Long) -> Unit) = apply { onTick = listener }

    fun setOnCountDownFinishListener(listener: () -> Unit) = apply { onFinish = listener }

    /** Counts down time given in interval units. */
    fun startCountDown(time: Long) {
        // Any running count is cancelled first, so a restart never leaves two timers writing the
        // text.
        timer?.cancel()
        val total = intervalUnit.toMillis(time)
        val step = intervalUnit.toMillis(1)
        isClickable = countDownClickable
        // Shows the full time at once, before the timer runs.
        showLeft(total)
        onStart?.invoke()
        timer = object : CountDownTimer(total, step) {
            override fun onTick(millisUntilFinished: Long) {
                showLeft(millisUntilFinished)
                onTick?.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                timer = null
                isClickable = true
                text = normalText
                onFinish?.invoke()
            }
        }.start()
    }

    private fun showLeft(millis: Long) {
        // Rounds up to whole units: with a unit of seconds, 2500 ms left shows 3.
        val units = (millis + intervalUnit.toMillis(1) - 1) / intervalUnit.toMillis(1)
        text = if (showFormatTime) {
            // Adding 999 rounds up to whole seconds, so 61500 ms gives 62 s, shown as "01:02" in
            // place of each %d-style placeholder in countDownText.
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millis + 999)
            countDownText.replace(Regex("%\\d*\\$?d"), String.format("%02d:%02d", seconds / 60, seconds % 60))
        } else {
            String.format(countDownText, units)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unless closeKeepCountDown is set, detaching stops the count and restores the normal text
        // without calling onFinish or resetting clickability.
        if (!closeKeepCountDown) {
            timer?.cancel()
            timer = null
            text = normalText
        }
    }
}
