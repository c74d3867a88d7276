/*
 * Implements the banner event listener with every callback empty, so a banner given this listener
 * ignores its loads, shows, clicks and errors.
 */
package com.garmevik.quizpursuit.fragments

import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView

class OwnPaceEventListener : AdinCubeBannerEventListener {
    override fun onAdLoaded(bannerView: BannerView) {


    }

    override fun onLoadError(bannerView: BannerView, errorCode: String) {

    }

    override fun onAdClicked(bannerView: BannerView) {

    }

    override fun onAdShown(bannerView: BannerView) {

    }

    override fun onError(bannerView: BannerView, errorCode: String) {

    }
}
