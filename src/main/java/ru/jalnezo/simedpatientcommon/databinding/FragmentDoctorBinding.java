/*
 * Gives typed access to the seven required views of the fragment_doctor layout, which has a
 * ConstraintLayout root. They include a CircleImageView from the circleimageview library alongside
 * standard widgets. inflate creates the tree and delegates to bind. bind checks every child by ID
 * in a fixed order and returns an instance only if all are present.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentDoctorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commDoctorBack;

  @NonNull
  public final TextView commDoctorDescription1;

  @NonNull
  public final TextView commDoctorDescription2;

  @NonNull
  public final CircleImageView commDoctorImageView;

  @NonNull
  public final TextView commDoctorTitle;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Private; only bind constructs instances, and only with non-null views.
   */
  private FragmentDoctorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView commDoctorBack,
      @NonNull TextView commDoctorDescription1, @NonNull TextView commDoctorDescription2,
      @NonNull CircleImageView commDoctorImageView, @NonNull TextView commDoctorTitle,
      @NonNull ImageView imageView, @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.commDoctorBack = commDoctorBack;
    this.commDoctorDescription1 = commDoctorDescription1;
    this.commDoctorDescription2 = commDoctorDescription2;
    this.commDoctorImageView = commDoctorImageView;
    this.commDoctorTitle = commDoctorTitle;
    this.imageView = imageView;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root then lacks layout parameters from a
    // container until some caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is given false so it returns the layout's own root rather than the parent. The
    // parent, when non-null, still determines the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_doctor, parent, false);
    // A null parent together with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoctorBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // Each assignment to id precedes its search, so on a break id identifies exactly the view that
    // was missing.
    missingId: {
      id = R.id.comm_doctor_back;
      TextView commDoctorBack = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorBack == null) {
        break missingId;
      }

      id = R.id.comm_doctor_description1;
      TextView commDoctorDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorDescription1 == null) {
        break missingId;
      }

      id = R.id.comm_doctor_description2;
      TextView commDoctorDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorDescription2 == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment carries an implicit cast. A different
      // widget class at this ID throws ClassCastException instead of taking the missing-view path.
      id = R.id.comm_doctor_imageView;
      CircleImageView commDoctorImageView = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorImageView == null) {
        break missingId;
      }

      id = R.id.comm_doctor_title;
      TextView commDoctorTitle = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorTitle == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout for this cast to succeed.
      return new FragmentDoctorBinding((ConstraintLayout) rootView, commDoctorBack,
          commDoctorDescription1, commDoctorDescription2, commDoctorImageView, commDoctorTitle,
          imageView, linearLayout2);
    }
    // If the first five views are found but imageView is not, the exception names
    // <package>:id/imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
