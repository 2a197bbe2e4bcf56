/*
 * Stand-in for the handmark pull-to-refresh library's PullToRefreshBase. No package registry
 * serves the library, so this class takes its place, written from the calls the app makes. It is
 * a vertical LinearLayout holding a loading layout, the wrapped view and another loading layout.
 * Both loading layouts sit just outside the visible area; pulling the wrapped view down at its
 * start (or up at its end) scrolls one into sight, and letting go once it is fully shown starts a
 * refresh: the listener is called and the layout stays until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garrenex.mrobot.highSchoolExamSchool.R;
import com.handmark.pulltorefresh.library.b.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled. Set in code with setMode or in a layout with ptrMode. */
    public enum Mode {
        PULL_FROM_START(0x1),
        PULL_FROM_END(0x2),
        BOTH(0x3);

        final int value;

        Mode(int value) {
            this.value = value;
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }

        static Mode fromValue(int value) {
            for (Mode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }
    }

    /** Direction of pulling. */
    public enum Orientation {
        VERTICAL
    }

    /** Where a pull stands. */
    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING
    }

    /** One callback for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for a pull from the start (down) and from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the content by half the finger's distance. */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final com.handmark.pulltorefresh.library.b.d headerLayout;
    private final com.handmark.pulltorefresh.library.b.d footerLayout;
    /** Height of each loading layout, which is also the pull needed to refresh. */
    private final int loadingHeight;
    private final int touchSlop;

    private Mode mode;
    /** The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private boolean dragging;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.fromValue(a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.value));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Both loading layouts lie outside the padding box, so they are out of sight at scroll 0.
        setPadding(getPaddingLeft(), -loadingHeight, getPaddingRight(), -loadingHeight);
    }

    static com.handmark.pulltorefresh.library.b.d createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new RotateLoadingLayout(context, mode, Orientation.VERTICAL, attrs);
    }

    /** Creates the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Starts a refresh from the start as if the user had pulled down: shows the loading layout
     * (scrolling to it when doScroll) and calls the listener. Does nothing while refreshing.
     */
    public final void setRefreshing(boolean doScroll) {
        if (state == State.REFRESHING) {
            return;
        }
        currentMode = Mode.PULL_FROM_START;
        setState(State.REFRESHING, doScroll);
        callRefreshListener();
    }

    /** Ends a refresh: the loading layouts go back out of sight. */
    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET, false);
        }
    }

    /** The loading layout of the end being pulled or refreshed. */
    final com.handmark.pulltorefresh.library.b.d currentLoadingLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    final boolean isRefreshingFromStart() {
        return currentMode != Mode.PULL_FROM_END;
    }

    private void setState(State newState, boolean doScroll) {
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                currentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(doScroll);
                break;
        }
    }

    /** Shows that a refresh runs. The default keeps the loading layout of the pulled end in sight. */
    protected void onRefreshing(boolean doScroll) {
        currentLoadingLayout().refreshing();
        if (doScroll) {
            scrollTo(0, isRefreshingFromStart() ? -loadingHeight : loadingHeight);
        }
    }

    /** Back to rest. */
    protected void onReset() {
        headerLayout.reset();
        footerLayout.reset();
        scrollTo(0, 0);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (isRefreshingFromStart()) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isReadyForPull() {
        return (mode.permitsPullFromStart() && isReadyForPullStart())
                || (mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                initialY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = event.getY() - initialY;
                    if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        dragging = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        dragging = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. below the last row.
                initialY = lastY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(State.REFRESHING, true);
                    callRefreshListener();
                } else {
                    setState(State.RESET, false);
                }
                return true;
        }
        return false;
    }

    private void pullEvent() {
        float distance = (initialY - lastY) / FRICTION;
        int scroll = Math.round(isRefreshingFromStart() ? Math.min(distance, 0) : Math.max(distance, 0));
        scroll = Math.max(-loadingHeight * 2, Math.min(loadingHeight * 2, scroll));
        scrollTo(0, scroll);
        int pulled = Math.abs(scroll);
        currentLoadingLayout().onPull(pulled / (float) loadingHeight);
        if (pulled < loadingHeight) {
            if (state != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH, false);
            }
        } else if (state != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH, false);
        }
    }
}
