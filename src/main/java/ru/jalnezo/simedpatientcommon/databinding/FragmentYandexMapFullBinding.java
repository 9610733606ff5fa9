/*
 * Binds the fragment_yandex_map_full layout, whose ConstraintLayout root holds a map view, a card,
 * four text views, a close image, two buttons and a floating action button. inflate builds the
 * tree and passes the root to bind, which resolves all ten children by ID in a fixed order and
 * only then builds the holder. Every field is required: the first ID not found stops the lookups
 * and is reported by resource name in a NullPointerException, so a returned binding never holds a
 * null view.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.mapkit.mapview.MapView;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentYandexMapFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuildRoute;

  @NonNull
  public final Button btnOpenYandexMap;

  @NonNull
  public final CardView cardInfoBranch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView mapBranchAddress;

  @NonNull
  public final TextView mapBranchName;

  @NonNull
  public final TextView mapBranchWorkTime;

  @NonNull
  public final TextView mapBranchWorkTimeTitle;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FloatingActionButton userLocationFab;

  private FragmentYandexMapFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuildRoute, @NonNull Button btnOpenYandexMap,
      @NonNull CardView cardInfoBranch, @NonNull ImageView ivClose,
      @NonNull TextView mapBranchAddress, @NonNull TextView mapBranchName,
      @NonNull TextView mapBranchWorkTime, @NonNull TextView mapBranchWorkTimeTitle,
      @NonNull MapView mapView, @NonNull FloatingActionButton userLocationFab) {
    this.rootView = rootView;
    this.btnBuildRoute = btnBuildRoute;
    this.btnOpenYandexMap = btnOpenYandexMap;
    this.cardInfoBranch = cardInfoBranch;
    this.ivClose = ivClose;
    this.mapBranchAddress = mapBranchAddress;
    this.mapBranchName = mapBranchName;
    this.mapBranchWorkTime = mapBranchWorkTime;
    this.mapBranchWorkTimeTitle = mapBranchWorkTimeTitle;
    this.mapView = mapView;
    this.userLocationFab = userLocationFab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // No public field refers to the root here, so getRoot is the only way to reach the
    // ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentYandexMapFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root gets no parent-derived
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYandexMapFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout params but not attached, then attached only on
    // request; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_yandex_map_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYandexMapFullBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still set to the ID just searched. For
    // example, if card_info_branch is absent, the two button lookups succeed, id is
    // card_info_branch, and the message names it.
    missingId: {
      id = R.id.btn_build_route;
      Button btnBuildRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnBuildRoute == null) {
        break missingId;
      }

      id = R.id.btn_open_yandex_map;
      Button btnOpenYandexMap = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenYandexMap == null) {
        break missingId;
      }

      id = R.id.card_info_branch;
      CardView cardInfoBranch = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoBranch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.map_branch_address;
      TextView mapBranchAddress = ViewBindings.findChildViewById(rootView, id);
      if (mapBranchAddress == null) {
        break missingId;
      }

      id = R.id.map_branch_name;
      TextView mapBranchName = ViewBindings.findChildViewById(rootView, id);
      if (mapBranchName == null) {
        break missingId;
      }

      id = R.id.map_branch_work_time;
      TextView mapBranchWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (mapBranchWorkTime == null) {
        break missingId;
      }

      id = R.id.map_branch_work_time_title;
      TextView mapBranchWorkTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapBranchWorkTimeTitle == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.user_location_fab;
      FloatingActionButton userLocationFab = ViewBindings.findChildViewById(rootView, id);
      if (userLocationFab == null) {
        break missingId;
      }

      // The root cast happens only here, after all ten lookups, so a wrong root type raises
      // ClassCastException only when every child exists.
      return new FragmentYandexMapFullBinding((ConstraintLayout) rootView, btnBuildRoute,
          btnOpenYandexMap, cardInfoBranch, ivClose, mapBranchAddress, mapBranchName,
          mapBranchWorkTime, mapBranchWorkTimeTitle, mapView, userLocationFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
