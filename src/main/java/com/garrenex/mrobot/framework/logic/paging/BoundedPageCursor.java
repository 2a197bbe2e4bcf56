/*
 * Pages by item offset: each page value is the index of its first item, advances by pageSize, and
 * the reported size is the index of its last item.
 */
package com.garrenex.mrobot.framework.logic.paging;

/**
 * 基于 {@link #pageSize} 的连续简单分页工具
 */
public abstract class BoundedPageCursor extends PageCursor {
    @Override
    public int nextPage(int p) {
        return p + pageSize;
    }

    @Override
    protected int computeSize(int currentPage, int pageSize) {
        return currentPage + pageSize - 1;
    }

    public void previous() {
        currentPage -= pageSize;
        clamp();
    }

    public void skip(int pages) {
        currentPage -= pages * pageSize;
        clamp();
    }

    private void clamp() {
        // Keeps currentPage at least one page below minPage: with minimum 0 and size 10 the floor
        // is -10, and nextPage(-10) gives 0.
        if (currentPage < minPage() - pageSize) {
            currentPage = minPage() - pageSize;
        }
    }
}
