/*
 * Generic callback that receives the selected value of type T.
 */
package pws.nactus.attendanceModules.listner;

public interface SelectListner<T> {
    void onClick( T date);
}
