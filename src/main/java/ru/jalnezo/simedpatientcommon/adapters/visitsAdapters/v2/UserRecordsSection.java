/*
 * Shows a list of reception records as one titled section of a sectioned RecyclerView. Each row
 * shows the clinic, date, doctor or document, price, payment state, rating, a conference button
 * and a medical-documents marker. onBindItemViewHolder works out the visibility of each widget in
 * a fixed order: doctor line, price, payment, rating, conference, record state, documents, and
 * last the button frame. Later steps can override earlier ones. The isHistory and isApproved
 * flags, fixed at construction, decide which listener callback a row tap calls and which source
 * type a pay tap sends. The listener must be set through setListener before rows are tapped.
 */
package ru.jalnezo.simedpatientcommon.adapters.visitsAdapters.v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ServiceContextRow;
import ru.jalnezo.simedpatientcommon.controls.sectionedRV.StatelessSection;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class UserRecordsSection extends StatelessSection {

    /**
     * Used for resources, the package manager and settings lookups during binding.
     */
    protected Context mContext;

    String title;
    /**
     * Backing data; getContentItemsTotal and binding index into it directly, so positions match
     * list order.
     */
    List<ReceptionRecord> list;
    /**
     * History takes precedence over approved when both flags are true; with neither set the
     * section is treated as waiting.
     */
    private final boolean isHistory;
    private final boolean isApproved;

    private UserRecordsSection.OnRecordItemClickListener listener;

    /**
     * Returns this so it can be chained after the constructor; click handlers call the listener
     * without a null check.
     */
    public UserRecordsSection setListener(OnRecordItemClickListener listener){
        this.listener = listener;
        return this;
    }

    public UserRecordsSection(Context context,
                              String title,
                              List<ReceptionRecord> list,
                              boolean isHistory,
                              boolean isApproved) {
        // The superclass gets the header layout and the item layout used for every row of this
        // section.
        super(R.layout.rv_section_header,
                R.layout.item_reception_record_v2);

        this.title = title;
        this.list = list;
        this.isHistory = isHistory;
        this.isApproved = isApproved;

        this.mContext = context;
    }

    @Override
    public void update(ReceptionRecord record, boolean result, float evaluation, String comment) {
        for (ReceptionRecord item : this.list) {
            if (item.internetEntryGUID == record.internetEntryGUID) {
            }
        }
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Rounds through a BigDecimal built from the decimal string form of the value, so 2.675 rounds
     * to 2.68 rather than drifting from binary representation; with places 0, 1499.5 gives 1500.0,
     * and a negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserRecordsSection.ItemViewHolder itemHolder = (UserRecordsSection.ItemViewHolder) holder;

        final ReceptionRecord receptionRecord = list.get(position);

        String clinicName = receptionRecord.branchName;
        String workerName = receptionRecord.workerName;
        String date = receptionRecord.date;
        String time = receptionRecord.time;
        String doctorName = receptionRecord.doctorName;
        // Uses timeString, not the time field, for the displayed time; the time field is parsed
        // later for the conference countdown.
        String dateTime = getDateTimeString(date, receptionRecord.timeString);
        int internetRecordState = receptionRecord.internetRecordState;
        boolean paymentStatus = receptionRecord.paymentStatus;
        boolean remote = receptionRecord.remote;

        itemHolder.tvClinicName.setText(clinicName);
        itemHolder.tvDate.setText(dateTime);

        // Rows tied to a document, other than the excluded type, show the document name in the
        // doctor line and hide the worker line; otherwise both doctor and worker names are shown.
        if(receptionRecord.docId != null && receptionRecord.documentType != 7){ //7 - телемедецина
            itemHolder.tvDoctor.setText(receptionRecord.documentName);
            itemHolder.tvDoctor.setVisibility(View.VISIBLE);
            itemHolder.tvWorkerName.setVisibility(View.GONE);
        }else{
            itemHolder.tvWorkerName.setText(workerName);

            itemHolder.tvDoctor.setText(receptionRecord.doctorName);
            itemHolder.tvDoctor.setVisibility(View.VISIBLE);
            itemHolder.tvWorkerName.setVisibility(View.VISIBLE);
        }

        // A zero discounted sum hides the price block entirely; otherwise the sum is rounded to
        // whole units, so 1234.56 shows as 1235.0.
        if(receptionRecord.sumDiscount == 0){
            itemHolder.llPrice.setVisibility(View.GONE);
        }else {
            itemHolder.llPrice.setVisibility(View.VISIBLE);
            itemHolder.tvTotalPrice.setText(""+round(receptionRecord.sumDiscount, 0));
        }

        // Rows are recycled, so both buttons start hidden on every bind and later steps turn them
        // back on.
        itemHolder.btnActionPay.setVisibility(View.GONE);
        itemHolder.btnAction.setVisibility(View.GONE);

        // Paid records show a green label, but only when there was something to pay.
        if(receptionRecord.paymentStatus){

            if(receptionRecord.sumDiscount > 0){
                itemHolder.tvPayState.setVisibility(View.VISIBLE);
            }else {
                itemHolder.tvPayState.setVisibility(View.GONE);
            }

            itemHolder.tvPayState.setText("оплачено");
            itemHolder.tvPayState.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            itemHolder.btnActionPay.setVisibility(View.GONE);


            // A partial document payment overrides the label with the paid amount and brings back
            // the pay button for the rest; e.g. sum 1000 and documentPaySum 400 shows the 400 and
            // a pay button. Without a document payment, a paid order below the sum only changes
            // the label.
            if(receptionRecord.documentPaySum != null && receptionRecord.documentPaySum > 0){
                if(receptionRecord.documentPaySum < receptionRecord.sumDiscount){
                    itemHolder.tvPayState.setText("оплачено "+receptionRecord.documentPaySum+".");
                    itemHolder.btnActionPay.setVisibility(View.VISIBLE);
                }
            }else if(receptionRecord.order != null &&
                    receptionRecord.order.paymentStatus){
                if(receptionRecord.order.orderSum < receptionRecord.sumDiscount){
                    itemHolder.tvPayState.setText("оплачено "+receptionRecord.order.orderSum+".");
                }
            }

            // A paid order with a date hides the pay button again, even after a partial document
            // payment turned it on.
            if(receptionRecord.order != null &&
                    !TextUtils.isEmpty(receptionRecord.order.orderDate) && receptionRecord.order.paymentStatus) {
                itemHolder.btnActionPay.setVisibility(View.GONE);
            }
        }else{
            // Unpaid records get a red label; a partial document payment below the sum switches it
            // to the paid amount in green.
            itemHolder.tvPayState.setVisibility(View.VISIBLE);
            itemHolder.tvPayState.setText("не оплачено");
            itemHolder.tvPayState.setTextColor(mContext.getResources().getColor(R.color.colorRed));

            if(receptionRecord.documentPaySum != null && receptionRecord.documentPaySum > 0 && receptionRecord.documentPaySum < receptionRecord.sumDiscount){
                itemHolder.tvPayState.setText("оплачено "+receptionRecord.documentPaySum+".");
                itemHolder.tvPayState.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            }

            // Nothing to pay means neither the pay button nor the label is shown.
            if(receptionRecord.sumDiscount > 0.0) {
                itemHolder.btnActionPay.setVisibility(View.VISIBLE);
            }else{
                itemHolder.btnActionPay.setVisibility(View.GONE);
                itemHolder.tvPayState.setVisibility(View.GONE);
            }
        }

        // The rating bar is display only and shows a stored review rating.
        itemHolder.rbRating.setEnabled(false);

        // Without a stored rating the bar is hidden in both branches; only the document-linked
        // branch also resets it to 0 so a recycled row does not keep an old value.
        if(receptionRecord.docId == null &&
                (receptionRecord.review == null || receptionRecord.review.rating == null)){//Если не заполнена "оценка" и это врачу не идем
            itemHolder.rbRating.setVisibility(View.GONE);
        }else if(receptionRecord.docId != null &&
                (receptionRecord.review == null || receptionRecord.review.rating == null)){//Если не заполнена "оценка"
            itemHolder.rbRating.setVisibility(View.GONE);
            itemHolder.rbRating.setRating(0);
        }else {
            itemHolder.rbRating.setVisibility(View.VISIBLE);
            itemHolder.rbRating.setRating(receptionRecord.review.rating);
        }

        // The interval check below applies only when this is positive.
        int conferenceLinkIntervalAvailability = 0;

        // The string resource holds the package name that appInstalledOrNot looks up.
        String urlApp = mContext.getResources().getString(R.string.conferenceApp);

        // Both install hints are reset to hidden before the conference check may show them.
        itemHolder.tvInfoAppNot.setVisibility(View.GONE);
        itemHolder.tvInfoAppNot2.setVisibility(View.GONE);

        // The conference entry is offered only for paid or free records whose conference URL
        // starts with http, checked case-insensitively.
        if((receptionRecord.paymentStatus || receptionRecord.sumDiscount == 0)){
            if(!TextUtils.isEmpty(receptionRecord.conferenceUrl)){
                if(receptionRecord.conferenceUrl.toLowerCase().startsWith("http")){
                    // If the conference app is installed the join button is shown; if not, both
                    // hints offering to download it are shown instead.
                    if(appInstalledOrNot(urlApp)){
                        itemHolder.btnAction.setVisibility(View.VISIBLE);

                        DateTimeHelper dth = new DateTimeHelper();
                        dth.Parce(receptionRecord.time);
                        DateTimeHelper curdate = new DateTimeHelper();
                        // Minutes between the parsed record time and now; with a positive
                        // interval, a start further away than it leaves the button INVISIBLE,
                        // which still keeps the button frame shown.
                        long minutesToStart = dth.differenceInMinutes(curdate);

                        if(conferenceLinkIntervalAvailability > 0 && minutesToStart > conferenceLinkIntervalAvailability){
                            itemHolder.btnAction.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        itemHolder.tvInfoAppNot.setVisibility(View.VISIBLE);
                        itemHolder.tvInfoAppNot2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The bound position is captured, so the tap reports the index at bind time; the flags
        // pick the history, approved or waiting callback.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLogger.d("UserRecordsSect", "Нажат элемент "+position);
                ReceptionRecord record = UserRecordsSection.this.list.get(position);

                if(isHistory){
                    listener.onHistoryViewClick(position);
                }else if(isApproved){
                    listener.onApprovedViewClick(position);
                }else{
                    listener.onWaitingViewClick(position);
                }

            }
        });

        itemHolder.btnActionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Source type sent with the pay tap: 3 for history, 2 for approved, 1 for waiting.
                int sourceType = 0;
                if (isHistory) {
                    sourceType = 3;
                } else if (isApproved) {
                    sourceType = 2;
                } else {
                    sourceType = 1;
                }

                listener.onPayClick(receptionRecord, sourceType);
            }
        });

        itemHolder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConferenceClick(receptionRecord);
            }
        });

        itemHolder.tvInfoAppNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadAppConferenceClick();
            }
        });

        itemHolder.tvInfoAppNot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownloadAppConferenceClick();
            }
        });

        // Record state runs after the payment and conference steps so it can override them. States
        // 0 and 1 keep the buttons unless cancellation is in progress, which appends a cancel
        // marker to the payment label.
        if(internetRecordState == 1 || internetRecordState == 0){
            if(receptionRecord.processOfCancellation){
                itemHolder.tvPayState.append(" | ОТМЕНА");
                itemHolder.btnAction.setVisibility(View.GONE);
                itemHolder.btnActionPay.setVisibility(View.GONE);
            }
        }else{
            // Any other state hides both buttons and forces the label visible; states 2, 3 and 4
            // append their own suffix, other values append nothing.
            itemHolder.btnAction.setVisibility(View.GONE);
            itemHolder.btnActionPay.setVisibility(View.GONE);
            itemHolder.tvPayState.setVisibility(View.VISIBLE);
            if(internetRecordState == 2){
                itemHolder.tvPayState.append(" | ОТКЛОНЕНО КЛИНИКОЙ");
            }else if(internetRecordState == 3){
                itemHolder.tvPayState.append(" | ОТМЕНЕНО");
            }else if(internetRecordState == 4){
                itemHolder.tvPayState.append(" | ОТМЕНЕНО КЛИНИКОЙ");
            }
        }

        // The per-organisation setting defaults to true, so the documents marker shows whenever
        // the record reports medical data with a positive count.
        boolean useMedicalRecord = SettingsManager.getBooleanOption(mContext, receptionRecord.medorgId, SettingsManager.SettingType.UseMedicalRecords.toString(), true);
        if(receptionRecord.hazMedicalData && receptionRecord.medicalDataCount > 0 && useMedicalRecord){
            itemHolder.llHasDocuments.setVisibility(View.VISIBLE);
        }else{
            itemHolder.llHasDocuments.setVisibility(View.GONE);
        }

        // Checked last, after every step that can change the buttons: the frame collapses only
        // when both buttons are GONE.
        if(itemHolder.btnAction.getVisibility() == View.GONE &&
                itemHolder.btnActionPay.getVisibility() == View.GONE){
            itemHolder.frameButtons.setVisibility(View.GONE);
        }else{
            itemHolder.frameButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private double getTotalServicePrice(List<ServiceContextRow> services){
        double totalServicePrice = 0;
        if(services != null) {
            for (ServiceContextRow service : services) {
                totalServicePrice += (service.cost * service.count);
            }
        }
        return totalServicePrice;
    }

    /**
     * Parses the date string and formats it as a short dotted date, adding a space and the time
     * only when time is not null.
     */
    private String getDateTimeString(String date, String time){
        DateTimeHelper d = new DateTimeHelper();
        d.Parce(date);

        StringBuilder datetime = new StringBuilder();
        datetime.append(d.getShortDottedDate());
        if (time != null) {
            datetime.append(" ");
            datetime.append(time);
        }

        return datetime.toString();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    /**
     * Shows the section title passed to the constructor.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        UserRecordsSection.HeaderViewHolder headerHolder = (UserRecordsSection.HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
    }

    /**
     * Looks up every row widget once when the row view is created, so binding only sets values and
     * visibility.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvClinicName;
        private final TextView tvWorkerName;
        private final TextView tvDate;
        private final TextView tvDoctor;
        private final RatingBar rbRating;
        private final TextView tvPayState;
        private final Button btnAction;
        private final Button btnActionPay;
        private final View rootView;
        private final TextView tvTotalPrice;
        private final TextView tvInfoAppNot;
        private final TextView tvInfoAppNot2;
        private final LinearLayout llPrice;
        private final FrameLayout frameButtons;
        private final LinearLayout llHasDocuments;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            tvClinicName = (TextView) view.findViewById(R.id.tv_medorg_name);
            tvWorkerName = (TextView) view.findViewById(R.id.tv_worker);
            tvDate = (TextView) view.findViewById(R.id.tv_datetime);
            tvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
            tvPayState = (TextView) view.findViewById(R.id.tv_payment_status);
            tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
            tvInfoAppNot = (TextView) view.findViewById(R.id.tv_info_app_not);
            tvInfoAppNot2 = (TextView) view.findViewById(R.id.tv_info_app_not2);
            rbRating = (RatingBar) view.findViewById(R.id.ratingbar);
            btnAction = (Button) view.findViewById(R.id.btn_action);
            btnActionPay = (Button) view.findViewById(R.id.btn_action_pay);
            llPrice = (LinearLayout) view.findViewById(R.id.ll_price);
            frameButtons = (FrameLayout) view.findViewById(R.id.buttons);
            llHasDocuments = (LinearLayout) view.findViewById(R.id.ll_has_emr_documents);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public ReceptionDataModel GetReceptionAtOriginalId(int originalId) {
        return null;
    }

    /**
     * Callbacks for row taps, the pay and conference buttons, and the download hints; the three
     * view-click methods receive the row position within this section's list.
     */
    public interface OnRecordItemClickListener {
        void onPayClick(ReceptionRecord record, int sourceType);
        void onConferenceClick(ReceptionRecord record);
        void onWaitingViewClick(int position);
        void onApprovedViewClick(int position);
        void onHistoryViewClick(int position);
        void onDownloadAppConferenceClick();
    }
}
