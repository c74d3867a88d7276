// Stand-in for AdinCube's banner listener. The app implements it in two shapes (and with both
// nullable and non-null parameters), so it is a Java interface whose methods are all default no-ops.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
    default void onAdLoaded(BannerView bannerView) {}
    default void onLoadError(BannerView bannerView, String errorCode) {}
    default void onAdShown(BannerView bannerView) {}
    default void onError(BannerView bannerView, String errorCode) {}
    default void onAdClicked(BannerView bannerView) {}

    default void onBannerLoaded(BannerView bannerView) {}
    default void onBannerLoadFailed(BannerView bannerView, InternalError error) {}
    default void onBannerShowed(BannerView bannerView) {}
    default void onBannerShowFailed(BannerView bannerView, InternalError error) {}
    default void onBannerRefreshed(BannerView bannerView) {}
    default void onBannerRefreshFailed(BannerView bannerView, InternalError error) {}
    default void onBannerAdClicked(BannerView bannerView) {}
    default void onBannerAppeared(BannerView bannerView) {}
    default void onBannerDisappeared(BannerView bannerView) {}
}
