/*
 * Binds the barcode layout R.layout.fragment_barcode to typed references for its card view, image
 * views, progress bars, frame and linear layouts and text views. inflate creates the tree and
 * passes its root to bind, which resolves eighteen ids below a ConstraintLayout root and passes
 * the views to the private constructor. Callers then read the public final fields and place
 * getRoot on screen. The references are fixed at bind time. Every id must be present, and the
 * first missing one in bind's order ends binding with an exception.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentBarcodeBinding implements ViewBinding {
  /**
   * Root kept private and returned by getRoot as a ConstraintLayout, so constraint-specific
   * methods need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field takes its name from a layout id, is set once in the constructor and is
   * non-null after a successful bind.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Holds the ImageView found under R.id.code128_barcode; the binding only stores it, and its
   * content is set by whoever uses the binding.
   */
  @NonNull
  public final ImageView code128Barcode;

  @NonNull
  public final ImageView commBarcodeIvCardimage;

  @NonNull
  public final ImageView commBarcodeIvLogo;

  @NonNull
  public final LinearLayout commBarcodeLlCardlayout;

  @NonNull
  public final ProgressBar commBarcodePb;

  @NonNull
  public final TextView commBarcodeTvError;

  @NonNull
  public final TextView commBarcodeTvFio;

  @NonNull
  public final TextView commBarcodeTvHeader;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout llCardInformation;

  @NonNull
  public final ProgressBar pbLoad;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountTitle;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPointsTitle;

  /**
   * Many parameters share a type, seven TextViews and three ImageViews, so a misordered argument
   * in bind still compiles and silently swaps fields; the order here must match the call at the
   * end of bind.
   */
  private FragmentBarcodeBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView code128Barcode, @NonNull ImageView commBarcodeIvCardimage,
      @NonNull ImageView commBarcodeIvLogo, @NonNull LinearLayout commBarcodeLlCardlayout,
      @NonNull ProgressBar commBarcodePb, @NonNull TextView commBarcodeTvError,
      @NonNull TextView commBarcodeTvFio, @NonNull TextView commBarcodeTvHeader,
      @NonNull FrameLayout frameLayout, @NonNull FrameLayout frameLayout2,
      @NonNull LinearLayout line1, @NonNull LinearLayout llCardInformation,
      @NonNull ProgressBar pbLoad, @NonNull TextView tvDiscount,
      @NonNull TextView tvDiscountTitle, @NonNull TextView tvPoints,
      @NonNull TextView tvPointsTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.code128Barcode = code128Barcode;
    this.commBarcodeIvCardimage = commBarcodeIvCardimage;
    this.commBarcodeIvLogo = commBarcodeIvLogo;
    this.commBarcodeLlCardlayout = commBarcodeLlCardlayout;
    this.commBarcodePb = commBarcodePb;
    this.commBarcodeTvError = commBarcodeTvError;
    this.commBarcodeTvFio = commBarcodeTvFio;
    this.commBarcodeTvHeader = commBarcodeTvHeader;
    this.frameLayout = frameLayout;
    this.frameLayout2 = frameLayout2;
    this.line1 = line1;
    this.llCardInformation = llCardInformation;
    this.pbLoad = pbLoad;
    this.tvDiscount = tvDiscount;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvPoints = tvPoints;
    this.tvPointsTitle = tvPointsTitle;
  }

  /**
   * Returns the same ConstraintLayout that bind received, narrowed from the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No container is given, so the root is not attached and gets no parent layout parameters.
   */
  @NonNull
  public static FragmentBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root, so bind can
    // cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_barcode, parent, false);
    // Attachment is manual; a null parent with attachToParent true fails with NullPointerException
    // in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root with all eighteen ids below it; another root type or a
   * mistyped view throws ClassCastException, and a missing view throws NullPointerException naming
   * the first missing id.
   */
  @NonNull
  public static FragmentBarcodeBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup breaks out with id still naming the view that was not found,
    // skipping construction.
    missingId: {
      id = R.id.cardView;
      // findChildViewById searches only the views below rootView, so an id carried by the root
      // itself is not matched here.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.code128_barcode;
      ImageView code128Barcode = ViewBindings.findChildViewById(rootView, id);
      if (code128Barcode == null) {
        break missingId;
      }

      id = R.id.comm_barcode_iv_cardimage;
      ImageView commBarcodeIvCardimage = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeIvCardimage == null) {
        break missingId;
      }

      id = R.id.comm_barcode_iv_logo;
      ImageView commBarcodeIvLogo = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeIvLogo == null) {
        break missingId;
      }

      id = R.id.comm_barcode_ll_cardlayout;
      LinearLayout commBarcodeLlCardlayout = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeLlCardlayout == null) {
        break missingId;
      }

      id = R.id.comm_barcode_pb;
      ProgressBar commBarcodePb = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodePb == null) {
        break missingId;
      }

      id = R.id.comm_barcode_tv_error;
      TextView commBarcodeTvError = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeTvError == null) {
        break missingId;
      }

      id = R.id.comm_barcode_tv_fio;
      TextView commBarcodeTvFio = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeTvFio == null) {
        break missingId;
      }

      id = R.id.comm_barcode_tv_header;
      TextView commBarcodeTvHeader = ViewBindings.findChildViewById(rootView, id);
      if (commBarcodeTvHeader == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.frameLayout2;
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.ll_card_information;
      LinearLayout llCardInformation = ViewBindings.findChildViewById(rootView, id);
      if (llCardInformation == null) {
        break missingId;
      }

      id = R.id.pb_load;
      ProgressBar pbLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbLoad == null) {
        break missingId;
      }

      id = R.id.tv_discount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tv_discount_title;
      TextView tvDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tv_points;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tv_points_title;
      TextView tvPointsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups have returned views; the cast to ConstraintLayout
      // happens here, after the lookups.
      return new FragmentBarcodeBinding((ConstraintLayout) rootView, cardView, code128Barcode,
          commBarcodeIvCardimage, commBarcodeIvLogo, commBarcodeLlCardlayout, commBarcodePb,
          commBarcodeTvError, commBarcodeTvFio, commBarcodeTvHeader, frameLayout, frameLayout2,
          line1, llCardInformation, pbLoad, tvDiscount, tvDiscountTitle, tvPoints, tvPointsTitle);
    }
    // Example: with tv_points absent, the first sixteen lookups pass and id is R.id.tv_points, so
    // the message reads Missing required view with ID: followed by a name of the form
    // package:id/tv_points; tv_points_title is then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
