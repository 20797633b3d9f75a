/*
 * Handles a card's close-button click by asking the hosting ConversationActivity to hide the
 * fragment view registered under the card's key.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;

import rx.functions.Action1;

final class CloseClickAction implements Action1<Object> {
    private Context context;
    private WhiteboardCard card;

    CloseClickAction(WhiteboardCard whiteboardCard, Context context) {
        this.context = context;
        this.card = whiteboardCard;
    }

    @Override
    public final void call(Object unused) {
        // A click from any other kind of context is ignored.
        if (this.context instanceof ConversationActivity) {
            ((ConversationActivity) this.context).hideFragmentView(this.card.getCardKey());
        }
    }
}
