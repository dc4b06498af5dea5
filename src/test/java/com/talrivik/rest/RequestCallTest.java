package com.talrivik.rest;

import android.app.Application;

import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import pws.nactus.AppTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestCallTest {

    private String answer;
    private Integer code;

    private final AsyncTaskCompleteListener<String> listener = new AsyncTaskCompleteListener<String>() {
        @Override
        public void onTaskComplete(String result, int serviceCode) {
            answer = result;
            code = serviceCode;
        }
    };

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private void checkUpdates(Application app) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "checkupdates");
        params.put("package_name", "aim178841");
        new RequestCall(app, params, null, listener, 300, false);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code != null;
            }
        });
    }

    @Test
    public void handsTheServersAnswerWithItsServiceCode() throws Exception {
        AppTestSupport.restartServer();
        checkUpdates(RuntimeEnvironment.getApplication());
        assertEquals(300, (int) code);
        assertEquals(6, new JSONObject(answer).getInt("versionCode"));
    }

    @Test
    public void reportsAFailedCallWithNullAndAToast() throws Exception {
        AppTestSupport.stopServer();
        checkUpdates(RuntimeEnvironment.getApplication());
        assertEquals(300, (int) code);
        assertNull(answer);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
