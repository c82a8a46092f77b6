package cn.mellavan.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base of the screens: the device facts the welcome screens store in the preferences, and the
 * save of a new record's form.
 */
public class CustomActivity extends Activity {

    /** The installed build's versionName, or "" if it cannot be read. */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Screen width in pixels. */
    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen density (1.0 = 160 dpi). */
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Posts a record form, showing 正在提交数据 meanwhile, and toasts the server's answer; once the
     * server has taken the record, tells the list to reload (cn.mellavan.scbiz.update) if
     * reloadList, and closes the screen.
     */
    protected void submit(RequestParams params, final boolean reloadList) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                if (baseEntity == null)
                    return;
                Toast.makeText(CustomActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                if (baseEntity.isTerminalExistFlag()) {
                    if (reloadList)
                        sendBroadcast(new Intent("cn.mellavan.scbiz.update").setPackage(getPackageName()));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                progressDialog.cancel();
            }
        });
    }
}
