/*
 * Binds the fragment_notification_full layout, rooted in a ScrollView, to six typed child views.
 * inflate produces the tree and calls bind, which resolves each id in a fixed order. bind calls
 * the private constructor only once every view has been found; the first absent id instead causes
 * an exception carrying that id's resource name.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentNotificationFullBinding implements ViewBinding {
  /**
   * Private, so it is reached only through getRoot, which returns it as a ScrollView; bind obtains
   * it by casting the view it was passed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button commBtnRecord;

  @NonNull
  public final ImageView commIv;

  @NonNull
  public final TextView commMessageHeader;

  @NonNull
  public final TextView commMessageText;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvHeader;

  private FragmentNotificationFullBinding(@NonNull ScrollView rootView,
      @NonNull Button commBtnRecord, @NonNull ImageView commIv,
      @NonNull TextView commMessageHeader, @NonNull TextView commMessageText,
      @NonNull ImageView ivDelete, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.commBtnRecord = commBtnRecord;
    this.commIv = commIv;
    this.commMessageHeader = commMessageHeader;
    this.commMessageText = commMessageText;
    this.ivDelete = ivDelete;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false keeps the returned view as the layout root, which bind
   * needs. Attaching is done afterwards by addView, so parent may be null only when attachToParent
   * is false.
   */
  @NonNull
  public static FragmentNotificationFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationFullBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // The order here decides which id is reported: if comm_iv and tv_header are both absent, the
    // exception names comm_iv, because the block is left at the first null.
    missingId: {
      id = R.id.comm_btn_record;
      Button commBtnRecord = ViewBindings.findChildViewById(rootView, id);
      if (commBtnRecord == null) {
        break missingId;
      }

      id = R.id.comm_iv;
      ImageView commIv = ViewBindings.findChildViewById(rootView, id);
      if (commIv == null) {
        break missingId;
      }

      id = R.id.comm_message_header;
      TextView commMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (commMessageHeader == null) {
        break missingId;
      }

      id = R.id.comm_message_text;
      TextView commMessageText = ViewBindings.findChildViewById(rootView, id);
      if (commMessageText == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast needs the layout's root element to
      // be a ScrollView.
      return new FragmentNotificationFullBinding((ScrollView) rootView, commBtnRecord, commIv,
          commMessageHeader, commMessageText, ivDelete, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
