/*
 * Finds the broadcast receivers that match an intent and sends a separate copy to each receiver's
 * package. queryReceivers turns a null result into an empty list. broadcastToReceivers throws
 * ShortcutBadgeException when nothing matches.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

import java.util.Collections;
import java.util.List;

public class BadgeIntents {

  public static boolean hasReceiver(Context context, Intent intent) {
    List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
    return queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0;
  }

  public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
    List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
    // Callers can iterate the result without a null check.
    return queryBroadcastReceivers == null ? Collections.<ResolveInfo>emptyList() : queryBroadcastReceivers;
  }

  public static void broadcastToReceivers(Context context, Intent intent) throws ShortcutBadgeException {
    List<ResolveInfo> list = queryReceivers(context, intent);
    // When no receiver matches, nothing is sent and the failure is reported as a
    // ShortcutBadgeException naming the intent.
    if (list.size() == 0) {
      throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
    }

    for (ResolveInfo resInfo : list) {
      // Each receiver gets its own copy of the intent, so setting the package on one copy leaves
      // the original and the other copies unchanged.
      Intent target = new Intent(intent);
      if (resInfo != null) {
        target.setPackage(resInfo.resolvePackageName);
        context.sendBroadcast(target);

      }
    }
  }
}
