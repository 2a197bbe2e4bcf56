/*
 * Tracks a page position across loads for subclasses that define how the page advances and how
 * large it is. load marks the cursor busy, moves currentPage to minPage or to the next page, and
 * hands the page and its computed size to onPageLoaded. The caller must then call finish, which
 * clears the busy flag and either keeps the new page or rolls back to savedPage. Only the loading
 * flag is guarded by lock; the page fields are not.
 */
package com.garrenex.mrobot.framework.logic.paging;

/**
 * 分页工具
 */
public abstract class PageCursor {
    public static final int FIRST_PAGE = 0;
    public static final int DEFAULT_PAGE_SIZE = 10;
    protected int currentPage, pageSize;
    int savedPage;
    boolean loading;
    Object lock = new Object();

    public PageCursor() {
        reset();
    }

    public void reset() {
        // Starts one below minPage so a one-step next-page load lands on minPage: -1 plus 1 gives
        // 0.
        currentPage = minPage() - 1;
        savedPage = currentPage;
        pageSize = defaultPageSize();
        loading = false;
    }

    /**
     * 返回当前页面号的最小值
     *
     * @return 返回当前页面号的最小值
     */
    protected int minPage() {
        return FIRST_PAGE;
    }

    /**
     * 返回 {@link #pageSize} 的默认值
     *
     * @return 默认值
     */
    protected int defaultPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * 设置当前页面号
     *
     * @return this 以用于链式调用
     */
    public PageCursor setPage(int page) {
        // Stored one below page, matching reset, so a one-step next load reads page itself;
        // savedPage is unchanged, so a failed load rolls back past this call.
        currentPage = page - 1;
        return this;
    }

    public PageCursor setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * 判断当前页面是第一页
     *
     * @return 当前是第一页
     */
    public boolean isAtFirst() {
        return currentPage <= minPage();
    }

    /**
     * 读取指定页面，正在读取时抛出异常
     *
     * @param refresh 是否从第一页重新读取
     */
    public void load(boolean refresh) {
        synchronized (lock) {
            // A second load before finish throws, so every load must be paired with finish, or
            // isLoading checked first.
            if (loading) {
                throw new RuntimeException();
            } else {
                loading = true;
            }
        }

        if (refresh) {
            currentPage = minPage();
        } else {
            currentPage = nextPage(currentPage);
        }

        // onPageLoaded runs on the caller's thread while loading is still true, so calling load
        // again from inside it throws.
        onPageLoaded(currentPage, computeSize(currentPage, pageSize));
    }

    /**
     * 读取结束后应调用
     *
     * @param success 是否读取成功，失败时恢复到之前的页面
     */
    public void finish(boolean success) {
        synchronized (lock) {
            loading = false;
        }
        if (success) {
            savedPage = currentPage;
        } else {
            // On failure the page goes back to the last successful one, so retrying a next-page
            // load requests the same page again.
            currentPage = savedPage;
        }
    }

    /**
     * @return 是否正在读取中
     */
    public boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    /**
     * @param currentPage 当前页
     * @return 指定当前页的下一页
     */
    public abstract int nextPage(int currentPage);

    /**
     * 读取指定页面时的回调
     *
     * @param currentPage 当前页
     * @param pageSize    页大小
     */
    public abstract void onPageLoaded(int currentPage, int pageSize);

    /**
     * @param pageSize preset pageSize
     * @return 指定前一值和前一页面大小，返回当前页面的实际大小
     */
    protected abstract int computeSize(int currentPage, int pageSize);
}
