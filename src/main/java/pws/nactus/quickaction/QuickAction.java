package pws.nactus.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorPermissionDTO;
import pws.nactus.dto.UserDTO;

/**
 * Pop-up menu of a class row (map students, edit class, update faculty, send message, delete).
 * Taps on its buttons go to the owner's click listener, which reads the class from
 * {@link #classDTO} and dismisses the menu. "Send message" is left out for a user whose
 * "communications" permission is off.
 */
public class QuickAction {

    private static final String COMMUNICATIONS_MENU = "communications";
    private static final int[] ACTION_IDS = {
            R.id.btn_map_students, R.id.btn_update, R.id.btn_update_faculty, R.id.btn_snd_sms, R.id.btn_delete
    };

    /** The class the menu was opened for. */
    public ClassDTO classDTO;

    private final PopupWindow popupWindow;

    public QuickAction(Context context, ClassDTO classDTO, UserDTO userDTO, View.OnClickListener owner) {
        this.classDTO = classDTO;
        View rootView = LayoutInflater.from(context).inflate(R.layout.quick_action_menu, null);
        for (int id : ACTION_IDS) {
            rootView.findViewById(id).setOnClickListener(owner);
        }
        if (!hasPermission(userDTO, COMMUNICATIONS_MENU)) {
            rootView.findViewById(R.id.btn_snd_sms).setVisibility(View.GONE);
        }

        popupWindow = new PopupWindow(rootView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(8f);
        }
    }

    /** Shows the menu below the anchor (above it when there is no room below). */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** A user without a permission list (the owner) may use every menu. */
    private static boolean hasPermission(UserDTO userDTO, String menuName) {
        if (userDTO == null) {
            return true;
        }
        ArrayList<TutorPermissionDTO> permissions = userDTO.getTutorMenuPermission_list();
        if (permissions == null) {
            return true;
        }
        for (TutorPermissionDTO permission : permissions) {
            if (permission != null && menuName.equalsIgnoreCase(permission.getMenu_name())) {
                return permission.isPermission();
            }
        }
        return true;
    }
}
