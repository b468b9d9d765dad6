package kankan.wheel.widget;

/**
 * Stand-in for the wheel picker library's OnWheelChangedListener, written from this app's callers;
 * not the library's code. Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
