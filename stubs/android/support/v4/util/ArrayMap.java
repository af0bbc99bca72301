// Stand-in for the Android support library's ArrayMap: hands on to android.util.ArrayMap.
package android.support.v4.util;

import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> {

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public Set<K> keySet() {
        return map.keySet();
    }
}
