/*
 * A set of elements stored as both key and value in an ArrayMap, so lookup, insertion and removal
 * all use the map's key search. Iteration walks the map's key set, and addAll takes a single
 * putAll path when the source is another zza.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class zza<E> extends AbstractSet<E> {
    private final ArrayMap<E, E> map;

    public zza() {
        this.map = new ArrayMap();
    }

    public zza(int capacity) {
        this.map = new ArrayMap(capacity);
    }

    public zza(Collection<E> collection) {
        this(collection.size());
        addAll(collection);
    }

    @Override
    public boolean add(E obj) {
        // A duplicate is rejected before put, so add returns false and the map is left as it was.
        if (this.map.containsKey(obj)) {
            return false;
        }
        this.map.put(obj, obj);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (collection instanceof zza) {
            return zza((zza) collection);
        }
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public boolean remove(Object obj) {
        if (!this.map.containsKey(obj)) {
            return false;
        }
        this.map.remove(obj);
        return true;
    }

    @Override
    public int size() {
        return this.map.size();
    }

    /**
     * Copies the other set's map in one putAll and reports success by growth, e.g. {1,2,3} plus
     * {2,4} gives size 4 > 3, so true.
     */
    public boolean zza(zza<? extends E> other) {
        int oldSize = size();
        this.map.putAll((SimpleArrayMap) other.map);
        return size() > oldSize;
    }
}
