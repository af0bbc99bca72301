package com.google.android.gms.plus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
