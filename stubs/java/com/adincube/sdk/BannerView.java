// Stand-in for the AdinCube banner view: an empty View that loads and shows no ad.
package com.adincube.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends View {
    AdinCubeBannerEventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
