/*
 * Holds three public int counts of class hours for one course, read and written directly with no
 * accessors or checks.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class ClassHour implements MinifyDisabledObject{

    /**
     * 这门课已经支付得课时数
     */
    public int pay;

    /**
     * 这门课赠送得课时数
     */
    public int gift;

    /**
     * 这门课的补课课时数
     */
    public int makeup;

}
