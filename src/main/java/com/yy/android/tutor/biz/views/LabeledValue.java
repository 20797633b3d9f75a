/*
 * Plain holder that pairs a display label with an integer value; both fields are public and can be
 * changed.
 */
package com.yy.android.tutor.biz.views;

public class LabeledValue {
    public String label;
    public int value;
    
    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }
}
