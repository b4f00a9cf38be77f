// Stands for emoji2's FontRequestEmojiCompatConfig: the config and the loader it holds.
package androidx.emoji2.text;

public final class FontRequestEmojiCompatConfig {
    public final FontRequestMetadataLoader a;

    public FontRequestEmojiCompatConfig(FontRequestMetadataLoader loader) {
        a = loader;
    }
}
