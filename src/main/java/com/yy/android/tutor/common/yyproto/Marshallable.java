/*
 * Encodes and decodes little-endian binary messages through one ByteBuffer cursor: push methods
 * write at the current position and pop methods read from it. Fields must therefore be popped in
 * the same order, and with the same length types, as they were pushed. A new object borrows a
 * buffer from ByteBufferPool; marshall copies the written bytes out and returns the buffer to the
 * pool, while unmarshall swaps in a wrapped array or an outer buffer. Nested objects, collections
 * and maps share the outer buffer, so they advance the same position. Reads of strings, shorts and
 * wider integers go through DensityUtils.
 */
package com.yy.android.tutor.common.yyproto;

import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.common.models.MinifyDisabledObject;
import com.yy.android.tutor.common.utils.Logger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Marshallable implements MinifyDisabledObject {
	private static final String TAG = "Marshallable";

	/**
	 * Becomes null once marshall() hands it back to the pool, so no push or pop is valid on this
	 * object after that.
	 */
	protected ByteBuffer buffer;

	/**
	 * The order is set here because clear does not reset a pooled buffer's byte order, and a
	 * freshly allocated buffer starts big-endian.
	 */
	public Marshallable() {
		buffer = ByteBufferPool.INSTANCE.get();
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Copies bytes 0 up to the position; for example, after pushing an int and a short the result
	 * is 6 bytes long.
	 */
	public byte[] marshall() {
		byte[] ret = new byte[buffer.position()];
		buffer.position(0);
		buffer.get(ret);
		// The buffer is dropped only when the pool accepts it; a rejected buffer stays with this
		// object.
		if (ByteBufferPool.INSTANCE.putBack(buffer)) {
			buffer = null;
		}
		return ret;
	}

	/**
	 * The base version writes nothing. It makes this object use the caller's buffer and returns
	 * its own pooled buffer, so anything pushed afterwards lands in the shared buffer.
	 */
	public void marshall(ByteBuffer in) {
		replaceInternalBuffer(in);
	}

	private void replaceInternalBuffer(ByteBuffer newBuf) {
		// Guards against putting the shared buffer into the pool when the same buffer is passed in
		// again.
		if (buffer != newBuf) {
			ByteBufferPool.INSTANCE.putBack(buffer);
			buffer = newBuf;
		}
	}

	/**
	 * The wrapped buffer reads the caller's array directly from position 0, and its order must be
	 * reset because wrap gives big-endian.
	 */
	public void unmarshall(byte[] in) {
		ByteBufferPool.INSTANCE.putBack(buffer);
		buffer = ByteBuffer.wrap(in);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void unmarshall(ByteBuffer newBuf) {
		replaceInternalBuffer(newBuf);
	}

	/**
	 * Throws before a length-prefixed read allocates, so a corrupt length fails at once instead of
	 * creating a huge array.
	 */
	private void ensureRemaining(int count) {
		if (count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
	}

	public void pushBool(Boolean in) {
		buffer.put((byte) (in ? 1 : 0));
	}

	/**
	 * Only the byte value 1 decodes as true; 0, 2 or any other value gives false.
	 */
	public Boolean popBool() {
		return buffer.get() == 1 ? Boolean.TRUE : Boolean.FALSE;
	}

	public void pushByte(byte in) {
		buffer.put(in);
	}

	public void pushUByte(int in) {
		buffer.put((byte) in);
	}

	public byte popByte() {
		return buffer.get();
	}

	public int popUByte() {
		// Masks off the sign, so the byte 0xFF reads as 255 instead of -1.
		return buffer.get() & 0xff;
	}

	public void pushBytes(byte[] inbytes) {
		// A null array is written as length 0, so it decodes as an empty array rather than null.
		if (inbytes == null) {
			buffer.putShort((short) 0);
		} else {
			// The prefix is 2 bytes, so the length is stored modulo 65536.
			buffer.putShort((short) inbytes.length);
			buffer.put(inbytes);
		}
	}

	public byte[] popBytes() {
		byte[] ret = null;
		// Reads the prefix as an unsigned 16-bit value; for example, the bytes FF FF give 65535
		// rather than -1.
		int len = buffer.getShort() & 0xffff;
		if (len >= 0) {
			ensureRemaining(len);
			ret = new byte[len];
			buffer.get(ret);
		}

		return ret;
	}

	public void pushBytes32(byte[] inbytes) {
		// Uses a 4-byte length prefix and, unlike pushBytes, has no case for a null array.
		buffer.putInt(inbytes.length);
		buffer.put(inbytes);
	}

	public byte[] popBytes32() {
		byte[] ret = null;
		int len = buffer.getInt();
		// A negative prefix returns null and leaves the bytes that follow unread.
		if (len >= 0) {
			ensureRemaining(len);
			ret = new byte[len];
			buffer.get(ret);
		}

		return ret;
	}

	public byte[] popAll() {
		// Takes everything from the current position to the limit, leaving nothing remaining.
		byte[] ret = new byte[buffer.remaining()];
		buffer.get(ret);
		return ret;
	}

	public void pushShort(short in) {
		buffer.putShort(in);
	}

	public short popShort() {
		return DensityUtils.readShort(buffer);
	}

	public void pushInt(int in) {
		buffer.putInt(in);
	}

	/**
	 * Keeps only the low 32 bits; for example, 4294967297L is written as 1. pushElem uses this for
	 * E_UINT values.
	 */
	public void pushInt(long in) {
		buffer.putInt((int) in);
	}

	public int popInt() {
		return DensityUtils.readInt(buffer);
	}

	public long popUInt() {
		return DensityUtils.readUInt(buffer);
	}

	public void pushInt64(long in) {
		buffer.putLong(in);
	}

	public long popInt64() {
		return DensityUtils.readInt64(buffer);
	}

	public void pushString(String str) {
		DensityUtils.writeString(buffer, str);
	}

	public void pushString(String str, String charset) {
		DensityUtils.writeString(buffer, str, charset);
	}

	public String popString() {
		return DensityUtils.readString(buffer, "utf-8");
	}

	public String popString(String charset) {
		return DensityUtils.readString(buffer, charset);
	}

	public void pushString16(String str) {
		DensityUtils.writeString(buffer, str);
	}

	public String popString16() {
		return DensityUtils.readString(buffer, "utf-8");
	}

	/**
	 * Both branches read a 4-byte count; lenType only chooses whether each string is read by
	 * readString or readString32.
	 */
	public String[] popStringArray(LengthType lenType, String charset) {
		if (lenType == LengthType.E_SHORT) {
			int length = buffer.getInt();
			// Requires at least one remaining byte per announced string, which rejects an
			// impossible count before the array is allocated.
			ensureRemaining(length);
			String[] ret = new String[length];
			for (int i = 0; i < length; i++) {
				ret[i] = DensityUtils.readString(buffer, charset);
			}
			return ret;
		} else {
			int length = buffer.getInt();
			ensureRemaining(length);
			String[] ret = new String[length];
			for (int i = 0; i < length; i++) {
				ret[i] = DensityUtils.readString32(buffer, charset);
			}
			return ret;
		}
	}

	public void pushInt(int[] arr) {
		// Null and empty arrays both encode as a count of 0.
		if (arr == null) {
			buffer.putInt(0);
		} else {
			buffer.putInt(arr.length);
			for (int i = 0, len = arr.length; i < len; ++i) {
				buffer.putInt(arr[i]);
			}
		}
	}

	public int[] popIntArray() {
		return DensityUtils.readIntArray(buffer);
	}

	/**
	 * Elements are unboxed, so a null element throws NullPointerException.
	 */
	public void pushIntArray(Integer[] arr) {
		if (arr == null) {
			buffer.putInt(0);
		} else {
			buffer.putInt(arr.length);
			for (int i = 0, len = arr.length; i < len; ++i) {
				buffer.putInt(arr[i]);
			}
		}
	}

	public void pushShortArray(short[] arr) {
		if (arr == null) {
			buffer.putInt(0);
		} else {
			// The count is a 4-byte int even though each element takes 2 bytes.
			buffer.putInt(arr.length);
			for (int i = 0, len = arr.length; i < len; ++i) {
				buffer.putShort(arr[i]);
			}
		}
	}

	public short[] popShortArray() {
		return DensityUtils.readShortArray(buffer);
	}

	public void pushString32(String str) {
		DensityUtils.writeString32(buffer, str, "utf-8");
	}

	public void pushString32(String str, String charset) {
		DensityUtils.writeString32(buffer, str, charset);
	}

	public String popString32() {
		return DensityUtils.readString32(buffer, "utf-8");
	}

	public String popString32(String charset) {
		return DensityUtils.readString32(buffer, charset);
	}

	public void pushMarshallable(Marshallable in) {
		// A null value writes nothing, so the reader must know from other fields whether to pop
		// it.
		if (null != in) {
			in.marshall(buffer);
		}
	}

	/**
	 * The class needs an accessible no-arg constructor. The new object's pooled buffer is replaced
	 * by this object's buffer, so its decoding advances the shared position.
	 */
	public Marshallable popMarshallable(Class<? extends Marshallable> mClass) {
		Marshallable mb = null;
		try {
			mb = mClass.newInstance();
			mb.unmarshall(buffer);
		} catch (Throwable e) {
			Logger.warn(TAG, "popMarshallable failed.", e);
		}

		return mb;
	}

	/**
	 * Chooses the encoding from the key's runtime type. String and byte[] keys use a 4-byte length
	 * only for E_INT; any other lenType gives the 2-byte form.
	 */
	private <K> void pushKey(K k, LengthType lenType) {
		if (k instanceof Short)
			pushShort((Short) k);
		else if (k instanceof Integer)
			pushInt((Integer) k);
		else if (k instanceof Long)
			pushInt64((Long) k);
		else if (k instanceof String) {
			if (lenType == LengthType.E_INT)
				pushString32((String) k);
			else
				pushString((String) k);
		} else if (k instanceof byte[]) {
			if (lenType == LengthType.E_INT)
				pushBytes32((byte[]) k);
			else
				pushBytes((byte[]) k);
		} else
			throw new IllegalStateException("marshall Map but unknown key type: " + k.getClass().getName());
	}

	/**
	 * Dispatches on the requested class, not on the bytes. For String and byte[] keys, only
	 * E_SHORT and E_INT read anything; any other lenType logs an error and leaves the key null
	 * without consuming bytes.
	 */
	private <K> K popKey(Class<K> tClass, LengthType keyLenType, String strCharset) {
		Object k = null;
		if (tClass == Short.class) {
			k = Short.valueOf(popShort());
		} else if (tClass == Integer.class) {
			k = Integer.valueOf(popInt());
		} else if (tClass == Long.class) {
			k = Long.valueOf(popInt64());
		} else if (tClass == (new byte[0]).getClass()) {
			if (keyLenType == LengthType.E_SHORT)
				k = popBytes();
			else if (keyLenType == LengthType.E_INT)
				k = popBytes32();
			else
				Logger.error(TAG, String.format("invalid lenType=%s for popBytes", keyLenType));
		} else if (tClass == String.class) {
			if (keyLenType == LengthType.E_SHORT)
				k = popString(strCharset);
			else if (keyLenType == LengthType.E_INT)
				k = popString32(strCharset);
			else
				Logger.error(TAG, String.format("invalid lenType=%s for popString", keyLenType));
		} else {
			throw new IllegalStateException("unMarshall Map but unknown key type: " + tClass.getName());
		}

		return (K) k;
	}

	/**
	 * Dispatches on the declared elemClass, except for the Marshallable case, which tests the
	 * element itself. Long values take 4 bytes with E_UINT and 8 bytes otherwise.
	 */
	private <T> void pushElem(T elem, Class<T> elemClass, LengthType lenType) {
		if (elemClass == Integer.class) {
			pushInt((Integer) elem);
		} else if (elemClass == Short.class) {
			pushShort((Short) elem);
		} else if (elemClass == Long.class) {
			if (lenType == LengthType.E_UINT) {
				pushInt((Long) elem);
			} else {
				pushInt64((Long) elem);
			}
		} else if (elemClass == Byte.class) {
			pushByte((Byte) elem);
		} else if (elemClass == (new String()).getClass()) {
			if (lenType == LengthType.E_SHORT)
				pushString((String) elem);
			else if (lenType == LengthType.E_INT)
				pushString32((String) elem);
			else
				Logger.error(TAG, String.format("invalid lenType=%s for pushString", lenType));
		} else if (elemClass == (new byte[0]).getClass()) {
			if (lenType == LengthType.E_SHORT)
				pushBytes((byte[]) elem);
			else if (lenType == LengthType.E_INT)
				pushBytes32((byte[]) elem);
			else
				Logger.error(TAG, String.format("invalid lenType=%s for pushBytes", lenType));
		} else if (elem instanceof Marshallable) {
			((Marshallable) elem).marshall(buffer);
		} else {
			throw new RuntimeException("unable to marshal element of class " + elemClass.getName());
		}
	}

	/**
	 * Mirrors pushElem: a Long read with E_UINT consumes 4 bytes and is widened through
	 * DensityUtils.toUnsignedLong.
	 */
	private <T> T popElem(Class<T> elemClass, LengthType lenType, String strCharset) {
		Object t = null;

		if (elemClass == Integer.class) {
			t = popInt();
		} else if (elemClass == Short.class) {
			t = popShort();
		} else if (elemClass == Long.class) {
			if (lenType == LengthType.E_UINT) {
				t = DensityUtils.toUnsignedLong(popInt());
			} else {
				t = popInt64();
			}
		} else if (elemClass == Byte.class) {
			t = popByte();
		} else if (elemClass == String.class) {
			if (lenType == LengthType.E_SHORT)
				t = popString(strCharset);
			else if (lenType == LengthType.E_INT)
				t = popString32(strCharset);
			else
				Logger.error(TAG, String.format("invalid lenType=%s for popString", lenType.name()));
		} else if (elemClass == byte[].class) {
			if (lenType == LengthType.E_SHORT)
				t = popBytes();
			else if (lenType == LengthType.E_INT)
				t = popBytes32();
			else
				Logger.error(TAG, String.format("invalid lenType=%s for popBytes", lenType.name()));
		} else {
			// Any other class is instantiated and decoded from the shared buffer; an instance that
			// is not a Marshallable is logged and returned without reading anything.
			try {
				t = elemClass.newInstance();
			} catch (Throwable e) {
				Logger.warn(TAG, "elemClass.newInstance() failed.", e);
			}

			if (t instanceof Marshallable)
				((Marshallable) t).unmarshall(buffer);
			else
				Logger.error(TAG, String.format("unmarshall invalid elemClass type=%s", elemClass.getName()));
		}

		return (T) t;
	}

	public <T> void pushCollection(Collection<T> collection, Class<T> elemClass, LengthType lenType) {
		// The count is a 4-byte int written via pushInt(int), and null and empty collections both
		// encode as 0.
		if (collection == null || collection.isEmpty()) {
			pushInt(0);
		} else {
			pushInt(collection.size());
			for (T item : collection) {
				pushElem(item, elemClass, lenType);
			}
		}
	}

	public <T> void pushCollection(Collection<T> collection, Class<T> elemClass) {
		pushCollection(collection, elemClass, LengthType.E_SHORT);
	}

	/**
	 * By default, strings and byte arrays use 2-byte lengths and strings are decoded as UTF-8.
	 */
	public <T> Collection<T> popCollection(Class<? extends Collection> container, Class<T> elemClass) {
		return popCollection(container, elemClass, LengthType.E_SHORT, "utf-8");
	}

	public <T> Collection<T> popCollection(Class<? extends Collection> container, Class<T> elemClass,
			LengthType lenType, String strCharset) {
		// The count is consumed before the container is created, so if creation fails, null is
		// returned and the elements stay unread. The container needs a no-arg constructor, such as
		// ArrayList.class.
		int sz = popInt();

		Collection<T> ret = null;
		try {
			ret = container.newInstance();
		} catch (Throwable e) {
			Logger.warn(TAG, "container.newInstance() failed.", e);
		}

		if (ret == null) {
			return null;
		}

		for (int i = 0; i < sz; ++i) {
			ret.add(popElem(elemClass, lenType, strCharset));
		}

		return ret;
	}

	/**
	 * 供key为short（默认）string，value为普通对象类型使用
	 */
	public <K, T> void pushMap(Map<K, T> m, Class<T> tclass) {
		pushMap(m, tclass, LengthType.E_SHORT, LengthType.E_SHORT);
	}

	/**
	 * 使用该函数的话，string类型需要设置lenType
	 * 
	 * <pre>
	 * 1. key / value都是普通类型
	 * 2. key为short（默认）string，value为普通对象类型
	 * 3. key为字节流byte[], value为普通对象类型
	 * 4. key为int类型，value为普通对象类型
	 * 5. key为long类型，value为String类型，可调用
	 * </pre>
	 */
	public <K, T> void pushMap(Map<K, T> m, Class<T> tclass, LengthType keyLenType, LengthType tLenType) {
		if (m == null || m.isEmpty()) {
			pushInt(0);
		} else {
			pushInt(m.size());
			// Entries are written in the map's iteration order, with each key followed directly by
			// its value.
			for (Map.Entry<K, T> kvEntry : m.entrySet()) {
				pushKey(kvEntry.getKey(), keyLenType);
				pushElem(kvEntry.getValue(), tclass, tLenType);
			}
		}
	}

	/**
	 * 供key为short（默认）string，value为普通对象类型使用
	 */
	public <K, T> Map<K, T> popMap(Class<K> keyClass, Class<T> tClass) {
		return popMap(keyClass, LengthType.E_SHORT, "utf-8", tClass, LengthType.E_SHORT, "utf-8");
	}

	public <K, T> Map<K, T> popMap(Class<K> keyClass, LengthType keyLenType, String keyCharset, Class<T> tClass,
			LengthType tLenType, String tCharset) {
		int sz = popInt();
		// byte[] keys go into a HashMap because arrays are not Comparable and a TreeMap would fail
		// on them; all other keys land in a TreeMap, sorted by natural order rather than by their
		// order in the bytes.
		Map<K, T> ret = keyClass == byte[].class ? new HashMap<K, T>() : new TreeMap<K, T>();
		for (int i = 0; i < sz; ++i) {
			K key = popKey(keyClass, keyLenType, keyCharset);
			T value = popElem(tClass, tLenType, tCharset);
			// A repeated key replaces the earlier value, so the map can end up with fewer than sz
			// entries.
			ret.put(key, value);
		}

		return ret;
	}

	/**
	 * Sets the width of length prefixes for strings and byte arrays; for Long elements, E_UINT
	 * selects a 4-byte unsigned encoding.
	 */
	public enum LengthType {
		E_SHORT, // 2字节长度
		E_INT, // 4字节长度
		E_UINT, // unsigned 4字节长度
		E_NONE; // 无长度信息

	}
}
