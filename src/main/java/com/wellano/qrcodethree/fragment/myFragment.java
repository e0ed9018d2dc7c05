/*
 * Fills the profile tab from the user data ResponseUtils keeps and sends each row's tap to its
 * screen. onCreateView finds the three user views and makes this fragment the click listener of
 * six rows. onResume first draws what is stored; only when the update flag is set does it clear
 * the flag and, for a signed-in user, ask the backend for the user again. The view is drawn once
 * more after any answer or failure, as long as it still exists.
 */
package com.wellano.qrcodethree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.MyCoinActivity;
import com.wellano.qrcodethree.activity.RechargeActivity;
import com.wellano.qrcodethree.activity.SetActivity;
import com.wellano.qrcodethree.activity.SetupActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.request.RequestGetUserInfo;

import okhttp3.Call;

/**
 * The third tab, "我的": the user's avatar and name (a guest sees "登录/注册" and a tap starts the
 * login), a member's days left, and rows to the recharge, coin, history, settings and about
 * screens. It is drawn again on every resume; when another screen has flagged the user data as
 * changed, the user is fetched again first.
 */
public class myFragment extends Fragment implements View.OnClickListener {
    private ImageView userHead;
    private TextView userName;
    private TextView vipDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        userHead = view.findViewById(R.id.mine_user_head);
        userName = view.findViewById(R.id.mine_user_name);
        vipDesc = view.findViewById(R.id.mine_vip_desc);
        // Every id here needs a case in onClick. An id missing from the layout would make
        // findViewById return null and setOnClickListener throw.
        int[] ids = {R.id.mine_header, R.id.mine_recharge, R.id.mine_coin, R.id.mine_history, R.id.mine_set, R.id.mine_setup};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawn from stored data at once, so the tab never waits on the network.
        showUser();
        if (ResponseUtils.isUserDataUpdate()) {
            // Cleared before the request is sent, so resuming again while it is under way does not
            // start a second one. A failed request does not set the flag back.
            ResponseUtils.clearUserDataUpdate();
            if (ResponseUtils.isLogin()) {
                getUserInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_header:
                // Only a guest's tap starts sign-in; for a signed-in user the header does nothing.
                // The token comes back to the host activity's onActivityResult, not to this
                // fragment.
                if (!ResponseUtils.isLogin()) {
                    new LoginUtils(requireActivity()).authLogin();
                }
                break;
            case R.id.mine_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.mine_coin:
                startActivity(new Intent(getActivity(), MyCoinActivity.class));
                break;
            case R.id.mine_history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.mine_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.mine_setup:
                startActivity(new Intent(getActivity(), SetupActivity.class));
                break;
        }
    }

    private void showUser() {
        if (!ResponseUtils.isLogin()) {
            userName.setText("登录/注册");
            vipDesc.setText("登录后同步您的会员与记录");
            // The guest state also resets the avatar; otherwise the view would keep the last
            // user's picture.
            Glide.with(this).load(R.mipmap.default_avatar).into(userHead);
            return;
        }
        userName.setText(ResponseUtils.getUserName());
        if (StringUtils.isEmpty(ResponseUtils.getUserAvatar())) {
            Glide.with(this).load(R.mipmap.default_avatar).into(userHead);
        } else {
            Glide.with(this).load(ResponseUtils.getUserAvatar()).into(userHead);
        }
        if (ResponseUtils.isVipUser()) {
            // %s takes the day count as ResponseUtils returns it; with 12 days left the line reads
            // 会员到期时间还剩12天.
            vipDesc.setText(String.format("会员到期时间还剩%s天", ResponseUtils.getExpiresDateDays()));
        } else {
            vipDesc.setText("开通会员 专享特权");
        }
    }

    private void getUserInfo() {
        ReqUser reqBean = new ReqUser();
        reqBean.setToken(ResponseUtils.getUserToken());
        reqBean.setAppId("qrcode3");
        RequestGetUserInfo.getUserInfo(reqBean, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure changes nothing stored, so the redraw shows the same data.
                refresh();
            }

            @Override
            public void onResponse(String response, int id) {
                String resp = ResponseBaseUtils.getRealResponse(response);
                if (!ResponseUtils.isSuccess(resp)) {
                    // A refused token signs the user out, so the redraw below shows the guest
                    // state.
                    ResponseUtils.loginOut();
                } else {
                    RespUserInfoBean.UserInfo userInfo = new Gson().fromJson(resp, RespUserInfoBean.class).getData();
                    ResponseUtils.setUserName(userInfo.getUserName());
                    ResponseUtils.setUserAvatar(userInfo.getAvatar());
                    ResponseUtils.setUserType(userInfo.getUserType());
                    ResponseUtils.setExpiresDate(userInfo.getEndDate());
                }
                refresh();
            }
        });
    }

    private void refresh() {
        // The answer can arrive after the fragment's view has been destroyed, and then there is
        // nothing to draw.
        if (getView() != null) {
            showUser();
        }
    }
}
