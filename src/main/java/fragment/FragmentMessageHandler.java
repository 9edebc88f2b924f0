package fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Drops messages once the owner is no longer added (its activity gone, or the fragment removed) or
 * is being removed, so late results never reach torn-down views.
 */
final class FragmentMessageHandler extends Handler {
    final BaseFragment owner;

    FragmentMessageHandler(BaseFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.isAdded() && !owner.isRemoving()) {
            owner.handleMessage(msg);
        }
    }
}
