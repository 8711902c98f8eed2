/*
 * Tests ULAdvTopon end to end against the stub SDK. Each test records every payload of the
 * lifecycle, close-reply and failure events, then checks the states, messages and banner views
 * that result. startGame follows the game's start order, activity create then setVersion. show
 * dispatches the banner request and drains the main looper so the stub's load completes.
 */
package cn.norrovia.module.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.GameActivityTest;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.events.ULEventDispatcher;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ULAdvToponTest extends GameActivityTest {
    /**
     * FAILED is the event the module sends show failures on, carrying a msg.
     */
    private static final String LIFE_CYCLE = "eventAdvLifeCycle", CLOSED = "eventCloseAdvCallBack", FAILED = "eventShowToponAdvCallBack";
    private final JsonObject showData = new JsonObject().add("param", "b1001").add("slot", "bottom");
    private final JsonObject closeInfo = new JsonObject().add("slot", "bottom");
    private final HashMap<String, List<JsonObject>> heard = new HashMap<>();

    @Before
    public void listen() {
        for (String type : new String[]{LIFE_CYCLE, CLOSED, FAILED}) {
            heard.put(type, new ArrayList<>());
            ULEventDispatcher.getInstance().addEventListener(type, 0, event -> heard.get(type).add((JsonObject) event.data));
        }
    }

    private void show(JsonObject data) {
        ULEventDispatcher.getInstance().dispatchEvent("eventShowToponBannerAdv", data);
        idle();
    }

    private void startGame() {
        NorroViaManager.onMainActivityCreate(activity);
        NorroViaManager.setVersion("1.0.0");
    }

    private void showStarted() {
        startGame();
        show(showData);
    }

    private String heard(String type, String key) {
        // Joins one key across all heard events, strings bare and others as JSON text, so close
        // codes 0 then 1 read "0,1" and an object reads as its JSON.
        return heard.get(type).stream().map(data -> data.get(key)).map(value -> value.isString() ? value.asString() : value.toString()).collect(Collectors.joining(","));
    }

    private ViewGroup container() {
        return (ViewGroup) bannerRoot().getChildAt(0);
    }

    private ATBannerView banner() {
        return (ATBannerView) container().getChildAt(0);
    }

    private long logged(String tag, String part) {
        // Counts the log lines under the tag that contain part.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(part)).count();
    }

    @Test
    public void startInitsTheSdkAndEachBannerOnce() {
        assertEquals(1, logged("ATSDK", "init appId:a1001 appKey:k7c9e1f2a3b4 initialized:true"));
        NorroViaManager.onMainActivityCreate(activity);
        // No ad object inits on activity create alone. After two setVersion calls, each ad id has
        // inited exactly once.
        assertEquals(0, logged("ULAdvRecord", "initAdv"));
        NorroViaManager.setVersion("1.0.0");
        NorroViaManager.setVersion("1.0.1");
        assertEquals(1, logged("ULAdvRecord", "initAdv|b1001"));
        assertEquals(1, logged("ULAdvRecord", "initAdv|b1002"));
    }

    @Test
    public void showPutsTheBannerAtTheBottomCentre() {
        showStarted();
        int[] rules = ((RelativeLayout.LayoutParams) container().getLayoutParams()).getRules();
        // RelativeLayout.TRUE is -1, so the AND gives -1 only when both rules are TRUE. Either
        // rule left unset gives 0.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM] & rules[RelativeLayout.CENTER_HORIZONTAL]);
        // 60 px at the default density; the landscape xhdpi case doubles it to 120.
        assertEquals(60, banner().getLayoutParams().height);
        assertTrue(banner().isShown());
        assertEquals("request,requestSuccess,show", heard(LIFE_CYCLE, "state"));
        assertEquals(showData, heard.get(LIFE_CYCLE).get(2).get("callerData"));
        assertEquals("ULToponAdv", heard(LIFE_CYCLE, "advertiser").split(",")[2]);
    }

    @Test
    @Config(qualifiers = "land-xhdpi")
    public void showInLandscapeIsAsWideAsTheScreenIsHigh() {
        showStarted();
        // xhdpi has density 2, so the banner is 120 px high and its width equals the screen height
        // in pixels.
        assertEquals(120, banner().getLayoutParams().height);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, banner().getLayoutParams().width);
    }

    @Test
    public void showWithAnUnknownParamOnlyToasts() {
        startGame();
        show(new JsonObject().add("param", "unknown"));
        // Only the first 11 characters of the toast are compared.
        assertEquals("该参数无对应的广告对象", ShadowToast.getTextOfLatestToast().substring(0, 11));
        assertEquals("", heard(LIFE_CYCLE, "state"));
        assertEquals(0, bannerRoot().getChildCount());
    }

    @Test
    public void showBeforeInitReportsTheFailure() {
        // No startGame here, so no activity or version has reached the SDK. The show fails with a
        // failure event and a fail lifecycle carrying the show data.
        show(showData);
        assertEquals("sdk初始化失败或未初始化", heard(FAILED, "msg"));
        assertEquals("fail", heard(LIFE_CYCLE, "state"));
        assertEquals(showData.toString(), heard(LIFE_CYCLE, "callerData"));
    }

    @Test
    public void closeHidesTheBannerAndShowAgainReusesIt() {
        startGame();
        // A close before any show finds no opening ad and gets code 0.
        ULAdvManager.closeAdv(closeInfo);
        show(showData);
        ATBannerView banner = banner();
        banner.performClick();
        // The second click adds no state, so only one click appears before close.
        banner.performClick();
        ULAdvManager.closeAdv(closeInfo);
        assertEquals(View.GONE, container().getVisibility());
        assertEquals("0,1", heard(CLOSED, "code"));
        // Showing again reuses the same view and reports show, and clicks are reported again.
        show(showData);
        banner.performClick();
        assertEquals("request,requestSuccess,show,click,close,show,click", heard(LIFE_CYCLE, "state"));
        assertTrue(banner == banner() && banner.isShown());
    }

    @Test
    public void closeWhileLoadingFailsTheLoadedBanner() {
        startGame();
        ULEventDispatcher.getInstance().dispatchEvent("eventShowToponBannerAdv", showData);
        // The load is still posted, so the close gets no reply yet. After idle, the loaded banner
        // reports fail instead of show, and the close reply carries the show data.
        ULAdvManager.closeAdv(closeInfo);
        assertEquals("", heard(CLOSED, "code"));
        idle();
        assertEquals("request,requestSuccess,fail", heard(LIFE_CYCLE, "state"));
        assertEquals(showData, heard.get(CLOSED).get(0).get("callerData"));
    }

    @Test
    public void loadFailureRemovesTheBanner() {
        startGame();
        // An empty id and key leave the stub uninitialized, so loadAd fails with code 2001.
        ATSDK.init(activity, "", "");
        show(showData);
        assertEquals("request,requestFailed", heard(LIFE_CYCLE, "state"));
        assertTrue(heard(LIFE_CYCLE, "msg").endsWith("code:2001,desc:sdk not initialized or no placement id"));
        assertEquals(0, bannerRoot().getChildCount());
    }

    @Test
    public void refreshFailureKeepsTheBannerAndTheAdsCloseRemovesIt() {
        showStarted();
        // The listener is driven directly. A refresh failure only sends the failure message and
        // keeps the banner. The ad's own close reports close and, after idle, removes the banner.
        banner().getBannerAdListener().onBannerAutoRefreshFail(new AdError("3001", "no fill"));
        assertEquals("code:3001,desc:no fill", heard(FAILED, "msg"));
        assertTrue(banner().isShown());
        banner().getBannerAdListener().onBannerClose(null);
        idle();
        assertEquals("request,requestSuccess,show,close", heard(LIFE_CYCLE, "state"));
        assertEquals(0, bannerRoot().getChildCount());
    }

    @Test
    public void mainActivityDestroyRemovesTheBannerAndARecreatedActivityShowsIt() {
        showStarted();
        NorroViaManager.onMainActivityDestroy();
        idle();
        assertEquals(0, bannerRoot().getChildCount());
        // A new activity with only onMainActivityCreate, and no second setVersion, is enough to
        // show the banner again.
        createGameActivity();
        NorroViaManager.onMainActivityCreate(activity);
        show(showData);
        assertTrue(banner().isShown());
    }

    @Test
    public void networkLoggingFollowsEitherFlag() {
        // The first init logged network debug off. Turning on either the cached config's debug
        // flag, changed in place, or the isLogcatOpen preference makes a new init log it on, two
        // times in all.
        assertEquals(1, logged("ATSDK", "setNetworkLogDebug:false"));
        ULConfig.getConfigJsonObject().set("debug", true);
        new ULAdvTopon().onInitModule();
        ULConfig.getConfigJsonObject().set("debug", false);
        activity.getSharedPreferences("ul_mc_config", 0).edit().putBoolean("isLogcatOpen", true).commit();
        new ULAdvTopon().onInitModule();
        assertEquals(2, logged("ATSDK", "setNetworkLogDebug:true"));
    }

    @Test
    public void errorMessageSaysUnknownWithNoError() {
        assertEquals("未知错误", ULAdvTopon.getErrorMessage(null));
    }

    @Test
    public void generatedViewIdsWrapBackToOne() throws Exception {
        Field next = ULAdvTopon.class.getDeclaredField("sNextGeneratedId");
        next.setAccessible(true);
        ((AtomicInteger) next.get(null)).set(0x00FFFFFF);
        assertEquals(0x00FFFFFF, ULAdvTopon.generateViewId());
        assertEquals(1, ULAdvTopon.generateViewId());
    }
}
