package sort;

/**
 * Marks an item that the sort helpers order (albums and media groups).
 */
public interface SortableItem {
}
