/*
 * Binds the fragment_advertising_promotion layout, rooted in a ScrollView, to a Button, an
 * ImageView and two TextViews held in final fields. The inflate methods lead to bind, which finds
 * the four children in a fixed order and throws naming the first absent one.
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

public final class FragmentAdvertisingPromotionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final ImageView commIv;

  @NonNull
  public final TextView commMessageText;

  @NonNull
  public final TextView tvHeader;

  private FragmentAdvertisingPromotionBinding(@NonNull ScrollView rootView,
      @NonNull Button btnRecord, @NonNull ImageView commIv, @NonNull TextView commMessageText,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.commIv = commIv;
    this.commMessageText = commMessageText;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvertisingPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller is responsible for adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvertisingPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the inflated root, which bind needs; attaching
    // follows by hand when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_advertising_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvertisingPromotionBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips construction, and id then holds the ID of the lookup that
    // returned null.
    missingId: {
      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.comm_iv;
      ImageView commIv = ViewBindings.findChildViewById(rootView, id);
      if (commIv == null) {
        break missingId;
      }

      id = R.id.comm_message_text;
      TextView commMessageText = ViewBindings.findChildViewById(rootView, id);
      if (commMessageText == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // All four children were found; the cast still throws ClassCastException if the layout's
      // root is not a ScrollView.
      return new FragmentAdvertisingPromotionBinding((ScrollView) rootView, btnRecord, commIv,
          commMessageText, tvHeader);
    }
    // If only tv_header is absent, the first three lookups pass and the message ends with
    // id/tv_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
