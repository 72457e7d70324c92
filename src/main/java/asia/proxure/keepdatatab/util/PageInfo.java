package asia.proxure.keepdatatab.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of a fixed size. Pages count from 1, and there is always at least one
 * page, so an empty list has one empty page. The current page stays within the page count.
 */
public class PageInfo {

    private List items;
    private final int pageSize;
    private int currentPage = 1;

    public PageInfo(List items, int pageSize) {
        this.pageSize = pageSize;
        setItems(items);
    }

    /** Swaps the items and keeps the current page, moved back onto the last page if need be. */
    public void setItems(List items) {
        this.items = items != null ? items : new ArrayList();
        setCurrentPage(currentPage);
    }

    public int getPageCount() {
        return Math.max(1, (items.size() + pageSize - 1) / pageSize);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Pages below 1 give the first page, pages past the end the last. */
    public void setCurrentPage(int page) {
        currentPage = Math.min(Math.max(page, 1), getPageCount());
    }

    public void firstPage() {
        setCurrentPage(1);
    }

    public void lastPage() {
        setCurrentPage(getPageCount());
    }

    public void nextPage() {
        setCurrentPage(currentPage + 1);
    }

    public void previousPage() {
        setCurrentPage(currentPage - 1);
    }

    /** A new list with the items of the current page. */
    public List getPageItems() {
        int from = (currentPage - 1) * pageSize;
        int to = Math.min(from + pageSize, items.size());
        return new ArrayList(items.subList(Math.min(from, to), to));
    }
}
