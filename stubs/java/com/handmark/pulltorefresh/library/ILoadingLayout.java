// Stand-in for handmark PullToRefresh's ILoadingLayout: the labels of the loading header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
