// Stands for emoji2's FontRequestEmojiCompatConfig: the config and the loader it holds.
package androidx.emoji2.text;

public final class r_2 {
    public final q_2 a;

    public r_2(q_2 loader) {
        a = loader;
    }
}
