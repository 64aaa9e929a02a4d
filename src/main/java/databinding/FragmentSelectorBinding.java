// View binding for layout fragment_selector.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Binds fragment_selector: a ConstraintLayout root that also fills rootLayout, two FrameLayouts, a
 * LinearLayout and a ViewPager2 found by id.
 */
public final class FragmentSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cooAdContainer;

  @NonNull
  public final FrameLayout headerView;

  /**
   * The same object as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentSelectorBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout cooAdContainer, @NonNull FrameLayout headerView, @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout titleLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.cooAdContainer = cooAdContainer;
    this.headerView = headerView;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent; the caller must attach getRoot() itself.
   */
  @NonNull
  public static FragmentSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the view to the parent before binding whenever attachToParent is true, so a non-null
   * parent is needed in that case.
   */
  @NonNull
  public static FragmentSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up coo_ad_container, header_view, title_layout and view_pager in that order, and the
   * first one that is absent is named in the exception.
   */
  @NonNull
  public static FragmentSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {

      id = R.id.coo_ad_container;
      FrameLayout cooAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (cooAdContainer == null) {
        break missingId;
      }


      id = R.id.header_view;
      FrameLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }


      // rootLayout is the root itself. id still holds R.id.header_view here, but no break can
      // happen before the next lookup replaces it.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }


      // The same resource name as the pager in fragment_media_detail; each binding searches only
      // its own root.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }


      // All four lookups passed, so the root is cast to ConstraintLayout and the instance is
      // built.
      return new FragmentSelectorBinding((ConstraintLayout) rootView, cooAdContainer, headerView, rootLayout, titleLayout, viewPager);
    }
    // Reached only through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
