package com.yy.android.tutor.common.models;

/**
 * Why a tutoring session ended. Normal is the ordinary case; the others name a specific cause.
 */
public enum TutorReason {
    Normal,
    KickOff,        // 被请走
    Complaint,      // 被投诉
    StopClass,      // 课程中止
    CanceledClass,  // 课程被取消
}
