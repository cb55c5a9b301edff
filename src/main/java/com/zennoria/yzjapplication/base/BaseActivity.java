/*
 * Base screen for the app's activities, whose onCreate fixes the setup order: the layout from
 * getLayoutId, then the shared handler and Gson, a storage and camera permission check, and a
 * portrait lock, and only then the subclass's initViews, initData and initListeners. Clicks that
 * reach this activity as the OnClickListener pass a one-second throttle before viewClick sees
 * them. One loading dialog and one message dialog are kept and reused. Both logout flows are
 * posted on the shared handler with a 500 ms delay. The empty hooks onMessageConfirmed and
 * onLogoutConfirmed run after the user confirms in the matching dialog.
 */
package com.zennoria.yzjapplication.base;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionsUtil;
import com.github.dfqin.grantor.PermissionListener;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.custom.LoadingDialog;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The message code that handlerCallback reacts to: a message with this what value sent to
     * handler clears isClickLocked.
     */
    public final int messageWhat = 1010;
    private ValueAnimator animator;
    public BaseActivity activity;
    private Dialog messageDialog;
    /**
     * Set by subclasses; in this class only handlerCallback clears it, when a messageWhat message
     * arrives.
     */
    public boolean isClickLocked = false;
    public Handler handler;
    private LoadingDialog loadingDialog;
    public Gson gson;
    /**
     * Time of the last click that was let through; rejected clicks leave it unchanged, so the
     * one-second window counts from the last accepted click.
     */
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//调用父类的onCreate()
        setContentView(getLayoutId());//使用子类getLayoutId()提供的布局
        activity = this;//获取this引用
        // Created before the init hooks so that subclasses can post to it, or send messageWhat,
        // from initViews onward.
        handler = new Handler(handlerCallback);//绑定handlerCallback
        gson = new Gson();//创建gson对象
        // Runs on every onCreate, including each recreation of the activity; nothing is requested
        // when all three permissions are already held.
        requestDefaultPermissions();//请求存储和相机权限
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置当前活动的方向，为固定竖屏
        // setContentView has already run, so findView works inside initViews; the three hooks
        // always run in this order.
        initViews();//调用abstract void initViews()方法
        initData();//调用abstract void initData()方法
        initListeners();//调用abstract void initListeners()方法
    }

    private void requestDefaultPermissions() {
        requestAppPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        );
    }

    /*得到布局资源设置主视图。将布局文件转换为视图，并将结果作为内容视图添加到屏幕（也就是说显示到屏幕上）*/
    protected abstract int getLayoutId();//由子类提供布局id

    protected abstract void initViews();//由子类初始化视图

    protected abstract void initData();//由子类初始化数据

    protected abstract void initListeners();//由子类设置监听器

    /*由子类实现的点击处理*/
    public abstract void viewClick(View view);

    @Override
    public void onClick(View v) {
        if (isClickAllowed()) {//防止快速重复点击
            viewClick(v);//调用下面的 public abstract void viewClick(View view)
        }
    }

    /**
     * Returns true only when more than 1000 ms have passed since the last accepted click: after an
     * accepted click at 5000 ms, a click at 5800 ms gives 800 and is dropped, while one at 6001 ms
     * gives 1001, is accepted and becomes the new reference.
     */
    private boolean isClickAllowed() {
        int interval = 1000;
        if (System.currentTimeMillis() - lastClickTime > interval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /*设置软键盘*/
    public void toggleSoftInput(EditText edit, boolean hide) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);//创建对象获取服务输入法管理
        if (!hide) {//如果隐藏为false
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);//则弹出软件键盘
        } else {//如果隐藏为true
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);//隐藏软键盘
        }
    }

    protected void navigateTo(Class<?> cls) {//定义了一个方法，类型为navigateTo，参数为参数类型cls的引用
        navigateTo(cls, null);//调用navigateTo方法，bundle的值为空
    }

    protected void navigateTo(Class<?> cls, Bundle bundle) {//定义了一个方法，方法名为navigateTo，参数类型cls和bundle
        Intent intent = new Intent(this, cls);//创建一个意图已启动另一个活动，此时目标为cls
        if (null != bundle) {//如果bundle的值不为空
            intent.putExtras(bundle);//将bundle放进intent
        }
        startActivity(intent);//开始活动
    }

    public void showLoading(Context context, String msg) {//创建LoadingDialog对象（仅首次），并将context和msg传给其构造方法
        // Later calls reuse the first dialog, so a different context or msg passed on a later call
        // is not applied.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, msg);
        }
        loadingDialog.show();//显示正在加载
    }

    public Boolean dismissLoading() {//判断 LoadingDialog 对象是否不为空且正在显示，
        // 两者均为是的情况下，调用LoadingDialog 对象的dismiss方法后返回 true
        if (loadingDialog != null && loadingDialog.isShowing()) {//如果loadingDialog不等于空且loadingDialog正在显示
            loadingDialog.dismiss();//关闭对话框
            return true;//则返回true
        } else {
            return false;//否则返回false
        }
    }

    /**
     * The cast is unchecked: T comes from the caller's assignment, and a mismatch fails with
     * ClassCastException where the result is used, not here.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void showToast(CharSequence sequence) {
        Toast.makeText(this, sequence, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NewApi")
    public void applyStatusBarColor(int colorResId) {
        Window window = getWindow();//获取当前窗口
        // Without this flag the window does not draw the status bar background itself, and the
        // colour set below would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//使用 addFlags 将 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 设置到当前窗口
        // colorResId must be a colour resource id, not a colour value, because it is resolved
        // through getResources().
        window.setStatusBarColor(getResources().getColor(colorResId));//将状态栏设置为指定的颜色资源
    }

    /**
     * Stops only the most recent fade started by animateBackground, and does nothing before the
     * first one.
     */
    public void cancelAnimation() {
        if (null != animator) {//如果animator对象不为空
            animator.cancel();//则取消
        }
    }

    /**
     * Checks the three permissions as one set: if any of them is missing, all three are requested.
     * Both listener callbacks are empty, so the outcome of the request does not reach the activity
     * here.
     */
    public void requestAppPermissions(String permission1, String permission2, String permission3) {
        boolean has = PermissionsUtil.hasPermission(this, new String[]{permission1, permission2, permission3});//检查是否已拥有这些权限
        if (!has) {//没有则请求权限
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                }

                @Override
                public void permissionDenied(String[] permissions) {

                }
            }, new String[]{permission1, permission2, permission3});
        }
    }

    @SuppressLint("HandlerLeak")
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                isClickLocked = false;
            }
            return false;
        }
    };

    /**
     * Returns false for a null or empty name without querying; otherwise any name the
     * PackageManager knows counts as installed, and NameNotFoundException maps to false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            //通过PackageInfo获取指定包名的应用程序的信息
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            //当在系统中没有当前应用的时候会抛出异常
            return false;
        }
    }

    /**
     * Empty hook called by the OK button of showMessageDialog after the dialog closes; subclasses
     * override it to act on the confirmation.
     */
    public void onMessageConfirmed() {

    }

    public void showMessageDialog(Context context, String content) {
        /*加载布局文件，设置信息框对应的布局*/
        RelativeLayout msgView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        if (messageDialog == null) {//如果消息对话框为空
            messageDialog = new AlertDialog.Builder(context, R.style.mdialog).create();//创建对象,将其AlertDialog的创建风格设为：mdialog
        }
        messageDialog.show();//显示消息框
        messageDialog.setCanceledOnTouchOutside(true);//设置点击外部可以取消对话框
        // Done after show() so that this view replaces the content the AlertDialog installs when
        // it is first shown.
        messageDialog.getWindow().setContentView(msgView);//获取消息框window对话框，并设置对应的内容为其布局文件
        Button btn_dissmiss = msgView.findViewById(R.id.dialog_cancel);//取消按钮，相应View由布局文件中的ID决定
        btn_dissmiss.setOnClickListener(new View.OnClickListener() {//设置按钮对应的点击事件
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();//点击按钮后取消对话框
            }
        });

        Button btn_ok = msgView.findViewById(R.id.dialog_ok);//确认按钮，相应的View由布局文件中的ID决定
        btn_ok.setOnClickListener(new View.OnClickListener() {//设置按钮对应的点击事件
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();//点击按钮后取消对话框
                // Runs after dismiss, so the override sees the dialog already closed.
                onMessageConfirmed();//确认
            }
        });

        TextView contentText = msgView.findViewById(R.id.dialog_text_about);//显示传入内容的View
        TextView titleText = msgView.findViewById(R.id.dialog_text);//显示固定标题的View
        //设置对应内容
        titleText.setText(R.string.title);//设置为R.string.title
        contentText.setText(content);//设置为传入的内容
    }

    /**
     * Empty hook called by the confirm button of showConfirmDialog; subclasses override it to
     * carry out the logout.
     */
    public void onLogoutConfirmed() {

    }

    public void showConfirmDialog(Context context) {//显示确认对话框，参数类型为Context
        // A new ConfirmDialog is built on every call, unlike the reused message dialog.
        final ConfirmDialog dialog = new ConfirmDialog(context);//创建一个dialog对象，并以context作为参数的形参创建引用
        dialog.setCanceledOnTouchOutside(false);//设置点击外部不可以取消对话框
        dialog.setCancelClickListener(new View.OnClickListener() {//设置取消按钮对应的点击事件
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {//如果dialog不为空且对话框正在被显示
                    dialog.dismiss();//关闭对话框
                }
            }
        });

        dialog.setConfirmClickListener(new View.OnClickListener() {//设置确认按钮对应的点击事件
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {//如果dialog不为空且对话框正在被显示
                    dialog.dismiss();//关闭对话框
                }
                // Called whether or not the dialog was still showing.
                onLogoutConfirmed();
            }
        });
        dialog.show();//显示对话框
    }

    public void exitToLogin() {
        // Runs 500 ms later on the handler: UserConfig exits for this activity, then Login_new
        // opens; this activity is not finished here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserConfig.instance()
                        .exit(activity);
                startActivity(new Intent(activity, Login_new.class));
            }
        }, 500);
    }

    public void logoutToMain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both preference files are cleared before UserConfig exits, and the intent to
                // Main_Page_Activity carries action "logout" and the extra EXIST set to true for
                // the receiving screen to read.
                new SharedPrefsHelper(activity, "MySharedPre").clear();
                new SharedPrefsHelper(activity, "MySharedPre_His").clear();
                UserConfig.instance()
                        .exit(activity);
                Intent intent = new Intent(activity, Main_Page_Activity.class);
                intent.setAction("logout");
                intent.putExtra("EXIST", true);
                startActivity(intent);
            }
        }, 500);
    }

    public void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard with plain text, then confirms with the copy_success toast.
        manager.setText(text);
        showToast(getString(R.string.copy_success));
    }

    /**
     * Each call starts a new 800 ms colour fade, kept in the animator field so that
     * cancelAnimation stops it.
     */
    public void animateBackground(final View view, int fromColor, int toColor) {
        // Overwrites animator without cancelling an earlier fade that is still running; that fade
        // keeps going and cancelAnimation can no longer reach it.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a null view the fade still runs for 800 ms but paints nothing.
                if (null != view) {
                    // ArgbEvaluator yields packed ARGB ints, so each frame's value is an Integer
                    // colour between fromColor and toColor.
                    Integer result = (Integer) animation.getAnimatedValue();
                    view.setBackgroundColor(result);
                }
            }
        });
        animator.setDuration(800);
        animator.start();
    }
}
