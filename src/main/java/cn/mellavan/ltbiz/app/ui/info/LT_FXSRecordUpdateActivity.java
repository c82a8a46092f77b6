/*
 * Loads one existing distributor filing from the server and lets the user edit and resubmit it.
 * The form has two variants: tag 3 uses the first field group and tags 4 and 5 share the second,
 * so the field checkTag decides both which layout is visible and which EditTexts are read on
 * submit. onCreate injects the views and calls getData, whose success callback parses the reply
 * into fxsRecordEntity and calls bindView to fill both groups and select the tag. Tapping the add
 * button runs addData, which validates the active group, posts it with the same id, and closes the
 * screen when the reply's flag is set. One ProgressDialog is shared by both requests, and its
 * message is swapped before each show.
 */
package cn.mellavan.ltbiz.app.ui.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_FXSRecordEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_FXSRecordUpdateActivity extends CustomActivity {

    /**
     * Holds the launching Intent, read once in initView for the record id.
     */
    private Intent intent;

    /**
     * Created once in setProgressDialog and reused by getData and addData; each request sets its
     * own message before showing it and cancels it in onError and onSuccess.
     */
    private ProgressDialog progressDialog;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.food_sc_fxs_select_1)
    private TextView food_sc_fxs_select_1;

    @ViewInject(R.id.food_sc_fxs_select_2)
    private TextView food_sc_fxs_select_2;

    @ViewInject(R.id.food_sc_fxs_select_3)
    private TextView food_sc_fxs_select_3;

    @ViewInject(R.id.food_sc_fxs_select_layout_1)
    private LinearLayout food_sc_fxs_select_layout_1;

    @ViewInject(R.id.food_sc_fxs_select_layout_2)
    private LinearLayout food_sc_fxs_select_layout_2;

    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;

    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;

    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;

    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;

    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;

    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;

    @ViewInject(R.id.food_sc_scs_record_edt_6)
    private EditText food_sc_scs_record_edt_6;

    @ViewInject(R.id.food_sc_scs_record_edt_2_1)
    private EditText food_sc_scs_record_edt_2_1;

    @ViewInject(R.id.food_sc_scs_record_edt_2_2)
    private EditText food_sc_scs_record_edt_2_2;

    @ViewInject(R.id.food_sc_scs_record_edt_2_3)
    private EditText food_sc_scs_record_edt_2_3;

    @ViewInject(R.id.food_sc_scs_record_edt_2_4)
    private EditText food_sc_scs_record_edt_2_4;

    @ViewInject(R.id.food_sc_scs_record_edt_2_5)
    private EditText food_sc_scs_record_edt_2_5;

    /**
     * Selected supplier type, sent as suptype on submit: 3 shows field group 1, while 4 and 5 both
     * show group 2. It starts at 3 to match the visibility set in initView before the server reply
     * arrives.
     */
    private int checkTag = 3;
    /**
     * Record id taken from the launching Intent; it goes unchanged into both the detail request
     * and the update request, so the update targets the same record that was loaded.
     */
    private String id = "";

    /**
     * Null until getData succeeds; bindView reads it and is only called from that success path.
     */
    private LT_FXSRecordEntity fxsRecordEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView injects views, or the lookups find nothing.
        setContentView(R.layout.food_lt_fxs_record);
        initView();
    }

    private void initView() {
        // Binds every @ViewInject field from the layout set just above; all later steps in this
        // method dereference those fields.
        x.view().inject(this);
        // The dialog must exist before getData at the end of this method calls show on it.
        setProgressDialog();
        intent = this.getIntent();

        // getStringExtra returns null when the extra is absent, so id then replaces its empty
        // default with null and null is what both requests send.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("分销商备案");

        // Only the add button and the three type selectors get listeners here.
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_fxs_select_1.setOnClickListener(checkClickListener);
        food_sc_fxs_select_2.setOnClickListener(checkClickListener);
        food_sc_fxs_select_3.setOnClickListener(checkClickListener);

        // Starts on group 1 to agree with the initial checkTag of 3 until bindView applies the
        // loaded type.
        food_sc_fxs_select_layout_1.setVisibility(View.VISIBLE);
        food_sc_fxs_select_layout_2.setVisibility(View.GONE);

        // Fetches the record at once, so the form shows until the reply fills it.
        getData();
    }

    /**
     * Copies the loaded record into both field groups and derives checkTag from its suptype. It
     * runs inside getData's try block, so a null entity part or a null suptype throws there and
     * ends in that block's failure toast instead of crashing.
     */
    private void bindView(){
        if (fxsRecordEntity.getListObject().getSuptype().equals("3")){
            checkTag = 3;
        }else if(fxsRecordEntity.getListObject().getSuptype().equals("4")){
            checkTag = 4;
        }else{
            // Any suptype other than 3 or 4, including an empty string, selects tag 5.
            checkTag = 5;
        }

        food_sc_scs_record_edt_1.setText(fxsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(fxsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_3.setText(fxsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_4.setText(fxsRecordEntity.getListObject().getPhone());
        food_sc_scs_record_edt_5.setText(fxsRecordEntity.getListObject().getAddr());
        food_sc_scs_record_edt_6.setText(fxsRecordEntity.getListObject().getOpscope());

        // Group 2 gets the same values so the data survives if the user switches type. Group 2 has
        // no scope field, so opscope only appears in group 1.
        food_sc_scs_record_edt_2_1.setText(fxsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2_2.setText(fxsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_2_3.setText(fxsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_2_4.setText(fxsRecordEntity.getListObject().getPhone());
        food_sc_scs_record_edt_2_5.setText(fxsRecordEntity.getListObject().getAddr());
        // Applies the chosen tag to the selector styling and layout visibility. For example,
        // suptype 4 gives checkTag 4, highlights the second selector and shows group 2.
        setCheckTag();
    }

    /**
     * Sets the selector styling and visibility for the current checkTag without changing it. The
     * per-tag view changes match those in checkClickListener, so a change to one should be made in
     * both to keep the loaded and tapped states looking alike.
     */
    private void setCheckTag(){
        switch (checkTag) {
            case 3:
                food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.white));
                food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_layout_1.setVisibility(View.VISIBLE);
                food_sc_fxs_select_layout_2.setVisibility(View.GONE);
                break;
            case 4:
                food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.white));
                food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_layout_1.setVisibility(View.GONE);
                food_sc_fxs_select_layout_2.setVisibility(View.VISIBLE);
                break;
            case 5:
                food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.white));
                food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                food_sc_fxs_select_layout_1.setVisibility(View.GONE);
                food_sc_fxs_select_layout_2.setVisibility(View.VISIBLE);
                break;
            // Tags are only ever set to 3, 4 or 5 in this class, so the default branch leaves the
            // views as they are.
            default:
                break;
        }
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage("数据加载中....");// 设置提示信息
        // Back dismisses only the dialog; the request still runs and its callback still fires.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
    }

    /**
     * Handles the three type selectors: the tapped one gets the checked style, the other two the
     * plain style, checkTag is set to 3, 4 or 5, and the matching field group is shown.
     */
    private OnClickListener checkClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.food_sc_fxs_select_1:
                    food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                    food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.white));
                    food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    // The tag must change together with the visible group, since addData picks the
                    // fields to validate and send from checkTag alone.
                    checkTag = 3;
                    food_sc_fxs_select_layout_1.setVisibility(View.VISIBLE);
                    food_sc_fxs_select_layout_2.setVisibility(View.GONE);
                    break;
                case R.id.food_sc_fxs_select_2:
                    food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                    food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.white));
                    food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    checkTag = 4;
                    food_sc_fxs_select_layout_1.setVisibility(View.GONE);
                    food_sc_fxs_select_layout_2.setVisibility(View.VISIBLE);
                    break;
                case R.id.food_sc_fxs_select_3:
                    food_sc_fxs_select_3.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                    food_sc_fxs_select_3.setTextColor(getResources().getColor(R.color.white));
                    food_sc_fxs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    food_sc_fxs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_fxs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    checkTag = 5;
                    food_sc_fxs_select_layout_1.setVisibility(View.GONE);
                    food_sc_fxs_select_layout_2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private OnClickListener showQRClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LT_FXSRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener addClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            addData();
        }
    };

    /**
     * Validates the field group for the current checkTag, builds the POST body and submits the
     * update. Validation stops at the first empty field, shows its toast and returns before the
     * dialog is shown or any request is sent.
     */
    private void addData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/ce/enter/GetUpdateDisinft.do";
        RequestParams params = new RequestParams(url);
        // Tag 3 reads group 1 and requires six fields, including the business scope. Tags 4 and 5
        // read group 2, require five fields and send no opscope.
        if (checkTag == 3) {
            // Only a zero length is rejected, so a field holding only spaces passes.
            if (food_sc_scs_record_edt_1.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入分销商名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_2.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入营业执照号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_3.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_4.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_5.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // EditText.length() gives the text length directly, the same check the other fields
            // make through getText().toString().
            if (food_sc_scs_record_edt_6.length() == 0) {
                Toast.makeText(this, "请输入经营范围", Toast.LENGTH_SHORT).show();
                return;
            }
            // The user id and key come from SharedPreferences through SystemUtils and go with
            // every request on this screen.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
            params.addBodyParameter("fzr", food_sc_scs_record_edt_3.getText().toString());
            params.addBodyParameter("regno", food_sc_scs_record_edt_2.getText().toString());
            params.addBodyParameter("phone", food_sc_scs_record_edt_4.getText().toString());
            params.addBodyParameter("addr", food_sc_scs_record_edt_5.getText().toString());
            params.addBodyParameter("opscope", food_sc_scs_record_edt_6.getText().toString());
            // The tag goes as its decimal text, so checkTag 4 becomes "4", the same form bindView
            // compares against when loading.
            params.addBodyParameter("suptype", checkTag + "");
        } else {
            if (food_sc_scs_record_edt_2_1.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_2_2.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入事业单位法人证", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_2_3.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_2_4.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
            if (food_sc_scs_record_edt_2_5.getText().toString().length() == 0) {
                Toast.makeText(this, "请输入经营地址", Toast.LENGTH_SHORT).show();
                return;
            }
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("entname", food_sc_scs_record_edt_2_1.getText().toString());
            params.addBodyParameter("fzr", food_sc_scs_record_edt_2_3.getText().toString());
            params.addBodyParameter("regno", food_sc_scs_record_edt_2_2.getText().toString());
            params.addBodyParameter("phone", food_sc_scs_record_edt_2_4.getText().toString());
            params.addBodyParameter("addr", food_sc_scs_record_edt_2_5.getText().toString());
            params.addBodyParameter("suptype", checkTag + "");
        }
        LogUtil.e("url", url);
        // The shared dialog still holds the loading text from getData, so it is replaced before
        // showing.
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both the toast and cancel run on failure, so the dialog does not stay up after a
                // network error.
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                progressDialog.cancel();
                try {
                    // A reply that does not parse as BaseEntity throws here and goes to the catch
                    // below, which shows the submit-failure toast and keeps the screen open.
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // The server's message is shown either way; only when this flag is true does
                    // the activity finish and return to the caller.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "提交结果解析失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the details of the record named by id with the stored credentials. On success it
     * stores the parsed entity and calls bindView to fill the form; on network error or parse
     * failure it only shows a toast, so the form keeps its empty fields and default tag 3.
     */
    private void getData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/ce/enter/getCeEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Sends the same id that addData later posts, tying the load to the update.
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);
        // Sets the loading message for this request, since the dialog is shared with addData.
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    // Parsing and binding share one try block, so an exception from either gives
                    // the same detail-failure toast.
                    fxsRecordEntity = JSONHelper.getObject(result, LT_FXSRecordEntity.class);
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "获取详细信息失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
