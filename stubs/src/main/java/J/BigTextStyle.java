// Stands for AndroidX NotificationCompat.BigTextStyle: the expanded text.
package J;

public final class BigTextStyle {
    /**
     * This stub has a bare field; AndroidX sets the text through bigText(CharSequence).
     */
    public CharSequence bigText;
}
