/*
 * Shows the student's service contact and the complaint hotline. onCreate builds the views, reads
 * the free and complaint numbers from the business config (with built-in fallbacks), then requests
 * the service info. ServiceInfoSubscriber stores a reply in mServiceInfo and calls initData, or
 * hides the contact panel when no user comes back. The complaint dial button picks its number when
 * it is clicked, based on mServiceInfo's role, so it behaves sensibly both before and after the
 * reply. The package-private fields are written by ServiceInfoSubscriber.
 */
package com.yy.android.tutor.biz.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.tutor.biz.models.CallPhone;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.ServiceInfo;
import com.yy.android.tutor.biz.models.UserManager;
import com.yy.android.tutor.common.utils.ImageLoader;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.CircularImageView;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.student.R;

import rx.android.schedulers.AndroidSchedulers;

public class ServiceCenterActivity extends BaseActivity {
    private static final String TAG = "ServiceCenterActivity";

    private TitleBar mTitleBar;
    RelativeLayout mContactLayout = null;
    private CircularImageView mAvatarImg;
    private TextView mContactNameTv;
    private TextView mWechatIdTv;
    private TextView mPhoneNumberTv;
    private TextView mComplaintTimeTv;
    private ImageView mDialPhoneNumberImg;

    TextView mComplaintTv;
    /**
     * Number dialled and shown for the complaint hotline when the contact is a Teacher or Support;
     * it is set in initPhone.
     */
    private String mComplaintPhone;
    private ImageView mDialComplaintImg;

    /**
     * Null until ServiceInfoSubscriber stores a reply that has a user; the dial handlers read it
     * when they are clicked, not when they are created.
     */
    ServiceInfo mServiceInfo;
    /**
     * Non-empty after initPhone, because an empty config value is replaced by a fallback number.
     */
    String mFreePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        // The views must exist before anything fills them, and initPhone runs before
        // getServiceInfo because the reply handler's no-contact branch reads mFreePhone.
        initView();
        initPhone();
        getServiceInfo();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mContactLayout = (RelativeLayout) findViewById(R.id.contactLayout);
        mAvatarImg = (CircularImageView) findViewById(R.id.avatar);
        mContactNameTv = (TextView) findViewById(R.id.contactName);
        mWechatIdTv = (TextView) findViewById(R.id.wechat_id);
        mPhoneNumberTv = (TextView) findViewById(R.id.phone_number);

