/*
 * Shows a banner ad through ATBannerView and reports each stage to ULAdvManager. initAdv runs once
 * the SDK reports ready and a game activity exists. It makes sure the shared root layout covers
 * that activity and builds the listener that turns banner callbacks into lifecycle reports.
 * showAdv either re-shows a banner already loaded in its container or creates a new view in a
 * bottom-centred container and loads it. The loading and opened flags tie show, close and the load
 * callbacks together, so a close that arrives during a load is answered when that load succeeds or
 * fails.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULAdvToponBanner extends ULAdvObjectBase {
    private static final String TAG = ULAdvToponBanner.class.getSimpleName();

    /**
     * Null until initAdv; showAdv attaches it to every new banner view.
     */
    private ATBannerListener bannerListener = null;

    private ATBannerView atBannerView;
    private FrameLayout bannerContainer;
    /**
     * Reset on each showAdv, so only the first click per show is reported.
     */
    private boolean clicked = false;
    /**
     * True from showAdv until a load callback or showBanner clears it; closeAdv reads it to decide
     * who answers the close.
     */
    private boolean loading = false;


    /**
     * Static, so it is shared by every banner instance. It is created by the first initAdv that
     * runs for each game activity and is added over that activity's content.
     */
    private static RelativeLayout bannerRoot = null;

    public ULAdvToponBanner(String advId) {
        // For advId "1001" the advKey is "ULAdvToponBanner_1001".
        super(advId, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvToponBanner.class.getSimpleName(), "_", advId));
        setStatisticsAdvertiser(ULAdvTopon.NORMAL_ADVERTISER);
    }

    @Override
    protected void loadAdv() {
    }

    @Override
    protected void initAdv() {
        // Needs an activity and initState true, which receiveInitState sets. isInit makes the rest
        // run once, until receiveMainActivityCreate clears it.
        Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) {
            return;
        }
        if (!initState) {
            return;
        }
        if (isInit) {
            return;
        }
        isInit = true;

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));

        // A new root is created when none exists or the existing one belongs to a different
        // activity, such as after recreation.
        if (bannerRoot == null || bannerRoot.getContext() != activity) {
            bannerRoot = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(bannerRoot, rootParams);//加入窗口
        }

        bannerListener = new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                ULLog.i(TAG, "onBannerLoaded");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerLoaded", getArg()));
                ULAdvManager.onAdvObjectLifeCycleRequestSuccess(getAdvKey());
                loading = false;
                // A load finishing with opened false means closeAdv ran during the load. The load
                // is reported as failed, and the close is answered with the caller data saved on
                // the slot's opening info.
                if (!isOpened()) {
                    ULLog.i(TAG, "onBannerLoaded:加载回来发现收到了关闭请求,则不显示");
                    JsonObject callerData = ULAdvManager.getAdvSlotByOpeningAdvKey(getAdvKey()).getOpeningInfo().getData();
                    ULAdvManager.onAdvObjectLifeCycleFail(getAdvKey(), "广告被客户端自行关闭，不再展示", getShowData());
                    ULAdvManager.responseCloseAdvResult(callerData, 1, "关闭广告");
                }
            }

            @Override
            public void onBannerFailed(AdError error) {
                String errorMessage = ULAdvTopon.getErrorMessage(error);
                ULLog.e(TAG, "onBannerFailed:" + errorMessage);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerFailed", getArg(), errorMessage));
                loading = false;
                onLoadFailMsg = errorMessage;//广告加载错误记录
                // Answers a close that arrived during the load, then clears opened and tears down
                // the view and container.
                if (!isOpened()) {//加载中收到了关闭请求，在此回复
                    ULAdvManager.responseCloseAdvResult(getShowData(), 1, "关闭广告");
                }
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleRequestFailed(getAdvKey(), errorMessage);
                removeBanner();
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                ULLog.i(TAG, "onBannerClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerClicked", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {//广告展示时回调
                ULLog.i(TAG, "onBannerShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerShow", getArg()));
                // For a freshly loaded banner the show is reported here, because showAdv's
                // new-view path does not report it.
                setOpened(true);
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                ULLog.i(TAG, "onBannerClose");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerClose", getArg()));
                setOpened(false);
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // After removal the next showAdv finds no cached view and loads a new one.
                removeBanner();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                ULLog.i(TAG, "onBannerAutoRefreshed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onBannerAutoRefreshed", getArg()));
            }

            @Override
            public void onBannerAutoRefreshFail(AdError error) {
                // Only the message is recorded and dispatched; the banner view is left in place.
                String errorMessage = ULAdvTopon.getErrorMessage(error);
                ULLog.e(TAG, "onError:" + errorMessage);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onError", getArg(), errorMessage));
                onLoadFailMsg = errorMessage;//广告加载错误记录
                dispatchFailMsgToMc("eventShowToponAdvCallBack", errorMessage);
            }
        };

        setPreLoadState(1);
    }

    private void addContainerToRoot(Context activity) {
        // The container wraps its content at the bottom centre of bannerRoot, so bannerRoot must
        // already exist from initAdv.
        bannerContainer = new FrameLayout(activity);
        RelativeLayout.LayoutParams containerParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.setVisibility(View.VISIBLE);
        bannerRoot.addView(bannerContainer, containerParam);
    }

    private void hideBanner() {
        if (bannerContainer != null) {
            // Only hides; the views stay, so a later showAdv can reuse the loaded banner.
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        // Used for a cached banner with no load pending; the show is reported here because no new
        // load callback will follow.
        loading = false;
        bannerRoot.bringToFront();
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "展示广告成功", null, getShowData());
    }

    private void removeBanner() {
        // Posted to the UI thread and needs a game activity. Nulling both fields makes showAdv's
        // cache check fail, so the next show loads fresh.
        NorroViaManager.getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.removeAllViewsInLayout();
                    ViewGroup parentContainer = (ViewGroup) bannerContainer.getParent();
                    if (parentContainer != null) {
                        parentContainer.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }

                if (atBannerView != null) {
                    atBannerView.destroy();
                    atBannerView = null;
                }
            }
        });
    }

    @Override
    protected void receiveSetVersion() {
        initAdv();
    }

    @Override
    protected void receiveMainActivityCreate() {
        // Runs only if init had happened. Clearing isInit lets initAdv rebuild the root and
        // listener for the new activity.
        if (isInit) {//Activity重建后重新初始化
            isInit = false;
            initAdv();
        }
    }

    @Override
    public String getMainClassName() {
        return ULAdvTopon.class.getSimpleName();
    }

    @Override
    public void showAdv(JsonObject jsonData) {
        // Without init it sends a failure event and skips the ad instead of showing anything.
        if (!isInit) {//sdk未初始化
            ULLog.e(TAG, "sdk初始化失败或未初始化");
            dispatchFailMsgToMc("eventShowToponAdvCallBack", "sdk初始化失败或未初始化");
            advSkip(jsonData, "adv not init");
            return;
        }
        setShowData(jsonData);
        clicked = false;
        // Captures whether an earlier load is still pending before loading is set to true for this
        // show.
        boolean waitLoad = loading;
        loading = true;
        setOpened(true);
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));

        bannerRoot.bringToFront();
        // The cache path needs the view, the container and at least one child in the container.
        if (atBannerView != null && bannerContainer != null && bannerContainer.getChildCount() > 0) {//如果缓存则直接显示
            // A load is still running, so the container is only made visible and onBannerShow will
            // report the show.
            if (waitLoad) {//仍在加载，加载回来后由onBannerShow上报展示
                bannerContainer.setVisibility(View.VISIBLE);
            } else {
                showBanner();
            }
        } else {
            ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
            atBannerView = new ATBannerView(NorroViaManager.getGameActivity());
            atBannerView.setPlacementId(getArg());
            atBannerView.setBannerAdListener(bannerListener);
            addContainerToRoot(NorroViaManager.getGameActivity());
            // Height is 60 dp in pixels; for example density 3.0 gives 180 px. In portrait the
            // width wraps the content.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    (int) (60 * NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density));
            if (ULTool.isLandscape(NorroViaManager.getGameActivity())) {
                // In landscape the width is the screen height times the density.
                layoutParams = new FrameLayout.LayoutParams(
                        (int) (ULTool.getScreenHeight(NorroViaManager.getGameActivity()) * NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density),
                        (int) (60 * NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density));
            }
            bannerContainer.addView(atBannerView, layoutParams);
            atBannerView.loadAd();
        }
    }

    /**
     * 收到插件初始化状态的回调，成功时初始化广告
     */
    @Override
    public void receiveInitState(boolean isReady) {
        // A false result is stored as well, which keeps initAdv from running until a later true.
        initState = isReady;
        if (isReady) {
            initAdv();
        }
    }

    @Override
    public void closeAdv(JsonValue closeInfo) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        hideBanner();
        setOpened(false);
        // While loading, no close response is sent here; onBannerLoaded or onBannerFailed sends it
        // once the load ends.
        if (loading) {//没加载完，走到关闭就是点击了关闭 后面加载出来也不显示
            return;
        }
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
        ULAdvManager.responseCloseAdvResult(closeInfo, 1, "关闭广告");
    }

    @Override
    public void onDisposeModule() {
        // Tears down the container and banner view on the UI thread.
        removeBanner();
    }

}
