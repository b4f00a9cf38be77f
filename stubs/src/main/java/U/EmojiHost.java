// Stands for emoji2's EmojiCompatInitializer loader: the context MultiTask's emoji kind builds its config from.
package U;

import android.content.Context;

public final class EmojiHost {
    public final Context context;

    public EmojiHost(Context context) {
        this.context = context;
    }
}
