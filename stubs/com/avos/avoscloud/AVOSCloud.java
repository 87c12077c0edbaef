// Stand-in for LeanCloud's AVOSCloud: holds the application context the storage stand-in writes under.
package com.avos.avoscloud;

import android.content.Context;

public final class AVOSCloud {
    public static Context applicationContext;

    private AVOSCloud() {
    }
}
