/*
 * Runnable, posted after a message row is bound, that shows a gray read-more label when the
 * laid-out text has more than three lines or the message is 256 characters or longer, and hides
 * the label otherwise.
 */
package asia.proxure.keepdatatab.memo;

import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

class ReadMoreChecker implements Runnable {
	private final TextView textView;
	private final String[] parts;
	private final TextView readMoreView;
	
	ReadMoreChecker(TextView tv, String[] words, TextView btn){
		textView = tv;
		parts = words;
		readMoreView = btn;
	}
	
	@Override
	public void run(){
		Layout layout = textView.getLayout();
		// Without a layout yet, the label keeps whatever visibility it had.
		if(layout != null) {
			if(layout.getLineCount() > 3 || parts[0].length() >= 256) {
				readMoreView.setVisibility(View.VISIBLE);
				readMoreView.setTextColor(Color.GRAY);
			}
			else
				readMoreView.setVisibility(View.GONE);
		}
	}
}
