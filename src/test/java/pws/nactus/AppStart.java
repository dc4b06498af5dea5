package pws.nactus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.ReplacementServer;

/**
 * The start command (see README), not a test: starts the replacement server, boots Login in
 * Robolectric and prints what its screen shows, then the country codes its picker got from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final ReplacementServer server = AppTestSupport.restartServer();
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            AppTestSupport.idleUntilAnswered();
            System.out.println("=== Login ===");
            for (android.support.v4.app.Fragment page : login.getSupportFragmentManager().getFragments()) {
                if (page instanceof pws.nactus.fragment.LoginFragment) {
                    print(page.getView(), "");
                }
            }
            login.findViewById(R.id.tvCountryCode).performClick();
            RecyclerView countries = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
            countries.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            countries.layout(0, 0, 480, 1600);
            System.out.println("=== Country code picker (from the replacement server) ===");
            print(countries, "");
            System.out.println("=== Server actions received: " + server.actions());
        } finally {
            AppTestSupport.stopServer();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (shown.length() > 0 || view instanceof EditText) {
                System.out.println(indent + (view instanceof EditText ? "[field] " : view.isClickable() ? "[button] " : "") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
