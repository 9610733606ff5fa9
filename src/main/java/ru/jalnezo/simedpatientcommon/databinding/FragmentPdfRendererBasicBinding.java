/*
 * Binds the fragment_pdf_renderer_basic layout, rooted in a FrameLayout, to five child views:
 * three buttons, an image view and a progress bar. inflate creates the tree and forwards its root
 * to bind. bind looks the views up by id in order and builds the binding only when all are
 * present; otherwise it throws, naming the first missing id.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentPdfRendererBasicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button next;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final Button previous;

  private FragmentPdfRendererBasicBinding(@NonNull FrameLayout rootView, @NonNull Button btnSave,
      @NonNull ImageView image, @NonNull Button next, @NonNull ProgressBar pb,
      @NonNull Button previous) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.image = image;
    this.next = next;
    this.pb = pb;
    this.previous = previous;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfRendererBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the returned view is the layout root that bind expects. addView then
   * attaches it if requested, which needs a non-null parent.
   */
  @NonNull
  public static FragmentPdfRendererBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pdf_renderer_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfRendererBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and reaches the throw. For example, with
    // btn_save present but image absent, id is R.id.image when the block is left.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.previous;
      Button previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      // Needs the layout's root element to be a FrameLayout, or the cast throws
      // ClassCastException.
      return new FragmentPdfRendererBasicBinding((FrameLayout) rootView, btnSave, image, next, pb,
          previous);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
