// Stands for emoji2's font-request helper object; BackgroundTask kind 5 only null-checks it.
package I;

public final class EmojiConfigBuilder {
}
