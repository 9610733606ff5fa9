/*
 * Declares a generic repository contract, nested in an otherwise empty outer interface, for saving
 * a batch of message models, loading them asynchronously for a request model through a listener,
 * and marking a single model as seen.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public interface IMessage {
    interface IBaseRepository<TMessageModel, TMessageRequestModel> {
        void saveAll(Context context, List<TMessageModel> models);

        void loadingAllAsync(Context context,
                             TMessageRequestModel requestModel,
                             OnAsynchronousProcessingChangesListener<TMessageModel> listener);

        void setSeenStateAt(Context context, TMessageModel model);
    }
}
