/*
 * Feeds one filter criterion's selected positions, one by one, to a CriteriaItemAppender that
 * writes their text into the shared builder.
 */
package com.yy.android.tutor.biz.views.coursecards;

import rx.Observable;
import rx.functions.Action1;

final class CriteriaAppender implements Action1 {
    /**
     * Written to directly by each CriteriaItemAppender this instance creates.
     */
    final StringBuilder builder;

    CriteriaAppender(FilterCriteriaActivity activity, StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void call(Object obj) {
        final Criteria item = (Criteria)obj;
        Observable.from(item.getSelectedPositions())
                .subscribe(new CriteriaItemAppender(this, item), new CriteriaEmptyCallback(this));
    }
}
