/*
 * Sets fileMode, reads the file at localPath into content on a worker thread, then posts
 * sendRunnable on success or closeRunnable on any exception.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.FileSizeUtil;

class FileReadThread extends Thread {
    final ChatEditActivity activity;

    FileReadThread(ChatEditActivity c) {
        activity = c;
    }

    @Override
    public void run() {
        activity.fileMode = true;
        try {
            activity.content = FileSizeUtil.readFile(activity.localPath);
            activity.handler.post(activity.sendRunnable);
        } catch (Exception e) {
            activity.handler.post(activity.closeRunnable);
        }
    }
}
