/*
 * Abstract fling scroller: start with fling, then poll computeScrollOffset and read getCurrentX
 * and getCurrentY each frame, check isFinished, and stop early with forceFinished.
 */
package com.torlero.imgbrowser.scrollproxy;

/**
 * The scroller a zoomed image flings with: PreGingerScroller over Scroller, GingerScroller and
 * IcsScroller over OverScroller.
 */
public abstract class ScrollerProxy {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrentX();

    public abstract int getCurrentY();
}
