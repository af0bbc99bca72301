/*
 * Plain holder of user options with their default values; implementing Serializable lets the whole
 * set be stored and restored as one object.
 */
package valnelia.java.mail.android.annexus_lite;

import android.os.Environment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class AppSettings implements Serializable {

    /**
     * Read once when the class loads; the path field below starts from this value.
     */
    static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    boolean enabled = true;
    String path = externalStorageDir;
    String folderName = "PAAnnexus";
    boolean overwrite = false;
    String nameTemplate = "DATE*SENDERNAME*SENDERADDRESS*ATTACHMENT";
    String separator = "_";
    boolean compress = false;
    boolean notifyOnFinish = false;
    List files = new ArrayList();
    List history = new ArrayList();
    boolean autoStart = false;
    boolean cancelled = true;
    int retryCount = 0;
    boolean debug = false;


}
