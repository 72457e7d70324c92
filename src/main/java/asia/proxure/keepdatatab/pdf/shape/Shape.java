package asia.proxure.keepdatatab.pdf.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import asia.proxure.keepdatatab.pdf.PdfShapeUtils;

/**
 * Base of the annotation shapes. Coordinates are in page units, before the view's base matrix.
 * The frame holds four corners (left-top, right-top, right-bottom, left-bottom) that move with
 * every transform, and the eight handles sit on its corners and edge midpoints:
 * <pre>
 *  0   1   2
 *  7       3
 *  6   5   4
 * </pre>
 * so the handle opposite i is i + 4 or i - 4.
 */
public abstract class Shape {

    // ハンドルの半径（画面ピクセル）
    static final float HANDLE_RADIUS = 10;
    // タッチの許容範囲（画面ピクセル）
    static final float TOUCH_SLOP = 16;

    /**
     * lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y
     */
    protected final float[] frame = new float[8];
    private boolean selected = false;
    /**
     * Screen pixels per page unit, taken from the base matrix; sizes given in pixels are divided
     * by it so handles and touch tolerance keep their size on screen at any zoom.
     */
    private float baseScale = 1;

    // XMLに書き込むタイプ名
    public abstract String getType();

    // 図形の点（フレームとは別に持つもの）。ないときは null
    protected abstract float[] getPoints();

    // 線を描きます
    public abstract void drawStroke(Canvas canvas, Paint pen);

    // 図形上の点かどうか（ハンドルは含まない）
    public abstract boolean contains(int x, int y);

    // 点の要素を書き込みます
    protected abstract void writePoints(StringBuilder sb);

    /**
     * Sets the point stored under an XML tag such as "start" or "lefttop". Unknown tags are
     * ignored.
     */
    public abstract void setPoint(String tag, float x, float y);

    //---------------------------------------------------------------------
    // 基準行列の倍率を記録します
    //---------------------------------------------------------------------
    public void applyBaseMatrix(Matrix matrix) {
        float scale = matrix.mapRadius(1);
        this.baseScale = scale > 0 ? scale : 1;
    }

    protected final float toUnits(float pixels) {
        return pixels / baseScale;
    }

    //---------------------------------------------------------------------
    // 編集中の変換を確定します
    //---------------------------------------------------------------------
    public void applyTransform(Matrix matrix) {
        float[] points = getPoints();
        if (points != null && points != frame) {
            matrix.mapPoints(points);
        }
        matrix.mapPoints(frame);
        onTransformed();
    }

    protected void onTransformed() {
    }

    // 点の外接矩形をフレームにします
    protected final void setFrameFromPoints(float[] points, int count) {
        float left = points[0];
        float top = points[1];
        float right = left;
        float bottom = top;
        for (int i = 1; i < count; i++) {
            left = Math.min(left, points[i * 2]);
            right = Math.max(right, points[i * 2]);
            top = Math.min(top, points[i * 2 + 1]);
            bottom = Math.max(bottom, points[i * 2 + 1]);
        }
        setFrame(left, top, right, bottom);
    }

    protected final void setFrame(float left, float top, float right, float bottom) {
        frame[0] = left;   frame[1] = top;
        frame[2] = right;  frame[3] = top;
        frame[4] = right;  frame[5] = bottom;
        frame[6] = left;   frame[7] = bottom;
    }

    //---------------------------------------------------------------------
    // ハンドルの座標（8点 x,y の順）を新しい配列で返します
    //---------------------------------------------------------------------
    public float[] getHandlePoints() {
        float[] handles = new float[16];
        for (int i = 0; i < 4; i++) {
            int corner = i * 2;
            int next = ((i + 1) % 4) * 2;
            handles[i * 4] = frame[corner];
            handles[i * 4 + 1] = frame[corner + 1];
            handles[i * 4 + 2] = (frame[corner] + frame[next]) / 2;
            handles[i * 4 + 3] = (frame[corner + 1] + frame[next + 1]) / 2;
        }
        return handles;
    }

    // ハンドルを持つかどうか
    protected boolean hasHandles() {
        return true;
    }

