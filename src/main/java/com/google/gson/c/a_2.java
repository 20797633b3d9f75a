/*
 * Captures a generic type as a runtime value. The protected constructor reads the type argument
 * from the subclass's generic superclass, while the static factories wrap a given Type or Class.
 * Both paths store the processed type, a raw class derived from it, and that type's hash.
 */
package com.google.gson.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.yy.android.tutor.biz.message.DensityUtils;

public class a_2<T> {
	private Type b;
	private Class<? super T> a;
	private int c;

    /**
     * Must be reached from a subclass that supplies a type argument, such as new
     * a_2<List<String>>(){}. A subclass without one has a plain Class as its superclass and is
     * rejected.
     */
    protected a_2() {
          Type superclass = this.getClass().getGenericSuperclass();
          if(superclass instanceof Class) {
                 throw new RuntimeException("Missing type parameter.");
          }
          b = com.google.gson.b.a_2.a(((ParameterizedType)superclass).getActualTypeArguments()[0]);
          a = (Class<? super T>)com.google.gson.b.a_2.b(b);
          // The hash is computed once, because b is assigned only in constructors.
          c = b.hashCode();
    }
    
	private a_2(Type type) {
		this.b = com.google.gson.b.a_2.a(DensityUtils.checkNotNull(type));
		this.a = (Class<? super T>)com.google.gson.b.a_2.b(this.b);
		this.c = this.b.hashCode();
	}

	public final Class<? super T> a() {
		return this.a;
	}

	public final Type b() {
		return this.b;
	}

	@Override
	public final int hashCode() {
		return this.c;
	}

	@Override
	public final boolean equals(Object o) {
		// Equality compares only the stored types. The class in a and the hash in c take no part.
		return o instanceof a_2 && com.google.gson.b.a_2.a(this.b, ((a_2<?>) o).b);
	}

	@Override
	public final String toString() {
		return com.google.gson.b.a_2.c(this.b);
	}

	public static a_2<?> a(Type type) {
		return new a_2(type);
	}

	public static<T> a_2<T> a(Class<T> type) {
		return new a_2(type);
	}
}
