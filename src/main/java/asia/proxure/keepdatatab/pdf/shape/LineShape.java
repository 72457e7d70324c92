/*
 * Keeps a line as two points in one array. The setters rebuild the frame as the upright box around
 * both ends, while applyTransform maps the points and the frame separately. Hit testing, drawing
 * and XML all read the same four numbers.
 */
package asia.proxure.keepdatatab.pdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import asia.proxure.keepdatatab.pdf.PdfShapeUtils;

/**
 * A line segment from the start point to the end point, at any angle.
 */
public class LineShape extends Shape {

    // start.x, start.y, end.x, end.y
    protected final float[] points = new float[4];

    @Override
    public String getType() {
        return "line";
    }

    @Override
    protected float[] getPoints() {
        return points;
    }

    // 始点（終点も同じ位置から始まります）
    public void setStart(float x, float y) {
        points[0] = x;
        points[1] = y;
        points[2] = x;
        points[3] = y;
        // With start and end equal, the frame shrinks to a point, so findHandle returns -1 until
        // the line is drawn out past twice the handle reach.
        setFrameFromPoints(points, 2);
    }

    // 終点
    public void setEnd(float x, float y) {
        points[2] = x;
        points[3] = y;
        setFrameFromPoints(points, 2);
    }

    @Override
    public void setPoint(String tag, float x, float y) {
        if (PdfShapeUtils.startTag.equals(tag)) {
            points[0] = x;
            points[1] = y;
        } else if (PdfShapeUtils.endTag.equals(tag)) {
            points[2] = x;
            points[3] = y;
        } else {
            // Any other tag, including the middle tag, leaves both the points and the frame as
            // they were.
            return;
        }
        setFrameFromPoints(points, 2);
    }

    @Override
    public void drawStroke(Canvas canvas, Paint pen) {
        canvas.drawLine(points[0], points[1], points[2], points[3], pen);
    }

    @Override
    public boolean contains(int x, int y) {
        // The reach is in page units, so at a base scale of 2 the 16-pixel slop becomes 8 units
        // from the segment.
        return distanceToSegment(x, y, points[0], points[1], points[2], points[3]) <= touchReach();
    }

    @Override
    protected void writePoints(StringBuilder sb) {
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.startTag, points[0], points[1]));
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.endTag, points[2], points[3]));
    }
}
