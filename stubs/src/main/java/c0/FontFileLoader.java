// Stands for AndroidX core's TypefaceCompatUtil.mmap: maps a font file read through its content Uri.
package c0;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FontFileLoader {
    /** The file mapped read-only, or null when it cannot be opened. */
    public static MappedByteBuffer openMappedFile(Context context, Uri uri) {
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (file == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(file.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (Exception e) {
            // This stub gives null for any exception, while AndroidX catches only IOException.
            return null;
        }
    }
}
