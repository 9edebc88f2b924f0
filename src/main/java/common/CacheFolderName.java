/*
 * Turns an image url into its cache file name by hashing it with DigestUtils.digest, after
 * rejecting empty input.
 */
package common;

/**
 * The cache file name of an image url under CommonHelper.imageDirPath: the same digest that
 * RemoteImage.buildFilePath uses, so both find the same file.
 */
public final class CacheFolderName {

    /**
     * Null for an empty or null url, as RemoteImage.buildFilePath.
     */
    public static String getCacheFolderName(String url) {
        if (CommonHelper.isEmptyOrNull(url))
            return null;
        // The same url always gives the same 32-character name.
        return DigestUtils.digest(url);
    }
}
