/*
 * Stores one slot's opening ad as an OpeningInfo, or null when nothing is opening. The setter and
 * OpeningInfo's constructor are package-private, so only code in this package, such as
 * ULAdvManager, changes it.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * A place in the game where an ad shows, with the ad that is opening in it.
 */
public class ULAdvSlot {
    private OpeningInfo openingInfo = null;

    public OpeningInfo getOpeningInfo() {
        return openingInfo;
    }

    void setOpeningInfo(OpeningInfo openingInfo) {
        this.openingInfo = openingInfo;
    }

    public static class OpeningInfo {
        final String advKey;
        private final JsonObject data;

        OpeningInfo(String advKey, JsonObject data) {
            this.advKey = advKey;
            this.data = data;
        }

        public JsonObject getData() {
            return data;
        }
    }
}
