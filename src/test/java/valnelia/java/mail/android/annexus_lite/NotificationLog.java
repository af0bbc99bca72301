package valnelia.java.mail.android.annexus_lite;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

// Keeps the text of every notification posted, in order, as the user sees them come.
@Implements(NotificationManager.class)
public class NotificationLog extends ShadowNotificationManager {
    static final List<String> texts = new CopyOnWriteArrayList<String>();
    static volatile Consumer<String> onNotify = text -> { };

    @Implementation
    @Override
    protected void notify(String tag, int id, Notification notification) {
        super.notify(tag, id, notification);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        texts.add(text);
        onNotify.accept(text);
    }
}
