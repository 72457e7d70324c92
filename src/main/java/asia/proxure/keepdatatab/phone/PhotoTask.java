package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.util.Base64;

import java.io.FileOutputStream;

/**
 * Writes the entry's photo (Base64 PNG) to pbImage.png, where the editor and PbImageActivity read
 * it, then posts photoLoadTask. An entry without a photo leaves no file.
 */
class PhotoTask extends Thread {
	final PbListView owner;

	PhotoTask(PbListView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.context.deleteFile("pbImage.png");
		String photo = owner.entry.getPhotoId();
		if (!"".equals(photo) && !"0".equals(photo)) {
			try {
				byte[] data = Base64.decode(photo, Base64.DEFAULT);
				FileOutputStream out = owner.context.openFileOutput("pbImage.png", Context.MODE_PRIVATE);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		owner.handler.post(owner.photoLoadTask);
	}
}