        mComplaintTv = (TextView) findViewById(R.id.complaint_number);
        mComplaintTimeTv = (TextView) findViewById(R.id.complaint_time);
        mDialPhoneNumberImg = (ImageView) findViewById(R.id.dial_phone_number);
        mWechatIdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build.VERSION.SDK is the API level as a string. From Honeycomb on, the content
                // ClipboardManager with a ClipData is used; older releases fall back to the text
                // ClipboardManager.
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, mWechatIdTv.getText());
                    cmb.setPrimaryClip(mClipData);
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(mWechatIdTv.getText());
                }
                ToastUtils.makeToast("已复制微信号", Toast.LENGTH_SHORT).show();
            }
        });
        mDialComplaintImg = (ImageView) findViewById(R.id.dial_complaint);

        if (SubscriptionUtils.isPad()) {
            // 平板上隐藏拨打图标
            mDialComplaintImg.setVisibility(View.GONE);
        } else {
            mDialComplaintImg.setVisibility(View.VISIBLE);
            mDialComplaintImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resources resources = ServiceCenterActivity.this.getResources();
                    String free = resources.getString(R.string.free_telephone);
                    // A missing reply, or a contact who is neither Teacher nor Support (for
                    // example a Consultant), dials the free number; Teacher and Support dial the
                    // complaint number. Dashes are stripped before dialling, so a configured
                    // "123-456" becomes "123456", and the same free_telephone format string wraps
                    // either number for the prompt.
                    if (null == mServiceInfo || !(mServiceInfo.user.getRole() == Role.Teacher || mServiceInfo.user.getRole() == Role.Support)) {
                        // 没有老师，或者老师角色不是老师或客服情况下投诉电话拨免费电话
                        String freeNumber = mFreePhone.replaceAll("-", "");
                        CallPhone.call(ServiceCenterActivity.this, String.format(free, freeNumber), freeNumber);
                    } else {
                        //老师情况下拨打投诉电话
                        String complaintNumber = mComplaintPhone.replaceAll("-", "");
                        CallPhone.call(ServiceCenterActivity.this, String.format(free, complaintNumber), complaintNumber);
                    }
                }
            });
        }
    }

    private void initPhone() {
        // Config values take precedence; TextUtils.isEmpty treats null and "" alike, so either one
        // falls back to the built-in number.
        mFreePhone = MiscManager.INSTANCE().getBizConfigs().getServiceCenterFreeCall();
        mFreePhone = TextUtils.isEmpty(mFreePhone) ? "400-890-7786" : mFreePhone;
        mComplaintPhone = MiscManager.INSTANCE().getBizConfigs().getServiceCenterComplaintCall();
        mComplaintPhone = TextUtils.isEmpty(mComplaintPhone) ? "400-890-7789" : mComplaintPhone;
    }

    /** Asks for the student's service contact; the answer fills the contact panel on the main thread. */
    private void getServiceInfo() {
        // Errors go to ServiceInfoErrorHandler, which only logs, so the layout keeps its inflated
        // state when the request fails.
        SubscriptionUtils.bindToLifecycle(UserManager.INSTANCE().getServiceInfo(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServiceInfoSubscriber(this), new ServiceInfoErrorHandler(this));
    }

    /**
     * Fills the contact panel from mServiceInfo. Callers must first set mServiceInfo with a
     * non-null user, as ServiceInfoSubscriber does, because every line here dereferences it.
     */
    final void initData() {
        mContactLayout.setVisibility(View.VISIBLE);
        ImageLoader.display(ServiceCenterActivity.this, mServiceInfo.user.getAvatar(), mAvatarImg, Role.getAvatarPlaceholder(mServiceInfo.user.getRole()));
        String displayname = mServiceInfo.user.getDisplayName();
        // Consultant and Support names get a role tag in front (Support uses the teacher_tag
        // string); a Teacher's name is shown without one.
        if (mServiceInfo.user.getRole() == Role.Consultant) {
            displayname = getString(R.string.consultant_tag) + "：" + displayname;
        } else if (mServiceInfo.user.getRole() == Role.Support) {
            displayname = getString(R.string.teacher_tag) + "：" + displayname;
        }
        mContactNameTv.setText(displayname);
        mWechatIdTv.setText(mServiceInfo.user.getWechat());
        mPhoneNumberTv.setText(mServiceInfo.user.getMobile());

        // Teacher and Support contacts show the complaint number and its hours; any other role
        // shows the free number. This matches the number the complaint dial button calls for the
        // same role.
        if (mServiceInfo.user.getRole() == Role.Teacher || mServiceInfo.user.getRole() == Role.Support) {
            mComplaintTimeTv.setText(R.string.student_service_center_time1);
            mComplaintTv.setText(getString(R.string.student_service_center_complaint_number1) + mComplaintPhone);

        } else {
            mComplaintTimeTv.setText(R.string.student_service_center_time2);
            mComplaintTv.setText(getString(R.string.student_service_center_complaint_number2) + mFreePhone);
        }

        if (SubscriptionUtils.isPad()) {
            // 平板上隐藏拨打图标
            mDialPhoneNumberImg.setVisibility(View.GONE);
        } else {
            mDialPhoneNumberImg.setVisibility(View.VISIBLE);
            // The listener is attached here rather than in initView because the number to dial
            // comes from the reply; it is passed on exactly as returned by getMobile.
            mDialPhoneNumberImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resources resources = ServiceCenterActivity.this.getResources();
                    String string = resources.getString(R.string.telephone_to);
                    CallPhone.call(ServiceCenterActivity.this, String.format(string, mServiceInfo.user.getMobile()), mServiceInfo.user.getMobile());

                }
            });
        }
    }
}
