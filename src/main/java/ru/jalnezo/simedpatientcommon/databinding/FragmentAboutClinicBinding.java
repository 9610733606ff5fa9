/*
 * Binds the views of the fragment_about_clinic layout to typed final fields. Both inflate methods
 * end in bind, which can also take a view that is already inflated. bind looks up five children by
 * ID in a fixed order, then either builds the binding or throws for the first ID it cannot find.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentAboutClinicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commClinicAboutBack;

  @NonNull
  public final TextView commClinicAboutTitle;

  @NonNull
  public final WebView commClinicAboutWebview;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final View viewLine;

  private FragmentAboutClinicBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commClinicAboutBack, @NonNull TextView commClinicAboutTitle,
      @NonNull WebView commClinicAboutWebview, @NonNull LinearLayout linearLayout2,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.commClinicAboutBack = commClinicAboutBack;
    this.commClinicAboutTitle = commClinicAboutTitle;
    this.commClinicAboutWebview = commClinicAboutWebview;
    this.linearLayout2 = linearLayout2;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutClinicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutClinicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent without attaching it;
    // passing true would make inflate return parent itself, and bind would then be handed the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_about_clinic, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutClinicBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so after a break id still names the view that was not found.
    int id;
    missingId: {
      id = R.id.comm_clinicAbout_back;
      TextView commClinicAboutBack = ViewBindings.findChildViewById(rootView, id);
      if (commClinicAboutBack == null) {
        break missingId;
      }

      id = R.id.comm_clinicAbout_title;
      TextView commClinicAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (commClinicAboutTitle == null) {
        break missingId;
      }

      id = R.id.comm_clinic_about_webview;
      WebView commClinicAboutWebview = ViewBindings.findChildViewById(rootView, id);
      if (commClinicAboutWebview == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a ConstraintLayout; otherwise it throws
      // ClassCastException even though every child was found.
      return new FragmentAboutClinicBinding((ConstraintLayout) rootView, commClinicAboutBack,
          commClinicAboutTitle, commClinicAboutWebview, linearLayout2, viewLine);
    }
    // getResourceName turns the int ID into package:type/entry form; if only view_line is absent,
    // the first four lookups pass and the message ends in id/view_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
