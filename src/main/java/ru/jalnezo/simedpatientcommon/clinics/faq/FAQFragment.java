/*
 * Requests the FAQ for the clinic id given by DataPathDefault and shows its non-empty categories
 * in a vertical list. initUI prepares the list and its layout manager, and initData starts the
 * request. The listener's onPostExecute then builds a FAQCategoriesAdapter from the filtered
 * categories. The listener's other callbacks do nothing.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.faq.Adapters.FAQCategoriesAdapter;
import ru.jalnezo.simedpatientcommon.clinics.faq.model.FAQCategoryDataModel;
import ru.jalnezo.simedpatientcommon.clinics.faq.model.FAQDataModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;

public class FAQFragment extends BaseFragment {

    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_f_a_q;
    }

    @Override
    protected void initUI(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(llm);
    }

    @Override
    protected void initData(View view) {
        // This id becomes the {MEDORG_ID} part of the request URL in FAQRepository.
        int clinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());

        FAQRepository.getFAQ(getContext(), clinicId, onFAQeListener);
    }

    private void initializeAdapter(List<FAQCategoryDataModel> categories){
        // A fresh adapter replaces any previous one each time a result arrives.
        FAQCategoriesAdapter adapter = new FAQCategoriesAdapter(getContext(), hideEmptyCategories(categories));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns a new list of only the categories whose questions are non-null and non-empty, in
     * their original order, leaving the input unchanged. For categories holding 3, 0 and null
     * questions, only the first is kept; an empty input gives an empty list.
     */
    private List<FAQCategoryDataModel> hideEmptyCategories(List<FAQCategoryDataModel> categories){
        ArrayList<FAQCategoryDataModel> list = new ArrayList<>();
        for (FAQCategoryDataModel faqCDM: categories) {
            if(faqCDM.questions != null && faqCDM.questions.size() > 0){
                list.add(faqCDM);
            }
        }
        return list;
    }

    OnAsynchronousProcessingChangesListener<FAQDataModel> onFAQeListener = new OnAsynchronousProcessingChangesListener<FAQDataModel>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(FAQDataModel result) {
            // The received categories may include empty groups; initializeAdapter drops them
            // before display.
            initializeAdapter(result.categories);
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {

        }
    };
}
