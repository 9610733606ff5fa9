/*
 * Binds the card_group_faq layout, whose CardView root holds a name label, a collapse arrow, a
 * LinearLayout and a RecyclerView. bind resolves those four children by ID. The card field is the
 * root itself, so rootView and card refer to the same object.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class CardGroupFaqBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; it is set from the cast in bind rather than from a child lookup.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final AppCompatImageView imageCollapseArrow;

  @NonNull
  public final LinearLayout layoutGroup;

  @NonNull
  public final RecyclerView recyclerView;

  private CardGroupFaqBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull TextView groupName, @NonNull AppCompatImageView imageCollapseArrow,
      @NonNull LinearLayout layoutGroup, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.card = card;
    this.groupName = groupName;
    this.imageCollapseArrow = imageCollapseArrow;
    this.layoutGroup = layoutGroup;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGroupFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGroupFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind sees this layout's root; a true attachToParent with
    // a null parent throws in addView.
    View root = inflater.inflate(R.layout.card_group_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGroupFaqBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The root needs no lookup, so it is cast directly. A root that is not a CardView throws
      // ClassCastException before any child is searched.
      CardView card = (CardView) rootView;

      // group_name is checked first, so if it is missing the exception names it even when later
      // children are also absent.
      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.image_collapse_arrow;
      AppCompatImageView imageCollapseArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageCollapseArrow == null) {
        break missingId;
      }

      id = R.id.layout_group;
      LinearLayout layoutGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroup == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The same root reference is passed twice, once as rootView and once as card.
      return new CardGroupFaqBinding((CardView) rootView, card, groupName, imageCollapseArrow,
          layoutGroup, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
