package com.zsxf.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.request.RequestLogin;

import okhttp3.Call;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the sign-in screen. A plain phone sign-in: the backend gives a token for the
 * phone number, and the screen returns it under the extra named by its "resultKey" extra.
 */
public class LoginBaseActivity extends Activity {

    private EditText phoneEdit;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 96, 48, 48);
        TextView title = new TextView(this);
        title.setText("手机号登录");
        title.setTextSize(20);
        phoneEdit = new EditText(this);
        phoneEdit.setHint("请输入手机号");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> login());
        root.addView(title);
        root.addView(phoneEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(loginButton);
        setContentView(root);
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        loginButton.setEnabled(false);
        ReqLoginBean reqBean = new ReqLoginBean();
        reqBean.setAppId(getIntent().getStringExtra("myAppId"));
        reqBean.setLoginType("1");
        reqBean.setPhone(phone);
        RequestLogin.login(reqBean, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loginButton.setEnabled(true);
                Toast.makeText(LoginBaseActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loginButton.setEnabled(true);
                String resp = ResponseBaseUtils.getRealResponse(response);
                if (!ResponseBaseUtils.isSuccess(resp)) {
                    RespCommon common = new Gson().fromJson(resp, RespCommon.class);
                    Toast.makeText(LoginBaseActivity.this, common == null ? "登录失败" : common.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String token = new Gson().fromJson(resp, RespLoginBean.class).getData();
                String resultKey = getIntent().getStringExtra("resultKey");
                Intent data = new Intent();
                data.putExtra(resultKey == null ? "resultKey" : resultKey, token);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
