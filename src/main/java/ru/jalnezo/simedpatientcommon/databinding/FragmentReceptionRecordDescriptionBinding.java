/*
 * Gives typed access to the thirty required children of the reception-record-description layout,
 * whose root is a FrameLayout. inflate builds the tree from the layout resource, attaches it to a
 * parent only on request, and passes the root to bind. bind looks up each child by id in the order
 * the fields are declared and stops at the first absent one. Only when all thirty are present does
 * it call the private constructor. Thus an instance never holds a null view, and a layout missing
 * any child fails inside bind with a NullPointerException naming that child, rather than later at
 * first use.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentReceptionRecordDescriptionBinding implements ViewBinding {
  /**
   * The same view bind received, stored after a cast to FrameLayout so getRoot can return it
   * without further casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btn;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnActionPay;

  @NonNull
  public final Button btnCances;

  @NonNull
  public final Button btnLoading;

  @NonNull
  public final Button btnSendMessage;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final FrameLayout ll3;

  @NonNull
  public final LinearLayout llDocuments;

  @NonNull
  public final LinearLayout llHistory;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView rvServices;

  @NonNull
  public final TextView tvDatetime;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDoctor;

  @NonNull
  public final TextView tvEvaluation;

  @NonNull
  public final TextView tvInfoAppNot;

  @NonNull
  public final TextView tvInfoAppNot2;

  @NonNull
  public final TextView tvMedorgName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPaymentOrder;

  @NonNull
  public final TextView tvPaymentStatus;

  @NonNull
  public final TextView tvRub;

  @NonNull
  public final TextView tvServices;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalPriceName;

  @NonNull
  public final TextView tvWorker;

  /**
   * Private so that only bind, after checking every lookup, can create an instance. Many
   * parameters share a type, so the argument order in bind must match this list exactly; a swapped
   * pair would still compile and silently bind the wrong views.
   */
  private FragmentReceptionRecordDescriptionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btn, @NonNull Button btnAction, @NonNull Button btnActionPay,
      @NonNull Button btnCances, @NonNull Button btnLoading, @NonNull Button btnSendMessage,
      @NonNull EditText etMessage, @NonNull LinearLayout ll2, @NonNull FrameLayout ll3,
      @NonNull LinearLayout llDocuments, @NonNull LinearLayout llHistory,
      @NonNull LinearLayout llPrice, @NonNull ProgressBar pb, @NonNull RatingBar ratingBar,
      @NonNull RecyclerView rvServices, @NonNull TextView tvDatetime,
      @NonNull TextView tvDiscount, @NonNull TextView tvDoctor, @NonNull TextView tvEvaluation,
      @NonNull TextView tvInfoAppNot, @NonNull TextView tvInfoAppNot2,
      @NonNull TextView tvMedorgName, @NonNull TextView tvMessage,
      @NonNull TextView tvPaymentOrder, @NonNull TextView tvPaymentStatus, @NonNull TextView tvRub,
      @NonNull TextView tvServices, @NonNull TextView tvTotalPrice,
      @NonNull TextView tvTotalPriceName, @NonNull TextView tvWorker) {
    // The assignments only store references; no view is configured here, so listeners and contents
    // must be set by the caller after bind returns.
    this.rootView = rootView;
    this.btn = btn;
    this.btnAction = btnAction;
    this.btnActionPay = btnActionPay;
    this.btnCances = btnCances;
    this.btnLoading = btnLoading;
    this.btnSendMessage = btnSendMessage;
    this.etMessage = etMessage;
    this.ll2 = ll2;
    this.ll3 = ll3;
    this.llDocuments = llDocuments;
    this.llHistory = llHistory;
    this.llPrice = llPrice;
    this.pb = pb;
    this.ratingBar = ratingBar;
    this.rvServices = rvServices;
    this.tvDatetime = tvDatetime;
    this.tvDiscount = tvDiscount;
    this.tvDoctor = tvDoctor;
    this.tvEvaluation = tvEvaluation;
    this.tvInfoAppNot = tvInfoAppNot;
    this.tvInfoAppNot2 = tvInfoAppNot2;
    this.tvMedorgName = tvMedorgName;
    this.tvMessage = tvMessage;
    this.tvPaymentOrder = tvPaymentOrder;
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvRub = tvRub;
    this.tvServices = tvServices;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalPriceName = tvTotalPriceName;
    this.tvWorker = tvWorker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root gets no layout params from a container and
   * nothing is attached.
   */
  @NonNull
  public static FragmentReceptionRecordDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceptionRecordDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and uses parent, when given, only for layout params. The
    // manual addView below needs a non-null parent whenever attachToParent is true, and bind then
    // runs on the already attached root.
    View root = inflater.inflate(R.layout.fragment_reception_record_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceptionRecordDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, so a break leaves id naming the first absent view.
    // For example, if btn through btn_cances and btn_loading are found but btn_sendMessage is not,
    // id is R.id.btn_sendMessage and the remaining twenty-four lookups are skipped.
    missingId: {
      id = R.id.btn;
      // The lookup result is cast to the declared local type at this assignment, so a view with
      // this id but another class throws ClassCastException instead of yielding null; the same
      // holds for every lookup below.
      LinearLayout btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btn_action_pay;
      Button btnActionPay = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPay == null) {
        break missingId;
      }

      id = R.id.btn_cances;
      Button btnCances = ViewBindings.findChildViewById(rootView, id);
      if (btnCances == null) {
        break missingId;
      }

      id = R.id.btn_loading;
      Button btnLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnLoading == null) {
        break missingId;
      }

      id = R.id.btn_sendMessage;
      Button btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll3;
      FrameLayout ll3 = ViewBindings.findChildViewById(rootView, id);
      if (ll3 == null) {
        break missingId;
      }

      id = R.id.ll_documents;
      LinearLayout llDocuments = ViewBindings.findChildViewById(rootView, id);
      if (llDocuments == null) {
        break missingId;
      }

      id = R.id.ll_history;
      LinearLayout llHistory = ViewBindings.findChildViewById(rootView, id);
      if (llHistory == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rv_services;
      RecyclerView rvServices = ViewBindings.findChildViewById(rootView, id);
      if (rvServices == null) {
        break missingId;
      }

      id = R.id.tv_datetime;
      TextView tvDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatetime == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_doctor;
      TextView tvDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctor == null) {
        break missingId;
      }

      id = R.id.tv_evaluation;
      TextView tvEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (tvEvaluation == null) {
        break missingId;
      }

      id = R.id.tv_info_app_not;
      TextView tvInfoAppNot = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAppNot == null) {
        break missingId;
      }

      id = R.id.tv_info_app_not2;
      TextView tvInfoAppNot2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAppNot2 == null) {
        break missingId;
      }

      id = R.id.tv_medorg_name;
      TextView tvMedorgName = ViewBindings.findChildViewById(rootView, id);
      if (tvMedorgName == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_payment_order;
      TextView tvPaymentOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentOrder == null) {
        break missingId;
      }

      id = R.id.tv_payment_status;
      TextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_rub;
      TextView tvRub = ViewBindings.findChildViewById(rootView, id);
      if (tvRub == null) {
        break missingId;
      }

      id = R.id.tv_services;
      TextView tvServices = ViewBindings.findChildViewById(rootView, id);
      if (tvServices == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_price_name;
      TextView tvTotalPriceName = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPriceName == null) {
        break missingId;
      }

      // tv_worker is checked last, so its absence is reported only when all twenty-nine earlier
      // views were found.
      id = R.id.tv_worker;
      TextView tvWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvWorker == null) {
        break missingId;
      }

      // Reached only after all thirty lookups return views. The arguments follow the constructor's
      // parameter order, and the cast to FrameLayout throws ClassCastException if the root has
      // another type.
      return new FragmentReceptionRecordDescriptionBinding((FrameLayout) rootView, btn, btnAction,
          btnActionPay, btnCances, btnLoading, btnSendMessage, etMessage, ll2, ll3, llDocuments,
          llHistory, llPrice, pb, ratingBar, rvServices, tvDatetime, tvDiscount, tvDoctor,
          tvEvaluation, tvInfoAppNot, tvInfoAppNot2, tvMedorgName, tvMessage, tvPaymentOrder,
          tvPaymentStatus, tvRub, tvServices, tvTotalPrice, tvTotalPriceName, tvWorker);
    }
    // Turns the integer id of the failed lookup back into its resource name, of the form
    // package:id/entry, so the exception text identifies the missing view, for example tv_worker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
