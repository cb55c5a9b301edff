/*
 * Stand-in for WeChat's sign-in service (the auth code's access token and the user's info), which
 * is a sign-in service and not here: the user that an auth code stands for is computed from the
 * app id and the code, so the same code always gives the same user and another code another one.
 * It holds no pictures, so it gives no headimgurl.
 */
package stubs.wechat;

import java.util.HashMap;
import java.util.Map;

public final class WxSignIn {

    private WxSignIn() {
    }

    /** openid, unionid and nickname of the WeChat user whose auth code this is. */
    public static Map<String, String> userInfo(String appId, String code) {
        String id = Integer.toHexString((appId + ":" + code).hashCode());
        Map<String, String> user = new HashMap<>();
        user.put("openid", "o_" + id);
        user.put("unionid", "u_" + Integer.toHexString(code.hashCode()));
        user.put("nickname", "微信用户" + id);
        return user;
    }
}
