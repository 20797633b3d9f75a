/*
 * Holds three lookup tables that turn constants of CallState, FragmentAction.ControlState and
 * ConversationInfo.Purpose into small case numbers starting at 1. Each table is sized by its
 * type's values() length and filled once in the static initializer, and any slot that is not set
 * stays 0. Each store has its own try block that swallows NoSuchFieldError, so a constant that is
 * missing at run time skips only its own entry and the class still loads.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import com.yy.android.tutor.biz.events.CallCommand;
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.common.views.controls.FragmentAction;

final class ConversationActivity$69 {
    /**
     * Connected maps to 1, Enter to 2, Allocating to 3 and AllocateFail to 4; any other call state
     * reads as 0.
     */
    static final int[] $SwitchMap$com$yy$android$tutor$biz$events$CallCommand$CallState = new int[CallCommand.CallState.values().length];
    static final int[] $SwitchMap$com$yy$android$tutor$common$views$controls$FragmentAction$ControlState;
    static final int[] $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose;

    static {
        try {
            $SwitchMap$com$yy$android$tutor$biz$events$CallCommand$CallState[CallCommand.CallState.Connected.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$events$CallCommand$CallState[CallCommand.CallState.Enter.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$events$CallCommand$CallState[CallCommand.CallState.Allocating.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$events$CallCommand$CallState[CallCommand.CallState.AllocateFail.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        $SwitchMap$com$yy$android$tutor$common$views$controls$FragmentAction$ControlState = new int[FragmentAction.ControlState.values().length];
        try {
            // ControlState entries are indexed by the constant minus one rather than by ordinal,
            // so FIRST, SECOND and THIRD act as 1-based ints; with FIRST as 1, its entry lands at
            // index 0.
            $SwitchMap$com$yy$android$tutor$common$views$controls$FragmentAction$ControlState[FragmentAction.ControlState.FIRST - 1] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$common$views$controls$FragmentAction$ControlState[FragmentAction.ControlState.SECOND - 1] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$common$views$controls$FragmentAction$ControlState[FragmentAction.ControlState.THIRD - 1] = 3;
        } catch (NoSuchFieldError e1) {}
        $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose = new int[ConversationInfo.Purpose.values().length];
        // Seven purposes map to 1 through 7 in the order listed, from BuyTrialCourse as 1 to
        // Complaint as 7.
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.BuyTrialCourse.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.BuyRegularCourse.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.RenewCourse.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.ChangeTeacher.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.CallMainTeacher.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.ChangeAppointment.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$yy$android$tutor$biz$models$ConversationInfo$Purpose[ConversationInfo.Purpose.Complaint.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
    }
}
