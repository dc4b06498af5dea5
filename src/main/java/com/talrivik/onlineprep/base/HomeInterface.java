/*
 * Joins fragment-hosting and drawer-selection contracts for one home activity.
 */
package com.talrivik.onlineprep.base;

public interface HomeInterface extends HostActivityInterface,DrawerActivityInterface
{
}
