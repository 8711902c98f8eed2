/*
 * Base of every configured ad: it holds the ad's id, key and last show data, and leaves loading,
 * showing and closing to subclasses. ULAdvManager sends the receive and dispose calls to all
 * objects and routes the game's close by slot to closeAdv. It reads getShowData and
 * getStatisticsAdvertiser when it reports lifecycle events. advSkip and setPreLoadState are the
 * shared ways back into that flow.
 */
package cn.norrovia.base.adv;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/** One configured ad: its adv id is the network's placement id, its adv key names it in events. */
public abstract class ULAdvObjectBase {
    private final String advId;
    private final String type;
    private final String advKey;
    private String statisticsAdvertiser = null;
    private JsonObject showData = null;
    private boolean opened = false;
    private int preLoadState = 0;
    protected boolean initState = false;
    protected boolean isInit = false;
    protected String onLoadFailMsg = null;

    /**
     * Subclasses are built by reflection with only the adv id, so they must supply type and advKey
     * themselves.
     */
    public ULAdvObjectBase(String advId, String type, String advKey) {
        this.advId = advId;
        this.type = type;
        this.advKey = advKey;
    }

    public String getArg() {
        return advId;
    }

    public String getAdvKey() {
        return advKey;
    }

    public String getStatisticsAdvertiser() {
        return statisticsAdvertiser;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    /** 1 means the ad is ready to load. */
    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
        // Every set to 1 calls loadAdv again at once, so setting 1 twice loads twice. Other values
        // are only stored.
        if (preLoadState == 1) {
            loadAdv();
        }
    }

    public void receiveMainClassInitState(boolean success) {
        receiveInitState(success);
    }

    public void dispatchFailMsgToMc(String event, String msg) {
        ULEventDispatcher.getInstance().dispatchEvent(event, new JsonObject().add("advKey", advKey).add("msg", msg));
    }

    public void advSkip(JsonObject data, String reason) {
        // Reports a fail lifecycle with data as the show data, which also frees any slot this ad
        // was opening in.
        ULAdvManager.onAdvObjectLifeCycleFail(advKey, reason, data);
    }

    protected abstract void loadAdv();

    protected abstract void initAdv();

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract String getMainClassName();

    public abstract void showAdv(JsonObject jsonData);

    public abstract void receiveInitState(boolean isReady);

    public abstract void closeAdv(JsonValue closeInfo);

    public abstract void onDisposeModule();
}
