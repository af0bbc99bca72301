// Stand-in for Google Play services' Result (cloud service).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
