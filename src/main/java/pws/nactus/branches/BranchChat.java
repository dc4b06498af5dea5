/*
 * Shows the chat for one branch. It hides the title bar, reads the chat user and the branch id
 * from the launching intent, and on first creation puts a BranchRecyclerViewFragment built from
 * them into the container. Storage permission results for codes 22 and 23 are reported as
 * snackbars.
 */
package pws.nactus.branches;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import org.jivesoftware.smack.Chat;

import pws.nactus.R;
import pws.nactus.branches.fragments.BranchRecyclerViewFragment;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class BranchChat extends AppCompatActivity implements View.OnClickListener {
    private Chat chatService;
    /**
     * Id of the chat user from the intent; stays 0 when no user was passed.
     */
    public int  driverId;
    ChatUser chatUser;
    String id;
    UserDTO userDTO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_app_list);

        userDTO= CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);
        chatUser = (ChatUser) getIntent().getSerializableExtra("user_object");
        id = getIntent().getStringExtra("branch_id");
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            BranchRecyclerViewFragment recyclerViewFragment = new BranchRecyclerViewFragment(this,chatUser,id);
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container,recyclerViewFragment);
            fragmentTransaction.commit();
        }

        initialize();

    }

    private void initialize() {
        if(chatUser!=null){
            driverId = chatUser.getId();
        }
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Codes 22 and 23 get the same messages, and only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Granted, Now you can write on external storage.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;

            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Granted, Now you can write on external storage.", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Permission Denied, You cannot write on external storage.", Snackbar.LENGTH_LONG).show();
                }
                break;

        }

    }
    /**
     * Passing the call to super lets the support base class route results of requests started by
     * fragments back to those fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
