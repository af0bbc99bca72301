package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzaTest {

    @Test
    public void setOverTheArrayMap() {
        zza<String> set = new zza<String>(Arrays.asList("a", "b", "a"));
        assertEquals(2, set.size());
        assertFalse(set.add("b"));
        assertTrue(set.add("c"));
        assertTrue(set.contains("c") && !set.contains("d"));
        assertTrue(set.remove("a"));
        assertFalse(set.remove("a"));

        zza<String> other = new zza<String>();
        other.add("c");
        other.add("d");
        assertTrue(set.addAll(other));
        assertFalse(set.addAll(other));
        List<String> seen = new ArrayList<String>(set);
        seen.sort(null);
        assertEquals(Arrays.asList("b", "c", "d"), seen);
        set.clear();
        assertEquals(0, set.size());
    }
}
