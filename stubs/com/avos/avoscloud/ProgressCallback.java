// Stand-in for LeanCloud's ProgressCallback: told how far a save has got (0 to 100).
package com.avos.avoscloud;

public abstract class ProgressCallback {

    public abstract void done(Integer percentDone);
}
