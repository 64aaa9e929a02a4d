package filter;

/**
 * One selectable filter of a filter group.
 */
public interface FilterEntry {
    String getName();
}
