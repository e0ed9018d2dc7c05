/*
 * Runs the membership purchase screen. It loads the products on offer from the server into a
 * one-row list and shows the price and saving of the selected product. It lets the user pick a pay
 * method and places an order through an H5 page, the WeChat SDK or Alipay. The selected product's
 * index and the pay method live in fields; the product and item-click callbacks set them, and so
 * do the pay buttons, and toPay reads them. An order needs the agreement box ticked and a
 * logged-in user. The login page and H5 payment page report back through onActivityResult, which
 * refreshes the profile header and stores the profile through ResponseUtils.
 */
package com.wellano.qrcodethree.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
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
import com.wellano.qrcodethree.util.LoginUtils;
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
import com.zsxf.framework.pay.InitPayConfig;
import com.zsxf.framework.pay.alipay.AlipayUtils;
import com.zsxf.framework.pay.alipay.NotifyListener;
import com.zsxf.framework.pay.wxpay.WXPayUtil;
import com.zsxf.framework.request.RequestGetOrderInfo;
import com.zsxf.framework.request.RequestGetProductInfo;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.ui.LoginBaseActivity;
import com.zsxf.framework.ui.PayWebBaseActivity;
import com.zsxf.framework.util.EmptyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * Handles clicks on the back icon, both pay-method buttons and the confirm button; the other
 * clickable views get their own anonymous listeners in initView.
 */
