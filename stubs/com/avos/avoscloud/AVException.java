// Stand-in for LeanCloud's AVException: why a LeanCloud call failed.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
