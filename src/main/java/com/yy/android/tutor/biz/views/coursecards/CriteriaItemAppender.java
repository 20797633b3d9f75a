/*
 * Appends one selected item's text, bold and in curly quotes, to the appender's builder.
 */
package com.yy.android.tutor.biz.views.coursecards;

import rx.functions.Action1;

final class CriteriaItemAppender implements Action1 {
    private CriteriaAppender appender;
    private Criteria criteria;

    CriteriaItemAppender(CriteriaAppender appender, Criteria criteria) {
        this.appender = appender;
        this.criteria = criteria;
    }

    @Override
    public final void call(Object obj) {
        final Integer pos = (Integer)obj;
        // No separator is added, so positions 0 and 2 with texts A and C give
        // “<b>A</b>”“<b>C</b>”.
        appender.builder.append("“<b>").append(criteria.getItemText(pos)).append("</b>”");
    }
}
