/*
 * Generic callback with two methods that each pass a T to the listener.
 */
package pws.nactus.interfaces;

public interface AdapterListner<T> {
    void setValue(T params);
    void setsubject(T params);
}
