/*
 * Deferred tab action for MainActivity. Index 2 refreshes the JingPin fragment's goods and index 3
 * loads more ChangXiao goods. Any other index, a finishing activity or a null handler does
 * nothing.
 */
package entryView;

final class MainTabRunnable implements Runnable {

	private final MainActivity	activity;
	private final int			tabIndex;

	MainTabRunnable(MainActivity activity, int tabIndex)
	{
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	public final void run()
	{
		if (!activity.isFinishing() && activity.handler != null)
		{
			switch (tabIndex)
			{
				case 2:
				{
					activity.jingPinFragment.refreshGoods();
					break;
				}
				case 3:
				{
					activity.changXiaoFragment.loadMoreGoods();
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}
}
