/*
 * Binary serialization base for wire messages: each instance owns a little-endian ByteBuffer
 * borrowed from ByteBufferPool, push methods append values, and pop methods consume them in the
 * same order. Subclasses override marshall(ByteBuffer) and unmarshall(ByteBuffer), call the super
 * method first so the instance adopts the caller's buffer, then push or pop their fields, so
 * nested objects read and write inline in one shared buffer. marshall() ends a write by copying
 * out the bytes and returning the buffer to the pool, while unmarshall(byte[]) starts a read over
 * a wrapped array. Collections and maps carry a leading element count, and ELenType picks which
 * length-prefixed variant each element uses.
 */
package com.edu.base.whiteboard.models;

import com.edu.base.base.interfaces.MinifyDisabledObject;
import com.edu.base.base.utils.ByteUtils;
import com.edu.base.base.utils.NumberUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.yyproto.ByteBufferPool;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * marshall和unmarshall
 */
public class Marshallable implements MinifyDisabledObject {
    /**
     * E_SHORT selects the plain pushString/pushBytes style calls and E_INT their ...32 variants.
     * E_UINT only matters for Long elements, which then travel through the pushInt(long)/popInt
     * pair. E_NONE matches none of these branches.
     */
    public enum ELenType {E_SHORT, E_INT, E_UINT, E_NONE};
    private static final String TAG = "Marshallable";

