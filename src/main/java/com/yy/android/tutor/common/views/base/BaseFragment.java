package com.yy.android.tutor.common.views.base;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of the app's support fragments: an RxFragment, so work can be bound to the fragment's
 * lifecycle.
 */
public class BaseFragment extends RxFragment {

    /** The fragment's path, used as the target of click statistics. */
    public String getPath() {
        return getClass().getSimpleName();
    }
}
