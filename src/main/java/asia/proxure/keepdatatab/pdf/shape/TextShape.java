/*
 * Holds a text note as a left-top origin plus its text, and rebuilds the frame in relayout
 * whenever the text, origin, padding, paint or a transform changes. The frame is measured with the
 * paint from applyPaint, but the text is drawn with the pen passed to drawStroke, so the two must
 * agree for the box to fit the text. After a transform only the mapped origin is kept and the
 * frame is rebuilt upright, so any rotation or scale of the frame is dropped.
 */
package asia.proxure.keepdatatab.pdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import asia.proxure.keepdatatab.pdf.PdfShapeUtils;

/**
 * A text note. The start point is its left-top corner; the frame is the text's box plus padding,
 * measured with the paint given by applyPaint and laid out again whenever text or paint change.
 * Text is only dragged, never rotated or stretched, so it has no handles.
 */
public class TextShape extends Shape {

    // 左上の点
    private final float[] origin = new float[2];
    private String text = "";
    private String[] lines = new String[]{""};
    /**
     * Until applyPaint is called, the frame is just the padding: 8 by 8 units with the default
     * padding of 4.
     */
    private Paint paint = null;
    private int padding = 4;

    @Override
    public String getType() {
        return "text";
    }

    @Override
    protected float[] getPoints() {
        return origin;
    }

    @Override
    protected boolean hasHandles() {
        return false;
    }

    // 文字の計測と描画に使うペイント
    public void applyPaint(Paint paint) {
        this.paint = paint;
        relayout();
    }

    public void setStart(float x, float y) {
        origin[0] = x;
        origin[1] = y;
        relayout();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        relayout();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        relayout();
    }

    //---------------------------------------------------------------------
    // 文字の大きさから枠を計算し直します
    //---------------------------------------------------------------------
    public void relayout() {
        // The limit of -1 keeps trailing empty lines, so "a\n" lays out as two lines and an empty
        // text as one.
        lines = text.split("\n", -1);
        float width = 0;
        float height = 0;
        if (paint != null) {
            for (String line : lines) {
                width = Math.max(width, paint.measureText(line));
            }
            // One font spacing per line: three lines at a spacing of 20 give 60, and twice the
            // padding is added below.
            height = paint.getFontSpacing() * lines.length;
        }
        setFrame(origin[0], origin[1], origin[0] + width + padding * 2, origin[1] + height + padding * 2);
    }

    @Override
    protected void onTransformed() {
        relayout();
    }

    @Override
    public void setPoint(String tag, float x, float y) {
        if (PdfShapeUtils.startTag.equals(tag)) {
            setStart(x, y);
        }
    }

    @Override
    public void drawTextBg(Canvas canvas, Paint brush) {
        canvas.drawPath(framePath(), brush);
    }

    @Override
    public void drawStroke(Canvas canvas, Paint pen) {
        Paint.FontMetrics metrics = pen.getFontMetrics();
        // The ascent is negative, so subtracting it places the first baseline that far below the
        // padded top, and the glyphs start inside the frame.
        float y = origin[1] + padding - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, origin[0] + padding, y, pen);
            y += pen.getFontSpacing();
        }
    }

    @Override
    public boolean contains(int x, int y) {
        return insidePolygon(x, y, frame, 4) || nearPolygon(x, y, frame, 4, touchReach());
    }

    @Override
    protected void writeStyle(StringBuilder sb, Paint pen, Paint brush) {
        sb.append(PdfShapeUtils.toIntElement(PdfShapeUtils.fontTag, pen.getTypeface() == Typeface.SERIF ? 1 : 0));
        sb.append(PdfShapeUtils.toFloatElement(PdfShapeUtils.weightTag, pen.getTextSize()));
        sb.append(PdfShapeUtils.toColorElement(PdfShapeUtils.bgColorTag, brush.getColor()));
        sb.append(PdfShapeUtils.toIntElement(PdfShapeUtils.paddingTag, padding));
        // & is replaced first so that the entities added afterwards are not escaped a second time.
        sb.append(PdfShapeUtils.toElement(PdfShapeUtils.textTag, escape(text)));
    }

    @Override
    protected void writePoints(StringBuilder sb) {
        sb.append(PdfShapeUtils.toFloatPairElement(PdfShapeUtils.startTag, origin[0], origin[1]));
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
