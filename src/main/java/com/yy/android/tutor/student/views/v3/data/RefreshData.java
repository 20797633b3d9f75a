/*
 * Marker event on the EventBus; each subscribing web fragment calls onRefresh whenever one
 * arrives.
 */
package com.yy.android.tutor.student.views.v3.data;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class RefreshData implements MinifyDisabledObject {
    private  boolean refresh;
    public RefreshData(boolean refresh) {
        this.refresh=refresh;
    }
}
