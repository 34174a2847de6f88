/*
 * A FormatCache whose classId picks how it copies: id 0, set by the constructor that takes a
 * cache, copies to a new instance over a fresh DefaultFormatCache, while id 1, used by the shared
 * INSTANCE, returns itself.
 */
package nl.adaptivity.xmlutil.serialization;

import java.util.concurrent.locks.ReentrantLock;

public final class LayeredCache extends FormatCache {
    public final int classId;
    public static final LayeredCache INSTANCE = new LayeredCache();

    public LayeredCache(DefaultFormatCache cache) {
        this.classId = 0;
        new ReentrantLock();
    }

    public LayeredCache() {
        this.classId = 1;
    }

    @Override
    public final FormatCache copy$serialization() {
        switch (this.classId) {
            case 0:
                return new LayeredCache(new DefaultFormatCache());
        }
        return this;
    }
}
