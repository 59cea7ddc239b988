/*
 * Holds a request key, an optional MIME type and an integer file-system code in final fields, with
 * equality and hashing over all three. FileFetcher returns one as its fetch result.
 */
package app.fetch;

import app.request.RequestKey;
import app.util.HashUtils;

import java.util.Objects;

public final class CacheKey extends KeyBase {

    public final RequestKey key;
    public final String mimeType;
    public final int fileSystem;

    public CacheKey(RequestKey requestKey, String str, int i) {
        this.key = requestKey;
        this.mimeType = str;
        this.fileSystem = i;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // mimeType may be null and is compared null-safely, but key is dereferenced directly, so
        // it must be non-null.
        if (!(obj instanceof CacheKey) || !this.key.equals(((CacheKey) obj).key) || !Objects.equals(this.mimeType, ((CacheKey) obj).mimeType) || this.fileSystem != ((CacheKey) obj).fileSystem) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Builds ((key hash * 31) + MIME hash) * 31 + hashOf(fileSystem), with a null MIME type
        // counting as 0, so keys that are equal also hash alike.
        int i = this.key.hashCode() * 31;
        int iHashCode = 0;
        String str = this.mimeType;
        if (str != null) {
            iHashCode = str.hashCode();
        }
        return HashUtils.hashOf(this.fileSystem) + ((i + iHashCode) * 31);
    }
}
