package com.solrorio.common;

import android.content.ServiceConnection;

public interface ServiceConnectionListener extends ServiceConnection {

    public void setListener(WebActivity l);

}