    /**
     * Current read or write cursor. It is swapped for a caller's buffer during nested marshalling,
     * and it may be null after marshall() hands it back to the pool.
     */
    protected ByteBuffer buffer;
    /**
     * 获取byteBuffer配置
     */
    public Marshallable() {
        // Every new instance borrows a pooled buffer, including ones that later adopt another
        // buffer; replaceInternalBuffer and unmarshall(byte[]) give it back.
        this.buffer = ByteBufferPool.INSTANCE.get();

        // Multi-byte values are written and read little-endian; unmarshall(byte[]) sets the same
        // order on the wrapped array.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Copies exactly the bytes written so far, from offset 0 up to the current position; for
     * example, after one pushInt and one pushShort the result holds only those bytes. Call it
     * once, after all pushes: when the pool accepts the buffer the field is set to null, so the
     * instance must not be written to again.
     */
    public byte[] marshall() {
        byte[] bytes = new byte[buffer.position()];
        buffer.position(0);
        buffer.get(bytes);

        if (ByteBufferPool.INSTANCE.putBack(buffer)) {
            buffer = null;
        }
        return bytes;
    }

    /**
     * The identity check keeps a buffer from going back to the pool while this instance still uses
     * it. Otherwise the borrowed buffer is returned before the caller's buffer is adopted.
     */
    private void replaceInternalBuffer(ByteBuffer buffer) {
        if (this.buffer == buffer) {
            return;
        }
        ByteBufferPool.INSTANCE.putBack(this.buffer);
        this.buffer = buffer;
    }

    /**
     * Releases the pooled buffer and reads from a view over data starting at offset 0, so later
     * pops consume data in order.
     */
    public void unmarshall(byte[] data) {
        ByteBufferPool.INSTANCE.putBack(buffer);
        buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    // containers
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public String[] popStringArray(ELenType lenType, String encode) {
        // Any lenType other than E_SHORT, including E_INT and E_NONE, reads with popString32A.
        if (lenType == ELenType.E_SHORT) {
            return ByteUtils.popStringA(buffer, encode);
        }
        else {
            return ByteUtils.popString32A(buffer, encode);
        }
    }

    /**
     * Builds elemClass through its no-argument constructor and lets it unmarshall from this
     * buffer, so its fields are consumed inline. If construction throws, the error is logged and
     * null is returned. If reading throws, the partly filled object is returned.
     */
    public Marshallable popMarshallable(Class <? extends Marshallable> elemClass) {
        Marshallable elem = null;
        try {
            elem = elemClass.newInstance();
            elem.unmarshall(buffer);
        }
        catch (Throwable e) {
            BaseLog.e(TAG, "popMarshallable failed.", e);
        }
        return elem;
    }

    /**
     * Dispatches on the key's runtime class. Any key type not listed throws IllegalStateException.
     */
    private <K> void pushKey(K key, ELenType lenType) {
        if (key instanceof Short) {
            pushShort((Short)key);
        }
        else if (key instanceof Integer) {
            pushInt((Integer)key);
        }
        else if (key instanceof Long) {
            pushInt64((Long)key);
        }
        else if (key instanceof String) {
            if (lenType == ELenType.E_INT) {
                pushString32((String)key);
            }
            else {
                pushString((String)key);
            }
        }
        else if (key instanceof byte[]) {
            if (lenType == ELenType.E_INT) {
                pushBytes32((byte[])key);
            }
            else {
                pushBytes((byte[])key);
            }
        }
        else {
            throw new IllegalStateException("marshall Map but unknown key type: " + key.getClass().getName());
        }
    }

    /**
     * Mirror of pushKey, keyed on the requested class. For byte[] and String keys, E_SHORT and
     * E_INT pick the plain or 32 variant, while any other lenType only logs and yields a null key.
     */
    private <K> K popKey(Class<K> keyClass, ELenType lenType, String encode) {
        Object key = null;
        if (keyClass == Short.class) {
            key = popShort();
        }
        else if (keyClass == Integer.class) {
            key = popInt();
        }
        else if (keyClass == Long.class) {
            key = popInt64();
        }
        else if (keyClass == byte[].class) {
            if (lenType == ELenType.E_SHORT) {
                key = popBytes();
            }
            else if (lenType == ELenType.E_INT) {
                key = popBytes32();
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for popBytes", lenType));
            }
        }
        else if (keyClass == String.class) {
            if (lenType == ELenType.E_SHORT) {
                key = popString(encode);
            }
            else if (lenType == ELenType.E_INT) {
                key = popString32(encode);
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for popString", lenType));
            }
        }
        else {
            throw new IllegalStateException("unMarshall Map but unknown key type: " + keyClass.getName());
        }
        return keyClass.cast(key);
    }

    /**
     * The writer is picked from elemClass, not from the value's runtime type. The exception is the
     * final Marshallable branch, which checks the value itself and writes it inline into this
     * buffer.
     */
    private <T> void pushElem(T elem, Class<T> elemClass, ELenType lenType) {
        if (elemClass == Integer.class) {
            pushInt((Integer)elem);
        }
        else if (elemClass == Short.class) {
            pushShort((Short)elem);
        }
        else if (elemClass == Long.class) {
            // With E_UINT the Long goes through the pushInt(long) overload, the counterpart of the
            // popInt read in popElem.
            if (lenType == ELenType.E_UINT) {
                pushInt((Long)elem);
            }
            else {
                pushInt64((Long)elem);
            }
        }
        else if (elemClass == Byte.class) {
            pushByte((Byte)elem);
        }
        else if (elemClass == String.class) {
            if (lenType == ELenType.E_SHORT) {
                pushString((String)elem);
            }
            else if (lenType == ELenType.E_INT) {
                pushString32((String)elem);
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for pushString", lenType));
            }
        }
        else if (elemClass == byte[].class) {
            if (lenType == ELenType.E_SHORT) {
                pushBytes((byte[])elem);
            }
            else if (lenType == ELenType.E_INT) {
                pushBytes32((byte[])elem);
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for pushBytes", lenType));
            }
        }
        else if (elem instanceof Marshallable) {
            ((Marshallable)elem).marshall(buffer);
        }
        else {
            throw new RuntimeException("unable to marshal element of class " + elemClass.getName());
        }
    }

    /**
     * Reverse of pushElem. Any class not listed is treated as a Marshallable built with its
     * no-argument constructor and filled from the current buffer position.
     */
    private <T> T popElem(Class<T> elemClass, ELenType lenType, String encode) {
        Object elem = null;
        if (elemClass == Integer.class) {
            elem = popInt();
        }
        else if (elemClass == Short.class){
            elem = popShort();
        }
        else if (elemClass == Long.class) {
            if (lenType == ELenType.E_UINT) {
                // E_UINT reads an int and widens it through NumberUtils.intToLong.
                elem = NumberUtils.intToLong(popInt());
            }
            else {
                elem = popInt64();
            }
        }
        else if (elemClass == Byte.class) {
            elem = popByte();
        }
        else if (elemClass == String.class) {
            if (lenType == ELenType.E_SHORT) {
                elem = popString(encode);
            }
            else if (lenType == ELenType.E_INT) {
                elem = popString32(encode);
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for popString", lenType.name()));
            }
        }
        else if (elemClass == byte[].class) {
            if (lenType == ELenType.E_SHORT) {
                elem = popBytes();
            }
            else if (lenType == ELenType.E_INT) {
                elem = popBytes32();
            }
            else {
                BaseLog.w(TAG, String.format("invalid lenType=%s for popBytes", lenType.name()));
            }
        }
        else {
            // marshallable element (assume there is such a thing)
            try {
                // If construction fails, elem stays null and the cast below returns null. A
                // constructed object that is not a Marshallable is logged and returned unfilled.
                elem = elemClass.newInstance();
            }
            catch (Throwable e) {
                BaseLog.e(TAG, "elemClass.newInstance() failed.", e);
            }
            if (elem instanceof Marshallable) {
                ((Marshallable) elem).unmarshall(buffer);
            }
            else {
                BaseLog.w(TAG, String.format("unmarshall invalid elemClass type=%s", elemClass.getName()));
            }
        }
        return elemClass.cast(elem);
    }

    /**
     * Writes a count followed by each element. A null collection and an empty one both encode as
     * count 0, so both decode as an empty container.
     */
    public <T> void pushCollection(Collection<T> elements, Class<T> elemClass, ELenType lenType) {
        if ((null == elements) || elements.isEmpty()) {
            pushInt(0);
        }
        else {
            pushInt(elements.size());
            for (T elem: elements) {
                pushElem(elem, elemClass, lenType);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> popCollection(Class<? extends Collection> containerType, Class<T> elemClass,
                                           ELenType lenType, String encode) {
        // The count is read before the container is built. If containerType has no usable
        // no-argument constructor, the method returns null with the elements still unread in the
        // buffer.
        int n = popInt();
        Collection result = null;
        try {
            result = (Collection<T>)containerType.newInstance();
        }
        catch (Throwable e) {
            BaseLog.e(TAG, "container.newInstance() failed.", e);
        }
        if(null == result) {
            return null;
        }

        // Elements are added in wire order, and containerType decides ordering and duplicates; for
        // example, a HashSet collapses repeated values.
        for (int i = 0; i < n; ++ i) {
            T elem = popElem(elemClass, lenType, encode);
            result.add(elem);
        }
        return (Collection<T>)result;
    }

    /**
     * Each entry is written as key then value, preceded by the map size. Null and empty maps both
     * give count 0.
     */
    public <K, T> void pushMap(Map<K, T> elements, Class<T> elemClass, ELenType keyLenType, ELenType elemLenType) {
        if ((null == elements) || elements.isEmpty()) {
            pushInt(0);
        }
        else {
            pushInt(elements.size());
            for (Map.Entry<K, T> entry: elements.entrySet()) {
                pushKey(entry.getKey(), keyLenType);
                pushElem(entry.getValue(), elemClass, elemLenType);
            }
        }
    }

    public <K, T> Map<K, T> popMap(Class<K> keyClass, ELenType keyLenType, String encode1, Class<T> elemClass, ELenType elemLenType, String encode2) {
        int n = popInt();
        // Entries land in a TreeMap, so the result is sorted by key rather than by wire order;
        // byte[] keys, which are not comparable, land in a HashMap instead.
        // A repeated key keeps the last value read.
        Map<K, T> result = (keyClass == byte[].class) ? new HashMap<K, T>() : new TreeMap<K, T>();
        for (int i = 0; i < n; ++ i) {
            K key = popKey(keyClass, keyLenType, encode1);
            T value = popElem(elemClass, elemLenType, encode2);
            result.put(key, value);
        }
        return result;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

    // popXXX
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void marshall(ByteBuffer byteBuffer) {
        // The base version only adopts byteBuffer. Subclasses call it first and then push their
        // fields, so the fields go straight into the caller's buffer.
        replaceInternalBuffer(byteBuffer);
    }

    public byte[] popAll() {
        return ByteUtils.popAll(buffer);
    }

    public Boolean popBool() {
        return ByteUtils.popBool(buffer);
    }

    public byte popByte() {
        return ByteUtils.popByte(buffer);
    }

    public byte[] popBytes() {
        return ByteUtils.popBytes(buffer);
    }

    public byte[] popBytes32() {
        return ByteUtils.popBytes32(buffer);
    }

    public <T> Collection<T> popCollection(Class<? extends Collection> containerType, Class<T> elemClass) {
        // Convenience form using E_SHORT lengths and utf-8 text.
        return popCollection(containerType, elemClass, ELenType.E_SHORT, "utf-8");
    }

    public int popInt() {
        return ByteUtils.popInt(buffer);
    }

    public long popInt64() {
        return ByteUtils.popInt64(buffer);
    }

    public int[] popIntArray() {
        return ByteUtils.popIntA(buffer);
    }

    public <K, T> Map<K, T> popMap(Class<K> keyClass, Class<T> elemClass) {
        // Keys and values both use E_SHORT and utf-8.
        return popMap(keyClass, ELenType.E_SHORT, "utf-8", elemClass, ELenType.E_SHORT, "utf-8");
    }

    public short popShort() {
        return ByteUtils.popShort(buffer);
    }

    public short[] popShortArray() {
        return ByteUtils.popShortA(buffer);
    }

    public String popString() {
        return ByteUtils.popString(buffer);
    }

    public String popString(String encode) {
        return ByteUtils.popString(buffer, encode);
    }

    public String popString32() {
        return ByteUtils.popString32(buffer);
    }

    public String popString32(String encode) {
        return ByteUtils.popString32(buffer, encode);
    }

    /**
     * Masks to 0..255; for example, a stored byte of -1 comes back as 255.
     */
    public int popUByte() {
        return ByteUtils.popByte(buffer) & 0xFF;
    }

    public long popUInt() {
        return ByteUtils.popUInt(buffer);
    }

    // pushXXX
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void pushBool(Boolean b) {
        ByteUtils.pushBool(buffer, b);
    }

    public void pushByte(byte b) {
        ByteUtils.pushByte(buffer, b);
    }

    public void pushBytes(byte[] raw) {
        ByteUtils.pushBytes(buffer, raw);
    }

    public void pushBytes32(byte[] raw) {
        ByteUtils.pushBytes32(buffer, raw);
    }

    public <T> void pushCollection(Collection<T> elements, Class<T> elemClass) {
        pushCollection(elements, elemClass, ELenType.E_SHORT);
    }

    public void pushInt(int val) {
        ByteUtils.pushInt(buffer, val);
    }

    public void pushInt(long val) {
        ByteUtils.pushInt(buffer, val);
    }

    public void pushInt(int[] val) {
        ByteUtils.pushInt(buffer, val);
    }

    public void pushInt64(long val) {
        ByteUtils.pushInt64(buffer, val);
    }

    public void pushIntArray(Integer[] val) {
        ByteUtils.pushInt(buffer, val);
    }

    public <K, T> void pushMap(Map<K, T> elements, Class<T> elemClass) {
        // Keys and values both use E_SHORT.
        pushMap(elements, elemClass, ELenType.E_SHORT, ELenType.E_SHORT);
    }

    public void pushMarshallable(Marshallable elem) {
        // A null elem writes nothing, so the reader must know by other means whether to expect it.
        if(null != elem) {
            elem.marshall(buffer);
        }
    }

    public void pushShort(short val) {
        ByteUtils.pushShort(buffer, val);
    }

    public void pushShortArray(short[] val) {
        ByteUtils.pushShort(buffer, val);
    }

    public void pushString(String val) {
        ByteUtils.pushString(buffer, val);
    }

    public void pushString(String val, final String encode) {
        ByteUtils.pushString(buffer, val, encode);
    }

    public void pushString32(String val) {
        ByteUtils.pushString32(buffer, val);
    }

    public void pushString32(String val, final String encode) {
        ByteUtils.pushString32(buffer, val, encode);
    }

    public void pushUByte(int b) {
        // Keeps the low eight bits, so 255 is stored as byte -1 and 256 as 0.
        ByteUtils.pushByte(buffer, (byte)(b & 0xFF));
    }

    /**
     * Like marshall(ByteBuffer), this only adopts the buffer. Subclasses call it first and then
     * pop their fields from the current position.
     */
    public void unmarshall(ByteBuffer byteBuffer) {
        replaceInternalBuffer(byteBuffer);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

}
