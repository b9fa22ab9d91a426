/*
 * Adapts an android.widget.OverScroller, created once in the constructor, to the ScrollerProxy
 * contract. Each fling, stop, finished check and position query is passed straight to that
 * scroller. The only added logic is in computeScrollOffset, which makes one extra advance call
 * while needsReset is true and then clears the flag.
 */
package com.torlero.imgbrowser.scrollproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends ScrollerProxy {
    /**
     * Protected so IcsScroller can drive the same OverScroller without going through the
     * needsReset step.
     */
    protected final OverScroller scroller;
    private boolean needsReset = false;

    public GingerScroller(Context context) {
        super();
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsReset is true, one computeScrollOffset call is made and its result discarded,
        // so the value returned comes from the second call.
        if (needsReset) {
            scroller.computeScrollOffset();
            needsReset = false;
        }

        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrentX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrentY() {
        return scroller.getCurrY();
    }
}
