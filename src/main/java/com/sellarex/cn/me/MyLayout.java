package com.sellarex.cn.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root layout of welcome. When the soft keyboard opens the window shrinks, and when it
 * closes the window grows back, so height changes tell the listener which happened.
 */
public class MyLayout extends LinearLayout {
    private OnSoftKeyboardListener onSoftKeyboardListener;

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a change of height at the same width; the first layout has oldh 0.
        if (onSoftKeyboardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (h < oldh) {
            onSoftKeyboardListener.onShown();
        } else if (h > oldh) {
            onSoftKeyboardListener.onHidden();
        }
    }
}
