/*
 * Builds the config's ad objects, finds them by advKey and sends activity, version and dispose
 * calls to all of them. Each lifecycle call can move the ad's open state between slots before it
 * reaches the game as an eventAdvLifeCycle event. closeAdv follows that state to pass the game's
 * close to the ad holding the slot. All state is static and shared, and only createAdvObjects
 * resets it.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/** Keeps the ad objects and the slots they open in, and reports their lifecycle to the game. */
public class ULAdvManager {
    private static final String TAG = ULAdvManager.class.getSimpleName();

    public enum typeExp {
        banner
    }

    public static final HashMap<String, ArrayList<ULAdvObjectBase>> mainName_2_advObjectList = new HashMap<>();
    /**
     * One object per advKey. With a duplicate key only the later object stays here, so the
     * broadcasts and lookups never reach the earlier one.
     */
    private static final HashMap<String, ULAdvObjectBase> advKey_2_advObject = new HashMap<>();
    /**
     * Filled lazily as ads open. The key is the show data's slot string, or empty when the show
     * data has none.
     */
    private static final HashMap<String, ULAdvSlot> name_2_slot = new HashMap<>();

    /** Creates the ad objects of the config: class name to adv ids. */
    public static void createAdvObjects(JsonObject advObjects) {
        mainName_2_advObjectList.clear();
        advKey_2_advObject.clear();
        name_2_slot.clear();
        for (JsonObject.Member member : advObjects) {
            for (JsonValue advId : member.getValue().asArray()) {
                try {
                    // For a member "X": ["b1001", "b1002"] this builds two
                    // cn.norrovia.module.sdk.X objects through their (String) constructor. A
                    // failed one is logged and the rest still build.
                    ULAdvObjectBase advObject = (ULAdvObjectBase) Class.forName("cn.norrovia.module.sdk." + member.getName())
                            .getConstructor(String.class).newInstance(advId.asString());
                    mainName_2_advObjectList.computeIfAbsent(advObject.getMainClassName(), k -> new ArrayList<>()).add(advObject);
                    advKey_2_advObject.put(advObject.getAdvKey(), advObject);
                } catch (ReflectiveOperationException e) {
                    ULLog.e(TAG, "createAdvObjects:" + member.getName() + advId + ":" + e);
                }
            }
        }
    }

    public static ULAdvObjectBase getAdvObjectByAdvKey(String advKey) {
        return advKey_2_advObject.get(advKey);
    }

    public static void receiveMainActivityCreate() {
        advKey_2_advObject.values().forEach(ULAdvObjectBase::receiveMainActivityCreate);
    }

    public static void receiveSetVersion() {
        advKey_2_advObject.values().forEach(ULAdvObjectBase::receiveSetVersion);
    }

    public static void onDisposeModule() {
        advKey_2_advObject.values().forEach(ULAdvObjectBase::onDisposeModule);
    }

    public static ULAdvSlot getAdvSlotByOpeningAdvKey(String advKey) {
        // Linear scan: the first slot whose opening ad has this key wins, and null means the ad is
        // opening nowhere.
        for (ULAdvSlot slot : name_2_slot.values()) {
            if (slot.getOpeningInfo() != null && slot.getOpeningInfo().advKey.equals(advKey)) {
                return slot;
            }
        }
        return null;
    }

    /** The game's close call: the ad opening in the slot that closeInfo names gets closed. */
    public static void closeAdv(JsonObject closeInfo) {
        ULAdvSlot slot = name_2_slot.get(ULTool.GetJsonVal(closeInfo, "slot", ""));
        // With no slot of that name, or nothing opening in it, the game gets code 0 at once.
        // Otherwise the reply is left to the ad object's closeAdv.
        if (slot == null || slot.getOpeningInfo() == null) {
            responseCloseAdvResult(closeInfo, 0, "该位置没有打开的广告");
            return;
        }
        getAdvObjectByAdvKey(slot.getOpeningInfo().advKey).closeAdv(closeInfo);
    }

    public static void responseCloseAdvResult(JsonValue callerData, int code, String msg) {
        // A missing callerData goes out as JSON null, since minimal-json's add rejects a Java null
        // value.
        ULEventDispatcher.getInstance().dispatchEvent("eventCloseAdvCallBack", new JsonObject()
                .add("code", code).add("msg", msg).add("callerData", callerData == null ? Json.NULL : callerData));
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        // Request already marks the slot open, so a close sent while the ad still loads reaches
        // its object. All three request calls use the object's stored show data, not data passed
        // in.
        lifeCycle(advKey, "request", "", null, getAdvObjectByAdvKey(advKey).getShowData(), true);
    }

    public static void onAdvObjectLifeCycleRequestSuccess(String advKey) {
        lifeCycle(advKey, "requestSuccess", "", null, getAdvObjectByAdvKey(advKey).getShowData(), null);
    }

    public static void onAdvObjectLifeCycleRequestFailed(String advKey, String msg) {
        lifeCycle(advKey, "requestFailed", msg, null, getAdvObjectByAdvKey(advKey).getShowData(), false);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject extraData, JsonObject showData) {
        lifeCycle(advKey, "show", msg, extraData, showData, true);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject extraData, JsonObject showData) {
        lifeCycle(advKey, "click", msg, extraData, showData, null);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        lifeCycle(advKey, "close", "", null, showData, false);
    }

    public static void onAdvObjectLifeCycleFail(String advKey, String msg, JsonObject showData) {
        lifeCycle(advKey, "fail", msg, null, showData, false);
    }

    /** open: true opens the ad in the show data's slot, false ends its opening, null leaves it. */
    private static void lifeCycle(String advKey, String state, String msg, JsonObject extraData, JsonObject showData, Boolean open) {
        // Trace for an ad with show data {"slot":"bottom"}: request frees any slot it held and
        // opens "bottom", click leaves it, and close frees "bottom" again. A second ad opening in
        // "bottom" replaces the first one's info, so a slot holds at most one ad and an ad at most
        // one slot.
        if (open != null) {
            ULAdvSlot opening = getAdvSlotByOpeningAdvKey(advKey);
            if (opening != null) {
                opening.setOpeningInfo(null);
            }
            if (open) {
                name_2_slot.computeIfAbsent(ULTool.GetJsonVal(showData, "slot", ""), k -> new ULAdvSlot())
                        .setOpeningInfo(new ULAdvSlot.OpeningInfo(advKey, showData));
            }
        }
        // The advertiser is whatever the object last set through setStatisticsAdvertiser, and
        // extraData is added only when given.
        JsonObject data = new JsonObject().add("advKey", advKey).add("advertiser", getAdvObjectByAdvKey(advKey).getStatisticsAdvertiser())
                .add("state", state).add("msg", msg).add("callerData", showData == null ? Json.NULL : showData);
        if (extraData != null) {
            data.add("extraData", extraData);
        }
        ULEventDispatcher.getInstance().dispatchEvent("eventAdvLifeCycle", data);
    }
}
