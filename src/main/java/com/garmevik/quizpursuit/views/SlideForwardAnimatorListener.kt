/*
 * Chains a forward slide between two panels: when a watched animation starts, hideLayout slides
 * out to the left; when it ends, showLayout slides in from the right and becomes visible.
 */
package com.garmevik.quizpursuit.views

import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.nineoldandroids.animation.Animator

class SlideForwardAnimatorListener(private val showLayout: LinearLayout,
    private val hideLayout: LinearLayout) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        YoYo.with(Techniques.SlideInRight).duration(200).playOn(showLayout)
        showLayout.visibility = View.VISIBLE
    }

    override fun onAnimationStart(animation: Animator) {
        YoYo.with(Techniques.SlideOutLeft).duration(200).playOn(hideLayout)
        // GONE is set after 200 ms, the slide's duration, so the exit animation plays before the
        // view leaves layout.
        Handler().postDelayed({ hideLayout.visibility = View.GONE }, 200)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
