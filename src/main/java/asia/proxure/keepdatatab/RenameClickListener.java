/*
 * Confirms a name typed into a rename or create dialog: appends the fixed suffix when missing,
 * runs FileNameValidator with the display view, and for file renames adds a rule tied to audio and
 * video names. Only a name that passes every check reaches the host's onNameEntered; otherwise
 * nothing is reported and any message stays in the display view.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.ResourceLookup;

class RenameClickListener implements View.OnClickListener {
    final DialogHelper host;

    private final EditText input;
    private final String suffix;
    private final TextView display;
    private final NewItemKind kind;
    private final String originalName;

    RenameClickListener(DialogHelper dialogHelper, EditText text, String suffix, TextView display,
            NewItemKind kind, String originalName) {
        this.host = dialogHelper;
        this.input = text;
        this.suffix = suffix;
        this.display = display;
        this.kind = kind;
        this.originalName = originalName;
    }

    public void onClick(View view) {
        boolean confirmed = false;
        String newName = this.input.getText().toString();
        // A mixed-case suffix such as ".Pdf" matches neither test, so the suffix is appended
        // again. A blank name gets none, so the check below finds it empty.
        if (newName.trim().length() > 0 && !newName.endsWith(suffix.toLowerCase(Locale.US))
                && !newName.endsWith(suffix.toUpperCase(Locale.US))) {
            // Caps the result at 200 characters: with a suffix of length 4, a 250-character name
            // is cut to 196 and the suffix appended.
            int limit = 200 - this.suffix.length();
            newName = newName.length() > limit
                    ? newName.substring(0, limit) + this.suffix
                    : newName + this.suffix;
        }
        FileNameValidator validator = new FileNameValidator(this.host.context);
        // The same display view later receives the REC hints, replacing whatever the validator
        // showed.
        boolean valid = validator.validate(newName, this.display, this.kind);
        if (this.kind == NewItemKind.FILE_RENAME) {
            // An audio file's new name must start with REC and a video file's must not; each
            // failure shows a hint and leaves confirmed false.
            if (valid && FileTypes.isAudio(this.originalName)) {
                if (!newName.startsWith("REC")) {
                    this.display.setText(ResourceLookup.getFileNameHintId(true));
                } else {
                    confirmed = valid;
                }
            } else if (valid && FileTypes.isVideo(this.originalName) && newName.startsWith("REC")) {
                this.display.setText(ResourceLookup.getFileNameHintId(false));
            } else {
                confirmed = valid;
            }
        } else {
            confirmed = valid;
        }
        // Because confirmed must be true here, the callback's second argument is true on every
        // call.
        if (confirmed && this.host.callbacks != null) {
            this.host.callbacks.onNameEntered(newName, confirmed, this.display);
        }
    }
}
