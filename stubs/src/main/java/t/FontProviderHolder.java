// Stands for AndroidX core's TypefaceCompat: builds a typeface from a fetched font.
package t;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import x.FontResult;

public final class FontProviderHolder {
    public static final FontProviderHolder fontProvider = new FontProviderHolder();

    /** The typeface of the first font, or null when it cannot be read. */
    public Typeface fetchTypeface(Context context, FontResult[] fonts, int style) {
        // The style is ignored and only fonts[0] is read, unlike AndroidX, which applies the
        // style.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fonts[0].path, "r")) {
            return file == null ? null : new Typeface.Builder(file.getFileDescriptor()).build();
        } catch (Exception e) {
            return null;
        }
    }
}
