/*
 * Base for payloads: toString emits JSON of the runtime subclass's fields.
 */
package com.edu.edumediasdk.Stream;

public class JsonDataBase {
    public String toString(){
        return DefGSon.gson.toJson(this);
    }
}
