/*
 * Advances one page per load and reports the preset pageSize as each page's size.
 */
package com.garrenex.mrobot.framework.logic.paging;

/**
 * 逐页递增的分页工具
 */
public abstract class LinearPageCursor extends PageCursor {
    @Override
    public int nextPage(int p) {
        return p + 1;
    }

    @Override
    protected int computeSize(int currentPage, int pageSize) {
        return pageSize;
    }
}
