/*
 * Exercises PdfEditorControl under Robolectric with no view on screen. Each test builds a control
 * for a PDF item and a page size, then feeds it shapes through the draw helper in the same order
 * of calls a touch handler uses. Results are read back through the XML from toXml. The items
 * helper reduces that XML to the ordered list of item types, so the undo, redo and delete checks
 * compare only which shapes remain and in what order. The save test writes with save, then opens a
 * fresh control on the same file item to check that load restores identical XML.
 */
package asia.proxure.keepdatatab.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import asia.proxure.keepdatatab.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The annotation editor without the screen: drawing, undo, selecting and moving, saving and loading. */
@RunWith(RobolectricTestRunner.class)
public class PdfEditorControlTest {

    private Application context;
    private PdfEditorControl editor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        editor = newEditor();
    }

    /**
     * Every call returns a new control bound to the same path and root path, so a control built
     * after save finds what an earlier one wrote; page 1 is set as the current page before any
     * drawing.
     */
    private PdfEditorControl newEditor() {
        FileItem pdf = new FileItem();
        pdf.setPath("/FILE/docs/plan.pdf");
        pdf.setRootPath("plan.pdf");
        PdfEditorControl control = new PdfEditorControl(context);
        control.setPdfFile(pdf);
        control.setPageInfo(1, 1000, 800);
        return control;
    }

    /** Draws as PdfPageEditorView.handleEditTouch does: down, moves, up. */
    private PdfShapeView draw(ToolMode mode, int page, float... xy) {
        // The identity Matrix leaves touch coordinates as they are, which is why the XML checks
        // below can look for the very numbers passed to draw.
        PdfShapeView view = new PdfShapeView(context, PdfShapeUtils.modeToTypeName(mode), new Matrix(), page);
        view.applyStyle(editor);
        view.setShape(xy[0], xy[1], MotionEvent.ACTION_DOWN);
        // The shape is added to the editor after its first point and before any move, the order a
        // touch handler would use.
        editor.addShape(view, true);
        // xy holds x,y pairs and the loop starts at the second pair: 10,10,200,120 sends one move
        // to 200,120, while the single pair of a text shape sends no move. UP then repeats the
        // last pair.
        for (int i = 2; i < xy.length; i += 2)
            view.setShape(xy[i], xy[i + 1], MotionEvent.ACTION_MOVE);
        view.setShape(xy[xy.length - 2], xy[xy.length - 1], MotionEvent.ACTION_UP);
        return view;
    }

    /**
     * Collects each item's type attribute in document order, joined by single spaces; XML with no
     * items gives the empty string.
     */
    private static String items(String xml) {
        StringBuilder types = new StringBuilder();
        Matcher m = Pattern.compile("<item type=\"([a-z]+)\">").matcher(xml);
        while (m.find())
            types.append(m.group(1)).append(' ');
        return types.toString().trim();
    }

    @Test
    public void drawsEachShapeAndUndoesRedoesTheLast() {
        assertFalse(editor.isChanged());
        draw(ToolMode.LINE, 1, 10, 10, 200, 120);
        draw(ToolMode.STRAIGHT, 1, 10, 300, 200, 320);
        draw(ToolMode.CURVE_LINE, 1, 300, 300, 320, 340, 360, 350, 400, 330);
        draw(ToolMode.RECT, 1, 500, 100, 700, 250);
        PdfShapeView text = draw(ToolMode.TEXT, 1, 50, 600);
        text.setText("memo");
        assertTrue(editor.isChanged());
        String xml = editor.toXml();
        assertEquals("line straight curvilinear rect text", items(xml));
        // The straight tool keeps the line level; the curve keeps every point it passed.
        assertTrue(xml, xml.contains("<start>10,300</start><end>200,300</end>"));
        assertTrue(xml, xml.contains("<start>300,300</start><middle>320,340</middle><middle>360,350</middle><end>400,330</end>"));
        // A rectangle is stored as four corners derived from its two drag points: 500,100 and
        // 700,250 give 500,100, 700,100, 700,250 and 500,250.
        assertTrue(xml, xml.contains("<lefttop>500,100</lefttop><righttop>700,100</righttop><rightbottom>700,250</rightbottom><leftbottom>500,250</leftbottom>"));
        assertTrue(xml, xml.contains("<text>memo</text>"));

        // Only the text, the shape added last, is removed.
        editor.undo();
        assertEquals("line straight curvilinear rect", items(editor.toXml()));
        editor.redo();
        // Redo restores the whole XML, text content included, not only the item type.
        assertEquals(xml, editor.toXml());
        // A new shape after an undo drops what could have been redone.
        editor.undo();
        draw(ToolMode.LINE, 1, 0, 0, 5, 5);
        // Drawing the new line dropped the undone text, so this redo has nothing to bring back.
        editor.redo();
        assertEquals("line straight curvilinear rect line", items(editor.toXml()));
    }

    @Test
    public void selectsMovesStretchesAndDeletesShapes() {
        PdfShapeView line = draw(ToolMode.LINE, 1, 100, 100, 300, 100);
        PdfShapeView rect = draw(ToolMode.RECT, 1, 100, 400, 300, 500);
        editor.setShapeType(ToolMode.SELECT);

        // A rubber band over the line selects only the line; a touch away from it finds nothing.
        PdfShapeView band = new PdfShapeView(context, "rect", new Matrix(), 1);
        // The band spans 50,50 to 350,150, which covers the line at y 100 but not the rectangle at
        // y 400 to 500.
        band.setShape(50, 50, MotionEvent.ACTION_DOWN);
        band.setShape(350, 150, MotionEvent.ACTION_MOVE);
        editor.selectOnly(band);
        assertTrue(line.isSelected());
        assertFalse(rect.isSelected());
        // 200,300 lies between the two shapes; 200,108 is 8 below the line and still counts as on
        // it.
        assertFalse(editor.isOnSelectedShape(200, 300));
        assertTrue(editor.isOnSelectedShape(200, 108));

        // Dragging the line body moves it, as handleDrawTouch does on move and up.
        editor.getCurrentShape().checkState(200, 108, 250, 158);
        editor.getCurrentShape().resetTransform();
        // The drag from 200,108 to 250,158 is 50 in both x and y, so 100,100 becomes 150,150 and
        // 300,100 becomes 350,150.
        assertTrue(editor.toXml(), editor.toXml().contains("<start>150,150</start><end>350,150</end>"));

        // The right-middle handle of the selected rectangle stretches it sideways only.
        editor.deselectAll();
        rect.setSelected(true);
        // 300,450 is the middle of the rectangle's right edge: x 300, halfway between y 400 and
        // 500.
        assertTrue(editor.isOnSelectedShape(300, 450));
        // The drag moves that edge 100 to the right and its 20 in y is ignored, so the left top
        // stays at 100,400 and the right top becomes 400,400.
        rect.checkState(300, 450, 400, 470);
        rect.resetTransform();
        assertTrue(editor.toXml(), editor.toXml().contains("<lefttop>100,400</lefttop><righttop>400,400</righttop>"));

        // Deleting the selection is one undoable step.
        editor.deleteSelected();
        assertEquals("line", items(editor.toXml()));
        editor.undo();
        assertEquals("line rect", items(editor.toXml()));
    }

    @Test
    public void savedNotesComeBackWhenReopened() {
        draw(ToolMode.LINE, 1, 10, 10, 200, 120).setColor(Color.BLUE);
        PdfShapeView text = draw(ToolMode.TEXT, 1, 40, 40);
        text.setText("a < b & c\nsecond line");
        text.setFontType(1);
        text.setTextBgColor(0x80ffff00);
        // Switching to page 2 before drawing the rectangle places it on its own page, which
        // showPage keeps apart below.
        editor.setPageInfo(2, 1000, 800);
        draw(ToolMode.RECT, 2, 100, 100, 150, 180);
        String xml = editor.toXml();
        // hasSavedFile gives 0 before a save, 1 for a control on a file that was saved, and -1 for
        // a file that never was.
        assertEquals(0, editor.hasSavedFile());

        // save returns 0 here and clears the changed flag.
        assertEquals(0, editor.save());
        assertFalse(editor.isChanged());

        PdfEditorControl reopened = newEditor();
        assertEquals(1, reopened.hasSavedFile());
        reopened.load();
        // The XML matches exactly, so the markup characters, the line break, the font type and the
        // background colour all survive saving and loading.
        assertEquals(xml, reopened.toXml());
        assertFalse(reopened.isChanged());
        // Each page shows only its own shapes, and undo never reaches shapes that were loaded.
        reopened.showPage(new android.widget.FrameLayout(context), 2);
        // After showPage, the current shape is the one on the shown page; page 2 holds only the
        // rectangle.
        assertEquals("rect", reopened.getCurrentShape().getDrawType());
        reopened.undo();
        assertEquals(xml, reopened.toXml());
        reopened.showPage(new android.widget.FrameLayout(context), 1);
        assertEquals("text", reopened.getCurrentShape().getDrawType());
        assertEquals("a < b & c\nsecond line", reopened.getCurrentShape().getText());
        assertEquals(0x80ffff00, reopened.getTextBgColor(true));
        // A control on another file, given no page info and never loaded, has no current shape.
        assertNull(newEditorOf("other.pdf").getCurrentShape());
        assertEquals(-1, newEditorOf("other.pdf").hasSavedFile());
    }

    /**
     * Unlike newEditor, this sets no page info; the controls it builds are only asked about saved
     * state.
     */
    private PdfEditorControl newEditorOf(String name) {
        FileItem pdf = new FileItem();
        pdf.setPath("/FILE/docs/" + name);
        pdf.setRootPath(name);
        PdfEditorControl control = new PdfEditorControl(context);
        control.setPdfFile(pdf);
        return control;
    }
}
