/*
 * Part of the stand-in for the app's backend server (see BackendServer), which cannot be had:
 * the small web pages the app opens in a WebView (goods details, shops, coupons, the authorisation
 * page, the invite page and the articles), made from the in-memory state.
 */
package stubs.server;

import com.google.gson.JsonObject;

import static stubs.server.BackendServer.*;

class Pages {

    /** {title, body} of the page, or {null, null} when there is none. */
    static String[] page(String path, Req r) {
        if (path.startsWith("/h5/detail/")) {
            JsonObject g = goods(path.substring(11), r.p("gid"));
            return g == null ? new String[2] : new String[]{name(g), picture(g) + "<p>" + text(g, "introduce", "skuDesc") + "</p>"
                    + "<p>券后价 ¥" + text(g, "price", "wlPrice_after") + "，原价 ¥" + text(g, "org_Price", "wlPrice") + "</p>"};
        }
        if (path.equals("/h5/shop")) {
            String shop = null, links = "";
            for (JsonObject g : objects(arr(db, "tb"))) {
                if (!s(g, "sellerID").equals(r.p("sid"))) continue;
                shop = s(g, "sellerName");
                links += "<p><a href=\"{host}/h5/detail/tb?gid=" + s(g, "goodsID") + "\">" + name(g) + "</a></p>";
            }
            return new String[]{shop, links};
        }
        if (path.equals("/h5/coupon") || path.startsWith("/h5/s/")) {
            String gid = path.startsWith("/h5/s/") ? path.substring(6) : r.p("gid");
            JsonObject g = anyGoods(gid);
            return g == null ? new String[2] : new String[]{"¥" + text(g, "quan_price", "discount") + " 优惠券",
                    picture(g) + "<p>" + name(g) + "</p><p>领券后 ¥" + text(g, "price", "wlPrice_after") + "，有效期至 "
                            + (g.has("quan_time") ? s(g, "quan_time") : fmt(g.get("endTime").getAsLong() * 1000, "yyyy-MM-dd")) + "</p>"};
        }
        if (path.equals("/h5/auth")) {
            JsonObject user = authStates.remove(r.p("state"));
            if (user == null) return new String[2];
            user.addProperty("authorised", true);
            return new String[]{"授权成功", "<p>淘宝授权已完成，请返回应用。</p>"};
        }
        if (path.equals("/h5/invite")) {
            JsonObject user = userBy("invite_code", r.p("code"));
            return user == null ? new String[2] : new String[]{s(user, "nickname") + " 邀请你加入",
                    "<p>注册时填写邀请码 <b>" + s(user, "invite_code") + "</b>，领券购物还能拿返利。</p>"};
        }
        if (path.equals("/api/detail/article")) {
            JsonObject article = db.getAsJsonObject("articles").getAsJsonObject(r.p("type"));
            return article == null ? new String[2] : new String[]{s(article, "title"), "<p>" + s(article, "content") + "</p>"};
        }
        return new String[2];
    }

    private static JsonObject anyGoods(String id) {
        for (String channel : new String[]{"tb", "jd", "pdd"}) {
            JsonObject g = goods(channel, id);
            if (g != null) return g;
        }
        return null;
    }

    private static String text(JsonObject g, String tbKey, String otherKey) {
        return g.has(tbKey) ? s(g, tbKey) : s(g, otherKey);
    }

    private static String name(JsonObject g) {
        return text(g, "title", "skuName");
    }

    private static String picture(JsonObject g) {
        return "<img style=\"width:100%\" src=\"" + text(g, "pic", "picUrl") + "\">";
    }
}
