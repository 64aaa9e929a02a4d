/*
 * A named filter group that keeps the given list as it is; FilterFragment shows the name as a
 * group label and the entries as the filter row.
 */
package filter;

import java.util.List;

/**
 * A filter group: its name and filters.
 */
public class FilterItem {
    private final String name;
    private final List<FilterEntry> entries;

    public FilterItem(String name, List<FilterEntry> entries) {
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public List<FilterEntry> getEntries() {
        return entries;
    }
}
