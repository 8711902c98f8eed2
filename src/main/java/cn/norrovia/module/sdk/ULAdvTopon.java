/*
 * Sets up the ad SDK module and sends show requests to ad objects. On init it registers the
 * show-event listeners and creates the native manager. It then configures and starts ATSDK from
 * config values and tells this main class's registered ad objects the init result. Each show event
 * carries a "param" value, and the ad object is looked up by a key built from this class name, the
 * event's ad type and that value.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvNativeManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ULAdvTopon extends ULAdvBase {
    private static final String TAG = ULAdvTopon.class.getSimpleName();
    public static final String NORMAL_ADVERTISER = "ULToponAdv";
    public static final String NATIVE_ADVERTISER = "ULToponNativeAdv";

    private static ULAdvNativeManager nativeManager = null;

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
        addListener();

        bindNativeManager();

        ATSDK.integrationChecking(ULApplication.getMApplication());
        ULLog.i(TAG, "SDK_VERSION:" + ATSDK.getSDKVersionName());

        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "onFakeCreate", "SDK_VERSION:" + ATSDK.getSDKVersionName()));

        // When a key is missing, appid and appkey fall back to an empty string and debug falls
        // back to false.
        String appid = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_topon_appid", "");
        String appkey = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_topon_appkey", "");
        boolean debug = ULTool.GetJsonValBoolean(ULConfig.getConfigJsonObject(), "debug", false);
        boolean isLogcatOpen = ULSharedInfo.getInstance().getBoolean(ULApplication.getMApplication(), "ul_mc_config", "isLogcatOpen", false);
        // Network logging is on if either the config "debug" flag or the stored "isLogcatOpen"
        // preference is true.
        ATSDK.setNetworkLogDebug(debug || isLogcatOpen);
        ATSDK.init(ULApplication.getMApplication(), appid, appkey);
        notifyInitState(true);
    }

    private void bindNativeManager() {
        nativeManager = new ULAdvNativeManager();
    }

    /**
     * Returns null until onInitModule has run bindNativeManager.
     */
    public static ULAdvNativeManager getNativeManager() {
        return nativeManager;
    }

    @Override
    public String onJsonRpcCall(String args) {
        return null;
    }

    @Override
    public String onJsonAPI(String api) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject result) {
        return null;
    }

    @Override
    public void addListener() {
        // Each flag registers one event name; for example "Banner" listens on
        // "eventShowToponBannerAdv".
        String[] fixedParams = new String[]{"Inter", "Video", "Banner", "NativeEmbed", "NativeInter", "NativeBanner"};
        for (String flag : fixedParams) {
            ULEventDispatcher.getInstance().addEventListener("eventShowTopon" + flag + "Adv", -1, new ULEvent.EventCallBack() {
                @Override
                public void callEvent(ULEvent event) {
                    event.stopImmediatePropagation();
                    JsonObject jsonData = (JsonObject) event.data;
                    String arg = ULTool.GetJsonVal(jsonData, "param", "");
                    // With flag "Banner" and param "1001" the key is "ULAdvToponBanner_1001". That
                    // matches the key ULAdvToponBanner's constructor builds as class name + "_" +
                    // advId.
                    String advKey = ULAdvTopon.class.getSimpleName() + flag + "_" + arg;
                    ULAdvObjectBase advObject = ULAdvManager.getAdvObjectByAdvKey(advKey);
                    // If no object has that key, only a toast is shown and the event goes no
                    // further.
                    if (advObject == null) {
                        ULTool.showToast(NorroViaManager.getGameActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    advObject.showAdv(jsonData);
                }
            });
        }
    }

    @Override
    public void onDisposeModule() {

    }

    /**
     * 返回错误的完整信息，错误为空时返回“未知错误”
     */
    public static String getErrorMessage(AdError error) {
        if (error != null) {
            return error.getFullErrorInfo();
        }
        return "未知错误";
    }

    @Override
    public void notifyInitState(boolean success) {
        // Objects are grouped by main class simple name, and ULAdvToponBanner reports "ULAdvTopon"
        // from getMainClassName. If nothing is registered yet, no object is notified.
        ArrayList<ULAdvObjectBase> advObjectList = ULAdvManager.mainName_2_advObjectList.get(ULAdvTopon.class.getSimpleName());
        if (advObjectList == null) {
            return;
        }
        for (ULAdvObjectBase advObject : advObjectList) {
            advObject.receiveMainClassInitState(success);
        }
    }

    /**
     * Shared by all callers; it holds the next id to hand out, starting at 1.
     */
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        while (true) {
            // Reads the value, computes its successor and commits it only if no other thread moved
            // the counter meanwhile, retrying otherwise. The value read is returned, so ids run 1
            // to 0x00FFFFFF; after returning 0x00FFFFFF the stored value goes back to 1.
            final int result = sNextGeneratedId.get();
            // Keep generated IDs within 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
