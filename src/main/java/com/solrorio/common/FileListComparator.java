package com.solrorio.common;

import java.io.File;
import java.util.Comparator;

// folders first, then by name
final class FileListComparator implements Comparator {

    FileListComparator(FileListWebViewClient parent) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        Boolean b1 = new Boolean(f2.isDirectory());
        Boolean b2 = new Boolean(f1.isDirectory());
        int res = b1.compareTo(b2);
        if (res == 0) {
            res = f1.getName().compareTo(f2.getName());
        }
        return res;
    }

}
