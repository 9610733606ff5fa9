/*
 * Forwards an authorization broadcast to a single listener as a Bundle that holds only the MESSAGE
 * and FINISH extras the intent carries. The owner sets and clears the listener; while none is set,
 * the broadcast is only logged.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.jalnezo.simedpatientcommon.SLogger;

public class AuthorizationBroadcastReceiver extends BroadcastReceiver {
    OnReceive listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener the extras are dropped, but the log line below still runs for every
        // broadcast.
        if(listener != null){
            Bundle bundle = new Bundle();

            if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("MESSAGE")) {
                String message = intent.getStringExtra("MESSAGE");
                bundle.putString("MESSAGE", message);
            }
            if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("FINISH")) {
                boolean finish = intent.getBooleanExtra("FINISH", false);
                bundle.putBoolean("FINISH", finish);
            }
            // The bundle is passed even when it is empty, as happens when the intent is null or
            // has neither key.
            listener.onReceive(bundle);
        }

        SLogger.w("AuthorizationReceiver", "Получено широковещательное сообщение о том, что завершена авторизация");
    }

    public void setListener(OnReceive listener){
        this.listener = listener;
    }

    public void removeListener(){
        this.listener = null;
    }

    public interface OnReceive{
        void onReceive(Bundle bundle);
    }
}
