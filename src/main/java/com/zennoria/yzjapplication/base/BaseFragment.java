/*
 * Base fragment that records the hosting activity in onAttach and inflates getLayoutId() in
 * onCreateView. In onViewCreated it runs the initView, initData and initListeners hooks, which are
 * empty by default, and only then creates its handler. Its toast, clipboard and soft-keyboard
 * helpers go through hostActivity and do nothing when it is null. The loading and confirm dialogs
 * work as in BaseActivity, with onLogoutConfirmed as the confirm hook.
 */
package com.zennoria.yzjapplication.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.custom.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    public Handler handler;
    public LayoutInflater layoutInflater;//创建inflate,将xml转变为view
    protected Activity hostActivity;//宿主Activity
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {/*存放Fragment与Activity所附属的context*/
        super.onAttach(context);//调用父类的onAttach
        // The cast throws ClassCastException if the host is not an AppCompatActivity, so this
        // fragment can only be attached to one.
        hostActivity = (AppCompatActivity) context;//对上下文context进行类型转换
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {//括号内为类型
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);//生成view对象，inflate填充
        // Kept so that subclasses can inflate further views after creation.
        this.layoutInflater = inflater;//保存inflater引用
        return view;//返回view值
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);//初始化调用initview
        initData(view);//初始化调用initData
        initListeners(view);//初始化调用initListeners
        // Created after the three hooks, so on first creation handler is still null while they
        // run.
        handler = new Handler();//在当前线程上创建一个新的处理程序。
    }

    protected abstract int getLayoutId();/*Fragment布局*/

    public void initView(View view) {
        //设置界面
    }

    public void initData(View view) {
        //加载数据
    }

    public void initListeners(View view) {
        //设置监听器
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void onReady() {

    }

    protected void showToast(CharSequence sequence) {
        if (null != hostActivity) {
            Toast.makeText(
                    hostActivity,
                    sequence,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading(Context context, String msg) {
        // Created once with the first context and msg; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, msg);
        }
        loadingDialog.show();
    }

    public Boolean dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void onLogoutConfirmed() {

    }

    /**
     * Unlike BaseActivity.exitToLogin this runs at once, with no delay, and relies on hostActivity
     * having been set by onAttach.
     */
    public void exitToLogin() {
        UserConfig.instance()
                .exit(hostActivity);
        showToast("请登录...");
        startActivity(new Intent(hostActivity, Login_new.class));
    }

    public void copyToClipboard(String text) {
        if (null == hostActivity) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
        // getString needs the fragment to be attached; the hostActivity check above covers only
        // the case where onAttach never ran.
        showToast(getString(R.string.copy_success));
    }

    public void toggleSoftInput(EditText edit, boolean hide) {
        if (null == hostActivity) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, and hiding uses the
        // EditText's window token.
        if (!hide) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    public void showConfirmDialog(Context context) {
        // A new dialog on each call; the confirm button closes it and then calls
        // onLogoutConfirmed.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                onLogoutConfirmed();
            }
        });
        dialog.show();
    }
}