    //---------------------------------------------------------------------
    // 点に当たったハンドル番号を返します（選択中のみ。なければ -1）
    //---------------------------------------------------------------------
    public int findHandle(int x, int y) {
        if (!selected || !hasHandles()) {
            return -1;
        }
        float[] handles = getHandlePoints();
        float reach = toUnits(HANDLE_RADIUS + TOUCH_SLOP);
        // A side handle of a flat frame (a level line has no height) would stretch nothing and
        // would hide the shape's own body from dragging, so it is left out; so is every handle of
        // a frame smaller than a touch both ways.
        float width = distance(frame[0], frame[1], frame[2], frame[3]);
        float height = distance(frame[0], frame[1], frame[6], frame[7]);
        boolean noWidth = width < reach * 2;
        boolean noHeight = height < reach * 2;
        if (noWidth && noHeight) {
            return -1;
        }
        int found = -1;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            if ((noHeight && (i == 1 || i == 5)) || (noWidth && (i == 3 || i == 7))) {
                continue;
            }
            float d = distance(x, y, handles[i * 2], handles[i * 2 + 1]);
            if (d <= reach && d < nearest) {
                nearest = d;
                found = i;
            }
        }
        return found;
    }

    public RectF getBounds() {
        RectF bounds = new RectF(frame[0], frame[1], frame[0], frame[1]);
        for (int i = 1; i < 4; i++) {
            bounds.union(frame[i * 2], frame[i * 2 + 1]);
        }
        return bounds;
    }

    public boolean intersects(RectF rect) {
        RectF bounds = getBounds();
        // A flat shape such as a horizontal line has an empty box, which RectF.intersects never
        // matches, so the comparison is done by hand.
        return bounds.left <= rect.right && rect.left <= bounds.right
                && bounds.top <= rect.bottom && rect.top <= bounds.bottom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    //---------------------------------------------------------------------
    // 描画
    //---------------------------------------------------------------------
    public void drawTextBg(Canvas canvas, Paint brush) {
    }

    public void drawOutline(Canvas canvas, Paint pen) {
        if (!selected) {
            return;
        }
        pen.setStrokeWidth(toUnits(1));
        canvas.drawPath(framePath(), pen);
        if (hasHandles()) {
            float[] handles = getHandlePoints();
            float radius = toUnits(HANDLE_RADIUS);
            for (int i = 0; i < 8; i++) {
                canvas.drawCircle(handles[i * 2], handles[i * 2 + 1], radius, pen);
            }
        }
    }

    public void drawFill(Canvas canvas, Paint brush) {
        if (selected) {
            canvas.drawPath(framePath(), brush);
        }
    }

    protected final Path framePath() {
        return polygon(frame, 4);
    }

    protected static Path polygon(float[] points, int count) {
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(points[i * 2], points[i * 2 + 1]);
        }
        path.close();
        return path;
    }

    //---------------------------------------------------------------------
    // XML
    //---------------------------------------------------------------------
    public String toXml(Context context, Paint pen, Paint brush) {
        StringBuilder sb = new StringBuilder();
        sb.append(PdfShapeUtils.toAttributeElement(PdfShapeUtils.itemTag, PdfShapeUtils.typeTag, getType()));
        sb.append(PdfShapeUtils.toColorElement(PdfShapeUtils.colorTag, pen.getColor()));
        writeStyle(sb, pen, brush);
        writePoints(sb);
        sb.append(PdfShapeUtils.closeTag(PdfShapeUtils.itemTag));
        return sb.toString();
    }

    protected void writeStyle(StringBuilder sb, Paint pen, Paint brush) {
        sb.append(PdfShapeUtils.toFloatElement(PdfShapeUtils.weightTag, pen.getStrokeWidth()));
    }

    //---------------------------------------------------------------------
    // 幾何計算
    //---------------------------------------------------------------------
    protected final float touchReach() {
        return toUnits(TOUCH_SLOP);
    }

    static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    // 線分までの距離
    static float distanceToSegment(float px, float py, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = dx * dx + dy * dy;
        if (length == 0) {
            return distance(px, py, x1, y1);
        }
        float t = ((px - x1) * dx + (py - y1) * dy) / length;
        t = Math.max(0, Math.min(1, t));
        return distance(px, py, x1 + t * dx, y1 + t * dy);
    }

    // 多角形の内側かどうか（偶奇判定）
    static boolean insidePolygon(float px, float py, float[] points, int count) {
        boolean inside = false;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            float xi = points[i * 2], yi = points[i * 2 + 1];
            float xj = points[j * 2], yj = points[j * 2 + 1];
            if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    // 多角形の辺の近くかどうか
    static boolean nearPolygon(float px, float py, float[] points, int count, float reach) {
        for (int i = 0, j = count - 1; i < count; j = i++) {
            if (distanceToSegment(px, py, points[j * 2], points[j * 2 + 1], points[i * 2], points[i * 2 + 1]) <= reach) {
                return true;
            }
        }
        return false;
    }
}
