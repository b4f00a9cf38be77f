// Stands for emoji2's flatbuffer MetadataList: where the emoji metadata table sits in the font's buffer.
package emoji;

import java.nio.ByteBuffer;

public class MetadataTable {
    public ByteBuffer buffer;
    /** Position of the table in buffer. */
    public int position;
    public int vtableStart;
    public int vtableSize;
}
