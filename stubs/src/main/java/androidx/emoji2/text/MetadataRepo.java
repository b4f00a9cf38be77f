// Stands for emoji2's MetadataRepo: the emoji typeface and its metadata table.
package androidx.emoji2.text;

import android.graphics.Typeface;

import emoji.MetadataTable;

public final class MetadataRepo {
    public final Typeface typeface;
    public final MetadataTable metadata;

    public MetadataRepo(Typeface typeface, MetadataTable metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
