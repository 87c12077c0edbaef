// Stand-in for the Weibo SDK's Utility: helper that makes ids for share objects.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    /**
     * A random UUID without dashes.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
