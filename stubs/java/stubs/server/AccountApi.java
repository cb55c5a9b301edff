/*
 * Part of the stand-in for the app's backend server (see BackendServer), which cannot be had:
 * the user endpoints of modules account, tbk, bindtbpay, signin, upgrade and user, computed from
 * the request and the in-memory state.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubs.server.BackendServer.*;

class AccountApi {

    /** The answer of the route, or null when the route is not one of these modules. */
    static JsonObject handle(String route, Req r) {
        switch (route) {
            case "account/login": return login(r, userBy("phone", r.p("phone")));
            case "account/logout": r.user(); tokens.remove(r.token); return ok("已退出登录", null);
            case "account/resetpwd": return resetPassword(r);
            case "account/nickname": return nickname(r);
            case "account/wxbind": return wxBind(r);
            case "account/my": return my(r.user());
            case "account/version": return ok(obj("newver", db.get("version")));
            case "account/checkauth": return checkAuth(r.user());
            case "account/collect": return collect(r);
            case "account/collectlist": return ok(newestFirst(arr(r.user(), "collects")));
            case "account/collectdel": return delete(arr(r.user(), "collects"), r.p("ids"));
            case "account/addhistory": return addHistory(r);
            case "account/history": return history(r);
            case "account/historydel": return delete(arr(r.user(), "history"), r.p("ids"));
            case "account/cash": return cash(r);
            case "account/cashinfo": return records(r, "cash", "price", "status");
            case "account/goldinfo": return records(r, "golds", "gold", "price", "status");
            case "account/profitinfo": return records(r, "profits", "ctype", "commission");
            case "account/order": return orders(r);
            case "account/fans": return fans(r);
            case "account/message": return messages(r);
            case "tbk/auth": return auth(r);
            case "bindtbpay/check": return payCheck(r.user());
            case "bindtbpay/bind": return payBind(r);
            case "signin/record": return signRecord(r.user());
            case "signin/sign": return signIn(r.user());
            case "signin/task": return claimTask(r);
            case "signin/extract": return extractGold(r);
            case "upgrade/index": return upgradeInfo(r.user());
            case "upgrade/apply": return upgrade(r.user());
            case "upgrade/msg": return upgradeRules();
            case "user/appinfo": return ok(obj("share_url", "{host}/h5/invite?code=" + s(r.user(), "invite_code")));
            default: return null;
        }
    }

    // ---- sign-in ----

    private static JsonObject login(Req r, JsonObject user) {
        if (r.p("phone").isEmpty() || r.p("password").isEmpty()) throw refuse(400, "请输入手机号和密码");
        if (user == null) throw refuse(404, "账号不存在");
        if (!s(user, "password").equals(r.p("password"))) throw refuse(400, "密码错误");
        return session(user);
    }

    /** Issues a token for the user; the data carries what the app keeps of its user. */
    private static JsonObject session(JsonObject user) {
        String token = newSecret();
        tokens.put(token, user);
        return ok("登录成功", obj("token", token, "uid", s(user, "uid"), "phone", s(user, "phone"),
                "nickname", s(user, "nickname"), "icon", s(user, "icon"), "invite_code", s(user, "invite_code"),
                "encode_uid", s(user, "invite_code"), "hotline", s(db, "kf_phone"),
                "level_id", user.get("level_id").getAsInt(), "level_name", level(user).get("name"),
                "rs_status", authorised(user) ? "1" : "0", "wx_open_id", s(user, "wx_open_id"),
                "wx_num", s(user, "wx_num"), "new_money", s(user, "money"), "new_gold", s(user, "gold")));
    }

    private static JsonObject resetPassword(Req r) {
        JsonObject user = userBy("phone", r.p("phone"));
        if (user == null) throw refuse(404, "账号不存在");
        if (r.p("password").length() < 6) throw refuse(400, "密码至少6位");
        user.addProperty("password", r.p("password"));
        return ok("密码已重置", null);
    }

    private static JsonObject nickname(Req r) {
        JsonObject user = r.user();
        if (r.p("nickname").isEmpty()) throw refuse(400, "请输入昵称");
        user.addProperty("nickname", r.p("nickname"));
        return ok("修改成功", obj("nickname", r.p("nickname")));
    }

    private static JsonObject wxBind(Req r) {
        JsonObject user = r.user();
        String openId = r.p("openid");
        if (openId.isEmpty()) throw refuse(400, "缺少openid");
        JsonObject owner = userBy("wx_open_id", openId);
        if (owner != null && owner != user) throw refuse(400, "该微信已绑定其他账号");
        user.addProperty("wx_open_id", openId);
        user.addProperty("wx_unionid", r.p("unionid"));
        return ok("绑定成功", null);
    }

    static boolean authorised(JsonObject user) {
        return user.has("authorised") && user.get("authorised").getAsBoolean();
    }

    private static JsonObject checkAuth(JsonObject user) {
        if (!authorised(user)) throw refuse(400, "未授权");
        return ok("已授权", obj("rs_status", "1"));
    }

    /** Hands out the page whose request authorises this user (see Pages). */
    private static JsonObject auth(Req r) {
        String state = newSecret();
        authStates.put(state, r.user());
        return ok("{host}/h5/auth?state=" + state);
    }

    // ---- profile ----

    private static JsonObject my(JsonObject user) {
        String uid = s(user, "uid");
        double[] own = profits(orders(uid, false)), team = profits(orders(uid, true));
        double settled = 0;
        for (JsonObject o : orders(uid, false)) {
            if (s(o, "status").equals("2") && monthsAgo(t(o)) == 1) settled += d(o, "commission");
        }
        JsonObject appuser = obj("uid", uid, "app_wxopen_id", s(user, "wx_open_id"), "wx_num", s(user, "wx_num"),
                "gold", s(user, "gold"), "total_invite", String.valueOf(fansOf(uid).size()),
                "level_id", s(user, "level_id"), "level_name", level(user).get("name"),
                "nickname", s(user, "nickname"), "icon", s(user, "icon"));
        return ok(obj("inviteCode", s(user, "invite_code"), "kf_phone", s(db, "kf_phone"), "username", s(user, "phone"),
                "money", s(user, "money"), "pre_mon_settle", money(settled),
                "yes_reckon_profit", money(team[1]), "yes_my_reckon_profit", money(own[1]),
                "day_reckon_profit", money(team[0]), "day_my_reckon_profit", money(own[0]), "appuser", appuser));
    }

    /** Commission of the orders that are not invalid: [today, yesterday]. */
    private static double[] profits(List<JsonObject> orders) {
        double[] sums = new double[2];
        for (JsonObject o : orders) {
            long days = daysAgo(t(o));
            if (!s(o, "status").equals("3") && days < 2) sums[(int) days] += d(o, "commission");
        }
        return sums;
    }

    private static List<JsonObject> fansOf(String uid) {
        List<JsonObject> fans = new ArrayList<>();
        for (JsonObject u : objects(arr(db, "users"))) if (s(u, "parent").equals(uid)) fans.add(u);
        fans.sort(newestFirst());
        return fans;
    }

    /** The user's own orders, or those of the direct fans. */
    private static List<JsonObject> orders(String uid, boolean ofFans) {
        Set<String> buyers = new HashSet<>();
        if (ofFans) {
            for (JsonObject fan : fansOf(uid)) buyers.add(s(fan, "uid"));
        } else {
            buyers.add(uid);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objects(arr(db, "orders"))) if (buyers.contains(s(o, "uid"))) list.add(o);
        list.sort(newestFirst());
        return list;
    }

    static Comparator<JsonObject> newestFirst() {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(t(b), t(a));
            }
        };
    }

    private static JsonObject level(JsonObject user) {
        List<JsonObject> levels = objects(arr(db, "levels"));
        for (JsonObject level : levels) if (s(level, "id").equals(s(user, "level_id"))) return level;
        return levels.get(0);
    }

    // ---- collect and history ----

    /** The posted goods_info (a goods bean as JSON), which must name its goodsID. */
    private static JsonObject goodsInfo(Req r) {
        try {
            JsonObject g = new JsonParser().parse(r.p("goods_info")).getAsJsonObject();
            if (!s(g, "goodsID").isEmpty()) return g;
        } catch (RuntimeException ignored) {
        }
        throw refuse(400, "商品信息有误");
    }

    private static String title(JsonObject g) {
        return s(g, "title").isEmpty() ? s(g, "d_title") : s(g, "title");
    }

    private static JsonObject collect(Req r) {
        JsonArray list = arr(r.user(), "collects");
        JsonObject g = goodsInfo(r);
        String gid = s(g, "goodsID");
        for (int k = 0; k < list.size(); k++) {
            JsonObject item = list.get(k).getAsJsonObject();
            if (s(item, "goods_id").equals(gid)) {
                if (r.p("type").equals("2")) {
                    list.remove(k);
                    return ok("已取消收藏", null);
                }
                return ok("已收藏", obj("id", s(item, "id")));
            }
        }
        if (r.p("type").equals("2")) throw refuse(404, "未收藏该商品");
        JsonObject item = obj("id", newId(), "goods_id", gid, "goods_image", s(g, "pic"), "goods_title", title(g),
                "price", s(g, "org_Price"), "goods_coupon_price", s(g, "price"), "sale", s(g, "sales_num"),
                "coupon_price", s(g, "quan_price"), "quan_link", s(g, "quan_link"), "ctype", s(g, "ctype"),
                "quan_time", s(g, "quan_time"), "goods_imgs", s(g, "imgs"), "isTmall", s(g, "isTmall"),
                "commission", s(g, "commission"), "cid", s(g, "cid"), "max_share_com", s(g, "max_share_com"),
                "share_com", s(g, "share_com"), "goods_desc", s(g, "introduce"));
        list.add(item);
        return ok("收藏成功", obj("id", s(item, "id")));
    }

    /** A per-user list (kept oldest first) as the app sees it: newest first, without the time. */
    private static JsonArray newestFirst(JsonArray list) {
        JsonArray out = new JsonArray();
        for (int k = list.size() - 1; k >= 0; k--) {
            JsonObject item = list.get(k).getAsJsonObject().deepCopy();
            item.remove("t");
            out.add(item);
        }
        return out;
    }

    /** Deletes the entries whose id is in the comma list, or all of them when ids is empty. */
    private static JsonObject delete(JsonArray list, String ids) {
        Set<String> wanted = new HashSet<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) wanted.add(id.trim());
        int count = 0;
        for (int k = list.size() - 1; k >= 0; k--) {
            if (wanted.isEmpty() || wanted.contains(s(list.get(k).getAsJsonObject(), "id"))) {
                list.remove(k);
                count++;
            }
        }
        return ok("删除成功", obj("count", count));
    }

    private static JsonObject addHistory(Req r) {
        JsonObject user = r.user();
        JsonObject g = goodsInfo(r);
        JsonArray list = arr(user, "history");
        for (int k = list.size() - 1; k >= 0; k--) {
            if (s(list.get(k).getAsJsonObject(), "gid").equals(s(g, "goodsID"))) list.remove(k);
        }
        JsonObject item = obj("id", newId(), "gid", s(g, "goodsID"), "ctype", s(g, "ctype"), "pic", s(g, "pic"),
                "title", title(g), "org_Price", s(g, "org_Price"), "price", s(g, "price"),
                "sales_num", s(g, "sales_num"), "quan_price", s(g, "quan_price"), "quan_link", s(g, "quan_link"),
                "quan_time", s(g, "quan_time"), "goods_imgs", s(g, "imgs"), "istmall", s(g, "isTmall"),
                "commission", s(g, "commission"), "cid", s(g, "cid"), "share_com", s(g, "share_com"),
                "max_share_com", s(g, "max_share_com"), "goods_desc", s(g, "introduce"),
                "t", System.currentTimeMillis());
        list.add(item);
        event(user, "look");
        return ok("已记录", obj("id", s(item, "id")));
    }

    private static JsonObject history(Req r) {
        JsonArray list = arr(r.user(), "history");
        if (!r.p("format").equals("true")) return ok(newestFirst(list));
        JsonObject days = new JsonObject();
        JsonArray items = newestFirst(list);
        for (int k = 0; k < items.size(); k++) {
            String day = fmt(t(list.get(list.size() - 1 - k).getAsJsonObject()), "yyyy_MM_dd");
            if (!days.has(day)) days.add(day, new JsonArray());
            days.getAsJsonArray(day).add(items.get(k));
        }
        return ok(days);
    }

    // ---- money, gold and records ----

    private static JsonObject cash(Req r) {
        JsonObject user = r.user();
        if (s(user, "pay_account").isEmpty()) throw refuse(400, "请先绑定支付宝账号");
        double amount;
        try {
            amount = Double.parseDouble(r.p("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) throw refuse(400, "请输入正确的金额");
        if (amount > d(user, "money") + 1e-9) throw refuse(400, "余额不足");
        user.addProperty("money", money(d(user, "money") - amount));
        arr(db, "cash").add(obj("uid", s(user, "uid"), "price", money(amount), "status", "0", "t", System.currentTimeMillis()));
        return ok("提现申请已提交", obj("money", s(user, "money")));
    }

    /** One page of the user's records of a seed list, newest first, with createtime and the given keys. */
    private static JsonObject records(Req r, String list, String... keys) {
        String uid = s(r.user(), "uid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : objects(arr(db, list))) if (s(o, "uid").equals(uid)) mine.add(o);
        mine.sort(newestFirst());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine) out.add(pick(o, keys));
        return ok(obj("data", r.page(out)));
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) out.addProperty(key, s(o, key));
        out.addProperty("createtime", fmt(t(o), "yyyy-MM-dd HH:mm:ss"));
        return out;
    }

    private static JsonObject orders(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders(s(r.user(), "uid"), r.p("fans").equals("1"))) {
            if (!r.p("type").isEmpty() && !r.p("type").equals("0") && !r.p("type").equals(s(o, "ctype"))) continue;
            if (!r.p("status").isEmpty() && !r.p("status").equals("0") && !r.p("status").equals(s(o, "status"))) continue;
            if (!r.p("time").isEmpty() && r.i("time", -1) != monthsAgo(t(o))) continue;
            JsonObject g = goods(s(o, "ctype").equals("1") ? "tb" : s(o, "ctype").equals("2") ? "jd" : "pdd", s(o, "gid"));
            JsonObject row = pick(o, "order_sn", "pay_price", "commission", "status");
            row.addProperty("title", g == null ? "" : s(g, s(o, "ctype").equals("1") ? "title" : "skuName"));
            row.addProperty("pic", g == null ? "" : s(g, s(o, "ctype").equals("1") ? "pic" : "picUrl"));
            row.addProperty("createtime", fmt(t(o), "yyyy-MM-dd HH:mm:ss"));
            out.add(row);
        }
        return ok(obj("data", r.page(out)));
    }

    private static JsonObject fans(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject fan : fansOf(s(r.user(), "uid"))) {
            out.add(obj("icon", s(fan, "icon"), "created_at", fmt(t(fan), "yyyy-MM-dd HH:mm:ss"), "mobile", s(fan, "phone"),
                    "level_id", fan.get("level_id").getAsInt(), "level_name", level(fan).get("name"),
                    "dir_fans_num", fansOf(s(fan, "uid")).size()));
        }
        return ok(obj("list", r.page(out)));
    }

    private static JsonObject messages(Req r) {
        r.user();
        List<JsonObject> all = objects(arr(db, "messages"));
        all.sort(newestFirst());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all) out.add(pick(m, "title", "content"));
        return ok(obj("data", r.page(out)));
    }

    private static JsonObject payCheck(JsonObject user) {
        if (s(user, "pay_account").isEmpty()) throw refuse(404, "未绑定支付宝账号");
        return ok(obj("real_name", s(user, "real_name"), "pay_account", s(user, "pay_account")));
    }

    private static JsonObject payBind(Req r) {
        JsonObject user = r.user();
        if (r.p("name").isEmpty() || r.p("account").isEmpty()) throw refuse(400, "请填写姓名和支付宝账号");
        user.addProperty("real_name", r.p("name"));
        user.addProperty("pay_account", r.p("account"));
        return ok("绑定成功", obj("real_name", r.p("name"), "pay_account", r.p("account")));
    }

    // ---- sign-in days and tasks ----

    private static JsonObject signRecord(JsonObject user) {
        JsonArray days = new JsonArray();
        for (JsonObject task : objects(arr(db, "tasks"))) {
            JsonObject out = task.deepCopy();
            out.remove("require");
            out.addProperty("status", taskStatus(user, task));
            out.add("finish", new JsonArray());
            out.getAsJsonArray("finish").add(obj("require", s(task, "require"), "finish", taskProgress(user, task)));
            days.add(out);
        }
        boolean signed = s(user, "sign_date").equals(fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
        return ok(obj("gold", s(user, "gold"), "sign_days", user.has("sign_days") ? user.get("sign_days").getAsInt() : 0,
                "is_sign", signed ? 1 : 0, "task_list", obj("day", days)));
    }

    /** Today's count of what the task asks for (orders over shares over invites over looks). */
    private static int taskProgress(JsonObject user, JsonObject task) {
        if (!s(task, "order_num").equals("0")) {
            int n = 0;
            for (JsonObject o : orders(s(user, "uid"), false)) if (daysAgo(t(o)) == 0 && !s(o, "status").equals("3")) n++;
            return n;
        }
        if (!s(task, "share").equals("0") || !s(task, "look").equals("0")) {
            String kind = !s(task, "share").equals("0") ? "share" : "look";
            int n = 0;
            for (JsonObject e : objects(arr(user, "events"))) if (s(e, "k").equals(kind) && daysAgo(t(e)) == 0) n++;
            return n;
        }
        int n = 0;
        for (JsonObject fan : fansOf(s(user, "uid"))) if (daysAgo(t(fan)) == 0) n++;
        return n;
    }

    /** 2 = claimed today, 1 = done and claimable, 0 = still open. */
    private static int taskStatus(JsonObject user, JsonObject task) {
        String today = fmt(System.currentTimeMillis(), "yyyy-MM-dd");
        if (s(user.getAsJsonObject("claimed"), s(task, "id")).equals(today)) return 2;
        return taskProgress(user, task) >= Integer.parseInt(s(task, "require")) ? 1 : 0;
    }

    private static JsonObject signIn(JsonObject user) {
        long now = System.currentTimeMillis();
        String today = fmt(now, "yyyy-MM-dd");
        if (s(user, "sign_date").equals(today)) throw refuse(400, "今天已签到");
        boolean inRow = s(user, "sign_date").equals(fmt(now - DAY, "yyyy-MM-dd"));
        int days = inRow ? user.get("sign_days").getAsInt() + 1 : 1;
        user.addProperty("sign_date", today);
        user.addProperty("sign_days", days);
        int gold = db.get("sign_gold").getAsInt();
        user.addProperty("gold", user.get("gold").getAsInt() + gold);
        return ok("签到成功 +" + gold + "金币", obj("gold", s(user, "gold"), "sign_days", days));
    }

    private static JsonObject claimTask(Req r) {
        JsonObject user = r.user();
        for (JsonObject task : objects(arr(db, "tasks"))) {
            if (!s(task, "id").equals(r.p("id"))) continue;
            int status = taskStatus(user, task);
            if (status == 0) throw refuse(400, "任务未完成");
            if (status == 2) throw refuse(400, "奖励已领取");
            if (!user.has("claimed")) user.add("claimed", new JsonObject());
            user.getAsJsonObject("claimed").addProperty(s(task, "id"), fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
            user.addProperty("gold", user.get("gold").getAsInt() + Integer.parseInt(s(task, "gold")));
            return ok("领取成功 +" + s(task, "gold") + "金币", obj("gold", s(user, "gold")));
        }
        throw refuse(404, "任务不存在");
    }

    private static JsonObject extractGold(Req r) {
        JsonObject user = r.user();
        int gold = r.i("gold", 0);
        if (gold <= 0) throw refuse(400, "请输入正确的金币数");
        if (s(user, "pay_account").isEmpty() && r.p("account").isEmpty()) throw refuse(400, "请先绑定支付宝账号");
        if (gold > user.get("gold").getAsInt()) throw refuse(400, "金币不足");
        user.addProperty("gold", user.get("gold").getAsInt() - gold);
        arr(db, "golds").add(obj("uid", s(user, "uid"), "gold", String.valueOf(gold),
                "price", money(gold / db.get("gold_rate").getAsDouble()), "status", "0", "t", System.currentTimeMillis()));
        return ok("申请已提交", obj("gold", s(user, "gold")));
    }

    // ---- upgrade ----

    /** The next level above the user's, or null at the top. */
    private static JsonObject nextLevel(JsonObject user) {
        List<JsonObject> levels = objects(arr(db, "levels"));
        int index = levels.indexOf(level(user));
        return index + 1 < levels.size() ? levels.get(index + 1) : null;
    }

    /** The tasks of the next level: fans = direct fans, order = valid own orders, commission = settled commission. */
    private static JsonArray upgradeTasks(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonObject next = nextLevel(user);
        if (next == null) return list;
        String uid = s(user, "uid");
        double orderCount = 0, commission = 0;
        for (JsonObject o : orders(uid, false)) {
            if (!s(o, "status").equals("3")) orderCount++;
            if (s(o, "status").equals("2")) commission += d(o, "commission");
        }
        JsonObject need = next.getAsJsonObject("need");
        for (String type : need.keySet()) {
            double finish = type.equals("fans") ? fansOf(uid).size() : type.equals("order") ? orderCount
                    : type.equals("commission") ? Double.parseDouble(money(commission)) : 0;
            boolean done = !type.equals("price") && finish >= d(need, type);
            list.add(obj("type", type, "need", s(need, type), "finish", finish, "status", done ? 1 : 0));
        }
        return list;
    }

    private static JsonObject upgradeInfo(JsonObject user) {
        return ok(obj("list", upgradeTasks(user), "info", db.get("up_info")));
    }

    private static JsonObject upgrade(JsonObject user) {
        JsonObject next = nextLevel(user);
        if (next == null) throw refuse(400, "已是最高等级");
        for (JsonObject task : objects(upgradeTasks(user))) {
            if (!s(task, "type").equals("price") && task.get("status").getAsInt() != 1) throw refuse(400, "升级条件未达成");
        }
        user.addProperty("level_id", next.get("id").getAsInt());
        return ok("升级成功", obj("level_id", next.get("id").getAsInt(), "level_name", s(next, "name")));
    }

    private static JsonObject upgradeRules() {
        JsonArray list = new JsonArray();
        for (JsonElement rule : arr(db, "up_rules")) list.add(obj("content", rule.getAsString()));
        return ok(obj("list", list, "info", db.get("up_info")));
    }
}
