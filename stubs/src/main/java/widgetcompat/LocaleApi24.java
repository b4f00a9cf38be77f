// Stands for AndroidX core's API 24 decimal format symbols of a locale.
package widgetcompat;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class LocaleApi24 {
    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
