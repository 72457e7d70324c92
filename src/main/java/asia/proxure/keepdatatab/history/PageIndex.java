/*
 * Pairs a page number with a total as plain ints, with no check between them.
 */
package asia.proxure.keepdatatab.history;

public class PageIndex {
    private int page;
    private int total;

    public int getPage() {
        return page;
    }

    public void setPage(int value) {
        page = value;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int value) {
        total = value;
    }
}
