package asia.proxure.keepdatatab.pdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import asia.proxure.keepdatatab.pdf.PdfShapeUtils;

/**
 * A freehand curve through the points the finger passed: the start, the middle points in order,
 * and the end. It is drawn smoothed, with each point as the control of a quadratic segment.
 */
public class CurveShape extends Shape {

    private float[] points = new float[16];
    private int count = 0;
    // 終点が設定済みかどうか
    private boolean hasEnd = false;

    @Override
    public String getType() {
        return "curvilinear";
    }

    @Override
    protected float[] getPoints() {
        return points;
    }

    private void add(float x, float y) {
        if (count * 2 + 2 > points.length) {
            float[] grown = new float[points.length * 2];
            System.arraycopy(points, 0, grown, 0, count * 2);
            points = grown;
        }
        points[count * 2] = x;
        points[count * 2 + 1] = y;
        count++;
        setFrameFromPoints(points, count);
    }

    public void setStart(float x, float y) {
        count = 0;
        hasEnd = false;
        add(x, y);
    }

    /**
     * Each move adds a point; the last one added is the end.
     */
    public void setEnd(float x, float y) {
        add(x, y);
        hasEnd = count > 1;
    }

    /**
     * Called on release: a release where the last move ended only confirms the end, any other
     * point is added as the new end.
     */
    public void setMiddle(float x, float y) {
        if (hasEnd && points[count * 2 - 2] == x && points[count * 2 - 1] == y) {
            return;
        }
        setEnd(x, y);
    }

    @Override
    public void setPoint(String tag, float x, float y) {
        if (PdfShapeUtils.startTag.equals(tag)) {
            setStart(x, y);
        } else if (PdfShapeUtils.middleTag.equals(tag) || PdfShapeUtils.endTag.equals(tag)) {
            if (count == 0) {
                setStart(x, y);
            } else {
                setEnd(x, y);
            }
        }
    }

    @Override
    public void drawStroke(Canvas canvas, Paint pen) {
        if (count == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        if (count == 1) {
            path.lineTo(points[0], points[1]);
        }
        for (int i = 1; i < count; i++) {
            float px = points[i * 2 - 2];
            float py = points[i * 2 - 1];
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            if (i == count - 1) {
                path.quadTo(px, py, x, y);
            } else {
                path.quadTo(px, py, (px + x) / 2, (py + y) / 2);
            }
        }
        canvas.drawPath(path, pen);
    }

    @Override
    public boolean contains(int x, int y) {
        float reach = touchReach();
        if (count == 1) {
            return distance(x, y, points[0], points[1]) <= reach;
        }
        for (int i = 1; i < count; i++) {
            if (distanceToSegment(x, y, points[i * 2 - 2], points[i * 2 - 1], points[i * 2], points[i * 2 + 1]) <= reach) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void writePoints(StringBuilder sb) {
        for (int i = 0; i < count; i++) {
            String tag = PdfShapeUtils.middleTag;
            if (i == 0) {
                tag = PdfShapeUtils.startTag;
            } else if (i == count - 1) {
                tag = PdfShapeUtils.endTag;
            }
            sb.append(PdfShapeUtils.toFloatPairElement(tag, points[i * 2], points[i * 2 + 1]));
        }
    }
}
