package app.shell;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a card with this device's install code, taken from licence.nativeEntries.
 */
public final class InstallCodeCard extends e0.d implements d0.l_2 {

    public final Activity activity;
    public final EncryptedStore licence;

    public InstallCodeCard(Activity activity, EncryptedStore licence) {
        super(1);
        this.activity = activity;
        this.licence = licence;
    }

    @Override
    public final Object b(Object obj) {
        ViewGroup viewGroup = (LinearLayout) obj;
        e0.c_2.e(viewGroup, "$this$card");
        Activity activity = this.activity;
        TextView textView = new TextView(activity);
        textView.setText("THIS DEVICE'S INSTALL CODE");
        textView.setTextColor(-5786948);
        // Text sizes use unit 2 (sp); padding uses unit 1 (dp).
        textView.setTextSize(2, 11.0f);
        textView.setLetterSpacing(0.12f);
        viewGroup.addView(textView);
        TextView textView2 = new TextView(activity);
        textView2.setText(this.licence.nativeEntries);
        textView2.setTextColor(-1382436);
        textView2.setTextSize(2, 18.0f);
        textView2.setTypeface(Typeface.MONOSPACE, 1);
        // 4 dp above the code; the explanation below gets 8 dp.
        textView2.setPadding(0, (int) TypedValue.applyDimension(1, 4, activity.getResources().getDisplayMetrics()), 0, 0);
        // Selectable, so the user can copy the code.
        textView2.setTextIsSelectable(true);
        viewGroup.addView(textView2);
        TextView textView3 = new TextView(activity);
        textView3.setText("Give this code when you subscribe so your licence works on this phone. It identifies the installation, not you.");
        textView3.setTextColor(-5786948);
        textView3.setTextSize(2, 13.0f);
        textView3.setPadding(0, (int) TypedValue.applyDimension(1, 8, activity.getResources().getDisplayMetrics()), 0, 0);
        viewGroup.addView(textView3);
        return W.d.c;
    }
}
