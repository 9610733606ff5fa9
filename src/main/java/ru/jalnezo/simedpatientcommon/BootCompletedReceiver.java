package ru.jalnezo.simedpatientcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Приёмник сообщений о том, что телефон перешёл в режим boot
 */

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled, and it is only logged; other broadcasts are
        // ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SLogger.d("myapp", "myapp - Получено сообщение, что телефон был включен");
        }
    }
}
