/*
 * Declares a banner ad event listener whose five callbacks (click, load, show, error, load error)
 * all have empty bodies, so any banner event it receives is ignored.
 */
package com.garmevik.quizpursuit.fragments

import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView

class LeaderboardEventListener : AdinCubeBannerEventListener {
    override fun onAdClicked(bannerView: BannerView) {

    }

    override fun onAdLoaded(bannerView: BannerView) {

    }

    override fun onAdShown(bannerView: BannerView) {

    }

    override fun onError(bannerView: BannerView, errorCode: String) {

    }

    override fun onLoadError(bannerView: BannerView, errorCode: String) {

    }
}
