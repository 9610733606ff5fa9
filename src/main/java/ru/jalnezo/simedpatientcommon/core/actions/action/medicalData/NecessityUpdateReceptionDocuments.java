package ru.jalnezo.simedpatientcommon.core.actions.action.medicalData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Приёмник сообщения о том, что документы приёма обновились (ACTION_UPDATE). Экраны документов
 * регистрируют его и перезагружают записи в своём слушателе.
 */
public class NecessityUpdateReceptionDocuments extends BroadcastReceiver {
    public static final String ACTION_UPDATE = "ru.jalnezo.reception_record_documents";

    private INecessityUpdateReceptionDocumentsListener listener;

    public void setListener(INecessityUpdateReceptionDocumentsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.onReceive();
    }

    public interface INecessityUpdateReceptionDocumentsListener {
        void onReceive();
    }
}
