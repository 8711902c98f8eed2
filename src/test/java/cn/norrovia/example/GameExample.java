/*
 * Runnable walk through one banner: it prints every lifecycle and close event and starts the SDK
 * with an activity and a version. It then asks for a banner in the bottom slot, prints where the
 * banner landed, and clicks and closes it.
 */
package cn.norrovia.example;

import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.GameActivityTest;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

/** A game using the ad module: mvn -q test -Dtest=GameExample */
public class GameExample extends GameActivityTest {
    @Test
    public void showClickAndCloseABanner() {
        ULEventDispatcher events = ULEventDispatcher.getInstance();
        events.addEventListener("eventAdvLifeCycle", 0, event -> System.out.println("eventAdvLifeCycle " + event.data));
        events.addEventListener("eventCloseAdvCallBack", 0, event -> System.out.println("eventCloseAdvCallBack " + event.data));
        NorroViaManager.onMainActivityCreate(activity);
        NorroViaManager.setVersion("1.0.0");

        events.dispatchEvent("eventShowToponBannerAdv", new JsonObject().add("param", "b1001").add("slot", "bottom"));
        // The stub answers loadAd through a main-looper post, so the banner is empty until this
        // runs.
        idle();
        View banner = ((ViewGroup) bannerRoot().getChildAt(0)).getChildAt(0);
        int[] place = new int[2];
        banner.getLocationInWindow(place);
        System.out.printf("banner at x=%d y=%d, %dx%d px, in a window %d px high%n", place[0], place[1],
                banner.getWidth(), banner.getHeight(), banner.getRootView().getHeight());
        banner.performClick();
        // Closing by slot name finds the banner because its request opened "bottom".
        ULAdvManager.closeAdv(new JsonObject().add("slot", "bottom"));
    }
}
