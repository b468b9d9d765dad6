package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the pull-to-refresh library's PtrDefaultHandler, written from this app's callers;
 * not the library's code. Only the static check the app's handlers call.
 */
public class PtrDefaultHandler {

    /**
     * The content can be pulled down when it is at its top: neither it nor any shown view inside
     * it (a list in a wrapper layout, say) can still scroll up.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canScrollUp(content);
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        // Unlike the library, whose check asks only the content view itself, this stub also asks
        // every visible descendant.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