public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RechargeActivity";
    private RechageProductDataAdapter rechageAapter;
    /**
     * Starts empty so the adapter can be built before data arrives; the product response replaces
     * the reference with the server list, and both the item click and toPay index into whatever
     * list this field holds.
     */
    private List<RechageBean> rechageList = new ArrayList<>();
    private RecyclerView rechageRecView;
    /**
     * Index of the selected product in rechageList. It stays 0 until an item is tapped, so the
     * first product is the one ordered by default; toPay bounds-checks it before use.
     */
    private int currentPosition = 0;
    private ImageView ivBack;
    private FrameLayout rechage_wxpay_btn;
    private FrameLayout rechage_alipay_btn;
    private ImageView rechage_wxpay_img;
    private ImageView rechage_alipay_img;
    private TextView pay_confirm_btn;
    private PromptDialog promptDialog;
    private ImageView my_user_head;
    private TextView rechage_user_name;
    private TextView rechage_vip_desc;
    private TextView pay_price;
    private TextView pay_discount;
    /**
     * Default header texts; when logged out the name line is replaced by a login prompt, while the
     * description keeps this text.
     */
    private String userNameString = "开通会员服务";
    private String vipDescString = "专享服务 会员特权";
    /**
     * Format string with one %s, filled with ResponseUtils.getExpiresDateDays() when the user type
     * is "1".
     */
    private String vipDaysString = "会员到期时间还剩%s天";
    private Context context;
    private AppCompatCheckBox box;
    private TextView to_auto;
    private TextView tvService;
    private LinearLayout autos;
    private TextView renewalDescription;
    private Activity mActivity;
    /**
     * 1 routes payment to WeChat and 2 to Alipay in toPay. The pay buttons and the
     * product-selection logic set it, and it is also sent as the order request's pay type.
     */
    private int payType = 1;
    /**
     * Format string with a single %s that receives the product's getSingleAmount() for auto-renew
     * products.
     */
    private String renewal = "体验结束后%s元/月，自动续期可随时取消确认购买后，将向您的支付宝账户收款。购买连续包月项目，将自动续订，您的当前账户会在到期前24小时内扣费。在此之前，您可以在系统支付宝 我的>设置>支付设置>免密支付/自动扣款>找到对应的APP里进行退订。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechange);
        // One dialog instance is reused for every error and success prompt on this screen.
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        context = this;
        mActivity=this;
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_00000000, false);
        initView();
        // Registers with the WeChat SDK so WXPayUtil.startPay can run later from toPay.
        WXPayUtil.registerApp(this);
    }

    /**
     * Binds the views, starts the profile and product requests, and wires listeners. The
     * item-click lambda uses pay buttons, the checkbox and text views that are looked up further
     * down; it only runs on a tap, after initView has returned.
     */
    private void initView() {
        ivBack =  findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);
        rechage_user_name =  findViewById(R.id.rechage_user_name);
        rechage_vip_desc =  findViewById(R.id.rechage_vip_desc);
        rechage_user_name.setText(userNameString);
        rechage_vip_desc.setText(vipDescString);

        my_user_head =  findViewById(R.id.my_user_head);
        // A logged-in user gets a fresh profile fetch; otherwise the header shows a login prompt
        // and the default avatar.
        if (ResponseUtils.isLogin()) {
            getUserInfo();
            // Runs right after the fetch is started, without waiting for its response.
            ResponseUtils.clearUserDataUpdate();
        } else {
            rechage_user_name.setText("登录/注册");
            Glide.with(this).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
        }

        rechageRecView =  findViewById(R.id.rechage_rec_view);
        // One span laid out horizontally makes the product list a single scrolling row.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        rechageAapter = new RechageProductDataAdapter(this, rechageList);
        // Requested before the adapter is attached; the callback swaps the loaded products in
        // through updateData.
        getProductDataList();
        rechageRecView.setLayoutManager(mStaggeredGridLayoutManager);
        rechageRecView.setAdapter(rechageAapter);

        // Runs when a product is tapped. Positions outside the current list are ignored, and any
        // exception is only printed, so a bad item cannot close the screen.
        rechageAapter.setOnItemClickListener(position -> {
            try {
                if (position >= 0 && position < rechageList.size()) {
                    currentPosition = position;
                    // Clears the agreement box on every product change, so toPay refuses to order
                    // until the user ticks it again for the new choice.
                    box.setChecked(false);
                    RechageBean bean = rechageList.get(currentPosition);
                    //更新价格区域
                    updatePriceDesc(bean);
                    //更新自动续费
                    if(bean.getSignType()!=null&&bean.getSignType()==1){
                        // signType 1 marks an auto-renew product. WeChat is hidden and unticked,
                        // and Alipay is selected only when it is initialised; otherwise payType
                        // keeps whatever value it had.
                        rechage_wxpay_btn.setVisibility(View.GONE);
                        rechage_wxpay_img.setImageResource(R.mipmap.unchecked);
                        if(InitPayConfig.ALI_INIT_FLAG) {
                            payType = 2;
                            rechage_alipay_btn.setVisibility(View.VISIBLE);
                            rechage_alipay_img.setImageResource(R.mipmap.select);
                        }
                        to_auto.setVisibility(View.VISIBLE);
                        tvService.setVisibility(View.GONE);
                        renewalDescription.setVisibility(View.VISIBLE);
                        // A single amount of 15, for example, puts 15 into the renewal text's %s.
                        renewalDescription.setText(String.format(renewal, bean.getSingleAmount()));
                    } else {
                        //普通支付
                        if(InitPayConfig.WX_INIT_FLAG||InitPayConfig.WX_H5_INIT_FLAG) {
                            // Ordinary products bring back the WeChat button and default to it
                            // when native or H5 WeChat pay is initialised; the Alipay button's
                            // visibility is left as it was.
                            rechage_wxpay_btn.setVisibility(View.VISIBLE);
                            rechage_wxpay_img.setImageResource(R.mipmap.select);
                            payType = 1;
                            rechage_alipay_img.setImageResource(R.mipmap.unchecked);
                        }
                        to_auto.setVisibility(View.GONE);
                        tvService.setVisibility(View.VISIBLE);
                        renewalDescription.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //注册监听事件
        rechage_wxpay_btn = findViewById(R.id.rechage_wxpay_btn);
        rechage_alipay_btn =  findViewById(R.id.rechage_alipay_btn);
        rechage_wxpay_img =  findViewById(R.id.rechage_wxpay_img);
        rechage_alipay_img = findViewById(R.id.rechage_alipay_img);
        pay_confirm_btn =  findViewById(R.id.pay_confirm_btn);
        pay_price =  findViewById(R.id.pay_price);
        pay_discount =  findViewById(R.id.pay_discount);
        rechage_wxpay_btn.setOnClickListener(this);
        rechage_alipay_btn.setOnClickListener(this);
        pay_confirm_btn.setOnClickListener(this);
        box =  findViewById(R.id.box);
        renewalDescription =  findViewById(R.id.renewalDescription);
        tvService = findViewById(R.id.tvService);
        to_auto =  findViewById(R.id.to_auto);
        // The privacy and terms links open the same screen, each with its own title and the config
        // key of the page to show.
        findViewById(R.id.ll_zc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(RechargeActivity.this, CommentActivity.class).putExtra("title","隐私政策").putExtra("keyword", "app.privacy.url"));
            }
        });

        findViewById(R.id.ll_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeActivity.this, CommentActivity.class).putExtra("title","用户协议").putExtra("keyword", "app.protocol.url"));
            }
        });

        to_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no renewal-agreement URL is stored in SPUtils, a built-in agreement screen
                // opens; otherwise the stored URL is loaded in the web page screen.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("app.renewal.agreement"))){
                    startActivity(new Intent(RechargeActivity.this, AutoActivity.class));
                }else {
                    startActivity(new Intent(RechargeActivity.this, FrequentlyActivity.class).putExtra("frequentlyBoole",true).putExtra("url",SPUtils.getInstance().getString("app.renewal.agreement")).putExtra("title","自动续订协议"));

                }

            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the membership service agreement from the URL stored under
                // app.vip.service.protocol.
                startActivity(new Intent(RechargeActivity.this, FrequentlyActivity.class).putExtra("frequentlyBoole",true).putExtra("url",SPUtils.getInstance().getString("app.vip.service.protocol")).putExtra("title","会员服务协议"));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The pay buttons only record the choice and restyle the ticks; nothing is charged until
        // the confirm button calls toPay with the current payType.
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishes after any shared-element exit transition rather than abruptly.
                supportFinishAfterTransition();
                break;
            case R.id.rechage_wxpay_btn:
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
            default:
                break;
        }
    }

    /**
     * The back key uses the same transition-aware finish as the back icon.
     */
    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * Any value other than 2 ticks WeChat, so 1 and unknown values look the same. The parameter
     * shadows the field and does not change it.
     */
    private void updatePayBtnCss(int payType) {
        Integer uncheckedImg = R.mipmap.unchecked;
        Integer checkedImg = R.mipmap.select;
        if (payType == 1) {
            Glide.with(this).load(checkedImg).into(rechage_wxpay_img);
            Glide.with(this).load(uncheckedImg).into(rechage_alipay_img);
        } else if (payType == 2) {
            Glide.with(this).load(checkedImg).into(rechage_alipay_img);
            Glide.with(this).load(uncheckedImg).into(rechage_wxpay_img);
        } else {
            Glide.with(this).load(checkedImg).into(rechage_wxpay_img);
            Glide.with(this).load(uncheckedImg).into(rechage_alipay_img);
        }
    }

    /**
     * 获取价格配置信息
     */
    public  void getProductDataList() {
        // Requests products of use type "0" for this app id. On a non-empty answer it fills the
        // list, shows the first product's price and picks the default pay method by the same
        // signType rules as the item click.
        try {
            ReqRechageBean reqData = new ReqRechageBean();
            reqData.setUseType("0");
            reqData.setAppId("qrcode3");
            RequestGetProductInfo.getData(reqData, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.d(TAG, "网络错误:" + e.getMessage());
                    // A network failure only shows a prompt; the list stays empty, so no order can
                    // be placed.
                    promptDialog.showError("网络异常，请退出重进");
                }

                @Override
                public void onResponse(String response, int i) {
                    Log.d(TAG, "h返回:" + response);
                    // The raw body is unwrapped by ResponseBaseUtils before the success check and
                    // the JSON parse.
                    String realResponse = ResponseBaseUtils.getRealResponse(response);
                    if (ResponseUtils.isSuccess(realResponse)) {
                        RespRechageBean productResp = new Gson().fromJson(realResponse, RespRechageBean.class);
                        // A null or empty product list leaves the screen and rechageList
                        // untouched.
                        if (productResp.getData() != null && productResp.getData().size() > 0) {
                            rechageList = productResp.getData();
                            RechageBean bean = rechageList.get(0);
                            //更新价格区域
                            updatePriceDesc(bean);
                            // The adapter gets the same list that rechageList now points to, so
                            // tapped positions match the indexes toPay uses.
                            rechageAapter.updateData(productResp.getData());
                            //判断默认支付方式
                            if(bean.getSignType()!=null&&bean.getSignType()==1){
                                rechage_wxpay_btn.setVisibility(View.GONE);
                                rechage_wxpay_img.setImageResource(R.mipmap.unchecked);
                                //默认：支付宝
                                if(InitPayConfig.ALI_INIT_FLAG) {
                                    payType = 2;
                                    rechage_alipay_btn.setVisibility(View.VISIBLE);
                                    rechage_alipay_img.setImageResource(R.mipmap.select);
                                }
                                to_auto.setVisibility(View.VISIBLE);
                                tvService.setVisibility(View.GONE);
                                renewalDescription.setVisibility(View.VISIBLE);
                                renewalDescription.setText(String.format(renewal, bean.getSingleAmount()));
                            } else {
                                //普通支付
                                if(InitPayConfig.WX_INIT_FLAG||InitPayConfig.WX_H5_INIT_FLAG) {
                                    rechage_wxpay_btn.setVisibility(View.VISIBLE);
                                    rechage_wxpay_img.setImageResource(R.mipmap.select);
                                    //默认：微信支付
                                    payType = 1;
                                    rechage_alipay_img.setImageResource(R.mipmap.unchecked);
                                }
                                to_auto.setVisibility(View.GONE);
                                tvService.setVisibility(View.VISIBLE);
                                renewalDescription.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "h返回:" + e);
        }
    }

    /**
     * Shows the sale price and the saving, price minus sale price rounded half-up to two places. A
     * price of 30 with a sale price of 19.90 gives 10.10, which as a double prints as 10.1 after
     * the ¥ sign.
     */
    private void updatePriceDesc(RechageBean bean){
        pay_price.setText("¥" + bean.getSalePrice());
        BigDecimal p1 = new BigDecimal(bean.getPrice());
        BigDecimal p2 = new BigDecimal(bean.getSalePrice());
        // Subtracting and rounding as BigDecimal before converting keeps the two-decimal result
        // free of binary rounding noise.
        double discount = p1.subtract(p2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        pay_discount.setText("已优惠 ¥" + discount);
    }

    /**
     * 支付
     */
    private void toPay(int payType) {
        // Checks the agreement box, then login, then the selected product, requests an order, and
        // passes the result to the route for payType; any exception on the way shows a generic
        // failure prompt.
        try {
            // Without the tick nothing is sent; the confirm button is re-enabled and a toast asks
            // the user to tick the box.
            if (!box.isChecked()) {
                pay_confirm_btn.setEnabled(true);
                Toast.makeText(this, "请勾选隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                return;
            }

            if (ResponseUtils.isLogin()) {
                // An empty list shows an error; the bounds check below then finds no valid
                // position, so no order is requested.
                if (rechageList == null || rechageList.size() == 0) {
                    promptDialog.showError("获取不到支付产品");
                }
                if (currentPosition >= 0 && currentPosition < rechageList.size()) {
                    RechageBean rechageBean = rechageList.get(currentPosition);
                    ReqOrderBean reqData = new ReqOrderBean();
                    reqData.setPayType(payType);
                    reqData.setProductId(rechageBean.getProductId());
                    reqData.setToken(ResponseUtils.getUserToken());
                    reqData.setAppId("qrcode3");
                    // The channel falls back to "Umeng" when none is stored.
                    reqData.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "Umeng"));
                    reqData.setAppCode("3.0.0");
                    RequestGetOrderInfo.getData(reqData, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e(TAG, "getPrepayId error=====" + e.getMessage());
                            promptDialog.showError("支付失败，请稍后重试");
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            String realResponse = ResponseBaseUtils.getRealResponse(response);
                            Log.d(TAG, "getPrepayId success=====" + realResponse);
                            if (EmptyUtils.isNotEmpty(realResponse)) {
                                RespCommon respCommon = new Gson().fromJson(realResponse, RespCommon.class);
                                // Code "0" means the order was created; the same body is then
                                // parsed again as RespOrderBean to reach the payment fields. Any
                                // other code shows the server's message.
                                if (respCommon != null && "0".equals(respCommon.getCode())) {
                                    RespOrderBean orderBean = new Gson().fromJson(realResponse, RespOrderBean.class);
                                    if (payType == 1) {
                                        // A non-blank mweb URL means H5 payment: the web pay
                                        // screen opens under request code 2184, which
                                        // onActivityResult matches to refresh the profile. A blank
                                        // URL falls back to the native WeChat SDK.
                                        if (!StringUtils.isTrimEmpty(orderBean.getData().getMwebUrl())) {
                                            //开启H5支付
                                            Intent intent = new Intent(mActivity, PayWebBaseActivity.class);
                                            intent.putExtra("appId", "qrcode3");
                                            intent.putExtra("title", "正在支付...");
                                            intent.putExtra("url", orderBean.getData().getMwebUrl());
                                            intent.putExtra("outTradeNo", orderBean.getData().getOutTradeNo());
                                            intent.putExtra("domain", orderBean.getData().getPayDomain());
                                            intent.putExtra("requestCode", 2184);
                                            intent.putExtra("resultKey", "resultKey");
                                            startActivityForResult(intent, 2184);
                                        } else {
                                            //不是H5，走普通微信支付方式
                                            WXPayUtil.startPay(orderBean, rechageBean);
                                        }

                                    } else if (payType == 2) {
                                        // On success the listener notifies the server by prepay
                                        // id, marks login data for update and shows a confirm
                                        // popup; on error it shows failure prompts. Payment itself
                                        // begins with startPay below.
                                        AlipayUtils aliApi = new AlipayUtils(RechargeActivity.this, new NotifyListener() {
                                            @Override
                                            public void success(Object data) {//支付成功后回调
                                                promptDialog.showSuccess("支付成功");
                                                //通知订单并刷新登录数据
                                                AlipayUtils.notifyOrder(orderBean.getData().getPrepayid());
                                                ResponseUtils.updateLogin();
                                                new XPopup.Builder(context)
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
                                            }

                                            @Override
                                            public void error(Object data) {//支付失败时调用
                                                promptDialog.showError("支付失败");
                                                new XPopup.Builder(context)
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
                                        // Hands over the same order and product objects that the
                                        // WeChat path uses.
                                        aliApi.startPay(orderBean, rechageBean);
                                    }
                                } else {
                                    promptDialog.showError(respCommon.getMsg());
                                }
                            } else {
                                promptDialog.showError("支付异常");
                            }
                        }
                    });
                }
            } else {
                // Not logged in: the login screen opens instead, and its result comes back through
                // onActivityResult.
                authLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            promptDialog.showError("支付失败，请稍后重试");
        }
    }

    /**
     * 执行登录
     */
    public void authLogin() {
        //新开activity进行登录
        Intent loginIntent = new Intent(this, LoginBaseActivity.class);
        // Login runs in its own screen started under LoginUtils.LOGIN_REQUEST_CODE;
        // onActivityResult reads the token from the "resultKey" extra of its result.
        loginIntent.putExtra("myAppId", "qrcode3");
        loginIntent.putExtra("requestCode", LoginUtils.LOGIN_REQUEST_CODE);
        loginIntent.putExtra("resultKey", "resultKey");
        // Here the channel falls back to "huawei", unlike the "Umeng" default used for orders.
        loginIntent.putExtra("channelNo", SPUtils.getInstance().getString("app_channel_no", "huawei"));
        loginIntent.putExtra("appVersion", "3.0.0");
        loginIntent.putExtra("platform", "android");
        startActivityForResult(loginIntent, LoginUtils.LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //获取登录后返回信息
        if (requestCode == LoginUtils.LOGIN_REQUEST_CODE) {
            // A login result without data, or with an empty token, leaves the screen unchanged;
            // otherwise the token is stored first, because getUserInfo sends it.
            if (data != null) {
                try {
                    //刷新页面信息
                    String resultKey = data.getStringExtra("resultKey");
                    if (!StringUtils.isEmpty(resultKey)) {
                        ResponseUtils.setUserToken(resultKey);
                        getUserInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //获取微信支付返回信息
        else if (requestCode == 2184) {
            // 2184 is the code the H5 pay screen was started with; returning with data refreshes
            // the profile, which is where a new membership shows up.
            if (data != null) {
                try {
                    getUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the profile with the stored token and, on success, shows name, avatar and
        // membership text and saves them through ResponseUtils. It does nothing when logged out,
        // and exceptions are only printed.
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser reqData = new ReqUser();
                reqData.setToken(ResponseUtils.getUserToken());
                reqData.setAppId("qrcode3");
                RequestGetUserInfo.getUserInfo(reqData, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network error while fetching the profile leaves the session as it is.
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.d(TAG, "getUserInfo resp:" + response);
                        String realResponse = ResponseBaseUtils.getRealResponse(response);
                        // Only a successful response touches the views; any other leaves the
                        // header as it was.
                        if (ResponseUtils.isSuccess(realResponse)) {
                            RespUserInfoBean respUserInfo = new Gson().fromJson(realResponse, RespUserInfoBean.class);
                            RespUserInfoBean.UserInfo userInfo = respUserInfo.getData();
                            rechage_user_name.setText(userInfo.getUserName());
                            ResponseUtils.setUserName(userInfo.getUserName());
                            ResponseUtils.setUserAvatar(userInfo.getAvatar());
                            ResponseUtils.setUserType(userInfo.getUserType());
                            ResponseUtils.setExpiresDate(userInfo.getEndDate());
                            // An empty avatar URL falls back to the bundled default image.
                            if (StringUtils.isEmpty(userInfo.getAvatar())) {
                                Glide.with(context).load(R.mipmap.default_avatar).fitCenter().into(my_user_head);
                            } else {
                                Glide.with(context).load(userInfo.getAvatar()).fitCenter().into(my_user_head);
                            }
                            //判断显示
                            if ("1".equals(userInfo.getUserType())) {
                                // User type "1" shows the remaining days; 12 days, for example,
                                // fills the %s with 12. Any other type shows the generic perks
                                // text.
                                rechage_vip_desc.setText(String.format(vipDaysString, ResponseUtils.getExpiresDateDays()));
                            } else {
                                rechage_vip_desc.setText(vipDescString);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
