/*
 * Plain public-field record keyed by uid, holding four int counts named remain, total, spend and
 * refund plus a ClassHour detail; it has no behavior.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class StudentConsume implements MinifyDisabledObject {

    public long uid;

    public int remain;

    public int total;

    public int spend;

    public int refund;

    public ClassHour totalDetail;

}
