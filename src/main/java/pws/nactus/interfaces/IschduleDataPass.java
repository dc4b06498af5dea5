/*
 * Single no-argument callback, onPassData, that carries no data itself.
 */
package pws.nactus.interfaces;

public interface IschduleDataPass {

    public void onPassData();
}
