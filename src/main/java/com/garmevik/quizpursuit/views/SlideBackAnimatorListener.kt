/*
 * Chains a backward slide between two panels: when a watched animation starts, showLayout slides
 * in from the left and becomes visible; when it ends, hideLayout slides out to the right.
 */
package com.garmevik.quizpursuit.views

import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.nineoldandroids.animation.Animator

class SlideBackAnimatorListener(private val hideLayout: LinearLayout,
    private val showLayout: LinearLayout) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        YoYo.with(Techniques.SlideOutRight).duration(200).playOn(hideLayout)
        // The 200 ms delay matches the slide duration, so the exit is seen before the view leaves
        // layout.
        Handler().postDelayed({ hideLayout.visibility = View.GONE }, 200)
    }

    override fun onAnimationStart(animation: Animator) {
        YoYo.with(Techniques.SlideInLeft).duration(200).playOn(showLayout)
        showLayout.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
