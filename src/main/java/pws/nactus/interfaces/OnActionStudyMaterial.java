/*
 * Single no-argument callback for reacting to a study material action.
 */
package pws.nactus.interfaces;

public interface OnActionStudyMaterial {

   public void onAnyAction();
}
