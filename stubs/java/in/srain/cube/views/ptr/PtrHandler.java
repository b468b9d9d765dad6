package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for the pull-to-refresh library's PtrHandler, written from this app's callers; not the
 * library's code. The layout asks it whether a pull may start and tells it when a refresh begins.
 */
public interface PtrHandler {

    /**
     * Whether a downward pull may start now, usually only when the content is at its top.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The pull was released past the header height, or autoRefresh was called. The handler loads
     * and then calls frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
