// View binding for layout fragment_media_detail.xml, written as the view binding compiler writes it.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import hd.camera.sticker.filter.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Binds fragment_media_detail: a FrameLayout root with a background view, a select ImageView, a
 * count TextView, a Toolbar and a ViewPager2, all found by id.
 */
public final class FragmentMediaDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view type with that id satisfies bind.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final ImageView selectButton;

  @NonNull
  public final TextView selectedCountTitle;

  /**
   * This is the androidx appcompat Toolbar, so the view with this id must be that class or a
   * subclass of it.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentMediaDetailBinding(@NonNull FrameLayout rootView, @NonNull View backgroundView, @NonNull ImageView selectButton, @NonNull TextView selectedCountTitle, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.selectButton = selectButton;
    this.selectedCountTitle = selectedCountTitle;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the view to the parent itself only when attachToParent is true, which then needs a
   * non-null parent, and binds afterwards.
   */
  @NonNull
  public static FragmentMediaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {

      // The resource ids here use underscores while the fields use camelCase: R.id.background_view
      // fills backgroundView, and a missing view is reported under its underscored resource name.
      id = R.id.background_view;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }


      id = R.id.select_button;
      ImageView selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }


      id = R.id.selected_count_title;
      TextView selectedCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTitle == null) {
        break missingId;
      }


      // The lookup assigns to a Toolbar local without an explicit cast, so a view of another class
      // with this id fails with ClassCastException rather than the missing-view exception.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }


      // view_pager is looked up last, so it is reported only when the other four views are
      // present.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }


      // The root is cast to FrameLayout only after all five lookups succeed.
      return new FragmentMediaDetailBinding((FrameLayout) rootView, backgroundView, selectButton, selectedCountTitle, toolbar, viewPager);
    }
    // id holds the lookup that came back null, and its name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
