/*
 * Base screen that keeps at most one loading dialog, shows short toasts and closes the app's whole
 * task of screens.
 */
package com.welvivia.bikeclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 界面基类: loading对象, toast与退出
 */
public class BaseActivity extends Activity {

    protected Dialog loadingDialog;

    //显示loading
    protected void showLoading(String message) {
        // Dismissing the current dialog first keeps a second call from leaving the earlier one
        // open with no reference to it.
        hideLoading();
        this.loadingDialog = ProgressDialog.show(this, null, message);
    }

    //隐藏loading
    protected void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    protected void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    //关闭应用的所有界面
    protected void exitApp() {
        finishAffinity();
    }
}
