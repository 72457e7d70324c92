package asia.proxure.keepdatatab;

/**
 * Receives the result code of a batch file operation (AttachmentSaver): 0 on success, otherwise
 * the code that stopped it. Same contract as util.ResultCallback, so either can be handed on.
 */
public interface ResultCallback extends asia.proxure.keepdatatab.util.ResultCallback {
}
