/*
 * Gives every subclass a toString that renders its fields as JSON through Gson.
 */
package com.edu.edumediasdk;

import com.google.gson.Gson;

public class BaseData {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
