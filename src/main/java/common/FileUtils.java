/*
 * Path-string helpers that treat an empty or null path as nothing there; each checks
 * CommonHelper.isEmptyOrNull first. getDirSize and deleteDirectory walk the tree recursively, and
 * formatSize turns a byte count such as getDirSize's into a readable label.
 */
package common;

import java.io.File;
import java.util.Locale;

/**
 * File helpers for the cache folders (CommonHelper.imageDirPath, tempDirPath, cacheDirPath).
 */
public final class FileUtils {

    /**
     * Creates the folder and its parents when missing; true when it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        if (CommonHelper.isEmptyOrNull(path))
            return false;
        File dir = new File(path);
        // The result of mkdirs is not used; success is judged by isDirectory afterwards, so a path
        // that exists as a plain file returns false.
        if (!dir.exists())
            dir.mkdirs();
        return dir.isDirectory();
    }

    public static boolean isFileExists(String path) {
        // False for a folder, since only plain files pass isFile.
        return !CommonHelper.isEmptyOrNull(path) && new File(path).isFile();
    }

    /**
     * The total length of the files under the folder; 0 for a missing folder.
     */
    public static long getDirSize(String path) {
        if (CommonHelper.isEmptyOrNull(path))
            return 0L;
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        // A plain file counts its own length. For a missing path, listFiles returns null and the
        // size stays 0.
        if (file.isFile())
            return file.length();
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                size += getSize(child);
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        // Examples: 1023 gives "1023B" and 1048576 gives "1.00MB"; Locale.US keeps the decimal
        // point a dot.
        if (size < 1024L)
            return size + "B";
        if (size < 1024L * 1024L)
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024L * 1024L)
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024.0 * 1024.0));
    }

    /**
     * Deletes everything inside the folder; the folder itself stays, so the image loader and
     * downloads can keep writing to it.
     */
    public static void deleteDirectory(String path) {
        if (CommonHelper.isEmptyOrNull(path))
            return;
        // A missing folder lists as null, so nothing happens.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
    }

    private static void delete(File file) {
        // A plain file lists as null and is deleted straight away; a folder is emptied first,
        // because File.delete cannot remove a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }
}
