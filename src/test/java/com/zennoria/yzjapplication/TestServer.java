package com.zennoria.yzjapplication;

import android.os.Looper;

import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server replacement for a test on a free port of this machine and points the app at
 * it; waits for the answers that okhttp hands to the main looper.
 */
public final class TestServer {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    public static void start() throws Exception {
        int port = BackendServer.start(0);
        ApiConfig.setServer("http://localhost:" + port + "/");
        UserConfig.instance().exit(null);
        resetSupportLibrary();
    }

    public static void stop() {
        BackendServer.stop();
        UserConfig.instance().exit(null);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Logs the demo user in through account/login, as Login_new does, and fills UserConfig. */
    public static void login() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", PHONE);
        params.put("password", PASSWORD);
        final String[] answer = new String[1];
        ApiClient.request("account", "login", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = "";
            }
        });
        await(() -> answer[0] != null);
        JSONObject data = new JSONObject(answer[0]).getJSONObject("data");
        UserConfig.instance().token = data.getString("token");
        UserConfig.instance().uid = data.getString("uid");
        UserConfig.instance().phone = data.getString("phone");
    }

    /**
     * FileProvider keeps the folders of the first test that shared a file, and LocalBroadcastManager
     * the receivers of earlier tests' screens; each test has its own.
     */
    private static void resetSupportLibrary() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        java.lang.reflect.Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }
}
