/*
 * Reads a cached text entry as UTF-8 from the file at cacheDirPath/entryId/contentType/category.
 * It returns null when the file is missing, empty or unreadable, or when it decodes to an empty
 * string. Errors are printed and swallowed, so callers only need to check for null.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public final class CachedTextReader {
    public static String readCachedText(final int entryId, final int contentType, final String category) {
        StringBuffer sb = new StringBuffer();
        String content = null;
        String localDir = CommonHelper.cacheDirPath + entryId + File.separator;
        localDir += contentType + File.separator;
        // For entryId 7, contentType 2 and category "list", the path is cacheDirPath followed by
        // 7, 2 and list, joined with the platform separator.
        String localFilePath = localDir + category;

        if (FileUtils.isFileExists(localFilePath)
                && new File(localFilePath).length() > 0) {
            File file = new File(localFilePath);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled by one read call, so the text
                // holds what that single read returns.
                byte[] buffer = new byte[inputStream.available()];
                if (inputStream.read(buffer) > 0) {
                    String str = EncodingUtils.getString(buffer, "UTF-8");
                    if (!CommonHelper.isEmptyOrNull(str)) {
                        sb.append(str);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            content = sb.toString();
            if (CommonHelper.isEmptyOrNull(content)) {
                content = null;
            }
        }
        return content;
    }
}
