/*
 * Single callback that passes an Intent to the implementing class.
 */
package pws.nactus.interfaces;

import android.content.Intent;

public interface PermissionInterface {

    public void permissionCallBack(Intent intent);

}
