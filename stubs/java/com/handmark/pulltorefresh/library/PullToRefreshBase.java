// Stand-in for handmark PullToRefresh's PullToRefreshBase: a layout around a refreshable view that turns an over-pull into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Turns an over-pull of a fixed 60 dp into a refresh by showing or hiding a plain text row, with
 * none of the scrolling header, icon or animation of handmark's library.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two of the library's modes exist, and the default below is DISABLED, where handmark's
     * library defaults to pulling from the start.
     */
    public enum Mode {
        DISABLED, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0, PULL_START = 1, PULL_END = 2, REFRESHING = 3;

    /** Loading rows: the subclass puts them into its view (header first, footer last). */
    protected final FrameLayout header, footer;
    private final TextView headerText, footerText;
    private final T refreshableView;
    private final int threshold, slop;
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener2<T> listener;
    private int state = IDLE;
    private boolean fromStart, readyStart, readyEnd;
    private float downY;
    private CharSequence pullLabel = "下拉刷新", refreshingLabel = "正在加载...", updatedLabel;

    private final ILoadingLayout proxy = new ILoadingLayout() {
        public void setLastUpdatedLabel(CharSequence label) {
            updatedLabel = label;
            update();
        }

        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            update();
        }

        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
            update();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerText = new TextView(context);
        footerText = new TextView(context);
        header = row(context, headerText);
        footer = row(context, footerText);
        update();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static FrameLayout row(Context context, TextView text) {
        FrameLayout row = new FrameLayout(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(android.view.Gravity.CENTER);
        row.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return proxy;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    /**
     * Hides the row at once, where the library scrolls its header back with an animation.
     */
    public void onRefreshComplete() {
        if (state == REFRESHING) {
            state = IDLE;
            update();
        }
    }

    private void update() {
        headerText.setVisibility(state == PULL_START || state == REFRESHING && fromStart ? VISIBLE : GONE);
        footerText.setVisibility(state == PULL_END || state == REFRESHING && !fromStart ? VISIBLE : GONE);
        CharSequence label = state == REFRESHING ? refreshingLabel : pullLabel;
        // The last-updated label joins the same text on a new line, where the library shows it in
        // a separate view.
        if (updatedLabel != null) {
            label = label + "\n" + updatedLabel;
        }
        headerText.setText(label);
        footerText.setText(label);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                readyStart = state == IDLE && mode == Mode.BOTH && isReadyForPullStart();
                readyEnd = state == IDLE && mode == Mode.BOTH && isReadyForPullEnd();
                return handled || readyStart || readyEnd;
            case MotionEvent.ACTION_MOVE:
                if (state != REFRESHING) {
                    int pulling = readyStart && dy > slop ? PULL_START : readyEnd && -dy > slop ? PULL_END : IDLE;
                    if (pulling != state) {
                        state = pulling;
                        update();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                readyStart = readyEnd = false;
                if (state == PULL_START || state == PULL_END) {
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold;
                    fromStart = state == PULL_START;
                    state = release ? REFRESHING : IDLE;
                    update();
                    if (release && listener != null) {
                        if (fromStart) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                }
                break;
        }
        return handled;
    }
}
