/*
 * Lists the clinic's branches above a horizontal strip of promotions. initUI sets up both
 * RecyclerViews and the record button, then creates a ClinicsPresenter and asks it for branch
 * data. A tap on a branch opens BranchFragment with that branch's ids. initData gets the
 * activity-scoped PromotionViewModel, observes its promotion list, then sends the promotions
 * request. The response is pushed into the LiveData, and the observer rebuilds the adapter and
 * starts one load per promotion. Each load result copies a banner image into the matching item.
 * pvm is assigned in initData, and both listeners dereference it.
 */
package ru.jalnezo.aura.ui.branches;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.aura.R;
import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.BranchesRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.ClinicsPresenter;
import ru.jalnezo.simedpatientcommon.clinics.baseFragments.BaseClinicsFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.promotion.PromotionRVAdapterAutoType;
import ru.jalnezo.simedpatientcommon.clinics.promotion.UI.AdvertisingPromotionFragment;
import ru.jalnezo.simedpatientcommon.clinics.promotion.UI.PromotionHistoryFragment;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequest;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequestResponse;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionViewModel;
import ru.jalnezo.simedpatientcommon.clinics.promotion.request.PromotionHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.promotion.request.StatisticPromotion;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Представление списка клиник и филиалов
 */
public class BranchesFragment extends BaseClinicsFragment {

    Button mBtnRecord;
    /**
     * Read from stored settings in initUI and used for every promotion request, statistic and
     * action.
     */
    private int mClinicId;
    private RecyclerView promotionRecyclerView;
    private RecyclerView.LayoutManager recyclerViewLayoutManager;
    private LinearLayoutManager horizontalLayout;
    /**
     * Activity-scoped, so its promotion list is shared with other fragments of the same activity.
     */
    private PromotionViewModel pvm;
    /**
     * Replaced on every change of the promotion list, and the single-promotion callback notifies
     * whichever adapter is current.
     */
    private PromotionRVAdapterAutoType promotionAdapter;

