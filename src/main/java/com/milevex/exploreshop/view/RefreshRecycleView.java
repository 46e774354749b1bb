/*
 * A RecyclerView that reports refresh and load-more requests when scrolling settles at the start
 * or end of the list. Two sources update the shared atTop and atBottom flags. The scroll listener
 * uses the direction of each scroll step, and onTouch uses the direction the finger moves. When
 * the scroll state becomes idle, dispatchLoadEvent reads the flags, calls the RefreshListener and
 * clears the flag it acted on. setRefreshEnable and setLoadMoreEnable must be called before the
 * first idle event, because those Boolean fields start null and are unboxed there.
 */
package com.milevex.exploreshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

public class RefreshRecycleView extends RecyclerView implements View.OnTouchListener {

    /**
     * These are Boolean objects, not booleans. refreshEnable and loadMoreEnable stay null until
     * their setters run.
     */
    private Boolean atTop,atBottom,refreshEnable,loadMoreEnable;
    private RefreshListener listener;

    /**
     * These callbacks fire from dispatchLoadEvent. onLoadMoreDisabled is called instead of
     * onLoadMore when the end is reached while load-more is switched off.
     */
    public interface RefreshListener{
        void onRefresh();
        void onLoadMore();
        void onLoadMoreDisabled();
    }


    /**
     * Raw screen Y of the previous touch. A value of -1 means no gesture is in progress; it is set
     * by any action other than down or move.
     */
    private float lastTouchY;

    public RefreshRecycleView(Context context) {
        this(context, null);
    }

    public RefreshRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();

    }

    /**
     * Public, but the constructors already call it. Calling it again adds a second scroll listener
     * and resets both flags.
     */
    public void initScrollListener(){
        atBottom = false;
        // The list starts out marked as at the top, so an idle event before any scroll can trigger
        // onRefresh.
        atTop = true;
        this.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE){
                    dispatchLoadEvent();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the flag for the direction of travel is rechecked, and a dy of 0 changes
                // nothing. For example, scrolling down can set atBottom but never clears atTop.
                if (dy>0){
                    if(!recyclerView.canScrollVertically(1)){
                       atBottom = true;
                    }else {
                        atBottom = false;
                    }
                }else if (dy<0){
                    if(!recyclerView.canScrollVertically(-1)){
                        atTop = true;
                    }else {
                        atTop = false;
                    }
                }
            }
        });
        this.setOnTouchListener(this);
    }

    /**
     * The bottom takes priority, so when both flags are set only the bottom branch runs. atBottom
     * is cleared whether or not load-more is enabled. atTop is cleared only when refresh is
     * enabled.
     */
    private void dispatchLoadEvent(){
        if (atBottom){
            if (loadMoreEnable){
                if (getListener()!=null) {
                    getListener().onLoadMore();
                }
            }else {
                if (getListener()!=null) {
                    getListener().onLoadMoreDisabled();
                }
            }

            atBottom = false;
        }else if (atTop){
            if (refreshEnable){
                if (getListener()!=null) {
                    getListener().onRefresh();
                }
                atTop = false;
            }
        }

    }




    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // After an up or cancel, lastTouchY is -1. The next event seeds it here, so the first
        // deltaY of a gesture is 0.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                // For example, raw Y going from 500 to 520 gives a deltaY of 20, which rechecks
                // the top edge.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();

                if (deltaY<0) {
                    // finger moves up: check whether the list has reached its end
                    if(!canScrollVertically(1)){
                        atBottom = true;
                    }else {
                        atBottom = false;
                    }
                } else if (deltaY > 0) {
                    // finger moves down: check whether the list has reached its start
                    if(!canScrollVertically(-1)){
                        atTop = true;
                    }else {
                        atTop = false;
                    }
                }

                break;

            default:
                lastTouchY = -1;

                break;
        }

        // Returns false so that the RecyclerView still receives the touch and scrolls normally.
        return false;
    }


    public RefreshListener getListener() {
        return listener;
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnable(Boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void setRefreshEnable(Boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public Boolean getLoadMore() {
        return this.loadMoreEnable;
    }

    public Boolean getRefresh() {
        return this.refreshEnable;
    }
}
