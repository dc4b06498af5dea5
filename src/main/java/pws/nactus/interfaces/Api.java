/*
 * Empty interface with no methods for implementers to provide.
 */
package pws.nactus.interfaces;

public interface Api {
}
