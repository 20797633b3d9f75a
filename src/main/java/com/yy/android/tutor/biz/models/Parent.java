/*
 * A User that also stores the child's birthday as an unparsed string.
 */
package com.yy.android.tutor.biz.models;

public class Parent extends User {

    private String childBirthday;

    public String getChildBirthday() {
        return childBirthday;
    }

    public void setChildBirthday(final String childBirthday) {
        this.childBirthday = childBirthday;
    }
}
