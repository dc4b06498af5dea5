/*
 * Callback receiving a latitude, longitude and address text together.
 */
package pws.nactus.interfaces;

public interface LocationInterface {

    public void onLocation(double latitude, double longitude, String address);
}
