package com.solrorio.common;

public interface FileViewer extends WebActivity {

    public void viewFile(String fileName);

}
