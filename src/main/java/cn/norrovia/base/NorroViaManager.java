/*
 * Builds the SDK from the config and passes the game's activity and version calls on to the ad
 * layer. init has ULAdvManager build the ad objects first, then builds each module by reflection
 * and inits it. The activity and version calls go to every ad object. Activity destroy disposes
 * the modules before the ad objects.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvManager;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;

/** Starts the SDK at application create and takes the game's calls. */
public class NorroViaManager {
    private static final String TAG = NorroViaManager.class.getSimpleName();
    /**
     * Filled by init in config order. A name whose class is missing or has no public no-arg
     * constructor is logged and left out.
     */
    private static final ArrayList<ULAdvBase> modules = new ArrayList<>();
    private static Activity gameActivity = null;

    /** The SDK's start: the config's ad objects and modules are created, then each module inits. */
    static void init() {
        JsonObject config = ULConfig.getConfigJsonObject();
        ULAdvManager.createAdvObjects(config.get("advObjects").asObject());
        modules.clear();
        for (JsonValue name : config.get("modules").asArray()) {
            try {
                modules.add((ULAdvBase) Class.forName("cn.norrovia.module.sdk." + name.asString()).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                ULLog.e(TAG, "init:" + name + ":" + e);
            }
        }
        // Modules init only after every ad object and module exists, so any onInitModule can reach
        // all ad objects.
        modules.forEach(ULAdvBase::onInitModule);
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void onMainActivityCreate(Activity activity) {
        gameActivity = activity;
        ULAdvManager.receiveMainActivityCreate();
    }

    public static void setVersion(String version) {
        ULLog.i(TAG, "setVersion:" + version);
        ULAdvManager.receiveSetVersion();
    }

    public static void onMainActivityDestroy() {
        modules.forEach(ULAdvBase::onDisposeModule);
        ULAdvManager.onDisposeModule();
    }
}
