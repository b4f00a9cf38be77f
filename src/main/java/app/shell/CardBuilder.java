/*
 * One lambda class switches on kind to serve two roles. Kind 0 appends four TextViews, in the
 * order label, price, yearly price and privacy note, to the layout passed to invoke. It creates
 * them against the stored activity on every call, so invoking it twice adds the views twice.
 */
package app.shell;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Kind 0 fills a pricing card into the LinearLayout it is given. The no-argument constructor makes
 * kind 1, which runs target as a Function0 and returns its result.
 */
public final class CardBuilder extends Lambda implements Function1 {

    public final int kind;
    public final Object target;

    public CardBuilder() {
        super(1);
        this.kind = 1;
        this.target = c.UnitLambda.a;
    }

    public CardBuilder(Activity activity) {
        super(1);
        this.kind = 0;
        this.target = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Fills the pricing card
                ViewGroup viewGroup = (LinearLayout) obj;
                // A null layout throws here, before any view is created.
                Intrinsics.checkNotNullParameter(viewGroup, "$this$card");
                Context context = (Activity) this.target;
                TextView textView = new TextView(context);
                textView.setText("Monthly");
                textView.setTextColor(-2575778);
                // Unit 2 is sp and style 1 is bold; letter spacing 0.12 is measured in ems.
                textView.setTextSize(2, 12.0f);
                textView.setLetterSpacing(0.12f);
                textView.setTypeface(textView.getTypeface(), 1);
                viewGroup.addView(textView);
                TextView textView2 = new TextView(context);
                textView2.setText("$3.99 / month");
                textView2.setTextColor(-1382436);
                textView2.setTextSize(2, 22.0f);
                textView2.setTypeface(textView2.getTypeface(), 1);
                viewGroup.addView(textView2);
                TextView textView3 = new TextView(context);
                textView3.setText("or $39.99 / year — two months cheaper");
                textView3.setTextColor(-5786948);
                textView3.setTextSize(2, 14.0f);
                // Unit 1 converts 4 dp to pixels and truncates to int: at density 2.0 that gives 8
                // px of top padding.
                textView3.setPadding(0, (int) TypedValue.applyDimension(1, 4, context.getResources().getDisplayMetrics()), 0, 0);
                viewGroup.addView(textView3);
                TextView textView4 = new TextView(context);
                textView4.setText("No ads. Nothing sold. Your entries never leave this phone.");
                textView4.setTextColor(-11032674);
                textView4.setTextSize(2, 13.0f);
                // Same conversion for 10 dp, giving 20 px at density 2.0, so the note sits further
                // below the price lines.
                textView4.setPadding(0, (int) TypedValue.applyDimension(1, 10, context.getResources().getDisplayMetrics()), 0, 0);
                viewGroup.addView(textView4);
                return Unit.INSTANCE;
            }
            default:
                // The argument is only null-checked; the return value is whatever target produces.
                Intrinsics.checkNotNullParameter(obj, "it");
                return ((Function0) this.target).invoke();
        }
    }
}
