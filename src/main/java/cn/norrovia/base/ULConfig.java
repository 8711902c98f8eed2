/*
 * Parses the config asset on first use and gives every caller the same cached object, so a change
 * one caller makes is seen by all later callers.
 */
package cn.norrovia.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The SDK's config, read once from the asset ul_config.json. */
public class ULConfig {
    private static JsonObject configJsonObject = null;

    public static JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            try (Reader reader = new InputStreamReader(ULApplication.getMApplication().getAssets().open("ul_config.json"), StandardCharsets.UTF_8)) {
                configJsonObject = Json.parse(reader).asObject();
            } catch (IOException e) {
                // A missing or unreadable asset throws out of the first caller and leaves the
                // cache null, so the next call reads again.
                throw new RuntimeException(e);
            }
        }
        return configJsonObject;
    }
}
