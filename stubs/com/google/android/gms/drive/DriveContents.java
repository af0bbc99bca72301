// Stand-in for Google Play services' DriveContents (cloud service): the app uploads through the Drive REST client.
package com.google.android.gms.drive;

public class DriveContents {
}
