/*
 * Builds and drives the signed-in user's profile screen: header, earnings figures, order
 * shortcuts, team links and an eight-item menu grid. initRootView binds the views and routes every
 * clickable to onClick or the grid listener, then calls loadUserInfo when a token is stored.
 * loadUserInfo maps the account response with Gson and hands its data to updateUserInfo, which
 * fills the views and also writes profile fields into the shared UserConfig singleton. Nearly
 * every click first tests UserConfig.token and sends a signed-out user to Login_new. The menu's
 * last item runs checkAuth, which may chain into requestTbAuth. Pull-to-refresh and an OK result
 * from the upgrade screen both call loadUserInfo again.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.About_UsActivity;
import com.zennoria.yzjapplication.activity.All_Works_Activity;
import com.zennoria.yzjapplication.activity.Invite_ShareActivity;
import com.zennoria.yzjapplication.activity.KeFu_Activity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.MyMessageActivity;
import com.zennoria.yzjapplication.activity.My_BaoBiaoActivity;
import com.zennoria.yzjapplication.activity.My_CollectActivity;
import com.zennoria.yzjapplication.activity.My_HistoryActivity;
import com.zennoria.yzjapplication.activity.New_OrderListActivity;
import com.zennoria.yzjapplication.activity.Purse_Activity;
import com.zennoria.yzjapplication.activity.SettingNewActivity;
import com.zennoria.yzjapplication.activity.Sign_Day_Activity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.activity.TiXian_MoneyActivity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.activity.Up_MsgActivity;
import com.zennoria.yzjapplication.activity.UserFxFans_NewestActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.MenuAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.sign.NetworkUtil;
import com.zennoria.yzjapplication.sign.ScreenUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   新版我的页面
 */

