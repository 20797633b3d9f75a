package com.edu.edumediasdk.Stream;

import com.google.gson.a.a_2;
import com.google.gson.b_2;
import com.google.gson.c_2;
import com.google.gson.f;
import com.google.gson.g;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.o;
import com.google.gson.q;
import com.google.gson.r;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DefGSon {

    // 以 Unix 秒（而非毫秒）读写 DateTime
    static class UnixDateTimeDeSerializer implements j, r {

        private UnixDateTimeDeSerializer() {}

        public k serialize$1e3e5dd(DateTime src, Type typeOfSrc, com.bumptech.glide.load.c.a.b_2 context) {
            // Truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
            return new q(src.getMillis()/1000);
        }

        public DateTime deserialize$efb97bc(k json, Type typeOfT, com.bumptech.glide.load.c.a.b_2 context) throws o {
            Number n;
            try {
                n = json.b();
            } catch (Exception e) {
                // Long.valueOf throws NumberFormatException, not caught here, if the text isn't a
                // plain integer.
                n = Long.valueOf(json.toString());
            }
            // Null gives the epoch; longValue drops fractions, so 1.9 becomes 1000 ms.
            long millis = (n == null ? 0L : n.longValue()) * 1000L;

            return new DateTime(millis);
        }

        @Override
        public k serialize$117eb95b(Object paramObject, Type t, com.bumptech.glide.load.c.a.b_2 context) {
            // Throws ClassCastException for anything but a DateTime.
            return serialize$1e3e5dd((DateTime)paramObject, t, context);
        }

        @Override
        public Object deserialize$140ae884(k obj, Type t, com.bumptech.glide.load.c.a.b_2 context) throws o {
            return deserialize$efb97bc(obj, t, context);
        }
    }


    public final static b_2 DefaultGsonExclusionStrategy = new b_2() {
        @Override
        public final boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public final boolean shouldSkipField(c_2 fieldAttributes) {
            a_2 annotation = fieldAttributes.a(a_2.class);
            // Skips only fields annotated a_2 whose a() is false; unannotated fields stay.
            return (annotation != null) && (!annotation.a());
        }
    };
    /**
     * One shared instance, used by toString in both JsonDataBase and StreamList.
     */
    final public static f gson = new g()
            .a(DefaultGsonExclusionStrategy)
            .a((Type) DateTime.class, (Object)new UnixDateTimeDeSerializer())
            .c();
}
