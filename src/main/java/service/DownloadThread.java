/*
 * Downloads one url on its own thread into the slot's temp file, in 8 KB chunks, and redraws the
 * slot's notification each time the whole percent changes. It then posts the result code to the
 * service's handler, with the slot as obj. It uses the service's notificationManager and handler,
 * which onCreate sets, so it must be started only after that.
 */
package service;

import android.content.Intent;
import android.os.Message;

import com.xg.jm.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into its slot's temp file, moving the notification's progress bar (and, for
 * the new version, sending update.new.ver.process with kEY_PROCESS). Ends with DownloadHandler
 * message 0 (done), 1 (failed) or 3 (interrupted).
 */
final class DownloadThread extends Thread {

	final XgService service;
	final XgService.DownloadSlot slot;
	final String url;
	final boolean newVersion;

	DownloadThread(XgService service, XgService.DownloadSlot slot, String url, boolean newVersion) {
		this.service = service;
		this.slot = slot;
		this.url = url;
		this.newVersion = newVersion;
	}

	@Override
	public final void run() {
		// Starts as failure, so a non-200 answer ends as 1 without opening the file.
		int what = 1;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == 200) {
				long total = conn.getContentLength();
				long done = 0;
				int lastPercent = -1;
				in = conn.getInputStream();
				out = new FileOutputStream(slot.tempFile);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked before the write, so the chunk read when the interrupt came is
					// dropped.
					if (isInterrupted()) {
						break;
					}
					out.write(buffer, 0, n);
					done += n;
					// getContentLength() gives -1 when the length is unknown, which keeps percent
					// at 0; e.g. 1,000,000 of 4,000,000 bytes gives 25.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						showProgress(percent);
					}
				}
				what = isInterrupted() ? 3 : 0;
			}
		} catch (Exception e) {
			what = 1;
		} finally {
			// Errors on close are ignored, so the disconnect and the message below always happen.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
		Message message = service.handler.obtainMessage(what, slot);
		service.handler.sendMessage(message);
	}

	private void showProgress(int percent) {
		slot.notification.contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
		service.notificationManager.notify(slot.notificationId, slot.notification);
		if (newVersion) {
			Intent intent = new Intent("com.xg.nine.xgservice.update.new.ver.process");
			intent.putExtra("kEY_PROCESS", percent);
			service.sendBroadcast(intent);
		}
	}
}
