// Stand-in for the WeChat SDK's BaseReq: the common part of a request handed to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    /**
     * Writes this request's fields into the extras of the Intent that carries it to WeChat.
     */
    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
