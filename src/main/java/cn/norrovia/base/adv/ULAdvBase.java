/*
 * Base of the modules NorroViaManager builds by name: each needs a public no-arg constructor, gets
 * onInitModule once at start and gets onDisposeModule at activity destroy.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/** An ad module, created by name from the config and inited at the SDK's start. */
public abstract class ULAdvBase {
    public abstract void onInitModule();

    public abstract String onJsonRpcCall(String args);

    public abstract String onJsonAPI(String api);

    public abstract JsonObject onResultChannelInfo(JsonObject result);

    public abstract void addListener();

    public abstract void onDisposeModule();

    public abstract void notifyInitState(boolean success);
}
