/*
 * Shared helpers for the shape editor. It holds the tag names and separator used when shapes are
 * written as XML, and a factory that maps the type strings line, straight, curvilinear, text and
 * rect to shape classes. It also routes touch actions to each shape's control points. ToolMode
 * values convert to those same type strings, so a toolbar mode becomes the drawType that a
 * PdfShapeView passes back into createShape and applyShapeAction. The to*Element methods build XML
 * text by plain string concatenation and round floats to whole numbers.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Color;
import android.view.MotionEvent;

import asia.proxure.keepdatatab.pdf.shape.CurveShape;
import asia.proxure.keepdatatab.pdf.shape.LineShape;
import asia.proxure.keepdatatab.pdf.shape.RectShape;
import asia.proxure.keepdatatab.pdf.shape.Shape;
import asia.proxure.keepdatatab.pdf.shape.StraightShape;
import asia.proxure.keepdatatab.pdf.shape.TextShape;

public class PdfShapeUtils {

    public static String pdfTag = "pdf";
    public static String pageTag = "page";
    public static String pageNoTag = "pageno";
    public static String widthTag = "width";
    public static String heightTag = "height";
    public static String itemTag = "item";
    public static String typeTag = "type";
    public static String colorTag = "color";
    public static String fontTag = "font";
    public static String weightTag = "weight";
    public static String startTag = "start";
    public static String middleTag = "middle";
    public static String endTag = "end";

    public static String leftTopTag = "lefttop";
    public static String rightTopTag = "righttop";
    public static String rightBottomTag = "rightbottom";
    public static String leftBottomTag = "leftbottom";

    // テキスト関連情報用タグ
    public static String textTag = "text";
    public static String bgColorTag = "bgcolor";
    public static String alphaTag = "alpha";
    public static String paddingTag = "padding";

    /**
     * Joins the numbers inside one element, e.g. a point becomes 10,20 and a colour 255,255,0,0.
     */
    public static String separator = ",";

    public static LineShape createLineShape(){
        return new LineShape();
    }
    public static StraightShape createStraightShape(){
        return new StraightShape();
    }
    // シェイプの生成
    public static CurveShape createCurveShape(){
        return new CurveShape();
    }
    public static RectShape createRectShape(){
        return new RectShape();
    }
    public static TextShape createTextShape(){
        return new TextShape();
    }

    // 開始タグ生成
    public static String openTag(String tag){
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(tag).append(">");
        return sb.toString();
    }
    // 終了タグ生成
    public static String closeTag(String tag){
        return "</" + tag + ">";
    }

    // シェイプの生成
    public static Shape createShape(String type)
    {
        // These type strings must match those produced by modeToTypeName and tested in
        // applyShapeAction.
        if("line".equals(type)) {
            return createLineShape();
        }
        else if("straight".equals(type)) {
            return createStraightShape();
        }
        else if("curvilinear".equals(type)) {
            return createCurveShape();
        }
        else if("text".equals(type)) {
            return createTextShape();
        }
        else if("rect".equals(type)) {
            return createRectShape();
        }
        // Any other string, including null, falls back to a line shape; equals is called on the
        // literal, so a null type does not throw.
        return createLineShape();
    }

	//---------------------------------------------------------------------
	// モードから対応する操作名を取得します
	//---------------------------------------------------------------------
    public static String modeToTypeName(ToolMode mode){
        // DRAG, SELECT and any unmatched mode keep this default of line; a null mode throws from
        // the switch.
        String type = "line";
        switch(mode){
            case LINE:
                type = "line"; break;
            case STRAIGHT:
                type = "straight"; break;
            case CURVE_LINE:
                type = "curvilinear"; break;
            case TEXT:
                type = "text"; break;
            case RECT:
                type = "rect"; break;
            default:
                break;
        }
        return type;
    }

    // シェイプクラスに操作を適用します
    public static void applyShapeAction(Shape shape, String drawType, float x, float y, int action){

        // lineの場合
        if("line".equals(drawType)){
            // The shape must be the class that createShape builds for drawType, otherwise each
            // cast below throws ClassCastException; an unknown drawType does nothing. For lines,
            // straights and rects, ACTION_DOWN fixes the start point and every ACTION_MOVE moves
            // the end point, while ACTION_UP is ignored.
            LineShape target = (LineShape)shape;
            if(action == MotionEvent.ACTION_DOWN){
                target.setStart(x, y);
            }
            else if(action == MotionEvent.ACTION_MOVE){
                target.setEnd(x, y);
            }
        }
        // 直線の場合
        else if("straight".equals(drawType)){
            StraightShape target = (StraightShape)shape;
            if(action == MotionEvent.ACTION_DOWN){
                target.setStart(x, y);
            }
            else if(action == MotionEvent.ACTION_MOVE){
                target.setEnd(x, y);
            }
        }
        // カーブラインの場合
        else if("curvilinear".equals(drawType)){
            CurveShape target = (CurveShape)shape;
            if(action == MotionEvent.ACTION_DOWN){
                target.setStart(x, y);
            }
            else if(action == MotionEvent.ACTION_UP){
                // Only curves react to ACTION_UP, storing the release point as the middle point;
                // the ACTION_MOVE events before it set the end point.
                target.setMiddle(x, y);
            }
            else if(action == MotionEvent.ACTION_MOVE){
                target.setEnd(x, y);
            }
        }
        // テキストの場合
        else if("text".equals(drawType)){
            TextShape target = (TextShape)shape;
            // Text shapes take only the ACTION_DOWN position; later moves and the release are
            // ignored.
            if(action == MotionEvent.ACTION_DOWN){
                target.setStart(x, y);
            }
        }
        else if("rect".equals(drawType)){
            RectShape target = (RectShape)shape;
            if(action == MotionEvent.ACTION_DOWN){
                target.setStart(x, y);
            }
            else if(action == MotionEvent.ACTION_MOVE){
                target.setEnd(x, y);
            }
        }
    }

    public static boolean isSelectMode(ToolMode mode){
        return (mode == ToolMode.SELECT);
    }

    public static boolean isDrawMode(ToolMode mode){
        // True for the five drawing tools; DRAG, SELECT and null return false.
        if(mode == ToolMode.LINE ||
           mode == ToolMode.STRAIGHT ||
           mode == ToolMode.CURVE_LINE ||
           mode == ToolMode.TEXT ||
           mode == ToolMode.RECT){
            return true;
        }
        return false;
    }

    public static boolean isDragMode(ToolMode mode){
        return (mode == ToolMode.DRAG);
    }

    // 直接Xml整形
    public static String toFloatPairElement(String tag, float x, float y){
        // Coordinates are rounded with Math.round before being written as an integer pair, so 12.5
        // becomes 13 and -12.5 becomes -12.
        return toIntPairElement(tag, Math.round(x), Math.round(y));
    }

    public static String toFloatElement(String tag, float value){
        return toIntElement(tag, Math.round(value));
    }

    public static String toIntElement(String tag, int value){
        return toElement(tag, String.valueOf(value));
    }

    public static String toIntPairElement(String tag, int l, int r){
        StringBuilder sb = new StringBuilder();
        // For example, tag start with 10 and 20 yields <start>10,20</start>.
        sb.append(String.valueOf(l)).append(separator).append(String.valueOf(r));

        return toElement(tag, sb.toString());
    }

    public static String toElement(String tag, String subStr){
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(tag).append(">");
        // subStr is inserted verbatim, without escaping XML special characters.
        sb.append(subStr).append("</").append(tag).append(">");

        return sb.toString();
    }

    // 属性ありタグ生成
    public static String toAttributeElement(String tag, String type, String name){
        StringBuilder sb = new StringBuilder();
        // Produces only an opening tag, e.g. tag item, type type and name line give <item
        // type="line">; the value is not escaped.
        sb.append("<").append(tag).append(" ").append(type).append("=\"").append(name).append("\"").append(">");
        return sb.toString();
    }

    // androidのARGB順に合わせる
    public static String toColorElement(String tag, int color){

        // Components are written alpha first, so opaque red 0xFFFF0000 becomes 255,255,0,0.
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(a)).append(separator);
        sb.append(String.valueOf(r)).append(separator);
        sb.append(String.valueOf(g)).append(separator);
        sb.append(String.valueOf(b));

        return toElement(tag, sb.toString());
    }
}
