/*
 * Hosts a chat screen for the ChatUser passed in the intent extra "user_object". It places a
 * RecyclerViewFragment built from that user into the container and keeps the user's id in
 * driverId. The session user is also read from its stored JSON.
 */
package pws.nactus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import pws.nactus.dto.ChatUser;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.RecyclerViewFragment;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class Chat extends AppCompatActivity implements View.OnClickListener {

    private org.jivesoftware.smack.Chat chatService;
    public int driverId;
    ChatUser chatUser;
    UserDTO userDTO;

    /**
     * activity life cycle methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView adds content to the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_app_list);
        SessionManager sessionManager = new SessionManager(this);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        chatUser = (ChatUser) getIntent().getSerializableExtra("user_object");
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            Fragment homeFragment = new RecyclerViewFragment(Chat.this, chatUser);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commit();
        }

        initialize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initialize() {
        // Without the extra, driverId keeps its default of 0.
        if(chatUser != null)
        driverId = chatUser.getId();
    }

    @Override
    public void onClick(View v) {
    }


}
