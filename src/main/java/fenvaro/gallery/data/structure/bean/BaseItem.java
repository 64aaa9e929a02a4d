package fenvaro.gallery.data.structure.bean;

/**
 * Time stamps shared by grouped items (albums and other groups); newer items sort first.
 */
public class BaseItem {
    public Long takenTime;
    public Long addedTime;
    public long modifiedTime;

    public BaseItem() {
    }

    /** The time an item is ordered by: taken, else added, else modified. */
    private long sortTime() {
        if (takenTime != null && takenTime > 0) return takenTime;
        if (addedTime != null && addedTime > 0) return addedTime;
        return modifiedTime;
    }

    public int compareItems(BaseItem other) {
        return Long.compare(other.sortTime(), sortTime());
    }

    @Override
    public int hashCode() {
        int result = takenTime != null ? takenTime.hashCode() : 0;
        result = 31 * result + (addedTime != null ? addedTime.hashCode() : 0);
        result = 31 * result + Long.hashCode(modifiedTime);
        return result;
    }
}
