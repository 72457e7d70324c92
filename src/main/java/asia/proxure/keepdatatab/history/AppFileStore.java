package asia.proxure.keepdatatab.history;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The remembered "open with" choices: for a file extension with its dot (".pdf"), the package of
 * the app the user chose to always open it with, and that app's label. Both are kept in
 * SharedPreferences, the packages under one name and the labels under another.
 */
public class AppFileStore {
    private final SharedPreferences choices;
    private final SharedPreferences labels;

    public AppFileStore(Context context) {
        choices = context.getSharedPreferences("AppFileStore", Context.MODE_PRIVATE);
        labels = context.getSharedPreferences("AppFileStoreLabel", Context.MODE_PRIVATE);
    }

    public void saveChoice(String extension, String packageName, String label) {
        choices.edit().putString(extension, packageName).commit();
        labels.edit().putString(extension, label).commit();
    }

    /**
     * The package remembered for the extension, or null.
     */
    public String getChoice(String extension) {
        return choices.getString(extension, null);
    }

    public boolean hasChoice(String extension) {
        return getChoice(extension) != null;
    }

    public String getLabel(String extension) {
        return labels.getString(extension, "");
    }

    /**
     * Every remembered choice, extension to package.
     */
    public Map<String, ?> getAll() {
        return choices.getAll();
    }

    /**
     * Whether any choice is remembered.
     */
    public boolean hasFiles() {
        return !choices.getAll().isEmpty();
    }

    public void removeChoice(String extension) {
        choices.edit().remove(extension).commit();
        labels.edit().remove(extension).commit();
    }

    /**
     * Forgets the choice for the extension, or every choice when it is null.
     */
    public void deleteFiles(String extension) {
        if (extension != null) {
            removeChoice(extension);
            return;
        }
        choices.edit().clear().commit();
        labels.edit().clear().commit();
    }
}
