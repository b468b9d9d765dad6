/*
 * Lacks the library's onUIRefreshPrepare; positions come as pixels, not a PtrIndicator.
 */
package in.srain.cube.views.ptr;

/**
 * Stand-in for the pull-to-refresh library's PtrUIHandler, written from this app's callers; not the
 * library's code. A header added with addPtrUIHandler follows the pull through these calls.
 */
public interface PtrUIHandler {

    /**
     * The header is back out of sight and the layout is idle again.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header has moved; offset is how far the content is pulled down, in pixels.
     */
    void onUIPositionChange(PtrFrameLayout frame, int offset, int headerHeight);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
