/*
 * Content frame that lets an AppCompatDelegateImpl see key events before normal dispatch, and
 * closes a panel through it when a touch starts outside the view.
 */
package g;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class ListMenuDecorView extends ContentFrameLayout {
    public final AppCompatDelegateImpl i;

    public ListMenuDecorView(AppCompatDelegateImpl owner, i.CompatContextThemeWrapper context) {
        super(context, null);
        i = owner;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The owner sees the key first; normal dispatch runs only when it does not consume it.
        return i.t(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // A touch outside the view closes the panel.
            if (x < -5 || y < -5 || x > (getWidth() + 5) || y > (getHeight() + 5)) {
                AppCompatDelegateImpl owner = this.i;
                owner.r(owner.y(0), true);
                // Consuming the down event keeps children from receiving it.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resid) {
        setBackgroundDrawable(c0.AppCompatResources.p(getContext(), resid));
    }
}
