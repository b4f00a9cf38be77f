// Stands for AppCompat's ActionBarContextView: the bar an action mode shows its title, subtitle and custom view in.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarContextView extends LinearLayout {
    /** The menu presenter, once the mode's menu is shown. */
    public k.ActionMenuPresenter d;
    /** A split bar the mode also shows in; none here. */
    public View splitView;
    /** Whether the title is optional. */
    public boolean titleOptional;
    private final TextView title;
    private final TextView subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        addView(title);
        addView(subtitle);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getSubtitle() {
        return subtitle.getText();
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setTitleOptional(boolean optional) {
        titleOptional = optional;
    }

    /** Ends the mode's views: the custom view goes and the texts are cleared. */
    public void e() {
        // Unlike AppCompat, which removes every child view when a mode ends, this stub keeps the
        // title and subtitle views and only empties them.
        setCustomView(null);
        title.setText(null);
        subtitle.setText(null);
    }
}
