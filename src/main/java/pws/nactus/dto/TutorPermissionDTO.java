/*
 * Pairs a menu name with a permission flag; the flag is false and the name null until set.
 */
package pws.nactus.dto;

public class TutorPermissionDTO {

    private String menu_name;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    private boolean permission;

    public boolean isPermission() {
        return permission;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

}
