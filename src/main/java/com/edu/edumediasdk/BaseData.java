package com.edu.edumediasdk;

import com.google.gson.f;

public class BaseData {

    @Override
    public String toString() {
        // Subclasses such as ChangeData and ExtendInfo inherit this toString rather than defining
        // their own.
        return new f().a(this);
    }
}
