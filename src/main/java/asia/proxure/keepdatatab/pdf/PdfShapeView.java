/*
 * Owns one annotation shape on a PDF page as a full-size View: it draws the shape and turns
 * touches into edits of it. orgMatrix maps shape coordinates to the screen, while curMatrix holds
 * the uncommitted move, rotation or scale of the current edit and is applied first. onDraw keeps
 * their product in invCurMatrix, which selectAt and decideHandleMode invert to hit-test touches in
 * shape coordinates. selectAt sets the mode that checkState then applies to curMatrix on each
 * move. resetTransform bakes curMatrix into the shape, then clears both the matrix and the mode.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import asia.proxure.keepdatatab.pdf.shape.Shape;
import asia.proxure.keepdatatab.pdf.shape.TextShape;

// pdf描画ビューが使う図形
public class PdfShapeView extends View {

    // 描画モード
    private int drawHandleIndex;
    /**
     * drawHandleIndex is the touched handle 0 to 7, or -1. drawMode is 0 for move, 1 for rotate
     * and scale, 2 for horizontal stretch, 3 for vertical stretch, or -1 after resetTransform,
     * when checkState does nothing; checkState also accepts 4 for scaling only.
     */
    private int drawMode;

    // 描画シェイプ
    private Shape shape;

    // リソース管理
    private Paint pen;
    private Paint brush;
    private Paint pen_outline;
    private Paint brush_textBg;

    // タイプ
    private String drawType;

    // 描画
    private Matrix orgMatrix = new Matrix();
    // 描画シェイプの座標計算用
    private Matrix curMatrix = new Matrix();
    // 描画時の合成行列（タッチ座標の逆変換に使用）
    private Matrix invCurMatrix = new Matrix();

    // どのページに所属するか
    private int pageIndex = -1;

    // コンストラクタ
    public PdfShapeView(Context context, String type, Matrix matrix, int pageIndex)
    {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // 描画ペン
        this.pen = new Paint();
        this.pen.setDither(true);
        this.pen.setAntiAlias(true);
        this.pen.setStyle(Style.STROKE);
        this.pen.setStrokeJoin(Join.ROUND);
        this.pen.setStrokeCap(Cap.ROUND);
        // These defaults apply until applyStyle or the setters replace them: width 3, text size
        // 24, black.
        this.pen.setStrokeWidth(3);
        this.pen.setTextSize(24);
        this.pen.setColor(Color.BLACK);

        // フィラブラシ
        this.brush = new Paint();
        this.brush.setDither(true);
        this.brush.setAntiAlias(true);
        this.brush.setStyle(Style.FILL);
        this.brush.setStrokeJoin(Join.ROUND);
        this.brush.setStrokeCap(Cap.ROUND);
        // 0x888888 has a zero alpha byte, so the setAlpha(50) on the next line is what makes the
        // grey fill visible, at about a fifth opacity.
        this.brush.setColor(0x888888);
        this.brush.setAlpha(50);

        // 外枠ブラシ
        this.pen_outline = new Paint();
        this.pen_outline.setDither(true);
        this.pen_outline.setAntiAlias(true);
        this.pen_outline.setStyle(Style.STROKE);
        this.pen_outline.setStrokeJoin(Join.ROUND);
        this.pen_outline.setStrokeCap(Cap.ROUND);
        this.pen_outline.setColor(Color.GRAY);

        // テキスト背景ブラシ
        this.brush_textBg = new Paint();
        this.brush_textBg.setDither(true);
        this.brush_textBg.setAntiAlias(true);
        this.brush_textBg.setStyle(Style.FILL);
        this.brush_textBg.setStrokeJoin(Join.ROUND);
        this.brush_textBg.setStrokeCap(Cap.ROUND);
        this.brush_textBg.setColor(Color.WHITE);

        // 描画用Matrixの適用
        this.orgMatrix.set(matrix);

        // タイプ設定
        this.drawType = type;

        // シェイプ
        this.shape = PdfShapeUtils.createShape(this.drawType);

        // orgMatrixの適用
        this.shape.applyBaseMatrix(matrix);

        // 文字列は専用のペイントが別にいるので設定
        if(isText()) {
            // Text is drawn with a filled sans-serif pen, and the TextShape receives this same pen
            // through applyPaint.
            this.pen.setStyle(Style.FILL);
            this.pen.setTypeface(Typeface.SANS_SERIF);
            ((TextShape)this.shape).applyPaint(pen);
        }

        // 所属ページ設定
        this.pageIndex = pageIndex;
    }

    //---------------------------------------------------------------------
    // タッチしたハンドル番号を返します（なければ -1）
    // getHandleNo
    //  0   1   2
    //  |       |
    //  7       3
    //  |       |
    //  6   5   4
    //---------------------------------------------------------------------
    // 操作モード
    // ドラッグ移動 0
    // 回転 + 縮小・拡大 1
    // 横方向伸縮 2
    // 縦方向伸縮 3
    private int getHitHandleNo(float x, float y){
        // Handle positions come from the shape, so x and y must already be in shape coordinates;
        // they are truncated to int, so 10.9 tests as 10.
        return shape.findHandle((int) x, (int) y);
    }

    //---------------------------------------------------------------------
    // 平行移動
    // ドラッグ開始座標と現在位置を論理座標に変換し、その差分だけ移動します
    //---------------------------------------------------------------------
    private void translateShape(float sx, float sy, float dx, float dy){
        // Both points go through the inverse of orgMatrix, so the offset is in shape units; e.g.
        // with a 2x page zoom a 40 pixel drag moves the shape 20 units. postTranslate adds to
        // curMatrix, so offsets accumulate until resetTransform.
        float[] from = new float[]{sx, sy, dx, dy};
        Matrix invert = new Matrix();
        orgMatrix.invert(invert);
        invert.mapPoints(from);

        // 変換後 - 変換前
        float px = from[2] - from[0];
        float py = from[3] - from[1];

        this.curMatrix.postTranslate(px, py);
    }

    //---------------------------------------------------------------------
    // 基準点から見た座標点の角度（度数法）を返します
    //---------------------------------------------------------------------
    private float calculateRotateFromOrigin(float x1, float y1, float x2, float y2){
        // Returns the clockwise angle in degrees of (x1,y1) around (x2,y2), measured from straight
        // up on a y-down screen: right gives 90, left -90, above 0, below -180. asin alone only
        // covers -90 to 90, so points below the origin are folded using the sign of dx; e.g. dx
        // 10, dy 10 gives asin 45, then 180 - 45 = 135. Coinciding points make asin NaN and return
        // 0.
        float dx = x1 - x2;
        float dy = y1 - y2;

        float result = (float)(Math.asin(dx / Math.sqrt((dx * dx) + (dy * dy))) * 180 / Math.PI);

        if(!Float.isNaN(result)){
            // 第一象限(左上）
            if(dx >= 0 && dy <= 0 ||
               dx <= 0 && dy <= 0){
                return result;
            }
            // 第二象限(左下)   -180
            else if(dx <= 0 && dy >= 0){
                return -180 - result;
            }
            // 第四象限(右下)   180
            else if(dx >= 0 && dy >= 0){
                return 180 - result;
            }
        }
        return 0;
    }

    //---------------------------------------------------------------------
    // ハンドルのあたり判定を行います
    //---------------------------------------------------------------------
    private boolean isHandleHit(float x, float y){
        if (this.getHitHandleNo(x, y) != -1){
            return true;
        }
        return false;
    }

	//---------------------------------------------------------------------
	// ２点間の距離を返します
	//---------------------------------------------------------------------
    private float calculateDistance(float x1, float y1, float x2, float y2){
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        float s1 = (x1 - x2) * (x1 - x2);
        float s2 = (y1 - y2) * (y1 - y2);
        float result = (float)Math.sqrt(s1 + s2);
        return result;
    }

	//---------------------------------------------------------------------
	// シェイプのあたり判定を行います
	//---------------------------------------------------------------------
    private boolean isShapeHit(float x, float y){
        // Coordinates are truncated to int before the shape's own containment test.
        return this.shape.contains((int)x, (int)y);
    }

	//---------------------------------------------------------------------
	// 操作モードを決めます
	//---------------------------------------------------------------------
    private void decideHandleMode(float x, float y){
        // The raw touch is mapped back through the last drawn composite of orgMatrix and
        // curMatrix, so handles are found where they appear after any move, rotation or scale.
        float[] from = new float[]{x, y};
        Matrix invert = new Matrix();
        invCurMatrix.invert(invert);
        invert.mapPoints(from);

        // textは別処理なので回避
        if(isText()){
            // Text shapes never use handles, so any hit on them becomes a plain move.
            this.drawHandleIndex = -1;
        }
        else{
            // 画面移動後の方向に合わせる
            this.drawHandleIndex = getHitHandleNo(from[0], from[1]);
        }

        // モード切替
        switch (drawHandleIndex) {
            case 3:
            case 7:
                // 横方向のみ
                this.drawMode = 2;
                break;

            case 1:
            case 5:
                // 縦方向のみ
                this.drawMode = 3;
                break;

            case 0:
            case 2:
            case 4:
            case 6:
                // 拡大縮小/回転モード

                this.drawMode = 1;
                break;

            // -1 means the touch hit the shape body or a text shape, which selects mode 0, a
            // translation.
            default:
                // あたりなし
                this.drawMode = 0;
                break;
        }
    }

    //------------------------------------------------------------------------
    // 一方向（横または縦）に拡大縮小を行います
	//---------------------------------------------------------------------
    private void scaleHandleX(float x, float y){
        // Works in the space between orgMatrix and curMatrix. The touch is mapped back through
        // orgMatrix and the stored handle points forward through curMatrix, so both describe the
        // shape as it is currently shown.
        float[] from = new float[]{x, y};
        Matrix invert = new Matrix();
        orgMatrix.invert(invert);
        invert.mapPoints(from);

        // ハンドルのインデックス
        int index = drawHandleIndex * 2;

        // 座標を取得
        float[] handles = this.shape.getHandlePoints();
        // 座標を回転・平行移動
        curMatrix.mapPoints(handles);
        // getHandlePoints is read as x,y pairs in handle order, so handle n sits at 2n and 2n+1.
        float[] pre = new float[]{handles[index], handles[index + 1]};
        // 対角のハンドルを基準点にする
        float px = 0;
        float py = 0;
        // The anchor is the handle opposite the dragged one, four positions round the ring: handle
        // 1 (index 2) is anchored at handle 5 (index 10 and 11), and handle 5 at handle 1. A
        // negative handle index returns without scaling.
        if(drawHandleIndex < 4 && drawHandleIndex >= 0 ){
            px = handles[index + 8];
            py = handles[index + 9];
        }
        else if(drawHandleIndex < 4){
            return;
        }
        else{
            px = handles[index - 8];
            py = handles[index - 7];
        }

        // 横方向
        if(drawMode == 2){
            // Horizontal mode pins the touch y to the handle's y, so sy works out to 1 and only x
            // stretches; vertical mode does the same for x.
            from[1] = pre[1];
        }
        // 縦方向
        else if(drawMode == 3){
            from[0] = pre[0];
        }
        else{
            return;
        }

        // スケール
        float sx = 1;
        // The scale is the ratio of the new offset from the anchor to the old one, e.g. anchor x
        // 0, handle x 100 and touch x 150 give sx 1.5. An old offset of zero leaves the factor at
        // 1 instead of dividing by zero.
        if(pre[0] != px){
            sx = (from[0] - px) / (pre[0] - px);
        }
        float sy = 1;
        if(pre[1] != py){
            sy = (from[1] - py) / (pre[1] - py);
        }

        // postScale about the anchor keeps the opposite handle fixed on screen while the dragged
        // one follows the finger.
        this.curMatrix.postScale(sx, sy, px, py);
    }

	//---------------------------------------------------------------------
	// ＸＹ軸方向に同じ縮小率で拡大縮小を行います
	//---------------------------------------------------------------------
    private void scaleHandle(float x, float y){
        // Like the one-direction stretch, but the factor compares distances rather than one axis,
        // so the shape keeps its proportions.
        float[] from = new float[]{x, y};
        Matrix invert = new Matrix();
        orgMatrix.invert(invert);
        invert.mapPoints(from);

        // コントロールのインデックス
        int index = drawHandleIndex * 2;

        // 座標回転
        float[] pre = shape.getHandlePoints();
        curMatrix.mapPoints(pre);
        // 拡大の基準点
        float px = pre[index];
        float py = pre[index + 1];
        if(drawHandleIndex < 4 && drawHandleIndex >= 0 ){
            px = pre[index + 8];
            py = pre[index + 9];
        }
        else if(drawHandleIndex < 4){
            return;
        }
        else{
            px = pre[index - 8];
            py = pre[index - 7];
        }

        // 拡大縮小後
        float f_pre = calculateDistance(pre[index], pre[index + 1], px, py);
        float f_curr = calculateDistance(from[0], from[1], px, py);

        float scale = f_curr / f_pre;

        // 座標を変換
        this.curMatrix.postScale(scale, scale, px , py);
    }

	//---------------------------------------------------------------------
	// 回転を適用します
	//---------------------------------------------------------------------
    private void rotate(float x, float y){

        // ドラッグ中のハンドルのインデックス
        int idx = drawHandleIndex * 2;

        // 座標を論理座標に変換
        float from[] = new float[] { x, y };
        Matrix invert = new Matrix();
        orgMatrix.invert(invert);
        invert.mapPoints(from);

        // 座標を回転
        float pre[] = shape.getHandlePoints();           // 前回の情報
        curMatrix.mapPoints(pre);

        // 回転の基準点
        float px;
        float py;

        if(drawHandleIndex < 4 && drawHandleIndex >= 0 ){
            px = pre[idx + 8];
            py = pre[idx + 9];
        }
        else if(drawHandleIndex < 4){
            return;
        }
        else{
            px = pre[idx - 8];
            py = pre[idx - 7];
        }

        // ドラッグ前の角度
        int prevAngle = (int)calculateRotateFromOrigin(pre[idx], pre[idx + 1], px, py);

        // タッチ後の角度
        int currAngle = (int)calculateRotateFromOrigin(from[0], from[1], px, py);

        // Angles are truncated to whole degrees before subtracting. E.g. a handle at 90 and a
        // touch at 135 around the anchor turn the shape 45 degrees clockwise, since postRotate's
        // positive angle is clockwise on a y-down screen.
        int rotateAngle = currAngle - prevAngle; // 回転の前後の差

        // 基準点を中心に回転
        this.curMatrix.postRotate(rotateAngle, px, py);
    }


	//---------------------------------------------------------------------
	// 操作モードに応じてハンドルの動作を適用します
	//---------------------------------------------------------------------
    public void checkState(float sx, float sy, float dx, float dy){

        // sx and sy are used only by the move mode; the other modes read the current point dx, dy
        // alone.
        switch(this.drawMode){
            case 0:
                // ドラッグ移動
                this.translateShape(sx, sy, dx, dy);
                break;
            case 1:
                // 回転 + 拡大縮小
                this.rotate(dx, dy);
                this.scaleHandle(dx, dy);
                break;
            case 2:
                // 横方向伸縮
                this.scaleHandleX(dx, dy);
                break;
            case 3:
                // 縦方向伸縮
                this.scaleHandleX(dx, dy);
                break;
            case 4:
                // 拡大縮小のみ
                this.scaleHandle(dx, dy);
                break;
            default: // どこもタッチしてないときはここに来る
                return;
        }
        this.invalidate();
    }

	//---------------------------------------------------------------------
	// シェイプの配置
	//---------------------------------------------------------------------
    public void setShape(float x, float y, int action){
        // シェイプの配置は通常の座標を
        // 論理座標に変換してから行う
        float from[] = new float[] { x, y };
        // Shape points are stored in the coordinates before orgMatrix, so the touch goes through
        // the inverse of orgMatrix only; curMatrix is not applied here.
        Matrix invert = new Matrix();
        this.orgMatrix.invert(invert);
        invert.mapPoints(from);

        PdfShapeUtils.applyShapeAction(this.shape, this.drawType, from[0], from[1], action);
    }

	//---------------------------------------------------------------------
	// エディッターのスタイルを適用します
	//---------------------------------------------------------------------
    public void applyStyle(PdfEditorControl editor){
        // Copies the editor's current pen colour, font, text size and stroke width, and uses its
        // default colour as the text background.
        this.pen.setColor(editor.getPenColor());
        this.pen.setTypeface(editor.getDefaultFontType());
        this.pen.setTextSize(editor.getDefaultTextSize());
        this.pen.setStrokeWidth(editor.getDefaultStrokeWidth());
        this.brush_textBg.setColor(editor.getDefaultColor());
    }

	//---------------------------------------------------------------------
	// 対象シェイプの範囲と重なっていれば選択状態を切り替えます
	//---------------------------------------------------------------------
    public void alignWith(PdfShapeView target){
        // The other shape's bounds are mapped by the inverse of this view's curMatrix. A hit
        // toggles rather than sets selection, so a second overlapping call deselects the shape
        // again.
        RectF bounds = target.getShape().getBounds();
        Matrix inverse = new Matrix();
        this.curMatrix.invert(inverse);

        inverse.mapRect(bounds);

        if(this.shape.intersects(bounds)){
            this.shape.setSelected(!this.shape.isSelected());
            this.invalidate();
        }
    }

	//---------------------------------------------------------------------
	// カーブラインかどうかを判断します
	//---------------------------------------------------------------------
    public boolean isCurvilinear(){
        return "curvilinear".equals(this.drawType);
    }

	//---------------------------------------------------------------------
	// 選択します
	//---------------------------------------------------------------------
    public boolean selectAt(float x, float y) {

        // 座標をシェイプ座標に変換
        float from[] = new float[]{x, y};
        Matrix invert = new Matrix();
        // invCurMatrix is the product stored by the last onDraw, so selection tests against the
        // shape as it was last drawn.
        this.invCurMatrix.invert(invert);
        invert.mapPoints(from);

        // ハンドルまたはシェイプに当たっていれば操作モードを決める
        boolean isSelected = this.isHandleHit(from[0], from[1])
                || this.isShapeHit(from[0], from[1]);
        if (isSelected) {
            // Passes the raw screen point, since decideHandleMode does its own inverse mapping.
            this.decideHandleMode(x, y);
        }
        return isSelected;
    }

	//---------------------------------------------------------------------
	//  idを所有しているかどうかを判断します
	//---------------------------------------------------------------------
    public boolean hasId(int id){
        // The id is the page index given to the constructor, so this tells whether the shape
        // belongs to that page.
        return this.pageIndex == id;
    }

	//---------------------------------------------------------------------
	// テキストかどうかを判断します
	//---------------------------------------------------------------------
    public boolean isText(){
        return "text".equals(this.drawType);
    }

	//---------------------------------------------------------------------
	// シェイプの変換行列をリセットします
	//---------------------------------------------------------------------
    public void resetTransform(){
        // Clearing the handle and mode makes checkState a no-op until selectAt picks a new mode.
        // The order matters: applyTransform must see curMatrix before reset clears it to identity.
        this.drawHandleIndex = -1;
        this.drawMode = -1;
        // 編集中の記録
        this.shape.applyTransform(this.curMatrix);
        // マトリックスの初期化
        this.curMatrix.reset();

        // 再描画
        invalidate();
    }

	//---------------------------------------------------------------------
	// シェイプの情報をＸＭＬに書き込む
	//---------------------------------------------------------------------
    public String toXml(){
        return shape.toXml(getContext(), pen, brush_textBg);
    }

	//---------------------------------------------------------------------
	// 色を取得します
	//---------------------------------------------------------------------
    public int getColor(){
        return this.pen.getColor();
    }
	//---------------------------------------------------------------------
	// 描画タイプを取得します
	//---------------------------------------------------------------------
    public String getDrawType(){
        return this.drawType;
    }
	//---------------------------------------------------------------------
	// フォントタイプを取得します
	//---------------------------------------------------------------------
    public Typeface getFontType(){
        return this.pen.getTypeface();
    }
	//---------------------------------------------------------------------
	// シェイプを取得します
	//---------------------------------------------------------------------
    public Shape getShape(){
        return this.shape;
    }
	//---------------------------------------------------------------------
	// ストロークの幅を取得します
	//---------------------------------------------------------------------
    public int getStrokeWidth(){
        // Paint keeps the stroke width as a float and it is truncated here, so 2.7 reports 2.
        return (int)this.pen.getStrokeWidth();
    }
	//---------------------------------------------------------------------
	// テキストを取得します
	//---------------------------------------------------------------------
    public String getText(){
        if(!isText()){
            // Non-text shapes report an empty string rather than null.
            return "";
        }
        TextShape shp = (TextShape)this.shape;
        return shp.getText();
    }
	//---------------------------------------------------------------------
	// テキスト背景色を取得します
	//---------------------------------------------------------------------
    public int getTextBgColor(){
        return this.brush_textBg.getColor();
    }
	//---------------------------------------------------------------------
	// テキストのサイズを取得します
	//---------------------------------------------------------------------
    public int getTextSize(){
        return (int)this.pen.getTextSize();
    }
	//---------------------------------------------------------------------
	// シェイプが選択されているかどうかを判断します
	//---------------------------------------------------------------------
    @Override
    public boolean isSelected(){
        return this.shape.isSelected();
    }
	//---------------------------------------------------------------------
	// 描画します
	//---------------------------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.shape != null){

            // Builds orgMatrix times curMatrix, so the uncommitted edit applies to the shape first
            // and the page transform afterwards; the result is kept for selectAt and
            // decideHandleMode.
            invCurMatrix.set(orgMatrix);
            invCurMatrix.preConcat(curMatrix);
            // setMatrix replaces the canvas transform, so the shape is drawn in its own
            // coordinates.
            canvas.setMatrix(invCurMatrix);

            // Later calls paint over earlier ones: text background first, then outline and fill,
            // with the stroke on top.
            shape.drawTextBg(canvas, brush_textBg);
            shape.drawOutline(canvas, pen_outline);
            shape.drawFill(canvas, brush);
            shape.drawStroke(canvas, pen);
        }
    }

    // シェイプビューのbasematrixの差し替えをするにあたって、shapeの基準Matrixも更新する
	//---------------------------------------------------------------------
	// 描画行列を更新します
	//---------------------------------------------------------------------
    public void setBaseMatrix(Matrix matrix){
        orgMatrix.set(matrix);
        this.shape.applyBaseMatrix(matrix);
    }
	//---------------------------------------------------------------------
	// 色を更新します
	//---------------------------------------------------------------------
    public void setColor(int color){
        this.pen.setColor(color);
        invalidate();
    }
	//---------------------------------------------------------------------
	// フォントの種別を更新します
	//---------------------------------------------------------------------
    public void setFontType(int type){
        // Only 1 selects serif; every other value, including 0, gives sans-serif.
        Typeface target = type == 1 ? Typeface.SERIF : Typeface.SANS_SERIF;
        this.pen.setTypeface(target);
        // The text shape was given this pen through applyPaint, so it is laid out again after the
        // typeface changes.
        if(this.isText()){
            ((TextShape)this.shape).relayout();
        }
        invalidate();
    }
	//---------------------------------------------------------------------
	// 選択を更新します
	//---------------------------------------------------------------------
    @Override
    public void setSelected(boolean selected){
        // An unchanged selection returns early and skips the redraw.
        if(this.shape.isSelected() == selected){
            return;
        }
        this.shape.setSelected(selected);
        invalidate();
    }
	//---------------------------------------------------------------------
	// ストロークの幅を更新します
	//---------------------------------------------------------------------
    public void setStrokeWidth(int width){
        this.pen.setStrokeWidth(width);
        invalidate();
    }
	//---------------------------------------------------------------------
	// テキストを更新します
	//---------------------------------------------------------------------
    public void setText(String text){
        // Ignored for non-text shapes.
        if(this.isText()){
            ((TextShape)this.shape).setText(text);
        }
    }
	//---------------------------------------------------------------------
	// テキスト背景色を更新します
	//---------------------------------------------------------------------
    public void setTextBgColor(int color){
        this.brush_textBg.setColor(color);
        invalidate();
    }
	//---------------------------------------------------------------------
	// テキストサイズを更新します
	//---------------------------------------------------------------------
    public void setTextSize(int size){
        this.pen.setTextSize(size);
        if(this.isText()){
            ((TextShape)this.shape).relayout();
        }
        invalidate();
    }
}
