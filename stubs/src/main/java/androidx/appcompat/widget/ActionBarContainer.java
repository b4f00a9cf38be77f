// Stands for AppCompat's ActionBarContainer: the action bar's frame.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ActionBarContainer extends FrameLayout {
    public boolean transitioning;

    public ActionBarContainer(Context context) {
        super(context);
    }

    public void setTransitioning(boolean transitioning) {
        // Only records the flag; AppCompat also blocks descendant focus while transitioning.
        this.transitioning = transitioning;
    }
}
