/*
 * Reuses GingerScroller's OverScroller but overrides computeScrollOffset so the scroller is
 * advanced exactly once per call and needsReset is never consulted.
 */
package com.torlero.imgbrowser.scrollproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerScroller {
    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
