// Stand-in for the AdinCube ads SDK (not served here): init is a no-op and banners load nothing.
package com.adincube.sdk;

public class AdinCube {
    public static void setAppKey(String appKey) {
    }

    public static class Interstitial {
        public static void init(android.app.Activity activity) {
        }
    }

    public static class Banner {
        public static void setEventListener(BannerView bannerView, AdinCubeBannerEventListener listener) {
            if (bannerView != null) bannerView.listener = listener;
        }

        public static void load(BannerView bannerView) {
        }
    }
}
