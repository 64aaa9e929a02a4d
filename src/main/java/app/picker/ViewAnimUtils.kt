package app.picker

import android.animation.ValueAnimator
import android.view.View

/**
 * 动画相关工具函数：处理View的透明度渐变动画
 */

/**
 * 为View添加0.3秒的透明度（Alpha）渐变动画
 *
 * @receiver 需要添加动画的目标View
 * @param startAlpha 动画起始透明度（取值0.0~1.0，0.0=完全透明，1.0=完全不透明）
 * @param endAlpha 动画结束透明度（取值0.0~1.0）
 */
fun View.animateAlpha(startAlpha: Float, endAlpha: Float) {
    // 创建从startAlpha到endAlpha的float类型动画
    ValueAnimator.ofFloat(startAlpha, endAlpha).apply {
        // 动画持续时间：300毫秒
        duration = 300
        // 添加动画更新监听器：在动画每一帧回调时更新View透明度
        addUpdateListener { animation ->
            applyAnimatedAlpha(this@animateAlpha, animation)
        }
        // 启动动画
        start()
    }
}

/**
 * 应用动画计算后的透明度值到View
 *
 * @param view 目标View
 * @param animation 透明度动画对象
 */
private fun applyAnimatedAlpha(view: View, animation: ValueAnimator) {
    // 获取动画当前帧计算出的透明度值
    val alpha = animation.animatedValue as? Float
    // 若透明度值有效：设置到View上
    alpha?.let {
        // Runs on each frame of the 300 ms animation. A non-Float animated value is skipped and
        // the view keeps its current alpha.
        view.alpha = it
    }
}
