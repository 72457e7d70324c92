/*
 * Supplies the page thumbnail gallery from the shared PageIndex page list: one row per page,
 * showing its thumbnail and one-based page number. Rows are recycled through an ImageViewLookup
 * kept in the view tag. Each thumbnail ImageView is tagged with its page path, so
 * PdfThumbLoadCallback can find it when a bitmap is delivered later. While the bitmap is null or
 * the page is not ready, a progress icon is shown.
 */
package asia.proxure.keepdatatab.pdf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdatatab.ImageViewLookup;

import jp.co.nsw.appnowtab.R;

public class PdfThumbAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int selectedBackground;
    /**
     * One-based page number, compared against position + 1; the default of 1 highlights the first
     * row.
     */
    private int selectedPage = 1;
    Gallery gallery;

    public PdfThumbAdapter(Context context, Gallery gallery) {

        this.context = context;
        this.gallery = gallery;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // セットアップ
        TypedArray a = this.context.obtainStyledAttributes(R.styleable.Gallery1);
        // Index 0 of the Gallery1 styleable gives the item background resource; the TypedArray
        // must be recycled after reading.
        this.selectedBackground = a.getResourceId(0, 0);
        a.recycle();
    }

    // 選択している番号を記録しておきます
    public void setSelectedPage(int position){
        this.selectedPage = position;
    }

    @Override
    public int getCount() {
        // ページ数取得
        return PageIndex.getPages().size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View current = null;
        ImageView pdfThumnailView = null;
        ImageViewLookup viewLookup = null;
        // A fresh row gets a lookup holder stored in its tag; a recycled row reuses the one
        // already stored there.
        if(convertView == null) {
            current = inflater.inflate(R.layout.pdf_galley_item, null);
            viewLookup = new ImageViewLookup(current, R.id.pdfThumnail);
            current.setTag(viewLookup);
        }
        else {
            current = convertView;
            viewLookup = (ImageViewLookup)current.getTag();
        }

        PageIndex page = (PageIndex) PageIndex.getPages().get(position);
        final String path = page.getPath();

        pdfThumnailView = viewLookup.getImageView();
        if(pdfThumnailView == null) {
            pdfThumnailView = (ImageView) current.findViewById(R.id.pdfThumnail);
        }
        // Tagging with the path lets the load callback locate this view; a recycled row takes the
        // new path, so a late bitmap for its old page no longer matches it.
        pdfThumnailView.setTag(path);

        pdfThumnailView.setBackgroundResource(this.selectedBackground);

        // サムネイルの読み込み
        Bitmap bitmap = PageIndex.loadBitmap(path, new PdfThumbLoadCallback(this));
        if(bitmap == null || !(page.isReady())) {
            pdfThumnailView.setImageResource(R.drawable.icon_process);
        }
        else {
            pdfThumnailView.setImageBitmap(bitmap);
        }

        // ページ数
        TextView pageNo = (TextView)current.findViewById(R.id.pdfPage);
        pageNo.setText(String.valueOf(position + 1));

        // 選択ページをわかりやすくするため選ばれている場所のみ色を緑に変える
        if(position == this.selectedPage - 1) {
            pageNo.setTextColor(Color.GREEN);
        }
        return current;
    }
}
