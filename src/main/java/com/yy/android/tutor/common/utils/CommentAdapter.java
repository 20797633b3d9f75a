package com.yy.android.tutor.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter of a lesson comment's "value" (CommentToStudent.Comment, CommentToTeacher.Comment):
 * the server keeps it as a JSON text inside a string (CourseService posts it so). Reading takes
 * the string (or a plain object), writing gives the string.
 */
public class CommentAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

    private static final Gson GSON = new Gson();

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonElement value = json;
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            String text = json.getAsString();
            if (text.isEmpty()) {
                return null;
            }
            value = JsonParser.parseString(text);
        }
        return GSON.fromJson(value, typeOfT);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(GSON.toJson(src, typeOfSrc));
    }
}
