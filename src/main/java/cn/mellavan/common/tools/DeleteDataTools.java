/*
 * Each delete runs in two steps: a confirmation dialog, and only after its positive button an HTTP
 * request with the stored userid and userkey plus the record's key. The JSON answer decides the
 * outcome. When terminalExistFlag is true, the row's position goes to the caller's
 * RecyclerItemDelImp; otherwise the server's errMessage, or a fixed failure text, is toasted.
 */
package cn.mellavan.common.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemDelImp;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Deletes a list row's record on the server after the user confirms, then tells the list.
 */
public class DeleteDataTools {

    /**
     * Supplies the context for the dialog, the stored session values and the toasts.
     */
    private Activity activity;

    public DeleteDataTools(Activity activity) {
        this.activity = activity;
    }

    /** Posts id (with the session's userid/userkey) to url. */
    public void doDelete(String id, String url, int position, RecyclerItemDelImp imp) {
        // The two public entry points differ only in the HTTP method and in the parameter name the
        // key travels under.
        confirm(HttpMethod.POST, "id", id, url, position, imp);
    }

    /** Sends key as billno (with the session's userid/userkey) to url by GET. */
    public void doDeleteGet(String key, String url, int position, RecyclerItemDelImp imp) {
        confirm(HttpMethod.GET, "billno", key, url, position, imp);
    }

    private void confirm(final HttpMethod method, final String name, final String value, final String url,
                         final int position, final RecyclerItemDelImp imp) {
        new AlertDialog.Builder(activity).setTitle("系统提示").setMessage("确定要删除吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the dialog sends nothing, so the list stays untouched.
                        send(method, name, value, url, position, imp);
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void send(HttpMethod method, String name, String value, String url, final int position,
                      final RecyclerItemDelImp imp) {
        RequestParams params = new RequestParams(url);
        params.addParameter("userid", SystemUtils.getSharedPreferences(activity, "userid"));
        params.addParameter("userkey", SystemUtils.getSharedPreferences(activity, "userkey"));
        params.addParameter(name, value);
        LogUtil.e("url", url);
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Stays null when the answer is not a JSON object, and that case then counts as a
                // failure below.
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    LogUtil.e("error", e.toString());
                }
                // optBoolean treats a missing or non-boolean flag as false, so only an explicit
                // true counts as deleted.
                if (json != null && json.optBoolean("terminalExistFlag")) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                    // The position is handed back unchanged, as it was given when the dialog
                    // opened.
                    imp.RecyclerItemOnDel(position);
                } else {
                    Toast.makeText(activity, json == null ? "删除失败" : json.optString("errMessage", "删除失败"),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // A failed request only shows a toast; RecyclerItemOnDel is not called.
                Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
