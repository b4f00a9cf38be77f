// Stand-in for AndroidX NotificationCompat.BigTextStyle (shrunk name J.a_2): the expanded text [b].
package J;

public final class a_2 {
    public CharSequence b;
}
