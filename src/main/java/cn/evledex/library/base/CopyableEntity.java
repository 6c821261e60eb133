/*
 * Makes a deep copy of an entity by writing it to an in-memory Java serialization stream and
 * reading it back, so every object reachable from it must be Serializable. clone delegates to
 * copyEntity. On IOException or ClassNotFoundException the stack trace is printed and null is
 * returned.
 */
package cn.evledex.library.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class CopyableEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Does not call super.clone, so subclasses need not implement Cloneable.
     */
    @Override
    protected Object clone() {
        return copyEntity();
    }

    @SuppressWarnings("unchecked")
    public T copyEntity() {

        Object tempObj = null;

        ByteArrayOutputStream byteOut;
        ObjectOutputStream objectOut = null;
        byteOut = null;
        ObjectInputStream objectIn = null;
        try {
            // 写入流
            byteOut = new ByteArrayOutputStream();
            objectOut = new ObjectOutputStream(byteOut);
            // Serializes the whole object graph; a field that is not serializable throws
            // NotSerializableException, an IOException, which is caught below and leaves tempObj
            // null.
            objectOut.writeObject(this);
            // 读取流
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            objectIn = new ObjectInputStream(byteIn);
            tempObj = objectIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return (T) tempObj;
    }
}
