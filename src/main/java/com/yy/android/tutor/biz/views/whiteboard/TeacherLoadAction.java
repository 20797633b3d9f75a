/*
 * Receives the teacher that was fetched asynchronously for a card. It binds the teacher into that
 * card's root view, using the context and view captured when the card was bound.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.content.Context;
import android.view.View;

import com.yy.android.tutor.biz.models.User;

import rx.functions.Action1;

final class TeacherLoadAction implements Action1<User> {
    private WhiteboardCard card;
    private Context context;
    private View rootView;

    TeacherLoadAction(WhiteboardCard whiteboardCard, Context context, View rootView) {
        this.card = whiteboardCard;
        this.context = context;
        this.rootView = rootView;
    }

    @Override
    public final void call(User teacher) {
        this.card.bindTeacherInfo(this.context, teacher, this.rootView);
    }
}