    /**
     * Only onPostExecute acts. A null result leaves the current list untouched, and setValue
     * pushes the new list to the observer registered in initData.
     */
    OnAsynchronousProcessingChangesListener<GetPromotionsRequestResponse> onPromotionHttpLoaderListener = new OnAsynchronousProcessingChangesListener<GetPromotionsRequestResponse>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(GetPromotionsRequestResponse result) {
            if (result != null) {
                pvm.getPromotions().setValue(result.promotions);
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {

        }
    };
    /**
     * Handles one loaded promotion. It scans the current list and copies only bannerImage into
     * each item with the same id, notifying that position. For a list with ids [5, 7] and a result
     * with id 7, item 1 gets the banner and notifyItemChanged(1) is called. The adapter holds a
     * copied ArrayList of the same Promotion objects, so changing them here shows in the adapter.
     */
    OnAsynchronousProcessingChangesListener<Promotion> OnProcessingOne = new OnAsynchronousProcessingChangesListener<Promotion>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(Promotion loadPromotion) {
            if (loadPromotion != null && pvm.getPromotions().getValue() != null) {
                for (int i = 0; i < pvm.getPromotions().getValue().size(); i++) {
                    if (pvm.getPromotions().getValue().get(i).id == loadPromotion.id) {
                        pvm.getPromotions().getValue().get(i).bannerImage = loadPromotion.bannerImage;
                        promotionAdapter.notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {

        }
    };

    public BranchesFragment() {
        //Empty constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_branches;
    }

    @Override
    public void initUI(View view) {
        // Loaded first, because the record button and the promotion code in initData use it.
        mClinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        promotionRecyclerView = view.findViewById(R.id.recycler_promotion);
        recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        promotionRecyclerView.setLayoutManager((LinearLayoutManager) recyclerViewLayoutManager);
        // The horizontal manager is set last, so it is the one in effect and the promotions scroll
        // sideways.
        horizontalLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        promotionRecyclerView.setLayoutManager(horizontalLayout);

        recyclerView = view.findViewById(R.id.clinics_rv_list);
        // Nested scrolling is turned off so the branch list scrolls with its enclosing container.
        recyclerView.setNestedScrollingEnabled(false);
        // This manager is used only to give the divider its vertical orientation.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        mBtnRecord = (Button) view.findViewById(R.id.andromeda_clinics_btn_record);
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMaster.Debug(v.getContext(), "Запись на приём");
                int clinicId = DataPathDefault.clinicIdLoadFromXml(v.getContext());

                // Unlike BranchFragment, doctor selection opens here with the clinic id only and
                // no branch id.
                showPreFragment(DoctorSelectionFragment.newInstance(clinicId));
            }
        });
        // The presenter receives this fragment as its view and is asked for the branch list right
        // after the views exist.
        mPresenter = new ClinicsPresenter(this, getContext());
        mPresenter.updateRVData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Wraps the branch data and registers this fragment as the click listener, so taps arrive in
     * onRVItemClick.
     */
    @Override
    public RecyclerView.Adapter getRVAdapter(List<BranchDataModel> data) {
        BranchesRVAdapter adapter = new BranchesRVAdapter(getContext(), data);
        adapter.setOnItemClickListener(this);
        return adapter;
    }


    /**
     * When there is no branch at the position, both ids stay 0 and the name is empty.
     * BranchFragment.initData then loads nothing, since it needs both ids above 0.
     */
    @Override
    public void onRVItemClick(AdapterView<?> parent, View view, int position, long id) {
        BranchDataModel b = mPresenter.getBranchAt(position);
        int branchId = 0;
        int clinicId = 0;
        if (b != null) {
            branchId = b.branchId;
            clinicId = b.medorgId;
        }
        ToastMaster.Debug(getContext(), "Выбран филиал " + branchId + " - " + (b != null ? b.name : ""));
        mListener.ChangeFragment(BranchFragment.newInstance(clinicId, branchId), TAG, true);
    }

    /**
     * Town lists are ignored on this screen.
     */
    @Override
    public void setTowns(List<String> data) {

    }

    @Override
    protected void initData(View view) {
        pvm = new ViewModelProvider(getActivity()).get(PromotionViewModel.class);
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        // If the shared model already holds a list, LiveData delivers it to the observer as soon
        // as it becomes active.
        pvm.getPromotions().observe(getViewLifecycleOwner(), new Observer<List<Promotion>>() {
            @Override
            public void onChanged(List<Promotion> promotions) {
                ArrayList<Promotion> resultPromotions = new ArrayList<>(promotions);
                setPromotionAdapter(resultPromotions);
                for (Promotion p : promotions) {
                    if (p != null) {
                        // Starts one load per non-null promotion, and each result arrives in
                        // OnProcessingOne.
                        pvm.startHttpLoadingOnePromotion(getContext(), mClinicId, p.id, OnProcessingOne);
                    }
                }
            }
        });
        // Sent after the observer is registered, so the response's setValue reaches it.
        initPromotionRequest();
    }

    /**
     * Builds a fresh adapter over the given list. A tap records a show statistic for that
     * promotion and then runs its action. Any exception from the action is logged under TAG and
     * not rethrown.
     */
    private void setPromotionAdapter (ArrayList<Promotion> promotions ) {
            promotionAdapter = new PromotionRVAdapterAutoType(promotions, getContext());
            promotionAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // запись в статистику показа
                    StatisticPromotion statisticPromotion = new StatisticPromotion(getContext());
                    statisticPromotion.startHttpPromotionShow(getContext(), mClinicId, promotions.get(i).id);

                    try {
                        getPromotionAction(promotions.get(i));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
            promotionRecyclerView.setAdapter(promotionAdapter);

    }

    /**
     * Chooses the action by contentType: 1 opens promotion.link with ACTION_VIEW, 2 opens the
     * promotion screen and 3 opens the promotion history, both for mClinicId. Any other value does
     * nothing.
     */
    private void getPromotionAction(Promotion promotion) {
        switch (promotion.contentType) {
            // Открыть ссылку
            case 1:
                Uri uri = Uri.parse(promotion.link);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                getContext().startActivity(intent);
                break;
            // Открыть акцию
            case 2:
                mListener.ChangeFragment(AdvertisingPromotionFragment.newInstance(mClinicId, promotion.id), "AdvertisingPromotionFragment", true);
                break;
            // Открыть историю
            case 3:
                mListener.ChangeFragment(PromotionHistoryFragment.newInstance(mClinicId, promotion.id), "PromotionHistoryFragment", true);
                break;
        }
    }

    /**
     * Builds the request from the current user: the barcode looked up for this clinic and the
     * user's PatientId, the user's phone and the clinic id. promotionType and location are both 0.
     * The loader reports its result to onPromotionHttpLoaderListener.
     */
    private void initPromotionRequest () {

            UserDataModel userData = UserDataManager.getInstance(getContext()).getCurrentUser();
            String barcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(mClinicId, userData.PatientId);
            GetPromotionsRequest getPromotionsRequest = new GetPromotionsRequest();
            getPromotionsRequest.barcode = barcode;
            getPromotionsRequest.medorgId = mClinicId;
            getPromotionsRequest.phone = userData.Phone;
            getPromotionsRequest.promotionType = 0;
            getPromotionsRequest.location = 0;

            PromotionHTTPLoader promotionHTTPLoader = new PromotionHTTPLoader(getContext(),
                    getPromotionsRequest, onPromotionHttpLoaderListener);
            promotionHTTPLoader.execute();

    }
}
