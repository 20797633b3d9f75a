/*
 * Receives the service info reply on the main thread and writes the result into
 * ServiceCenterActivity's package-private fields.
 */
package com.yy.android.tutor.biz.views;

import android.view.View;

import com.yy.android.tutor.biz.models.ServiceInfo;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.student.R;

import rx.functions.Action1;

final class ServiceInfoSubscriber implements Action1<ServiceInfo> {
    private ServiceCenterActivity activity;

    ServiceInfoSubscriber(ServiceCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(ServiceInfo serviceInfo) {
        // Only a reply that has a user fills the panel through initData. A null reply, or one
        // without a user, hides the panel and shows the free number, which matches what the
        // complaint dial button calls while mServiceInfo stays null.
        if (serviceInfo != null && serviceInfo.user != null) {
            Logger.info("ServiceCenterActivity", "getServiceInfo, serviceinfo is not null");
            activity.mServiceInfo = serviceInfo;
            activity.mContactLayout.setVisibility(View.VISIBLE);
            activity.initData();
        } else {
            activity.mContactLayout.setVisibility(View.GONE);
            Logger.info("ServiceCenterActivity", "getServiceInfo, serviceinfo is null");
            activity.mComplaintTv.setText(activity.getString(R.string.student_service_center_complaint_number2) + activity.mFreePhone);
        }
    }
}
