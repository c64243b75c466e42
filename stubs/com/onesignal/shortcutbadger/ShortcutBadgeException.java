// Stand-in for OneSignal's shortcut badger: thrown when a launcher badge cannot be set.
package com.onesignal.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
