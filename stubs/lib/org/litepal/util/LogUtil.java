// Stand-in for LitePal's LogUtil (org.litepal), of which this app calls only d().
package org.litepal.util;

import android.util.Log;

public final class LogUtil {

    public static void d(String tagName, String message) {
        Log.d(tagName, message);
    }
}
