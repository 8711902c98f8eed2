// Stand-in for the ad network SDK's banner view (not the real SDK): loadAd answers later on the
// main looper, with a plain green bar for the ad.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String placementId = "";
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(v -> listener.onBannerClicked(new ATAdInfo()));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATBannerListener getBannerAdListener() {
        return listener;
    }

    public void loadAd() {
        // This stub fetches nothing: after a main-looper post it adds a plain colored view and
        // reports it loaded, unlike the SDK, which requests a real ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return; // destroyed
            }
            if (!ATSDK.isInitialized() || placementId.isEmpty()) {
                listener.onBannerFailed(new AdError("2001", "sdk not initialized or no placement id"));
                return;
            }
            View ad = new View(getContext());
            ad.setBackgroundColor(Color.rgb(46, 125, 50));
            ad.setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
            addView(ad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded();
            if (isShown()) {
                listener.onBannerShow(new ATAdInfo());
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
