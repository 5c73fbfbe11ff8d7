// Stand-in for the minified org.json optString helper: a(obj, key) is the string under key, or
// null when the key is absent or JSON null.
package app.chat.ui;

import org.json.JSONObject;

public final class a6_2 {
    public static String a(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }

    private a6_2() {}
}
