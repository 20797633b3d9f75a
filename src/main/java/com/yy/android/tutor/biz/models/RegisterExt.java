/*
 * Holds a single weak-subject string that is set at construction and has no accessors.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

public class RegisterExt implements MinifyDisabledObject {
    String weakSubject;

    public RegisterExt(String weakSubject) {
        this.weakSubject = weakSubject;
    }
}
