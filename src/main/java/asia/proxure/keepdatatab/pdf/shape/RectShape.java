/*
 * Keeps a rectangle only in the base class's frame: getPoints returns the frame itself, so
 * applyTransform maps that array once, and rotating or stretching leaves a general quadrilateral.
 * Drawing with setStart and then setEnd puts the corners in the order left-top, right-top,
 * right-bottom, left-bottom, whatever way the drag went. setPoint writes one corner per tag, and
 * writePoints emits all four in that order.
 */
package asia.proxure.keepdatatab.pdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import asia.proxure.keepdatatab.pdf.PdfShapeUtils;

/**
 * A rectangle drawn from one corner to the opposite one. Its four corners are the frame, so after
 * rotating or stretching it stays the quadrilateral the handles show.
 */
public class RectShape extends Shape {

    // ドラッグ開始点
    private float startX;
    private float startY;

    @Override
    public String getType() {
        return "rect";
    }

    @Override
    protected float[] getPoints() {
        // Because this is the frame itself, applyTransform sees points == frame and does not map
        // the same array twice.
        return frame;
    }

    public void setStart(float x, float y) {
        startX = x;
        startY = y;
        setFrame(x, y, x, y);
    }

    // 終点（開始点との対角で矩形を作ります）
    public void setEnd(float x, float y) {
        // Example: a drag from (50,80) to (10,20) gives left 10, top 20, right 50 and bottom 80.
        setFrame(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
    }

    @Override
    public void setPoint(String tag, float x, float y) {
        int index = -1;
        if (PdfShapeUtils.leftTopTag.equals(tag)) {
            index = 0;
        } else if (PdfShapeUtils.rightTopTag.equals(tag)) {
            index = 1;
        } else if (PdfShapeUtils.rightBottomTag.equals(tag)) {
            index = 2;
        } else if (PdfShapeUtils.leftBottomTag.equals(tag)) {
            index = 3;
        }
        // An unknown tag leaves the frame unchanged.
        if (index >= 0) {
            frame[index * 2] = x;
            frame[index * 2 + 1] = y;
        }
    }

    @Override
    public void drawStroke(Canvas canvas, Paint pen) {
        canvas.drawPath(framePath(), pen);
    }

    // 辺の近く、または内側
    @Override
    public boolean contains(int x, int y) {
        return insidePolygon(x, y, frame, 4) || nearPolygon(x, y, frame, 4, touchReach());
    }

    @Override
    protected void writePoints(StringBuilder sb) {
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.leftTopTag, frame[0], frame[1]));
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.rightTopTag, frame[2], frame[3]));
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.rightBottomTag, frame[4], frame[5]));
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.leftBottomTag, frame[6], frame[7]));
    }
}
