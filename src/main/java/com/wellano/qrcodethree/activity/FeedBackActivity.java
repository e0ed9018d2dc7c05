/*
 * On start the screen builds its views and asks the backend for the user's past entries. A send
 * posts the phone and opinion and, on success, clears the opinion box and asks for the list again.
 * Both requests start from newRequest, so the app id and the stored token are set in one place.
 * Each answer is unwrapped by ResponseBaseUtils.getRealResponse and checked with
 * ResponseUtils.isSuccess before Gson reads it into RespFeedBackBean. The loading dialog opened by
 * a send is replaced by its success or error message.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.adapter.FeedBackListAdapter;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqFeedBackBean;
import com.zsxf.framework.bean.resp.RespFeedBackBean;
import com.zsxf.framework.request.RequestFeedBack;

import java.util.ArrayList;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * The user's feedback: the opinions sent before, each with the reply it got, and a form that sends
 * a new one. The backend keeps the entries per user token.
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "FeedBackActivity";
    private PromptDialog promptDialog;
    private FeedBackListAdapter feedBackListAdapter;
    private EditText feedback_phone;
    private EditText feedback_opinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000);
        // Made before initView so that submit can show it; one dialog serves every send.
        promptDialog = new PromptDialog(this);
        initView();
        getFeedBackList();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        RecyclerView feedback_rec_view = findViewById(R.id.feedback_rec_view);
        feedback_rec_view.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the list request fills it later through updateData.
        feedBackListAdapter = new FeedBackListAdapter(this, new ArrayList<>());
        feedback_rec_view.setAdapter(feedBackListAdapter);
        feedback_phone = findViewById(R.id.feedback_phone);
        feedback_opinion = findViewById(R.id.feedback_opinion);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.feedback_submit:
                submit();
                break;
        }
    }

    private ReqFeedBackBean newRequest() {
        // A fresh bean for each request, so the phone and opinion set by a send never carry over
        // into a list request.
        ReqFeedBackBean reqBean = new ReqFeedBackBean();
        reqBean.setAppId("qrcode3");
        reqBean.setToken(ResponseUtils.getUserToken());
        return reqBean;
    }

    //获取反馈列表
    private void getFeedBackList() {
        RequestFeedBack.getList(newRequest(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed list request is only logged, and the list keeps what it showed before.
                Log.e(TAG, "error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                String content = ResponseBaseUtils.getRealResponse(response);
                if (ResponseUtils.isSuccess(content)) {
                    RespFeedBackBean bean = new Gson().fromJson(content, RespFeedBackBean.class);
                    // A successful answer without data leaves the list as it was instead of
                    // clearing it.
                    if (bean.getData() != null) {
                        feedBackListAdapter.updateData(bean.getData());
                    }
                }
            }
        });
    }

    /**
     * An empty opinion is refused here and never sent. After a successful send the list is loaded
     * again, so the new entry shows.
     */
    private void submit() {
        String opinion = feedback_opinion.getText().toString().trim();
        // The text is trimmed first, so an opinion made only of spaces counts as empty.
        if (EmptyUtils.isEmpty(opinion)) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ReqFeedBackBean reqBean = newRequest();
        // The phone is sent trimmed as typed and may be empty; only the opinion is required.
        reqBean.setPhone(feedback_phone.getText().toString().trim());
        reqBean.setOpinion(opinion);
        promptDialog.showLoading("提交中...");
        RequestFeedBack.add(reqBean, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the loading dialog turns into this error.
                promptDialog.showError("提交失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                String content = ResponseBaseUtils.getRealResponse(response);
                if (ResponseUtils.isSuccess(content)) {
                    promptDialog.showSuccess("提交成功");
                    // Only the opinion is cleared; the phone stays for the next send.
                    feedback_opinion.setText("");
                    getFeedBackList();
                } else {
                    RespFeedBackBean bean = new Gson().fromJson(content, RespFeedBackBean.class);
                    // A refused send shows the backend's msg. Gson gives null for empty content,
                    // and then a fixed message is shown instead.
                    promptDialog.showError(bean == null ? "提交失败" : bean.getMsg());
                }
            }
        });
    }
}
