/*
 * Shows the signed-in user's coin balance and a horizontal list of coin recharge products, and
 * lets the user buy one with WeChat Pay or Alipay. On start it requests the coin products and, if
 * a session exists, the user profile; choosing an item updates the price and discount labels, and
 * choosing a pay method sets payType. The confirm button sends an order request, and the returned
 * order goes to the chosen payment SDK. After an Alipay success the balance is fetched again after
 * two seconds. After a WeChat launch it is fetched when the screen resumes.
 */
package com.wellano.qrcodethree.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.adapter.RechageProductDataAdapter;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RechageBean;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqOrderBean;
import com.zsxf.framework.bean.req.ReqRechageBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespOrderBean;
import com.zsxf.framework.bean.resp.RespRechageBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.pay.alipay.AlipayUtils;
import com.zsxf.framework.pay.alipay.NotifyListener;
import com.zsxf.framework.pay.wxpay.WXPayUtil;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.request.RequestGetProductInfo;
import com.zsxf.framework.request.RequestGetUserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class MyCoinActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate before initView, because initView and the network callbacks pass it to Glide
     * and XPopup.
     */
    private Context mContext;

    private ImageView ivBack;
    private ImageView my_user_head;
    private TextView my_user_name;
    private TextView txt_coin_num;
    private TextView txt_ruls_btn;

    private FrameLayout rechage_wxpay_btn;
    private FrameLayout rechage_alipay_btn;
    private ImageView rechage_wxpay_img;
    private ImageView rechage_alipay_img;
    private TextView pay_confirm_btn;
    private TextView pay_price;
    private TextView pay_discount;

    private String TAG = "MyCoinActivity";
    /**
     * Built over the initial empty list; the product response later replaces rechageList and hands
     * the new list to updateData.
     */
    private RechageProductDataAdapter rechageAapter;
    private RecyclerView rechageRecView;
    private List<RechageBean> rechageList = new ArrayList<>();
    /**
     * Index into rechageList of the chosen product. It starts at 0, which matches the first
     * product whose price getProductDataList shows.
     */
    private int currentPosition = 0;
    private int payType = 1;  //1-微信，2-支付宝
    /**
     * Display text for the balance, replaced on each successful profile fetch.
     */
    private String currentCoin = "0.00000";
    /**
     * Set once WeChat pay is launched; the balance is fetched when the screen resumes after the
     * WeChat app returns.
     */
    private boolean wxPayStarted = false;

    /**
     * Shared by all error paths in this screen to show short error prompts.
     */
    private PromptDialog promptDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);

        //注册微信支付
        WXPayUtil.registerApp(this);

        mContext = MyCoinActivity.this;
        // Must follow the mContext assignment, since the signed-in branch of initView loads the
        // avatar with mContext.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the fetch, so one WeChat launch gives one refresh, however
        // many later resumes follow.
        if (wxPayStarted) {
            wxPayStarted = false;
            getUserInfo();
        }
    }

    private void initView() {

        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this,R.color.color_00000000);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        my_user_head = findViewById(R.id.my_user_head);
        my_user_name = findViewById(R.id.my_user_name);

        txt_ruls_btn = findViewById(R.id.txt_ruls_btn);
        txt_ruls_btn.setOnClickListener(this);
        txt_coin_num = findViewById(R.id.txt_coin_num);

        rechage_wxpay_btn = findViewById(R.id.rechage_wxpay_btn);
        rechage_alipay_btn = findViewById(R.id.rechage_alipay_btn);
        rechage_wxpay_img = findViewById(R.id.rechage_wxpay_img);
        rechage_alipay_img = findViewById(R.id.rechage_alipay_img);
        pay_confirm_btn = findViewById(R.id.pay_confirm_btn);
        pay_price = findViewById(R.id.pay_price);
        pay_discount = findViewById(R.id.pay_discount);

        rechage_wxpay_btn.setOnClickListener(this);
        rechage_alipay_btn.setOnClickListener(this);
        pay_confirm_btn.setOnClickListener(this);

        rechageRecView = findViewById(R.id.rechage_rec_view);
        // One span with horizontal orientation lays the products out as a single scrolling row.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rechageAapter = new RechageProductDataAdapter(MyCoinActivity.this, rechageList);
        // The request is asynchronous, so the layout manager and adapter below are attached before
        // any product data arrives.
        getProductDataList();
        rechageRecView.setLayoutManager(manager);
        rechageRecView.setAdapter(rechageAapter);
        rechageAapter.setOnItemClickListener(new RechageProductDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Out-of-range positions are ignored, so the selection and the labels stay on
                    // the previous product.
                    if (position >= 0 && position < rechageList.size()) {
                        currentPosition = position;
                        updatePriceDesc(rechageList.get(currentPosition));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //显示用户头像
        if (ResponseUtils.isLogin()) {
            my_user_name.setText(ResponseUtils.getUserName());
            if (StringUtils.isEmpty(ResponseUtils.getUserAvatar())) {
                Glide.with(mContext).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
            } else {
                Glide.with(mContext).load(ResponseUtils.getUserAvatar()).fitCenter().into(my_user_head);
            }
            getUserInfo();
        } else {
            // Guests get the default avatar and no profile request, so the coin text keeps its
            // layout value.
            Glide.with(this).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
            my_user_name.setText("游客");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.txt_ruls_btn:
                Intent intent = new Intent(MyCoinActivity.this, WebViewActivity.class);
                intent.putExtra("configKey", "app.coin.url");
                intent.putExtra("title", "金币规则");
                startActivity(intent);
                break;
            case R.id.rechage_wxpay_btn:
                // The icon and payType are set together, so the tick always shows the method that
                // toPay will use.
                updatePayBtnCss(1);
                payType = 1;
                break;
            case R.id.rechage_alipay_btn:
                updatePayBtnCss(2);
                payType = 2;
                break;
            case R.id.pay_confirm_btn:
                toPay(payType);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    public void getProductDataList() {
        try {
            ReqRechageBean reqRechageBean = new ReqRechageBean();
            // "2" asks for coin products, as opposed to "1" for membership.
            reqRechageBean.setUseType("2");//1-会员，2-金币
            reqRechageBean.setAppId("qrcode3");
            RequestGetProductInfo.getData(reqRechageBean, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.showError("网络异常，请退出重进");
                }

                @Override
                public void onResponse(String response, int id) {
                    String content = ResponseBaseUtils.getRealResponse(response);
                    // Failed or empty results leave the list, the labels and the adapter
                    // unchanged, with no prompt.
                    if (ResponseUtils.isSuccess(content)) {
                        RespRechageBean bean = new Gson().fromJson(content, RespRechageBean.class);
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            // The field now points to the server list, so later selections and
                            // toPay read the same objects the adapter shows.
                            rechageList = bean.getData();
                            RechageBean rechage = rechageList.get(0);
                            updatePriceDesc(rechage);
                            rechageAapter.updateData(bean.getData());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here; failures
            // reported by the network layer go to onError.
            Log.e(TAG, "h返回:" + e);
        }
    }

    /**
     * 更新选中样式
     *
     * @param currentPayType 1-微信，2-支付宝
     */
    private void updatePayBtnCss(int currentPayType) {
        int select = R.mipmap.select;
        int unselect = R.mipmap.unchecked;
        // Any value other than 2 ticks WeChat, the same as 1.
        if (currentPayType == 1) {
            Glide.with(this).load(select).into(rechage_wxpay_img);
            Glide.with(this).load(unselect).into(rechage_alipay_img);
        } else if (currentPayType == 2) {
            Glide.with(this).load(select).into(rechage_alipay_img);
            Glide.with(this).load(unselect).into(rechage_wxpay_img);
        } else {
            Glide.with(this).load(select).into(rechage_wxpay_img);
            Glide.with(this).load(unselect).into(rechage_alipay_img);
        }
    }


    /**
     * Shows the sale price and the amount saved. The saving is price minus salePrice, rounded
     * half-up to two places. For example, price 30 and salePrice 19.9 give 10.10; doubleValue then
     * drops the trailing zero, so the label reads "已优惠 ¥10.1".
     */
    private void updatePriceDesc(RechageBean rechage) {
        pay_price.setText("¥" + rechage.getSalePrice());
        BigDecimal subtract = new BigDecimal(rechage.getPrice())
                .subtract(new BigDecimal(rechage.getSalePrice()))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
        double discountPrice = subtract.doubleValue();
        pay_discount.setText("已优惠 ¥" + discountPrice);
    }

    //开始支付
    private void toPay(int payType) {
        try {
            // A guest tap does nothing and shows no prompt.
            if (!ResponseUtils.isLogin()) {
                return;
            }

            // For an empty or null list the prompt is shown here, and the range check below then
            // returns, because no index lies in an empty list.
            if (rechageList == null || rechageList.size() == 0) {
                promptDialog.showError("获取不到支付产品");
            }

            if (currentPosition < 0 || currentPosition >= rechageList.size()) {
                return;
            }

            //获取当前选中的项目
            RechageBean rechageBean = rechageList.get(currentPosition);

            //调用后台下预支付单
            ReqOrderBean reqOrderBean = new ReqOrderBean();
            reqOrderBean.setAppId("qrcode3");
            reqOrderBean.setToken(ResponseUtils.getUserToken());
            reqOrderBean.setPayType(payType);
            reqOrderBean.setProductId(rechageBean.getProductId());
            // The channel comes from shared preferences under "app_channel_no", with a fixed
            // default when the key is unset.
            reqOrderBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
            reqOrderBean.setAppCode("3.0.0");

            RequestGetOrderInfo.getData(reqOrderBean, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    promptDialog.showError("支付失败，请稍后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    String content = ResponseBaseUtils.getRealResponse(response);
                    if (EmptyUtils.isNotEmpty(content)) {

                        RespCommon commonResp = new Gson().fromJson(content, RespCommon.class);
                        // Only code "0" counts as an order created. The same JSON is then parsed a
                        // second time as RespOrderBean to reach the order data.
                        if (commonResp != null && "0".equals(commonResp.getCode())) {

                            //解析下单结果
                            RespOrderBean orderBean = new Gson().fromJson(content, RespOrderBean.class);

                            // Inside the callback, payType is the method parameter captured at the
                            // moment the button was pressed. A pay method picked later does not
                            // affect this order.
                            if (payType == 1) {
                                //微信支付
                                WXPayUtil.startPay(orderBean, rechageBean);

                                // The WeChat result is not observed here. The balance is
                                // re-fetched when the screen resumes after the WeChat app.
                                wxPayStarted = true;

                            } else if (payType == 2) {
                                //支付宝支付
                                AlipayUtils pay = new AlipayUtils(MyCoinActivity.this, new NotifyListener() {
                                    // On success the server is told the prepay id is paid, the
                                    // login state is refreshed, a confirmation is shown, and the
                                    // balance is fetched again after a delay.
                                    @Override
                                    public void success(Object orderId) {
                                        //通知订单支付成功
                                        AlipayUtils.notifyOrder(orderBean.getData().getPrepayid());

                                        ResponseUtils.updateLogin();

                                        new XPopup.Builder(mContext)
                                                .asConfirm("提示", "支付成功", "",
                                                        "确定", new OnConfirmListener() {

                                                    @Override
                                                    public void onConfirm() {
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }, false)
                                                .show();
                                        // Called after the popup is shown, not from its confirm
                                        // button, so the balance refresh runs whether or not the
                                        // user dismisses the popup.
                                        refreshCoin();
                                    }

                                    @Override
                                    public void error(Object orderId) {
                                        // Both a short prompt and a confirm popup report the
                                        // failure, and the balance is not refreshed.
                                        promptDialog.showError("支付失败");
                                        new XPopup.Builder(mContext)
                                                .asConfirm("提示", "支付失败", "",
                                                        "确定", new OnConfirmListener() {

                                                    @Override
                                                    public void onConfirm() {
                                                    }
                                                }, new OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }, false)
                                                .show();
                                    }
                                });

                                //调用支付
                                pay.startPay(orderBean, rechageBean);
                            }


                        } else {
                            // A non-zero code shows the server's own message text.
                            promptDialog.showError(commonResp.getMsg());
                        }
                    } else {
                        promptDialog.showError("支付异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers exceptions thrown synchronously while the order is being built or sent, not
            // failures reported through the callback.
            promptDialog.showError("支付失败，请稍后重试");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMShareAPI instance so its share or login callbacks can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //获取用户信息
    private void getUserInfo() {
        try {
            // Without a session no request is sent, and the name, avatar and balance stay as they
            // are.
            if (ResponseUtils.isLogin()) {
                ReqUser reqUser = new ReqUser();
                reqUser.setAppId("qrcode3");
                reqUser.setToken(ResponseUtils.getUserToken());
                RequestGetUserInfo.getUserInfo(reqUser, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves the session and the cached name as they are.
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String content = ResponseBaseUtils.getRealResponse(response);
                        if (ResponseUtils.isSuccess(content)) {
                            RespUserInfoBean bean = new Gson().fromJson(content, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = bean.getData();

                            // Fresh server values update both the screen and the ResponseUtils
                            // cache, so other screens see the same name, avatar, user type and end
                            // date.
                            my_user_name.setText(userInfo.getUserName());

                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());

                            if (StringUtils.isEmpty(userInfo.getAvatar())) {
                                Glide.with(mContext).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
                            } else {
                                Glide.with(mContext).load(userInfo.getAvatar()).fitCenter().into(my_user_head);
                            }

                            // A null balance, or one whose intValue() is 0, shows the fixed
                            // "0.00000" text. Any other value shows its own string form.
                            if (userInfo.getCoinNum() == null || userInfo.getCoinNum().intValue() == 0) {
                                currentCoin = "0.00000";
                                txt_coin_num.setText(currentCoin);
                            } else {
                                currentCoin = userInfo.getCoinNum() + "";
                                txt_coin_num.setText(currentCoin);
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //刷新金币余额
    public void refreshCoin() {
        //先停顿2秒，再去刷新
        new Handler().postDelayed(() -> getUserInfo(), 2000);
    }

}
