/*
 * Saves and uploads a chat memo on a worker thread. The body holds content plus either attachPath
 * or "F" when none is set, and is written to the upload directory under createdStamp, then
 * uploaded under a name built from the message text. Success posts sendRunnable; a write failure
 * or any exception posts closeRunnable.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.util.FileSizeUtil;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.net.DataParser;
import asia.proxure.net.RequestBody;

class MessageSendThread extends Thread {
    final ChatEditActivity activity;

    MessageSendThread(ChatEditActivity c) {
        activity = c;
    }

    /**
     * The name is prefix, subject, the same prefix again and, if set, the sanitized attachment
     * path. The subject is the input text cut to 256 characters, then sanitized.
     */
    private String buildFilePath(String attachPath) {
        String prefix = FileUtils.generateFileName("chat");
        String subject = activity.messageInput.getText().toString();
        if (subject.length() > 256) {
            subject = subject.substring(0, 256);
        }
        subject = FileUtils.sanitize(subject);
        if ("".equals(attachPath)) {
            return prefix + subject + prefix;
        }
        return prefix + subject + prefix + FileUtils.sanitize(attachPath);
    }

    @Override
    public void run() {
        activity.fileMode = false;
        try {
            String body;
            if (activity.attachPath != null && !"".equals(activity.attachPath)) {
                body = DataParser.buildChatContent(activity.content, activity.attachPath);
            } else {
                body = DataParser.buildChatContent(activity.content, "F");
            }
            activity.resultCode = FileSizeUtil.writeFile(activity.appBean.getUploadDir(), activity.createdStamp, body);
            // A nonzero write code skips the upload and stays in resultCode for later checks.
            if (activity.resultCode != 0) {
                activity.handler.post(activity.closeRunnable);
                return;
            }

            activity.remoteName = buildFilePath(activity.attachPath);
            String roomCode = FileUtils.buildPath("/CHATPLAIN", activity.roomPath);
            String remotePath = roomCode + "/" + activity.remoteName;
            RequestBody rb = new RequestBody(activity.appBean.getUploadDir() + "/" + activity.createdStamp);
            activity.helper.uploadFile(remotePath, "0", "2", "0", rb, true);
            activity.handler.post(activity.sendRunnable);
        } catch (Exception e) {
            activity.handler.post(activity.closeRunnable);
        }
    }
}
