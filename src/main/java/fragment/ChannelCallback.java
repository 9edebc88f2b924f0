/*
 * Calls a channel fragment makes to its host activity, which FragmentTwentyteen casts to this type
 * when attached.
 */
package fragment;

public interface ChannelCallback {
    void onViewReady();

    void showTabContent(int position);

    void hideLoading();

    void onListScrolled(int scrollState);

    void onRefreshStart();

    void onTabSelected(int position);

    void onContentReady();

    void openLeftMenu();
}
