/*
 * Builds the FAQ URL for one clinic and starts a GET through HttpAsyncHelper, with the caller's
 * listener receiving the FAQDataModel result.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.faq.model.FAQDataModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class FAQRepository {

    /**
     * Загружает частые вопросы клиники
     * @param context Контекст
     * @param medorgId Ид клиники
     * @param onFAQeListener Обработчик (передается в пользовательский класс aynchronousTask)
     */
    public static void getFAQ(Context context, int medorgId, OnAsynchronousProcessingChangesListener<FAQDataModel> onFAQeListener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.all_faq);
        // String.replace swaps every {MEDORG_ID} occurrence for the id as text, so id 12 puts "12"
        // in its place.
        url = url.replace("{MEDORG_ID}", "" + medorgId);
        HttpAsyncHelper<Void, FAQDataModel> http = new HttpAsyncHelper<>(url, onFAQeListener);

        // The target class is passed explicitly because generic type arguments are erased at
        // runtime.
        http.get(FAQDataModel.class);
    }

}
