/*
 * Background thread that downloads tab icons for a list of Notice entries and stores them as PNG
 * bytes in AppDatabase, keyed by list index. A first pass fetches each notice's name image as the
 * selected icon. A second pass fetches its url image as the unselected icon, and both passes use
 * the activity's tab icon size.
 */
package entryView;

import android.graphics.Bitmap;

import java.util.ArrayList;

import app.data.AppDatabase;
import common.CommonHelper;
import common.RemoteImage;
import model.Notice;

final class ListLoaderThread extends Thread {

	private final MainActivity		activity;
	private final ArrayList			list;

	ListLoaderThread(MainActivity activity, ArrayList list)
	{
		this.activity = activity;
		this.list = list;
	}

	@Override
	public final void run()
	{
		if (list != null)
		{
			int size = list.size();
			AppDatabase appDatabase = AppDatabase.getInstance(activity);

			// One try block covers both passes, so a failure on any item skips every remaining
			// icon of both kinds.
			try
			{
				int index = 0;

				for (index = 0; index < size; index++)
				{
					// Checked before each item, so an interrupt stops the pass between downloads.
					// The second loop checks again, so an interrupt ends both passes.
					if (Thread.currentThread().isInterrupted())
					{
						break;
					}

					Notice notice = (Notice) list.get(index);
					RemoteImage remoteImage = new RemoteImage(notice.name, activity.tabIconWidth,
							activity.tabIconHeight);
					remoteImage.setPng(true);
					Bitmap bitmap = remoteImage.getBitmap(false);

					byte[] iconArray = CommonHelper.bitmapToPngBytes(bitmap);
					appDatabase.saveSelIcon(index, iconArray);
				}

				for (index = 0; index < size; index++)
				{
					if (Thread.currentThread().isInterrupted())
					{
						break;
					}

					Notice notice = (Notice) list.get(index);

					RemoteImage remoteImage = new RemoteImage(notice.url, activity.tabIconWidth,
							activity.tabIconHeight);
					remoteImage.setPng(true);
					Bitmap bitmap = remoteImage.getBitmap(false);
					byte[] iconArray = CommonHelper.bitmapToPngBytes(bitmap);
					appDatabase.saveUnselIcon(index, iconArray);
				}
			}
			catch (Exception e)
			{}
		}
	}
}
