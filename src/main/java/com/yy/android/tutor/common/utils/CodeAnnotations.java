package com.yy.android.tutor.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * Gson adapter for the enums the API sends as int codes. The enum marks its
 * {@code static X codeOf(int)} with {@code @CodeMapping(kind = CodeKind.CodeOf)} and its
 * {@code int getCode()} with {@code @CodeMapping(kind = CodeKind.GetCode)}; register an instance
 * for each such enum type.
 */
public class CodeAnnotations implements JsonSerializer<Object>, JsonDeserializer<Object> {

    public enum CodeKind {
        /** The static method that turns a code into the constant. */
        CodeOf,
        /** The method that gives a constant's code. */
        GetCode
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface CodeMapping {
        CodeKind kind();
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Method getCode = find(src.getClass(), CodeKind.GetCode);
        try {
            return new JsonPrimitive((Number) getCode.invoke(src));
        } catch (ReflectiveOperationException e) {
            throw new JsonParseException("can't get the code of " + src, e);
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        Method codeOf = find((Class<?>) typeOfT, CodeKind.CodeOf);
        try {
            return codeOf.invoke(null, json.getAsInt());
        } catch (ReflectiveOperationException e) {
            throw new JsonParseException("can't read " + json + " as " + typeOfT, e);
        }
    }

    /** The method of {@code type} (an enum, or a constant's own class) marked with {@code kind}. */
    private static Method find(Class<?> type, CodeKind kind) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                CodeMapping mapping = m.getAnnotation(CodeMapping.class);
                if (mapping != null && mapping.kind() == kind
                        && (kind == CodeKind.CodeOf) == Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new JsonParseException(type + " has no @CodeMapping(kind = " + kind + ") method");
    }
}
