/*
 * Lets a drawer host mark which drawer fragment is currently selected.
 */
package com.talrivik.onlineprep.base;

public interface DrawerActivityInterface
{
    public void setSelectedDrawerItem(DrawerItemBaseFragment fragment);
}
