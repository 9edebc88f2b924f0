/*
 * Loads an image for a url into a Bitmap: first from a local file named by digesting the url,
 * otherwise by downloading it. A download is downsampled to a size cap, optionally rounded,
 * rescaled and written back to that file. An instance serves one load: getBitmap,
 * loadWithThumbnail and loadAndSaveThumbnail all call reset, which clears path, url and caps, so a
 * second load returns null. Size caps come from the constructor and are clamped by
 * AppManager.appFlag (width) and AppManager.appType (height) during download. Network and decode
 * errors are swallowed and show up as a null result.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import manage.AppManager;

public final class RemoteImage {
    /**
     * Cache file path. It is null when the url was empty or after reset, and null makes every load
     * return null.
     */
    private String filePath = null;
    private String url = null;
    private int maxWidth = 0;
    private int maxHeight = 0;
    /**
     * A download is attempted only while this is true; no method in this class sets it to false.
     */
    private boolean cacheEnabled = true;
    private boolean isPng = false;
    private long contentLength = 0;
    private long bytesRead = 0;
    /**
     * Next progress threshold in percent, set two points above the last reported percent.
     */
    private long lastPercent = 0;
    /**
     * When true, the read loop stops and the buffered bytes are not decoded; no method in this
     * class sets it.
     */
    private boolean cancelled = false;
    private ImageLoadListener listener = null;

    /**
     * An empty url leaves every field at its default, so filePath stays null and every load
     * returns null.
     */
    public RemoteImage(String url, int maxWidth, int maxHeight) {
        if (CommonHelper.isEmptyOrNull(url)) {
            return;
        }
        this.filePath = buildFilePath(CommonHelper.imageDirPath, url);
        this.url = url;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // The url suffix decides PNG. Anything else is saved as JPEG, which keeps no alpha
        // channel, unless the bitmap has alpha (see saveBitmap).
        if (!CommonHelper.isEmptyOrNull(url)
                && (url.endsWith("png") || url.endsWith("PNG"))) {
            isPng = true;
        } else {
            isPng = false;
        }
    }

    /**
     * The path and the DigestUtils.digest of the url are joined with no separator added, so path
     * must end with one. An empty or null url gives null.
     */
    public static String buildFilePath(String path, String url) {
        String filePath = null;
        if (!CommonHelper.isEmptyOrNull(url)) {
            filePath = path + DigestUtils.digest(url);
        }
        return filePath;
    }

    /**
     * Fills a rounded rectangle with a 13 px radius into a new ARGB_8888 bitmap, then draws the
     * source with SRC_IN, so only pixels inside the rectangle keep the source. The corners stay
     * transparent, which makes saveBitmap choose PNG through hasAlpha. Null input gives null.
     */
    private static Bitmap roundCorners(final Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(output);

            // Only this colour's alpha matters: SRC_IN keeps the source colour wherever the
            // destination is opaque.
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 13;

            paint.setAntiAlias(true);
            // Clearing to fully transparent gives the area outside the rounded rectangle alpha 0.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } else {
            return output;
        }
    }

    /**
     * Clears path, url, caps and listener. It leaves isPng, cacheEnabled, cancelled and the
     * progress counters as they are.
     */
    private void reset() {
        this.filePath = null;
        this.url = null;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.listener = null;
    }

    /**
     * Tries the local file first, then a download only when url is set and caching is enabled.
     * reset runs on every branch, and after the download, because downloadBitmap reads url,
     * filePath and the caps.
     */
    public final Bitmap getBitmap(boolean hasRound) {
        Bitmap bitmap = null;
        if (this.filePath == null) {
            this.reset();
        } else {
            Bitmap decodeLocalBitmap = this.decodeLocalFile(this.filePath);
            if (decodeLocalBitmap != null) {
                this.reset();
                bitmap = decodeLocalBitmap;
            } else {
                if (this.url != null && this.cacheEnabled) {
                    bitmap = this.downloadBitmap(hasRound);
                    this.reset();
                } else {
                    this.reset();
                }
            }
        }
        return bitmap;
    }

    /**
     * Always downloads, skipping the local file, and returns the full bitmap and a copy
     * thumbnailWidth wide with the same aspect ratio. It returns null when thumbnail is null, the
     * width is 0 or the download fails.
     */
    public final Bitmap[] loadWithThumbnail(String thumbnail, int thumbnailWidth) {
        Bitmap[] bs = null;
        if (thumbnail != null && thumbnailWidth != 0) {
            Bitmap[] bitmaps = null;
            Bitmap bitmap = null;
            if (this.filePath == null || this.url == null || !this.cacheEnabled) {
                this.reset();
            } else {
                bitmap = this.downloadBitmap(false);
                this.reset();
            }
            if (bitmap != null) {
                bitmaps = new Bitmap[2];
                bitmaps[0] = bitmap;
                bitmaps[1] = Bitmap.createScaledBitmap(bitmap,
                        thumbnailWidth,
                        bitmap.getHeight() * thumbnailWidth / bitmap.getWidth(), true);
            }
            return bitmaps;
        } else {
            return bs;
        }
    }

    /**
     * Goes through getBitmap, so the local cache is tried before the network. The scaled copy is
     * saved to the path given as thumbnail with the same PNG/JPEG rule. The array is returned even
     * when that save fails.
     */
    public final Bitmap[] loadAndSaveThumbnail(String thumbnail, int thumbnailWidth) {
        Bitmap[] bs = null;
        if (thumbnail != null && thumbnailWidth != 0) {
            Bitmap[] bitmaps = null;
            Bitmap currentImage = this.getBitmap(false);
            if (currentImage != null) {
                bitmaps = new Bitmap[2];
                bitmaps[0] = currentImage;
                Bitmap thumbnailImage = Bitmap.createScaledBitmap(currentImage, thumbnailWidth,
                        currentImage.getHeight() * thumbnailWidth / currentImage.getWidth(), true);
                saveBitmap(thumbnailImage, thumbnail);
                bitmaps[1] = thumbnailImage;
            }
            return bitmaps;
        } else {
            return bs;
        }
    }

    /**
     * Sends a GET with 10 s connect and read timeouts and reads only a 200 response. When both
     * caps end up positive, it buffers the body in memory, decodes the bounds, then decodes again
     * with inSampleSize and RGB_565; otherwise it decodes the stream directly. In finally, a
     * decoded bitmap is rounded on request, rescaled and saved to filePath.
     */
    private Bitmap downloadBitmap(boolean hasRound) {
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        Bitmap bitmap = null;

        try {
            URL imageUrl = new URL(this.url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            // setFollowRedirects is static, so it applies to every HttpURLConnection in the
            // process, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Cache-Control", "max-age:90000");
            conn.setRequestProperty("Accept", "image/gif,image/png,image/jpeg,image/pjpeg");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);

            int code = conn.getResponseCode();
            if (code == 200) {
                is = conn.getInputStream();
                contentLength = conn.getContentLength();
            }

            byte[] data = null;
            if (is != null && code == 200) {
                // Caps of 0 or less are filled from appFlag and appType only when both are
                // positive, then each cap is clamped to them. With appFlag 720, a width cap of 0
                // or 1000 becomes 720. If appFlag or appType is 0 or less, min pulls that cap down
                // with it and the stream is decoded without sampling.
                if (AppManager.appFlag > 0 && AppManager.appType > 0) {
                    if (maxWidth <= 0) {
                        maxWidth = AppManager.appFlag;
                    }

                    if (maxHeight <= 0) {
                        maxHeight = AppManager.appType;
                    }
                }

                maxWidth = Math.min(maxWidth, AppManager.appFlag);
                maxHeight = Math.min(maxHeight, AppManager.appType);

                if (maxWidth > 0 && maxHeight > 0) {
                    os = new ByteArrayOutputStream();
                    byte[] buffer = new byte[10 * 1024];
                    int len = 0;
                    bytesRead = 0;
                    while ((len = is.read(buffer)) != -1 && !cancelled) {
                        os.write(buffer, 0, len);
                        bytesRead += len;
                        // With contentLength 1000, reading 50 bytes gives 5 > 0, so lastPercent
                        // becomes 7. The next update needs 8%, that is 80 bytes, or an exact
                        // finish.
                        if (bytesRead * 100 / contentLength > lastPercent
                                || bytesRead == contentLength) {
                            lastPercent = bytesRead * 100 / contentLength + 2;
                            if (listener != null) {
                            }
                        }
                    }
                    os.flush();
                    os.close();
                    is.close();
                    data = os.toByteArray();
                    // os is nulled after closing, so the finally block does not close it a second
                    // time.
                    os = null;
                    if (data != null && !cancelled) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                                opt);
                        // For a 2000x1500 image with caps 720x1280, the integer divisions give 2
                        // and 1, so ceil changes nothing. inSampleSize becomes 2, which decodes at
                        // about 1000x750.
                        double widthRatio = Math.ceil(opt.outWidth / maxWidth);
                        double heightRatio = Math.ceil(opt.outHeight
                                / maxHeight);
                        if (widthRatio > 1 || heightRatio > 1) {
                            if (widthRatio > heightRatio) {
                                opt.inSampleSize = (int) widthRatio;
                            } else {
                                opt.inSampleSize = (int) heightRatio;
                            }
                        }
                        // RGB_565 uses 2 bytes per pixel and stores no alpha; only rounding
                        // afterwards adds transparency.
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        opt.inJustDecodeBounds = false;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                                opt);
                    }
                } else {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }

            // Because this runs in finally, it runs whenever a bitmap was decoded, even if a close
            // threw. If the height cap differs from appType, scaleBitmap applies both caps.
            // Otherwise, if only the width cap differs, scaleBitmapToWidth is used. When both
            // equal the AppManager values, the sampled bitmap is saved unchanged.
            if (bitmap != null) {
                if (hasRound) {
                    bitmap = roundCorners(bitmap);
                }
                if (maxHeight != AppManager.appType) {
                    bitmap = CommonHelper.scaleBitmap(bitmap, maxWidth, maxHeight);
                } else if (maxWidth != AppManager.appFlag) {
                    bitmap = CommonHelper.scaleBitmapToWidth(bitmap, maxWidth);
                }
                saveBitmap(bitmap, filePath);
            }
        }

        return bitmap;
    }

    /**
     * Uses the same bounds-then-sample decode as downloadBitmap, but reads the file and leaves
     * inPreferredConfig unset. Called from getBitmap, the caps here are still the constructor
     * values, because AppManager clamping happens only in downloadBitmap. Without positive caps
     * the file is decoded at full size, and any exception yields null.
     */
    private Bitmap decodeLocalFile(String path) {
        Bitmap bitmap = null;
        if (FileUtils.isFileExists(path)) {
            try {
                if (maxWidth > 0 && maxHeight > 0) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opt);
                    int widthRatio = (int) Math.ceil(opt.outWidth / maxWidth);
                    int heightRatio = (int) Math.ceil(opt.outHeight
                            / maxHeight);
                    if (widthRatio > 1 || heightRatio > 1) {
                        if (widthRatio > heightRatio) {
                            opt.inSampleSize = widthRatio;
                        } else {
                            opt.inSampleSize = heightRatio;
                        }
                    }
                    opt.inJustDecodeBounds = false;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    bitmap = BitmapFactory.decodeFile(path, opt);
                } else {
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * Replaces any file at picName, writing PNG at quality 100 when isPng is set or the bitmap has
     * alpha (rounded corners), else JPEG. Returns true only when the image was written.
     */
    private boolean saveBitmap(Bitmap bitmap, String picName) {
        FileOutputStream fout = null;
        boolean isSucceed = false;
        if (bitmap != null) {
            try {
                // The existing file is deleted first so createNewFile can succeed. If
                // createNewFile still returns false, nothing is written and false is returned.
                File file = new File(picName);
                if (file.exists()) {
                    file.delete();
                }
                if (file.createNewFile()) {
                    fout = new FileOutputStream(file);
                    if (isPng || bitmap.hasAlpha()) {
                        isSucceed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    } else {
                        isSucceed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    }
                } else {
                    fout = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stream is flushed and closed after the try, so a compress exception still closes
            // the file. A close failure returns false even when compress succeeded.
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return isSucceed;
    }

    /**
     * Overrides the choice made from the url suffix; it takes effect on the next save.
     */
    public final void setPng(boolean isPng) {
        this.isPng = isPng;
    }

    /**
     * Declares no methods; the listener field is only null-checked in the progress step.
     */
    public interface ImageLoadListener {
    }
}
