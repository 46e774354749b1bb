/*
 * Hands a RecyclerView screen's two list gestures to one listener. Refresh is wired only when the
 * list's direct parent is a SwipeRefreshLayout, and is otherwise silently absent; loadMore is
 * driven by the scroll state.
 */
package com.milevex.exploreshop.common

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** What a list does when pulled down (refresh) or scrolled to its end (loadMore). */
interface BehaviorListener {
    fun refresh()
    fun loadMore()
}

/** Pull-to-refresh comes from the SwipeRefreshLayout around the list; load-more from scrolling to the end. */
fun RecyclerView.setBehaviorListener(listener: BehaviorListener) {
    (parent as? SwipeRefreshLayout)?.setOnRefreshListener { listener.refresh() }
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Fires once scrolling settles and the list cannot move further down, so a fling to
            // the end asks once rather than on every scrolled pixel.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) listener.loadMore()
        }
    })
}
