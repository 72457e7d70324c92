/*
 * A voicemail panel that inflates phone_voice_mail and shows the new and old message counts, each
 * as a label followed by the count, plus a play button. The constructor attaches
 * VoicePlayClickListener, and setVoicePlayBtnListener replaces it, because a view keeps only one
 * click listener.
 */
package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.nsw.appnowtab.R;

/**
 * 留守番電話画面のカスタムView
 * 新しいメッセージ数と古いメッセージ数を表示し、playボタンを取り扱う
 */
public class PbVoiceMailView extends LinearLayout {
    //Fields 項目TextView(new, old)およびplayボタン
    private TextView newMsgsView;
    private TextView oldMsgsView;
    private Button voicePlayButton;

    //コンストラクタ
    public PbVoiceMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.phone_voice_mail, this);

        newMsgsView = (TextView)findViewById(R.id.txtNewMsgs);
        oldMsgsView = (TextView)findViewById(R.id.txtOldMsgs);
        voicePlayButton = (Button)findViewById(R.id.btnVoicePlay);
        voicePlayButton.setOnClickListener(new VoicePlayClickListener(this));
    }

    /**
     * New側のメッセージを設定
     * @param newMsgsNum 新しいメッセージの数
     */
    public void setNewMsgsText(String newMsgsNum) {
        String str = getContext().getString(R.string.voicemail_new_messages);
        // Plain concatenation with no separator, so any spacing must come from the string
        // resource; for example, label + "3".
        newMsgsView.setText(str + newMsgsNum);
    }

    /**
     * Old側のメッセージを設定
     * @param oldMsgsNum 古いメッセージの数
     */
    public void setOldMsgsText(String oldMsgsNum) {
        String str = getContext().getString(R.string.voicemail_old_messages);
        oldMsgsView.setText(str + oldMsgsNum);
    }

    /**
     * Playボタンの有効無効を設定
     * 色合いも設定
     */
    public void setVoicePlayBtnEnable(boolean isEnable) {
        voicePlayButton.setEnabled(isEnable);
        // Disabled is shown in dark gray as well as by the enabled flag.
        voicePlayButton.setTextColor(isEnable ? getResources().getColor(R.color.c_white) : getResources().getColor(R.color.dark_gray));
    }

    public void setVoicePlayBtnListener(View.OnClickListener listener){
        // Replaces the VoicePlayClickListener set in the constructor.
        voicePlayButton.setOnClickListener(listener);
    }
}
