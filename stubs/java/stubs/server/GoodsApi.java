/*
 * Part of the stand-in for the app's backend server (see BackendServer), which cannot be had:
 * the catalog endpoints of modules goods, detail, coupon, material and doujuan, computed from the
 * request and the in-memory catalog of the three channels tb, jd and pdd.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.BackendServer.*;

class GoodsApi {

    /** The answer of the route, or null when the route is not one of these modules. */
    static JsonObject handle(String route, Req r) {
        switch (route) {
            case "goods/category": return categories();
            case "goods/brand": return brands(r);
            case "goods/tblist": return list("tb", r);
            case "goods/jdlist": return list("jd", r);
            case "goods/pddlist": return list("pdd", r);
            case "goods/jdrecommend": return recommend("jd", r);
            case "goods/pddrecommend": return recommend("pdd", r);
            case "goods/tbgoodsdetail": return tbDetail(r);
            case "goods/jddetail": return ok(pub(found("jd", r.p("id"))));
            case "goods/pdddetail": return ok(pub(found("pdd", r.p("id"))));
            case "goods/tbdecpwd": return decodeCode(r);
            case "detail/tb":
            case "detail/jd":
            case "detail/pdd": {
                String channel = route.substring(7);
                found(channel, r.p("gid"));
                return ok("{host}/h5/detail/" + channel + "?gid=" + r.p("gid"));
            }
            case "coupon/buy": return buy(r);
            case "material/index": return materials(r);
            case "material/share": return shareMaterial(r);
            case "material/count": return countMaterial(r);
            case "doujuan/index": return videos(r);
            default: return null;
        }
    }

    private static JsonObject found(String channel, String id) {
        JsonObject g = goods(channel, id);
        if (g == null) throw refuse(404, "商品不存在");
        return g;
    }

    private static JsonObject categories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(arr(db, "categories"))) out.add(obj("cid", c.get("cid"), "name", c.get("name")));
        return ok(out);
    }

    /** BrandsBean reads its list from "record" beside code, not from data. */
    private static JsonObject brands(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : objects(arr(db, "brands"))) {
            if (r.i("cid", 0) == 0 || r.i("cid", 0) == b.get("cid").getAsInt()) {
                out.add(obj("pic1", b.get("pic1"), "txt1", b.get("txt1"), "avg_rebate", b.get("avg_rebate")));
            }
        }
        JsonObject answer = fail(200, "ok");
        answer.add("record", out);
        return answer;
    }

    private static String name(JsonObject g) {
        return g.has("skuName") ? s(g, "skuName") : s(g, "title") + " " + s(g, "d_title");
    }

    private static boolean matches(JsonObject g, String keyword) {
        return name(g).toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * A channel's list: type "super" searches (keyword matches, then the category); types 1-4
     * are the tb lists a goods is put in; cname and title filter; sort orders; page and each page.
     */
    private static JsonObject list(String channel, Req r) {
        int cid = r.i("cname", 0);
        String keyword = r.p("title"), type = r.p("type");
        List<JsonObject> all = objects(arr(db, channel)), out = new ArrayList<>();
        if (type.equals("super")) {
            for (JsonObject g : all) if (!keyword.isEmpty() && matches(g, keyword)) out.add(g);
            for (JsonObject g : all) {
                if ((cid == 0 ? keyword.isEmpty() : g.get("cid").getAsInt() == cid) && !out.contains(g)) out.add(g);
            }
        } else {
            for (JsonObject g : all) {
                boolean listed = !type.matches("[1-4]") || !g.has("lists") || g.getAsJsonArray("lists").contains(new JsonPrimitive(Integer.parseInt(type)));
                if (listed && (cid == 0 || g.get("cid").getAsInt() == cid) && (keyword.isEmpty() || matches(g, keyword))) out.add(g);
            }
        }
        sort(out, r.p("sort"));
        return ok(page(r, out));
    }

    /** sort "1" sales desc, "2" price asc, "3" price desc, "4" commission desc; else as seeded. */
    private static void sort(List<JsonObject> list, final String sort) {
        if (!sort.matches("[1-4]")) return;
        list.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case "1": return Double.compare(sales(b), sales(a));
                    case "2": return Double.compare(price(a), price(b));
                    case "3": return Double.compare(price(b), price(a));
                    default: return Double.compare(d(b, "commission"), d(a, "commission"));
                }
            }
        });
    }

    private static double sales(JsonObject g) {
        return g.has("sales") ? d(g, "sales") : d(g, "sales_num");
    }

    private static double price(JsonObject g) {
        return g.has("wlPrice_after") ? d(g, "wlPrice_after") : d(g, "price");
    }

    private static JsonArray page(Req r, List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(pub(g));
        return r.page(out);
    }

    /** The channel's goods whose name contains the title (or is contained in it) first, then the rest. */
    private static JsonObject recommend(String channel, Req r) {
        String title = r.p("title").toLowerCase();
        List<JsonObject> first = new ArrayList<>(), rest = new ArrayList<>();
        for (JsonObject g : objects(arr(db, channel))) {
            String name = s(g, "skuName").toLowerCase();
            (!title.isEmpty() && (name.contains(title) || title.contains(name)) ? first : rest).add(g);
        }
        first.addAll(rest);
        return ok(page(r, first));
    }

    /** type "0": the detail pictures and shop of a tb goods; otherwise the goods itself. */
    private static JsonObject tbDetail(Req r) {
        JsonObject g = found("tb", r.p("id"));
        if (!r.p("type").equals("0")) return ok(pub(g));
        JsonObject shop = g.getAsJsonObject("shop");
        JsonArray imgs = split(s(g, "imgs"));
        imgs.remove(g.get("pic"));
        return ok(obj("imgs", imgs, "max_share_com", s(g, "max_share_com"), "sellerName", s(g, "sellerName"),
                "shopIcon", s(shop, "shopIcon"), "taoShopUrl", s(shop, "taoShopUrl"), "evaluates", shop.get("evaluates")));
    }

    /** Finds the tb goods whose coupon code (without the ￥ marks) appears in the text. */
    private static JsonObject decodeCode(Req r) {
        String text = r.p("tbk_pwd");
        for (JsonObject g : objects(arr(db, "tb"))) {
            String code = s(g, "tbk_pwd").replace("￥", "");
            if (!code.isEmpty() && text.contains(code)) {
                return ok(obj("num_iid", s(g, "goodsID"), "title", s(g, "title"), "pict_url", s(g, "pic"),
                        "price", s(g, "price"), "quan_price", s(g, "quan_price"), "commission", s(g, "commission")));
            }
        }
        throw refuse(404, "未识别到商品口令");
    }

    /**
     * The coupon links of a goods for the user. Taobao (no type or 1) needs the authorisation
     * of tbk/auth first; type 2 is jd and 3 pdd.
     */
    private static JsonObject buy(Req r) {
        JsonObject user = r.user();
        String channel = r.p("type").equals("2") ? "jd" : r.p("type").equals("3") ? "pdd" : "tb";
        JsonObject g = found(channel, r.p("gid"));
        String gid = r.p("gid");
        String couponPage = "{host}/h5/coupon?gid=" + gid + "&uid=" + s(user, "uid");
        if (channel.equals("tb") && !AccountApi.authorised(user)) throw refuse(400, "请先完成淘宝授权");
        event(user, "share");
        if (!channel.equals("tb")) return ok(obj("coupon_url", couponPage));
        return ok(obj("coupon_click_url", couponPage, "tbk_pwd", s(g, "tbk_pwd"), "coupon_short_url", "{host}/h5/s/" + gid,
                "share_url", "{host}/h5/detail/tb?gid=" + gid + "&invite=" + s(user, "invite_code"),
                "small_images", split(s(g, "imgs"))));
    }

    // ---- materials and videos ----

    private static String channel(JsonObject material) {
        return s(material, "mtype").equals("1") ? "tb" : s(material, "mtype").equals("2") ? "jd" : "pdd";
    }

    private static JsonObject material(String id) {
        for (JsonObject m : objects(arr(db, "materials"))) if (s(m, "id").equals(id)) return m;
        throw refuse(404, "素材不存在");
    }

    private static JsonObject materials(Req r) {
        List<JsonObject> all = objects(arr(db, "materials"));
        all.sort(AccountApi.newestFirst());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all) {
            if (!r.p("type").isEmpty() && !r.p("type").equals(s(m, "type"))) continue;
            JsonArray goods = new JsonArray();
            JsonObject g = goods(channel(m), s(m, "gid"));
            if (g != null) goods.add(materialGoods(g));
            out.add(obj("id", s(m, "id"), "mtype", s(m, "mtype"), "content", s(m, "content"), "imgs", m.get("imgs"), "goods", goods));
        }
        return ok(obj("data", r.page(out)));
    }

    /** A material's goods under the capitalised keys the material screens read; tb goods also keep the bean keys. */
    private static JsonObject materialGoods(JsonObject g) {
        boolean tb = g.has("goodsID");
        JsonObject out = tb ? pub(g) : new JsonObject();
        out.addProperty("GoodID", s(g, tb ? "goodsID" : "skuId"));
        out.addProperty("D_title", s(g, tb ? "d_title" : "skuName"));
        out.addProperty("GoodDesc", s(g, tb ? "introduce" : "skuDesc"));
        out.addProperty("Pic", s(g, tb ? "pic" : "picUrl"));
        StringBuilder pics = new StringBuilder();
        for (JsonElement pic : tb ? split(s(g, "imgs")) : g.getAsJsonArray("goodPicUrls")) {
            pics.append(pics.length() > 0 ? "," : "").append(pic.getAsString());
        }
        out.addProperty("GoodPicUrls", pics.toString());
        out.addProperty("Price", d(g, tb ? "price" : "wlPrice_after"));
        out.addProperty("Org_Price", d(g, tb ? "org_Price" : "wlPrice"));
        out.addProperty("Quan_price", d(g, tb ? "quan_price" : "discount"));
        out.addProperty("Quan_link", s(g, tb ? "quan_link" : "couponList"));
        out.addProperty("Sales", (int) (tb ? d(g, "sales_num") : d(g, "sales")));
        out.addProperty("EndTime", tb ? (System.currentTimeMillis() / 1000 + g.get("end_days").getAsLong() * DAY / 1000) : g.get("endTime").getAsLong());
        out.addProperty("Cid", g.get("cid").getAsInt());
        out.addProperty("CommissionShare", d(g, "share_com"));
        if (!tb) {
            out.addProperty("ShopName", s(g, "shopName"));
            out.addProperty("ShopId", s(g, "shopId"));
            for (String score : new String[]{"AvgDesc", "AvgServ", "AvgLgst"}) {
                String key = "avg" + score.substring(3);
                if (g.has(key)) out.addProperty(score, d(g, key));
            }
        }
        return out;
    }

    private static JsonObject shareMaterial(Req r) {
        JsonObject user = r.user();
        JsonObject m = material(r.p("mid"));
        String channel = channel(m), gid = s(m, "gid");
        JsonObject g = found(channel, gid);
        event(user, "share");
        JsonArray codes = new JsonArray();
        codes.add(obj("tbk_pwd", s(g, "tbk_pwd"), "coupon_short_url", "{host}/h5/s/" + gid,
                "share_url", "{host}/h5/detail/" + channel + "?gid=" + gid + "&invite=" + s(user, "invite_code")));
        return ok(obj("tbpwd", codes));
    }

    private static JsonObject countMaterial(Req r) {
        JsonObject m = material(r.p("id"));
        m.addProperty("share_num", m.get("share_num").getAsInt() + 1);
        return ok(obj("share_num", m.get("share_num").getAsInt()));
    }

    /** The videos, each with its tb goods; every value is text. */
    private static JsonObject videos(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : objects(arr(db, "videos"))) {
            JsonObject g = goods("tb", s(v, "gid"));
            if (g == null) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[]{"pic", "d_title", "title", "org_Price", "price", "sales_num", "quan_price",
                    "quan_link", "quan_time", "cid", "commission", "isTmall", "introduce"}) {
                item.addProperty(key, s(g, key));
            }
            item.addProperty("goodID", s(g, "goodsID"));
            item.addProperty("zhuan_price", s(g, "share_com"));
            item.addProperty("videoPath", s(v, "videoPath"));
            out.add(item);
        }
        return ok(r.page(out));
    }
}
