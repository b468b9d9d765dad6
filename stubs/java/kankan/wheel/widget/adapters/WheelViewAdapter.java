package kankan.wheel.widget.adapters;

/**
 * Stand-in for the wheel picker library's adapter type, written from this app's callers; not the
 * library's code. The items a WheelView draws.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * The library's interface supplies item views, not text.
     */
    CharSequence getItemText(int index);
}
