/*
 * Checks PageInfo's 1-based paging over lists of consecutive integers. The page count is a ceiling
 * division, moves stop at the first and last pages, and a reload through setItems clamps the
 * current page to the new count.
 */
package asia.proxure.keepdatatab.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Paging of folder and search lists (50 items a page). */
public class PageInfoTest {

    private static List<Integer> items(int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        return list;
    }

    @Test
    public void pagesStayWithinTheList() {
        // 120 items at 50 a page: ceil(120 / 50) = 3 pages, the last starting at item 100 and
        // holding 20 items.
        PageInfo pages = new PageInfo(items(120), 50);
        assertEquals(3, pages.getPageCount());
        assertEquals(50, pages.getPageItems().size());
        pages.lastPage();
        assertEquals(3, pages.getCurrentPage());
        assertEquals(100, pages.getPageItems().get(0));
        assertEquals(20, pages.getPageItems().size());
        // nextPage on the last page stays there.
        pages.nextPage();
        assertEquals(3, pages.getCurrentPage());
        // A reload keeps the page unless the new list is shorter.
        pages.setItems(items(60));
        assertEquals(2, pages.getCurrentPage());
        assertEquals(10, pages.getPageItems().size());
        pages.firstPage();
        pages.previousPage();
        assertEquals(1, pages.getCurrentPage());
        // setCurrentPage clamps 9 to the last page, 2.
        pages.setCurrentPage(9);
        assertEquals(2, pages.getCurrentPage());
    }

    @Test
    public void emptyListHasOneEmptyPage() {
        // An empty list still counts as one page, holding no items.
        PageInfo pages = new PageInfo(new ArrayList<>(), 50);
        assertEquals(1, pages.getPageCount());
        assertEquals(0, pages.getPageItems().size());
    }
}
