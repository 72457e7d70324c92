package asia.proxure.keepdatatab.pdf.shape;

/**
 * A horizontal or vertical line: while drawing, the end point follows the finger only along the
 * axis it has moved further on. Once drawn it is edited like any line.
 */
public class StraightShape extends LineShape {

    @Override
    public String getType() {
        return "straight";
    }

    // 終点（始点から遠い方の軸にそろえます）
    @Override
    public void setEnd(float x, float y) {
        if (Math.abs(x - points[0]) >= Math.abs(y - points[1])) {
            super.setEnd(x, points[1]);
        } else {
            super.setEnd(points[0], y);
        }
    }
}
