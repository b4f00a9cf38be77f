/*
 * Appends three TextViews to the LinearLayout passed to invoke: a caption, the code itself and an
 * explanation. The views are created against the stored activity on each call, and Unit is
 * returned.
 */
package app.shell;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a card with this device's install code.
 */
public final class InstallCodeCard extends Lambda implements Function1 {

    public final Activity activity;
    public final String installCode;

    public InstallCodeCard(Activity activity, String installCode) {
        super(1);
        this.activity = activity;
        this.installCode = installCode;
    }

    @Override
    public final Object invoke(Object obj) {
        ViewGroup viewGroup = (LinearLayout) obj;
        // A null layout fails here, before any view is added.
        Intrinsics.checkNotNullParameter(viewGroup, "$this$card");
        Activity activity = this.activity;
        TextView textView = new TextView(activity);
        textView.setText("THIS DEVICE'S INSTALL CODE");
        textView.setTextColor(-5786948);
        textView.setTextSize(2, 11.0f);
        textView.setLetterSpacing(0.12f);
        viewGroup.addView(textView);
        TextView textView2 = new TextView(activity);
        // The code is shown exactly as it was passed to the constructor.
        textView2.setText(this.installCode);
        textView2.setTextColor(-1382436);
        textView2.setTextSize(2, 18.0f);
        // Monospace in style 1 (bold), and selectable so the user can select and copy the code.
        textView2.setTypeface(Typeface.MONOSPACE, 1);
        // Top padding is 4 dp converted to pixels and truncated, e.g. 4 px at density 1.0.
        textView2.setPadding(0, (int) TypedValue.applyDimension(1, 4, activity.getResources().getDisplayMetrics()), 0, 0);
        textView2.setTextIsSelectable(true);
        viewGroup.addView(textView2);
        TextView textView3 = new TextView(activity);
        textView3.setText("Give this code when you subscribe so your licence works on this phone. It identifies the installation, not you.");
        textView3.setTextColor(-5786948);
        textView3.setTextSize(2, 13.0f);
        // Same conversion for 8 dp, e.g. 16 px at density 2.0.
        textView3.setPadding(0, (int) TypedValue.applyDimension(1, 8, activity.getResources().getDisplayMetrics()), 0, 0);
        viewGroup.addView(textView3);
        return Unit.INSTANCE;
    }
}
