/*
 * Banner ad event listener whose callbacks all have empty bodies, so shown, clicked, loaded and
 * error events on the banner are ignored.
 */
package com.garmevik.quizpursuit.views

import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView

class PlayquizEventListener:AdinCubeBannerEventListener {
    override fun onAdShown(bannerView: BannerView) {
    }

    override fun onAdClicked(bannerView: BannerView) {
    }

    override fun onError(bannerView: BannerView, errorCode: String) {
    }

    override fun onAdLoaded(bannerView: BannerView) {
    }

    override fun onLoadError(bannerView: BannerView, errorCode: String) {
    }
}
