/*
 * The panel builds its views in code: one sideways-scrolling row of group labels and one of the
 * shown group's filters, with the groups supplied by the parent fragment's Callback. The arguments
 * bundle holds the last applied group and filter under two keys. onCreateView reads that pair to
 * decide what to show first, and select compares each filter tap with it. Tapping a group only
 * refills the filter row, and nothing is applied until a filter is tapped. Destroying the view
 * always reports onBackFromFilter to the parent.
 */
package filter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import process.Effect;

/**
 * The filter panel: a row of filter groups and a row with the filters of the chosen group. The
 * parent fragment is its Callback and applies the choice.
 */
public class FilterFragment extends Fragment {

    public interface Callback {
        void applyEffect(int groupIndex, int index, float intensity);

        List<FilterItem> getSupportFxItem();

        void onBackFromFilter();

        /** The filter already in use was picked again. */
        void onSendNotChange();
    }

    /**
     * A filter's display name, the kind of effect it makes and its lookup-table drawable;
     * FilterRepository passes 0 as the drawable for entries of the non-LUT types.
     */
    public static class FilterOption implements FilterEntry {
        private final String name;
        private final Effect.Type effectType;
        private final int lutResource;

        public FilterOption(String name, Effect.Type effectType, int lutResource) {
            this.name = name;
            this.effectType = effectType;
            this.lutResource = lutResource;
        }

        @Override
        public String getName() {
            return name;
        }

        public Effect.Type getEffectType() {
            return effectType;
        }

        public int getLutResource() {
            return lutResource;
        }
    }

    /**
     * The group whose filters fill entryRow; it starts from the arguments and changes on each
     * group tap.
     */
    private int groupIndex;
    private int entryIndex;
    private LinearLayout entryRow;

    /**
     * The parent fragment must implement Callback, or this cast fails.
     */
    private Callback getCallback() {
        return (Callback) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments both positions stay 0, the first group's first filter.
            groupIndex = args.getInt("FIRST_LEVEL_SELECTED_POSITION", 0);
            entryIndex = args.getInt("SECOND_LEVEL_SELECTED_POSITION", 0);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xCC000000);
        LinearLayout groupRow = row(root);
        entryRow = row(root);
        // The list must not be empty and groupIndex must lie within it, because
        // items.get(groupIndex) below is not range-checked.
        List<FilterItem> items = getCallback().getSupportFxItem();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            // Each listener keeps its own copy of the index, so a tap shows that group's filters
            // and makes it the group that later filter taps report.
            label(groupRow, items.get(i).getName(), i == groupIndex).setOnClickListener(v -> {
                groupIndex = index;
                showEntries(items.get(index));
            });
        }
        showEntries(items.get(groupIndex));
        return root;
    }

    private LinearLayout row(LinearLayout root) {
        // Each row is wrapped in its own HorizontalScrollView so a long row scrolls sideways; the
        // scroll view, not the row, is added to root.
        HorizontalScrollView scroll = new HorizontalScrollView(root.getContext());
        LinearLayout row = new LinearLayout(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        root.addView(scroll);
        return row;
    }

    /**
     * Padding is in pixels. The label is added to the row and also returned, so the caller can
     * attach a click listener.
     */
    private TextView label(LinearLayout row, String text, boolean selected) {
        TextView view = new TextView(row.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        row.addView(view);
        return view;
    }

    private void showEntries(FilterItem item) {
        // Removes the previous group's labels before adding the new ones.
        entryRow.removeAllViews();
        List<FilterEntry> entries = item.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            final int index = i;
            // The group is copied when the row is built, and the row is rebuilt on every group
            // tap, so a filter tap reports the group currently shown.
            final int group = groupIndex;
            label(entryRow, entries.get(i).getName(), false).setOnClickListener(v -> select(group, index));
        }
    }

    /**
     * The tap is compared with the pair stored in the arguments, not with the fields. Example: if
     * the arguments hold group 1 and filter 2, tapping filter 2 of group 1 sends onSendNotChange.
     * Tapping filter 0 of group 2 instead stores 2 and 0 and calls applyEffect(2, 0, 1.0f).
     */
    private void select(int group, int index) {
        Bundle args = getArguments();
        int selectedGroup = args != null ? args.getInt("FIRST_LEVEL_SELECTED_POSITION", 0) : 0;
        int selectedEntry = args != null ? args.getInt("SECOND_LEVEL_SELECTED_POSITION", 0) : 0;
        if (group == selectedGroup && index == selectedEntry) {
            getCallback().onSendNotChange();
            return;
        }
        // Storing the pair makes a repeat tap count as no change and lets the next onCreateView
        // start from it; without arguments the stored pair reads as 0 and 0 and nothing is
        // written.
        if (args != null) {
            args.putInt("FIRST_LEVEL_SELECTED_POSITION", group);
            args.putInt("SECOND_LEVEL_SELECTED_POSITION", index);
        }
        entryIndex = index;
        getCallback().applyEffect(group, index, 1.0f);
    }

    @Override
    public void onDestroyView() {
        // Runs after super, so the parent hears of the closing after the view is torn down.
        super.onDestroyView();
        getCallback().onBackFromFilter();
    }
}
