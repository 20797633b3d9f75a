package com.yy.android.tutor.student.views.v3.data;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

/**
 * web端跳转native使用的uri
 */
public final class H5Uri implements MinifyDisabledObject {
    /**
     * 显示预览课堂详情页
     */
    public static final String ShowPreview = "showPreview";
    /**
     * 拨打电话
     */
    public static final String CallPhoneNumber = "callPhoneNumber";
    /**
     * 更换URL
     */
    public static final String ChangeURL = "changeURL";
    /**
     * 显示老师评价页面
     */
    public static final String ShowTeacherEvaluation = "showTeacherEvaluation";
    /**
     * 显示录播课堂
     */
    public static final String ShowReview = "showReview";
    /**
     * 显示错题本页面
     */
    public static final String ShowWrongBook = "showWrongBook";
    /**
     * 意见反馈
     */
    public static final String GiveFeedback = "giveFeedback";
    /**
     * 设置
     */
    public static final String AppSetup = "appSetup";
    /**
     * 编辑资料
     */
    public static final String EditInformation = "editInformation";
    /**
     * tokenError 令牌错误提示
     */
    public static final String TokenError = "tokenError";
    /**
     * NetWorkError  网络异常提示
     */
    public static final String NetWorkError = "NetWorkError";
    /**
     * ClosePreview 退出预览
     */
    public static final String ClosePreview = "closePreview";

    /**
     * ToClassroom 进入课堂
     */
    public static final String ToClassroom = "toClassroom";

    /**
     * 获取token
     */
    public static final String GetToken = "getToken";

    /**
     * 重新登录
     */
    public static final String ReLogin = "reLogin";


    /**
     * 关闭老师评价
     */
    public static final String CloseTeacherEvaluation = "closeTeacherEvaluation";

}
