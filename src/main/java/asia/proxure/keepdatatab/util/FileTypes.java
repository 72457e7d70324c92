/*
 * Classifies file names by their suffix to decide whether a file can be viewed or played, and
 * whether it should be kept for offline use. It also maps a name to a MIME type through Android's
 * MimeTypeMap. Each public predicate reaches the private helpers matchesAnySuffix and
 * endsWithSuffix. isOfflineTarget chains many of these predicates together with folder-prefix
 * rules. Every method is static and no state is kept between calls.
 */
package asia.proxure.keepdatatab.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Classifies files by suffix only. Every check lowercases the name with Locale.ROOT first,
 * so each suffix in these lists must be written in lowercase.
 */
public class FileTypes {

    /**
     * Returns true for the listed document and image suffixes. This list is separate from
     * isImageFile: for example, .tif counts here while .bmp and .gif do not.
     */
    public static boolean isSupported(String sourceName) {
        return FileTypes.matchesAnySuffix(sourceName, new String[] {".doc", ".docx", ".rtf", ".xls", ".xlsx",
                ".ppt", ".pptx", ".xdw", ".jpg", ".jpe", ".jpeg",
                ".tif", ".png", ".xps", ".pdf" });
    }

    public static boolean isOfflineTarget(String name, String folderName)
    {
        // Checked before isFavorite because a name ending in .folder.fvrt also ends in .fvrt.
        if(isFolderFavorite(name))
        {
            return true;
        }

        if(isFavorite(name))
        {
            // String.replace removes every occurrence of .fvrt, so the type checks below see the
            // underlying name; for example, report.pdf.fvrt becomes report.pdf.
            name = name.replace(".fvrt", "");
        }

        // A .slist name is rejected even inside the folders that otherwise accept everything.
        if(isSlistFile(name))
        {
            return false;
        }

        boolean result = true;

        // Names in folders starting with /CHATPLAIN or /MEMOFILE keep result true whatever their
        // suffix. Elsewhere the nested checks leave result true for image, video, audio, text,
        // report and HTML suffixes, and otherwise let isViewable decide. For example, a .zip name
        // outside those folders gives false.
        if(! folderName.startsWith("/CHATPLAIN") &&
                ! folderName.startsWith("/MEMOFILE"))
        {
            if(isImageFile(name) == false)
            {
                if(isVideo(name) == false)
                {
                    if(isAudio(name) == false)
                    {
                        if(isText(name) == false)
                        {
                            if(isReport(name) == false)
                            {
                                if(isHtml(name) == false)
                                {
                                    if(isEhtml(name) == false)
                                    {
                                        result = isViewable(name);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Tests the suffixes in array order and stops at the first match. An empty array gives false.
     */
    private static boolean matchesAnySuffix(String text, String[] suffixes)
    {
        int i = 0;
        boolean result = false;
        while(i < suffixes.length)
        {
            if(endsWithSuffix(text, suffixes[i]))
            {
                result = true;

                break;
            }

            ++i;
        }

        return result;
    }

    public static boolean isFavorite(String name)
    {
        return endsWithSuffix(name, ".fvrt");
    }

    private static boolean endsWithSuffix(String name, String suffix)
    {
        return name.toLowerCase(Locale.ROOT).endsWith(suffix);
    }

    public static boolean isFolderFavorite(String name)
    {
        return endsWithSuffix(name, ".folder.fvrt");
    }

    public static boolean isSlistFile(String name)
    {
        return endsWithSuffix(name, ".slist");
    }

    public static boolean isViewable(String name)
    {
        return (((((FileTypes.isWord(name)) || (FileTypes.isExcel(name))) || (FileTypes.isPowerPoint(name))) || (FileTypes.isCsv(name))) || (FileTypes.isPdf(name))) || (FileTypes.isDrawing(name));
    }

    public static boolean isImage(String name)
    {
        return isImageFile(name);
    }

    public static boolean isImageFile(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".jpg", ".jpeg", ".jpe", ".bmp", ".png", ".gif" });
    }

    public static boolean isJpeg(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".jpg", ".jpeg", ".jpe" });
    }

    public static boolean isVideo(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".3gp", ".mp4", ".m4v" });
    }

    public static boolean isAudio(String name)
    {
        String prefix;
        // Keeps only the part after the last slash, so the REC test looks at the file name rather
        // than the folder path; for example, /a/REC01.3gp gives REC01.3gp.
        int i = name.lastIndexOf("/");

        if (i == -1)
            prefix = name;
        else
            prefix = name.substring(i + 1);

        boolean result = true;
        // .3gp and .mp4 files only count as audio when they are recordings
        if (FileTypes.endsWithSuffix(name, ".3gp") && (prefix.startsWith("REC") == false))
        {
            result = false;
        }
        else if (FileTypes.endsWithSuffix(name, ".mp4") && (prefix.startsWith("REC") == false))
        {
            result = false;
        }
        else
        {
            // Reached for names not ending in .3gp or .mp4, and for REC-prefixed ones. The REC
            // test is case-sensitive. Examples: REC01.mp4 is audio, clip.mp4 is not, song.mp3 is.
            // Because isVideo also accepts .3gp and .mp4, a name like REC01.mp4 is both video and
            // audio.
            result = FileTypes.matchesAnySuffix(name, new String[] { ".3gp", ".mp3", ".mp4", ".m4a", ".wav" });
        }

        return result;
    }

    public static boolean isText(String name)
    {
        return FileTypes.endsWithSuffix(name, ".txt");
    }

    public static boolean isReport(String name)
    {
        return FileTypes.endsWithSuffix(name, ".rpt");
    }

    public static boolean isHtml(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".html", ".htm" });
    }

    public static boolean isEhtml(String name)
    {
        return FileTypes.endsWithSuffix(name, ".ehtml");
    }

    public static boolean isPdf(String name)
    {
        return FileTypes.endsWithSuffix(name, ".pdf");
    }

    public static boolean isWord(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".doc", ".docx" });
    }

    public static boolean isExcel(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".xls", ".xlsx" });
    }

    public static boolean isPowerPoint(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".ppt", ".pptx" });
    }

    public static boolean isCsv(String name)
    {
        return FileTypes.endsWithSuffix(name, ".csv");
    }

    public static boolean isDrawing(String name)
    {
        return FileTypes.matchesAnySuffix(name, new String[] { ".xbd", ".xdw" });
    }

    public static boolean isXbd(String name)
    {
        return FileTypes.endsWithSuffix(name, ".xbd");
    }

    public static boolean isXdw(String name)
    {
        return FileTypes.endsWithSuffix(name, ".xdw");
    }

    public static String getMimeType(String name) {
        String mime = null;
        // Everything after the last dot becomes the extension. With no dot, lastIndexOf gives -1,
        // so the whole name is looked up. An unknown extension yields an empty string.
        String ext = name.substring(name.lastIndexOf(".") + 1);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        mime = map.getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        if(mime == null)
        {
            mime = "";
        }
        return mime;
    }

    /**
     * Does the same lookup as getMimeType but falls back to application/octet-stream instead of an
     * empty string.
     */
    public static String getMimeTypeOrDefault(String name) {
        String mime = null;
        String ext = name.substring(name.lastIndexOf(".") + 1);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        mime = map.getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        if(mime == null)
        {
            mime = "application/octet-stream";
        }
        return mime;
    }
}