public class New_Mime_Fragment extends BaseLazyFragment  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Singleton from UserConfig.instance(); an empty token is the signed-out test used by every
     * guarded click, and updateUserInfo and checkAuth write fields back into it.
     */
    private UserConfig userConfig;
    /**
     * Used only by loadUserInfo to map the raw account response into My_Bean.
     */
    private Gson gson;

    private ImageView avatarView;
    private TextView nameText, phoneText, vipText;
    private LinearLayout userMsgLayout, vipLayout;
    private RelativeLayout upLayout;

    private TextView goldText, fansNumText;
    private TextView withdrawableText, lastMonthBalanceText, yesterdayCommissionText,todayCommissionText;

    /**
     * Grid whose item positions 0 to 7 are matched by the switch in the item click listener.
     */
    private MyGridview menuGrid;
    /**
     * Eight icons whose order must stay in step with menuNames in initRootView and with the
     * position cases in the item click listener; reordering one array without the others
     * mismatches icon, label and action.
     */
    private int[] menuIcons = {
            R.mipmap.ic_shareimg, R.mipmap.ic_footprint, R.mipmap.ic_collectionimg, R.mipmap.ic_guide,
            R.mipmap.ic_news, R.mipmap.ic_problem, R.mipmap.ic_aboutus, R.mipmap.ic_feedback
    };

    /**
     * Pull-to-refresh container; its spinner is stopped by onRefresh, either at once when offline
     * or after a fixed delay.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Guards onRefresh so a second pull while one is pending does nothing; cleared in the offline
     * branch or by the delayed runnable.
     */
    private boolean refreshing = false;
    /**
     * Set just before each order-list launch: true for the fans-order entry, false for the four
     * order tabs, and passed on as the "isFans_order" extra.
     */
    private boolean isFansOrder;

    @Override
    protected int getLayoutId() {
        // Layout whose view ids initRootView looks up.
        return R.layout.new_mime_lay;
    }

    /**
     * Binds views and listeners, builds the menu grid, and fetches the profile only when a token
     * is already stored.
     */
    @Override
    protected void initRootView(View rootView) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        // Gives the top spacer exactly the status bar height at full width, so the content below
        // starts under the status bar.
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getActivity())));

        refreshLayout = rootView.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner cycles through these three colours while refreshing.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del),
                Color.GREEN, Color.BLUE);
        // The pull must travel 300 before onRefresh fires.
        refreshLayout.setDistanceToTriggerSync(300);

        userMsgLayout = rootView.findViewById(R.id.lin_user_msg);

        // These ids all share onClick, which switches on the view id; a new clickable view needs
        // its own case there or taps on it do nothing.
        rootView.findViewById(R.id.img_setting).setOnClickListener(this);
        rootView.findViewById(R.id.img_msg).setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.img_icon_me);
        nameText = rootView.findViewById(R.id.tx_name_me);
        phoneText = rootView.findViewById(R.id.tx_phone_me);
        vipLayout = rootView.findViewById(R.id.lin_vip);
        vipText = rootView.findViewById(R.id.tx_vip);

        withdrawableText = rootView.findViewById(R.id.tx_all_com);
        lastMonthBalanceText = rootView.findViewById(R.id.tx_lastmonth_balance);
        yesterdayCommissionText = rootView.findViewById(R.id.tx_yes_commission);
        todayCommissionText = rootView.findViewById(R.id.tx_tod_commission);
        //收益报表
        rootView.findViewById(R.id.lin_shouyibb).setOnClickListener(this);
        rootView.findViewById(R.id.lin_detail_msg).setOnClickListener(this);

        //签到
        rootView.findViewById(R.id.img_sign).setOnClickListener(this);
        rootView.findViewById(R.id.img_copy).setOnClickListener(this);
        //订单列表
        LinearLayout order1_lin = rootView.findViewById(R.id.lin_order1);
        LinearLayout order2_lin = rootView.findViewById(R.id.lin_order2);
        LinearLayout order3_lin = rootView.findViewById(R.id.lin_order3);
        LinearLayout order4_lin = rootView.findViewById(R.id.lin_order4);
        order1_lin.setOnClickListener(this);
        order2_lin.setOnClickListener(this);
        order3_lin.setOnClickListener(this);
        order4_lin.setOnClickListener(this);
        //提现
        rootView.findViewById(R.id.tx_go_tixian).setOnClickListener(this);
        //我的钱包
        rootView.findViewById(R.id.lin_purse).setOnClickListener(this);
        //我的团队
        rootView.findViewById(R.id.lin_teamFans).setOnClickListener(this);
        rootView.findViewById(R.id.lin_fans_list).setOnClickListener(this);

        upLayout = rootView.findViewById(R.id.rel_up);
        upLayout.setOnClickListener(this);

        rootView.findViewById(R.id.rel_me).setOnClickListener(this);
        rootView.findViewById(R.id.img_glmsg).setOnClickListener(this);
        goldText = rootView.findViewById(R.id.gold_num);
        fansNumText = rootView.findViewById(R.id.fens_num);

        // Gold and fans counters are clickable and open the same screens as the wallet and team
        // entries.
        LinearLayout goldLayout = rootView.findViewById(R.id.lin_gold);
        LinearLayout fansNumLayout = rootView.findViewById(R.id.lin_fans);
        goldLayout.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        rootView.findViewById(R.id.img_phone).setOnClickListener(this);

        //菜单
        menuGrid =  rootView.findViewById(R.id.meua_list);
        // Labels in the same order as menuIcons; MenuAdapter pairs the two arrays by position, so
        // both must keep eight entries.
        String[] menuNames = new String[]{
                getString(R.string.yqfx),  getString(R.string.wdzj),
                getString(R.string.wdsc),  getString(R.string.xsjc),
                getString(R.string.xxtz),  getString(R.string.bzzx),
                getString(R.string.gywm), getString(R.string.tbsq)};

        MenuAdapter menuAdapter = new MenuAdapter(getActivity(), menuNames, menuIcons);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 3, 5 and 6 open without a token; every other position sends a
                // signed-out user to Login_new first.
                switch (position) {
                    case 0:
                        //邀请好友
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), Login_new.class));
                        } else {
                            startActivity(new Intent(getActivity(), Invite_ShareActivity.class));
                        }
                        break;
                    case 1:
                        //我的足迹
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), Login_new.class));
                        } else {
                            startActivity(new Intent(getActivity(), My_HistoryActivity.class));
                        }
                        break;
                    case 2:
                        //我的收藏
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), Login_new.class));
                        } else {
                            startActivity(new Intent(getActivity(), My_CollectActivity.class));
                        }
                        break;
                    case 3:
                        //新手教程
                        startActivity(new Intent(getActivity(), WebActivity.class)
                                .putExtra("url", ApiConfig.baseUrl + "detail/article?type=course")
                                .putExtra("title_code", 1));
                        break;
                    case 4:
                        //消息通知
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), Login_new.class));
                        } else {
                            startActivity(new Intent(getActivity(), MyMessageActivity.class));
                        }
                        break;
                    case 5:
                        //帮助中心
                        startActivity(new Intent(getActivity(), All_Works_Activity.class).putExtra("type_code", 2));
                        break;
                    case 6:
                        //关于我们
                        startActivity(new Intent(getActivity(), About_UsActivity.class));
                        break;
                    case 7:
                        //淘宝授权
                        if (TextUtils.isEmpty(userConfig.token)) {
                            startActivity(new Intent(getActivity(), Login_new.class));
                        } else {
                            // A cached rs_status of "1" shows the toast without a network call;
                            // any other value, including null or empty, runs checkAuth.
                            if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                                showToast(getString(R.string.hus_power));
                            } else {
                                //检查是否有淘宝授权权限
                                checkAuth();
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        // With no token nothing is fetched here, and onResume shows the login prompt instead.
        if (!TextUtils.isEmpty(userConfig.token)) {//加载用户信息
            loadUserInfo();
        }
    }


    //检查授权权限
    private void checkAuth() {
        showLoading(getActivity(), getString(R.string.loading));
        ApiClient.request("account", "checkauth", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();//关闭对话框
                try {
                    JSONObject resultObject = new JSONObject(response);
                    if (resultObject.getInt("code") == 200) {//已授权
                        userConfig.rs_status = "1";
                        showToast(getString(R.string.hus_power));
                    } else if (resultObject.getInt("code") == 401) {//401:token过期
                        userConfig.rs_status = "0";
                        exitToLogin();
                    } else {
                        userConfig.rs_status = "0";
                        requestTbAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Requests the authorization page URL for userConfig.uid, which updateUserInfo fills from the
     * appuser part of the account response.
     */
    private void requestTbAuth() {
        showLoading(getActivity(), getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);

        ApiClient.request("tbk", "auth", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // TB_ShouQuanActivity opens only when "data" is present and non-empty;
                    // otherwise the dialog just closes.
                    if (object.has("data")) {
                        String url = object.getString("data");
                        if (!TextUtils.isEmpty(url)) {
                            startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", url));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog closes even when parsing throws.
                dismissLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(userConfig.token)) {
            nameText.setText("点击此处进行登录...");
            userMsgLayout.setVisibility(View.GONE);
        } else {
            userMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the account data. Code 200 with non-null data goes to updateUserInfo; 401 clears the
     * token and shows the same signed-out state as onResume. Other codes and network errors leave
     * the views unchanged, and any exception thrown while parsing or inside updateUserInfo ends
     * the update at that point with no message.
     */
    private void loadUserInfo() {
        ApiClient.request("account", "my", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    My_Bean my_bean = gson.fromJson(response, My_Bean.class);
                    if (my_bean.getCode() == 200) {
                        My_Bean.DataBean dataBean = my_bean.getData();
                        if (dataBean != null) {
                            updateUserInfo(dataBean);
                        }
                    } else if (my_bean.getCode() == 401) {
                        userConfig.token = "";
                        nameText.setText("点击此处进行登录...");
                        userMsgLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {}
        });
    }

    /**
     * Copies server fields into both the views and UserConfig; the invite code fills invite_code,
     * encode_uid and phoneText, whose text is what img_copy later copies.
     */
    private void updateUserInfo(My_Bean.DataBean my_bean) {
        userConfig.invite_code = my_bean.getInviteCode();
        phoneText.setText(my_bean.getInviteCode());
        userConfig.encode_uid = my_bean.getInviteCode();
        userConfig.hotline = my_bean.getKf_phone();  //客服电话
        userConfig.phone = my_bean.getUsername();

        My_Bean.DataBean.AppuserBean user_bean = my_bean.getAppuser();
        // Everything below depends on appuser; when it is null only the invite code, hotline and
        // phone above are updated.
        if (user_bean != null) {
            userConfig.uid = user_bean.getUid();
            userConfig.wx_open_id = user_bean.getApp_wxopen_id();
            userConfig.wx_num = user_bean.getWx_num();

            //金币，粉丝数
            goldText.setText(user_bean.getGold());
            fansNumText.setText(user_bean.getTotal_invite());

            //vip等级
            String level_id = user_bean.getLevel_id();
            if (!TextUtils.isEmpty(level_id)) {
                userConfig.level_id = Integer.valueOf(level_id);
                if (userConfig.level_id != 100 && userConfig.level_id != 200) {//显示升级入口
                    upLayout.setVisibility(View.VISIBLE);
                } else {
                    upLayout.setVisibility(View.GONE);
                }
            }
            vipLayout.setVisibility(View.VISIBLE);
            vipText.setText(user_bean.getLevel_name());

            // After a WeChat login the locally kept nickname_l and user_icon_l win over the
            // server's nickname and icon and are copied into nickname and icon.
            if (userConfig.isWXLogin) {//微信登录方式
                nameText.setText(userConfig.nickname_l);
                userConfig.nickname = userConfig.nickname_l;
                userConfig.icon = userConfig.user_icon_l;
                ImageLoader.loadImage(getActivity(), userConfig.user_icon_l, avatarView);
            } else {//非微信登录
                String nick_name = user_bean.getNickname();
                // An empty server nickname leaves the name view and the cached nickname untouched.
                if (!TextUtils.isEmpty(nick_name)) {
                    nameText.setText(nick_name);
                    userConfig.nickname = nick_name;
                }
                String user_icon = user_bean.getIcon();
                if (!TextUtils.isEmpty(user_icon)) {
                    userConfig.icon = user_icon;
                    ImageLoader.loadImage(getActivity(), user_icon, avatarView);
                } else {
                    ImageLoader.loadResource(getActivity(), R.mipmap.aa, avatarView);
                }
            }

            //可提现
            userConfig.new_money = my_bean.getMoney();
            withdrawableText.setText(getString(R.string.ketx)+my_bean.getMoney());
            //上月结算
            lastMonthBalanceText.setText(getString(R.string.yuan_)+my_bean.getPre_mon_settle());

            //昨日收益
            String yes_reckon_profit = my_bean.getYes_reckon_profit();
            String yes_my_reckon_profit = my_bean.getYes_my_reckon_profit();
            if (!TextUtils.isEmpty(yes_reckon_profit) && !TextUtils.isEmpty(yes_my_reckon_profit)) {
                yesterdayCommissionText.setText(getString(R.string.yuan_)
                        +(Float.parseFloat(yes_reckon_profit)+Float.parseFloat(yes_my_reckon_profit)));
            }
            //今日收益
            String day_reckon_profit = my_bean.getDay_reckon_profit();
            String day_my_reckon_profit = my_bean.getDay_my_reckon_profit();
            if (!TextUtils.isEmpty(day_reckon_profit) && !TextUtils.isEmpty(day_my_reckon_profit)) {
                todayCommissionText.setText(getString(R.string.yuan_)
                        +(Float.parseFloat(day_reckon_profit)+Float.parseFloat(day_my_reckon_profit)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case repeats one pattern: an empty token opens Login_new, otherwise the target
        // screen or action runs.
        switch (v.getId()){
            case R.id.img_setting: {//设置
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), SettingNewActivity.class));
                }
                break;
            }
            // The profile header row opens the same settings screen as the gear icon.
            case R.id.rel_me: {
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), SettingNewActivity.class));
                }
                break;
            }
            case R.id.img_msg:{//消息通知
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), MyMessageActivity.class));
                }
                break;
            }
            // Opens Up_MsgActivity, a different screen from the one opened by the upgrade entry
            // rel_up.
            case R.id.img_glmsg:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), Up_MsgActivity.class));
                }
                break;
            case R.id.img_sign: //签到
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), Sign_Day_Activity.class));
                }
                break;
            // Copies whatever phoneText shows, which updateUserInfo sets to the invite code;
            // before the profile loads the text is empty and nothing is copied.
            case R.id.img_copy:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {//复制邀请码
                    String phoneNum = phoneText.getText().toString();
                    if(!TextUtils.isEmpty(phoneNum)) {
                        copyToClipboard(phoneNum);
                    }
                }
                break;
            // Request code 1 is what onActivityResult checks to reload the profile after an
            // upgrade.
            case R.id.rel_up: {//升级
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), Up_Activity.class), 1);
                }
                break;
            }
            // Gold opens the same Purse_Activity as the wallet entry.
            case R.id.lin_gold: {//金币
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), Purse_Activity.class));
                }
                break;
            }
            // Fans opens the same UserFxFans_NewestActivity as the team entry.
            case R.id.lin_fans: {//粉丝
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }
                break;
            }
            case R.id.lin_purse: //钱包
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), Purse_Activity.class));
                }

                break;
            case R.id.lin_teamFans: //团队
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), UserFxFans_NewestActivity.class));
                }

                break;
            // The fans-order entry sends no "index" extra, only isFans_order set to true.
            case R.id.lin_fans_list: {//粉丝订单
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    isFansOrder = true;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;
            }

            // Order tabs pass "index" 0 to 3 together with isFans_order false.
            case R.id.lin_order1: {
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("index", 0)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;
            }
            case R.id.lin_order2: {
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("index", 1)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;
            }
            case R.id.lin_order3: {
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("index", 2)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;
            }
            case R.id.lin_order4: {
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {//index:订单列表对应的页面
                    isFansOrder = false;
                    startActivity(new Intent(getActivity(), New_OrderListActivity.class)
                            .putExtra("index", 3)
                            .putExtra("isFans_order", isFansOrder));
                }
                break;
            }
            case R.id.img_phone: {//在线客服
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), KeFu_Activity.class));
                }
                break;
            }
            // Both ids fall through to the same report screen.
            case R.id.lin_shouyibb: //收益
            case R.id.lin_detail_msg://收益报表
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), My_BaoBiaoActivity.class));
                }
                break;
            case R.id.tx_go_tixian: //提现
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(getActivity(), Login_new.class));
                } else {
                    startActivity(new Intent(getActivity(), TiXian_MoneyActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadUserInfo();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                refreshLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadUserInfo();
            // new Handler() binds to the calling thread's looper, so the runnable runs on the
            // thread that called onRefresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

}
