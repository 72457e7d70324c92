/*
 * Editor tools; PdfShapeUtils.isDrawMode counts every value except DRAG and SELECT as drawing.
 */
package asia.proxure.keepdatatab.pdf;

// ツールモード一覧
public enum ToolMode{
    DRAG,
    SELECT,
    LINE,
    STRAIGHT,
    CURVE_LINE,
    TEXT,
    RECT
}
