package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the wheel picker library's ArrayWheelAdapter, written from this app's callers; not
 * the library's code. The items of an array, shown by their text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    /**
     * The context is taken as the callers pass it; the wheel draws the text itself.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range index throws here; the library's adapter returns null.
        return items[index].toString();
    }
}
