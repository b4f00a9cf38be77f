// Stands for AndroidX core's FontRequestCompat: which provider to ask for which font, and the certificates it must carry (lists of byte arrays).
package fonts;

import java.util.List;

public final class FontQuery {
    public final String authority;
    public final String packageName;
    public final String query;
    public final List certificates;

    public FontQuery(String authority, String packageName, String query, List certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
    }
}
