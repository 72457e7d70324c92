package asia.proxure.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

/**
 * タイトル付きのカスタムデータ入力クラス。
 */
@SuppressLint("ClickableViewAccessibility")
public class MyEditText extends LinearLayout {

    // ビュークラスのインスタンス
    private TextView titleView;
    private EditText valueEdit;
    private TextView valueText;

    /**
     * コンストラクタ。
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // カスタムレイアウト内のビューをインスタンス化
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so the lookups below search this view.
        View customView = inflater.inflate(R.layout.custom_edittext, this);
        titleView = (TextView) customView.findViewById(R.id.tvTitle);
        valueEdit = (EditText) customView.findViewById(R.id.etValue);
        valueText = (TextView) customView.findViewById(R.id.tvValue);

        valueEdit.setOnTouchListener(new EditTouchListener(this));
    }

    /**
     * カスタム構成設定。
     *
     * @param value String
     * @param inputType int
     * @param maxLength int
     * @param singleLine boolean
     */
    private void configure(String value, int inputType, int maxLength, boolean singleLine) {
        valueEdit.setText(value);
        valueEdit.setInputType(inputType);
        // setFilters replaces every filter on the field. The new limit applies to later changes;
        // it does not re-filter text already set.
        InputFilter[] filter = { new InputFilter.LengthFilter(maxLength) };
        valueEdit.setFilters(filter);
        // setInputType also switches single-line mode from its multi-line flag, so setSingleLine
        // runs last and the singleLine argument decides.
        valueEdit.setSingleLine(singleLine);
    }

    /**
     * 表示モード時に固定テキストを設定。
     *
     * @param text String
     */
    private void setTextValue(String text) {
        valueText.setText(text);
        valueText.setVisibility(TextView.VISIBLE);
        valueEdit.setVisibility(EditText.GONE);
    }

    /**
     * タイトルを設定。
     *
     * @param resId int
     */
    private void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 画面状態に合わせて表示。
     *
     * @param mode int
     * @param resid int
     * @param value String
     * @param inputType int
     * @param maxLength int
     * @param singleLine boolean
     */
    public void bind(int mode, int resid, String value, int inputType, int maxLength, boolean singleLine) {
        setTitle(resid);
        configure(value, inputType, maxLength, singleLine);

        // Mode 4 is display-only. The edit field is still configured but hidden, and the value is
        // shown as plain text.
        if (mode == 4) {
            setTextValue(value);
        }
    }

    /**
     * EditTextにセットしたテキストを返す。
     *
     * @return String
     */
    public String getEditText() {
        // Trimmed, so whitespace-only input comes back as an empty string.
        return valueEdit.getText().toString().trim();
    }
}
