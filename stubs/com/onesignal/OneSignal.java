// Stand-in for OneSignal: the push service is not rebuilt; only the handler type the app implements.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
