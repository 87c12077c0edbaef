// Stand-in for LeanCloud's SaveCallback: told when a save ends (e is null on success).
package com.avos.avoscloud;

public abstract class SaveCallback {

    public abstract void done(AVException e);
}
