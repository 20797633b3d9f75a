/*
 * Holds the one shared Gson instance that JsonDataBase and StreamList use to turn payloads into
 * JSON text. The builder pairs a field-exclusion rule driven by @Expose(serialize = false) with an
 * adapter that writes DateTime values as whole Unix seconds. Being static and final, the instance
 * is built once when the class loads and is shared by all callers.
 */
package com.edu.edumediasdk.Stream;

import com.google.gson.annotations.Expose;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DefGSon {

    // 以 Unix 秒（而非毫秒）读写 DateTime
    static class UnixDateTimeDeSerializer implements JsonDeserializer, JsonSerializer {

        private UnixDateTimeDeSerializer() {}

        public JsonElement serializeDateTime(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division truncates, so 1999 ms becomes 1 and sub-second precision is lost on
            // a round trip.
            return new JsonPrimitive(src.getMillis()/1000);
        }

        public DateTime deserializeDateTime(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Number n;
            try {
                n = json.getAsNumber();
            } catch (Exception e) {
                // Fallback parses the element's raw text as a long; if that also fails, the
                // exception propagates to the caller.
                n = Long.valueOf(json.toString());
            }
            // A null number maps to the epoch, and fractions are truncated, so 90.7 becomes 90
            // seconds, which is 90000 ms.
            long millis = (n == null ? 0L : n.longValue()) * 1000L;

            return new DateTime(millis);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return serializeDateTime((DateTime)src, typeOfSrc, context);
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return deserializeDateTime(json, typeOfT, context);
        }
    }


    public final static ExclusionStrategy DefaultGsonExclusionStrategy = new ExclusionStrategy() {
        @Override
        public final boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public final boolean shouldSkipField(FieldAttributes fieldAttributes) {
            Expose annotation = fieldAttributes.getAnnotation(Expose.class);
            // Skips only fields marked @Expose(serialize = false); unannotated fields stay.
            return (annotation != null) && (!annotation.serialize());
        }
    };
    /**
     * Exclusion strategies set this way apply to both writing and reading, so such fields are also
     * ignored when parsing.
     */
    final public static Gson gson = new GsonBuilder()
            .setExclusionStrategies(DefaultGsonExclusionStrategy)
            .registerTypeAdapter(DateTime.class, new UnixDateTimeDeSerializer())
            .create();
}
