// Stands for AndroidX NotificationCompat.BigTextStyle: the expanded text [b].
package J;

public final class a_2 {
    public CharSequence b;
}
