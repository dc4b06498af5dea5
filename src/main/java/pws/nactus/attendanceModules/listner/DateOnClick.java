/*
 * Generic callback that receives the item of a clicked date.
 */
package pws.nactus.attendanceModules.listner;

public interface DateOnClick<T> {
    void DateOnClicked(T postDTO);
}
