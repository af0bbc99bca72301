package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class zza<E> extends AbstractSet<E> {
    private final ArrayMap<E, E> Gp;

    public zza() {
        this.Gp = new ArrayMap();
    }

    public zza(int capacity) {
        this.Gp = new ArrayMap(capacity);
    }

    public zza(Collection<E> collection) {
        this(collection.size());
        addAll(collection);
    }

    @Override
    public boolean add(E obj) {
        if (this.Gp.containsKey(obj)) {
            return false;
        }
        this.Gp.put(obj, obj);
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
        this.Gp.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return this.Gp.containsKey(obj);
    }

    @Override
    public Iterator<E> iterator() {
        return this.Gp.keySet().iterator();
    }

    @Override
    public boolean remove(Object obj) {
        if (!this.Gp.containsKey(obj)) {
            return false;
        }
        this.Gp.remove(obj);
        return true;
    }

    @Override
    public int size() {
        return this.Gp.size();
    }

    public boolean zza(zza<? extends E> other) {
        int oldSize = size();
        this.Gp.putAll((SimpleArrayMap) other.Gp);
        return size() > oldSize;
    }
}
