/*
 * Holds the parsed key/value pairs of an APK's channel block and picks the "channel" entry out of
 * them.
 */
package app.apk;

import java.util.Map;

/**
 * The channel block of an APK: its key/value pairs, the channel among them.
 */
public class ChannelFile {

    public final Map<String, String> values;

    /**
     * Stores the map as given, without copying, so later changes to it show through both values
     * and getValues.
     */
    public ChannelFile(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getChannel() {
        // Null when the block has no channel key.
        return values.get("channel");
    }
}
