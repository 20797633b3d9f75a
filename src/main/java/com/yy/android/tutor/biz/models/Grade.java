/*
 * Lists school grades under numeric codes, from 1000, 1100 and 1200 for the primary, middle and
 * senior stages, plus 1..6 for a year within a stage, e.g. 1102 = MiddleStage2nd. Each grade has a
 * localized description from a string resource. Codes map back to grades through a table built at
 * class load. Descriptions map back through a table filled on the first descOf call.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.CodeAnnotations;
import com.yy.android.tutor.student.R;

import java.util.HashMap;
import java.util.Map;

public enum Grade implements MinifyDisabledObject {
    PrimaryStage(1000, R.string.primary_stage),
    PrimaryState1st(1001, R.string.primary_stage_1),
    PrimaryState2nd(1002, R.string.primary_stage_2),
    PrimaryState3rd(1003, R.string.primary_stage_3),
    PrimaryState4th(1004, R.string.primary_stage_4),
    PrimaryState5th(1005, R.string.primary_stage_5),
    PrimaryState6th(1006, R.string.primary_stage_6),
    MiddleStage(1100,R.string.middle_stage),
    MiddleStage1st(1101, R.string.middle_stage_1),
    MiddleStage2nd(1102, R.string.middle_stage_2),
    MiddleStage3rd(1103, R.string.middle_stage_3),
    MiddleStage4rd(1104, R.string.middle_stage_4),
    SeniorStage(1200, R.string.senior_stage),
    SeniorStage1st(1201, R.string.senior_stage_1),
    SeniorStage2nd(1202, R.string.senior_stage_2),
    SeniorStage3rd(1203, R.string.senior_stage_3),;

    /**
     * codeMap is filled in the static block; descMap stays empty until descOf first runs.
     */
    private static final Map<Integer, Grade> codeMap = new HashMap<Integer, Grade>();
    private static final Map<String, Grade> descMap = new HashMap<String, Grade>();

    static {
        for (Grade grade : values()) {
            codeMap.put(grade.getCode(), grade);
        }
    }

    /**
     * Both arrays are built once on first request, so they keep the descriptions resolved at that
     * moment.
     */
    private static String[] stateDescs = null;

    private static String[] gradeDescs = null;

    /**
     * Returns only the middle and senior stage descriptions, in that order.
     */
    public static String[] getStageDescs() {
        if (stateDescs == null) {
            stateDescs = new String[] {MiddleStage.getDesc(), SeniorStage.getDesc()};
        }
        return stateDescs;
    }

    public static String[] getGradeDescs() {
        if (gradeDescs == null) {
            gradeDescs = new String[] {
                    PrimaryState1st.getDesc(), PrimaryState2nd.getDesc(),
                    PrimaryState3rd.getDesc(), PrimaryState4th.getDesc(),
                    PrimaryState5th.getDesc(), PrimaryState6th.getDesc(),
                    MiddleStage1st.getDesc(), MiddleStage2nd.getDesc(),
                    MiddleStage3rd.getDesc(), MiddleStage4rd.getDesc(),
                    SeniorStage1st.getDesc(), SeniorStage2nd.getDesc(),
                    SeniorStage3rd.getDesc()
            };
        }
        return gradeDescs;
    }

    @CodeAnnotations.CodeMapping(kind =
            CodeAnnotations.CodeKind.CodeOf)
    public static Grade codeOf(int code) {
        return codeMap.get(code);
    }

    /**
     * Fills descMap on first call, keyed by getDesc(); if two grades share a description, the
     * later constant wins. An unknown description returns null.
     */
    public static Grade descOf(String desc) {
        if (descMap.isEmpty()) {
            for (Grade grade : values()) {
                descMap.put(grade.getDesc(), grade);
            }
        }
        return descMap.get(desc);
    }

    private final int mCode;

    private final int mResId;

    Grade(int code, int resId) {
        mCode = code;
        mResId = resId;
    }

    @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
    public final int getCode() {
        return mCode;
    }

    /**
     * Falls back to the constant's name, e.g. "PrimaryStage", when the resource id is not positive
     * or the lookup throws.
     */
    public final String getDesc() {
        try {
            if (mResId > 0) {
                return SharedObjects.INSTANCE.getString(mResId);
            }
        } catch (Exception e) {
            // Do noting
        }
        return super.toString();
    }
}
