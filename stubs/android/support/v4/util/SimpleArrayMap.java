// Stand-in for the Android support library's SimpleArrayMap: hands on to android.util.ArrayMap.
package android.support.v4.util;

public class SimpleArrayMap<K, V> {
    final android.util.ArrayMap<K, V> map;

    public SimpleArrayMap() {
        map = new android.util.ArrayMap<K, V>();
    }

    public SimpleArrayMap(int capacity) {
        map = new android.util.ArrayMap<K, V>(capacity);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> other) {
        map.putAll(other.map);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }
}
