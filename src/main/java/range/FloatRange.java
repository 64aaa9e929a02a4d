/*
 * Stores two float bounds for an inclusive membership test.
 */
package range;

/**
 * A closed range of floats.
 */
public class FloatRange {
    private final float min;
    private final float max;

    public FloatRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * Both ends count; NaN, or a min above max, contains nothing.
     */
    public boolean contains(float value) {
        return value >= min && value <= max;
    }
}
