/*
 * Shows a QR code made from the "gen_content" intent extra over an optional template background,
 * and lets the user restyle it, change its background or logo and attach a remark. It then saves
 * or shares a snapshot of the result layout. Clicks go through onClick, where most actions first
 * check the pay flag and VIP status and send non-VIP users to the recharge screen instead. Gallery
 * picks and the crop step return through onActivityResult, keyed by the request-code constants,
 * and unmatched results go to the share SDK. The filePath field links saving and sharing: a
 * successful save sets it, and the background, logo and style changes clear it so the next share
 * saves again.
 */
package com.wellano.qrcodethree.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.component.JustifyTextView;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.util.orcode.QRCode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.ad.AdCallBackListener;
import com.zsxf.framework.ad.AdCommonUtils;
import com.zsxf.framework.ad.ReqAdParamBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqPlatAdBean;
import com.zsxf.framework.bean.resp.RespPlatAdBean;
import com.zsxf.framework.request.RequestPlatAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

/**
 * 生成二维码的结果页面
 */
public class GenerateResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for this class's Log calls; saveBitmap logs under its own literal tags instead.
     */
    private String TAG = "GenerateResultActivity";
    /**
     * Container whose drawing cache becomes the saved and shared image, so whatever it draws at
     * save time is what ends up in the file.
     */
    private LinearLayout layout_result;
    /**
     * Background image view, filled from templUrl at start and from a gallery pick later.
     */
    private ImageView gen_bg_img;
    /**
     * Shows the code bitmap: first the plain one from initView, then any variant chosen in the
     * style dialog.
     */
    private ImageView resultImg;
    /**
     * Shows the encoded text as plain text.
     */
    private JustifyTextView txt_content;
    /**
     * Save button; its listener is set after the extras are read, outside their try block.
     */
    private TextView genSave;
    private TextView gen_camera_btn;
    private ImageView gen_more_btn;
    private TextView gen_share;
    private ImageView ivBack;

    /**
     * Opens the style dialog (showBottomDialog), gated by the pay check in onClick.
     */
    private LinearLayout remove_beautiful;


    /**
     * Each button below is bound in initView and dispatched by id in onClick; remove_text_btn
     * opens the remark editor and remove_bg_btn opens the background dialog.
     */
    private LinearLayout remove_logo_btn;
    private LinearLayout replace_logo_btn;
    private LinearLayout remove_text_btn;
    private LinearLayout remove_bg_btn;
    private LinearLayout remove_code_eye_btn;

    /**
     * Text encoded in the code; it must be non-empty for a save to succeed and is also used as the
     * share text.
     */
    private String genContent;
    /**
     * Optional background image URL from the intent.
     */
    private String templUrl;

    /**
     * Path of the last saved image, or "" when no saved file matches the current layout; toShare
     * reuses it instead of saving again.
     */
    private String filePath = "";

    /**
     * Plain code bitmap of code_w by code_h pixels, made once in initView.
     */
    private Bitmap bitmap;

    /**
     * Logo overlay; hiding logo_item takes the logo out of the snapshot, and a gallery pick or
     * crop shows it again.
     */
    private ImageView logo_img;
    private RelativeLayout logo_item;


    /**
     * Request codes for startActivityForResult: 1 picks a background, 2 picks a logo and then
     * chains to the crop request 4, and 3 is handled like 1.
     */
    public static final int GALLERY_REQUEST_CODE = 1;    // 相册选图标记
    public static final int GALLERY_REQUEST_CODE_LOGO = 2;    // 相册选图标记
    public static final int GALLERY_REQUEST_CODE_DEL_LOGO = 3;    // 相册选图标记
    public static final int GALLERY_REQUEST_CODE_CROP = 4;

    /**
     * Shows save success or failure; the share callbacks dismiss it when sharing ends.
     */
    private PromptDialog promptDialog;
    /**
     * Both activity and context are set to this in initView and used from anonymous callbacks for
     * the ad and recharge calls.
     */
    private Activity activity;

    /**
     * Size in pixels of the plain code; the styled variants are drawn at 500 instead.
     */
    private int code_w = 180;
    private int code_h = 180;

    /**
     * In-memory copy of the record's remark; it pre-fills the input popup and is replaced on
     * confirm.
     */
    private String qrcodeDescText; //备注信息
    /**
     * String form of the record's Long key, taken from the "currentId" extra or, when that extra
     * is absent, from "recordId".
     */
    private String currentId = ""; //记录id

    /**
     * Label showing the remark; it is visible only while the remark is non-empty.
     */
    private TextView get_text_beizhu;

    /**
     * Record loaded by getRecord; null when there is no id or no matching row, in which case
     * updateRecord does nothing.
     */
    private QrcodeRecord record = null;

    private Context context;
    /**
     * setContentView must run before initView, because initView looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_result);


        // Created before initView so that any save triggered later has a dialog to report into.
        promptDialog = new PromptDialog(this);
        //设置自定义属性
        promptDialog.setViewAnimDuration(1000);

        //设置导航栏颜色
        StatusBarUtil.setNavbarColor(this);

        initView();
    }

    /**
     * Binds the views and registers this activity as their click listener, then reads the extras
     * and draws the initial state; view binding comes first because the extras step writes into
     * those views.
     */
    private void initView() {
        activity = this;
        context = this;
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);
        //初始化
        layout_result = findViewById(R.id.gen_layout_result);
        gen_bg_img = findViewById(R.id.gen_bg_img);
        resultImg = findViewById(R.id.result_img);
        txt_content = findViewById(R.id.txt_content);
        genSave = findViewById(R.id.gen_save);
        get_text_beizhu = findViewById(R.id.get_text_beizhu);
        get_text_beizhu.setOnClickListener(this);
        gen_camera_btn = findViewById(R.id.gen_camera_btn);
        gen_camera_btn.setOnClickListener(this);
        gen_more_btn = findViewById(R.id.gen_more_btn);
        gen_more_btn.setOnClickListener(this);
        logo_item = findViewById(R.id.logo_item);
        logo_img = findViewById(R.id.logo_img);
        gen_share = findViewById(R.id.gen_share);
        gen_share.setOnClickListener(this);
        remove_text_btn = findViewById(R.id.remove_text_btn);
        remove_logo_btn = findViewById(R.id.remove_logo_btn);
        replace_logo_btn = findViewById(R.id.replace_logo_btn);
        remove_beautiful = findViewById(R.id.remove_beautiful_btn);
        remove_bg_btn = findViewById(R.id.remove_bg_btn);
        remove_code_eye_btn= findViewById(R.id.remove_code_key_btn);
        remove_logo_btn.setOnClickListener(this);
        replace_logo_btn.setOnClickListener(this);
        remove_text_btn.setOnClickListener(this);
        remove_beautiful.setOnClickListener(this);
        remove_bg_btn.setOnClickListener(this);
        remove_code_eye_btn.setOnClickListener(this);

        // Any exception from reading extras, loading images, building the code or loading the
        // record is printed, and the rest of this block is skipped.
        try {
            genContent = getIntent().getStringExtra("gen_content");
            templUrl = getIntent().getStringExtra("templUrl");
            // Example: an intent carrying only "recordId" = "12" gives currentId "12"; with
            // neither extra it is null, and the isNotEmpty check below skips the record lookup.
            currentId = getIntent().hasExtra("currentId") ? getIntent().getStringExtra("currentId") : getIntent().getStringExtra("recordId");
            Log.d(TAG, "templUrl=" + gen_bg_img);
            if (EmptyUtils.isNotEmpty(templUrl)) {
                // Glide loads asynchronously, so the background may appear after the first frame.
                Glide.with(this).load(templUrl).into(gen_bg_img);
            }

            if (EmptyUtils.isNotEmpty(genContent)) {
                txt_content.setText(genContent);
                // A null logo argument gives a plain code, 180 by 180 pixels.
                bitmap = CodeUtils.createImage(genContent, code_w, code_h, null);
                resultImg.setImageBitmap(bitmap);
            }

            Log.d(TAG,"currentId = "+currentId);
            //显示备注信息
            if (EmptyUtils.isNotEmpty(currentId)) {
                // A synchronous database load; a non-numeric id throws in Long.valueOf and lands
                // in the catch below.
                getRecord(currentId);
                // The remark label stays hidden unless a record exists and its remark is
                // non-empty.
                if(record != null){
                    qrcodeDescText = record.getRemark();
                    if(EmptyUtils.isNotEmpty(qrcodeDescText)){
                        get_text_beizhu.setText(qrcodeDescText);
                        get_text_beizhu.setVisibility(View.VISIBLE);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits after the catch, so the save button works even when the extras step failed.
        genSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the camera button, style, logo-removal and remark actions are
        // gated by the pay flag and VIP check, while the background dialog and the replace-logo
        // button are not.
        switch (v.getId()) {
            case R.id.iv_back:
                // Same exit as the system back key, through onBackPressed.
                supportFinishAfterTransition();
                break;
            case R.id.gen_save:
                //保存图片
                saveLayoutImg();
                break;
            case R.id.gen_share:
                //分享
                Log.d(TAG,"==================");
                // Shares the saved file, saving first when filePath is empty.
                toShare();
                break;
            case R.id.gen_camera_btn:
                // Non-VIP users with the pay flag on go to recharge; everyone else picks a
                // background image with request code 1.
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    //开通支付功能
                    goToRechage();
                } else {
                    openCamera(GALLERY_REQUEST_CODE);
                }
                break;
            case R.id.gen_more_btn:
                // Opens the three-item menu anchored to this button.
                selectFunction();
                break;
            case R.id.remove_beautiful_btn:
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    //开通支付功能
                    goToRechage();
                } else {
                    showBottomDialog();
                }
                break;
            case R.id.remove_logo_btn:
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    //开通支付功能
                    if(InitAdConfig.isOpenPayFlag()){
                        goToRechage();
                    }else{
                        logo_item.setVisibility(View.GONE);
                        filePath = "";
                    }
                } else {
                    // Hides the logo and clears filePath so that the next share saves the layout
                    // again.
                    logo_item.setVisibility(View.GONE);
                    filePath = "";
                }
                break;
            case R.id.remove_bg_btn:
                    // Its album choice opens the gallery with GALLERY_REQUEST_CODE, so the result
                    // is handled as a background change.
                    showBackgroundDialog();
                break;
            case R.id.replace_logo_btn:
                //替换图标
                openCamera(GALLERY_REQUEST_CODE_LOGO);
                break;
            case R.id.remove_text_btn:
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    //开通支付功能
                    goToRechage();
                }else{
                    // Opens the remark input, which also writes the remark to the stored record.
                    addQrcodeDesc();
                }
                break;
        }
    }

    //弹出二维码层
    private void showBottomDialog() {
        // A style picked here changes the layout, so the next share saves it anew.
        filePath = "";

        //创建Dialog
        final Dialog bottomSheetDialog = new Dialog(this);
        //为Dialog设置布局
        View view = View.inflate(this, R.layout.dialog_custom_layout, null);
        // Styling happens in the listeners below; the dialog only holds the nine style entries and
        // a back control.
        bottomSheetDialog.setContentView(view);
        //获得Dialog的Window，并为其设置弹出动画
        Window window = bottomSheetDialog.getWindow();
        // Bottom gravity, a slide animation style and full-width, wrap-height layout make the
        // dialog act as a bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // Listeners attached after show still work, since clicks can only arrive once the view is
        // on screen.
        bottomSheetDialog.show();

        view.findViewById(R.id.qrcode1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each style entry draws genContent at 500 px with the head drawable as logo
                // through the matching QRCode method, and only resultImg changes; the bitmap field
                // keeps the plain code, and the dialog stays open so the user can try other
                // styles.
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo1(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo2(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo3(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo4(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo5(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo6(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo7(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        view.findViewById(R.id.qrcode8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo8(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });

        view.findViewById(R.id.qrcode9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultImg.setImageBitmap(QRCode.createQRCodeWithLogo9(genContent, 500,beautifulActivity.drawableToBitmap(getResources().getDrawable(R.drawable.head))));
            }
        });
        // The back control inside the dialog only closes it; the style picked last stays applied.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    //弹出背景层
    private void showBackgroundDialog() {

        //创建Dialog
        final Dialog bottomSheetDialog = new Dialog(this);
        //为Dialog设置布局
        View view = View.inflate(this, R.layout.dialog_bg_layout, null);
        // Offers a choice between leaving the background as is and picking one from the album.
        bottomSheetDialog.setContentView(view);
        //获得Dialog的Window，并为其设置弹出动画
        Window window = bottomSheetDialog.getWindow();
        // Set up as the same bottom-sheet window as the style dialog.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();

        // The "nothing" choice only closes the dialog and leaves the background as it is.
        view.findViewById(R.id.bg_nothing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        view.findViewById(R.id.bg_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts before the dismiss; its result arrives later in
                // onActivityResult with request code 1.
                openCamera(GALLERY_REQUEST_CODE);
                bottomSheetDialog.dismiss();
            }

        });

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    //添加备注信息
    private void addQrcodeDesc() {
        try {
            // Builds an input-confirm popup pre-filled with the current remark, destroyed on
            // dismiss, with the keyboard opened automatically.
            new XPopup.Builder(this)
                    .hasStatusBarShadow(false) // 是否显示 Popup 的状态栏阴影，默认为 true
                    .isDestroyOnDismiss(true)
                    .autoOpenSoftInput(true)
                    .setPopupCallback(new SimpleCallback())

                    .asInputConfirm("备注", null, qrcodeDescText, "请输入备注信息",
                            qrcodeDescText -> {
                                // The lambda parameter shadows the field, so the this prefix is
                                // needed; the remark is stored, written to the record when one
                                // exists, then shown, or the label is hidden when the text is
                                // empty.
                                this.qrcodeDescText = qrcodeDescText;
                                updateRecord(qrcodeDescText);
                                if (EmptyUtils.isNotEmpty(qrcodeDescText)) {
                                    get_text_beizhu.setText(qrcodeDescText);
                                    get_text_beizhu.setVisibility(View.VISIBLE);
                                } else {
                                    get_text_beizhu.setText(qrcodeDescText);
                                    get_text_beizhu.setVisibility(View.GONE);
                                }

                            }).show();
        } catch (Exception e) {
            // A failure to build the popup is printed, and no remark change happens.
            e.printStackTrace();
        }
    }

    //弹出选择
    private void selectFunction() {
        // Attach list anchored to gen_more_btn without a dimmed background; positions 0, 1 and 2
        // map to background change, logo removal and logo replacement, each behind the pay check.
        new XPopup.Builder(this)
                .hasShadowBg(false) // 去掉半透明背景
                .atView(gen_more_btn)
                .asAttachList(new String[]{"更换背景", "去除LOGO","更换LOGO"},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                Log.d(TAG, "text" + text + " position = " + position);
                                // Position 0 uses request code 1, the same path as the background
                                // album choice.
                                if (position == 0) {

                                    if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                                        //开通支付功能
                                        goToRechage();
                                    } else {
                                        //替换背景
                                        openCamera(GALLERY_REQUEST_CODE);
                                    }
                                } else if (position == 1) {
                                    if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                                        //开通支付功能
                                        goToRechage();
                                    } else {

                                        //删除LOGO
                                        logo_item.setVisibility(View.GONE);
                                        // Cleared like the logo-removal button, so the next share
                                        // saves the layout without the logo.
                                        filePath = "";
                                    }

                                } else if (position == 2) {
                                    if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                                        //开通支付功能
                                        goToRechage();
                                    } else {

                                        //替换图标
                                        openCamera(GALLERY_REQUEST_CODE_LOGO);
                                    }

                                }

                            }
                        },
                        0,
                        0).show();
    }

    @Override
    public void onBackPressed() {
        // Finishes with the shared-element return transition, matching the back icon.
        supportFinishAfterTransition();
    }

    //分享
    private void toShare() {
        Log.d(TAG,"===================分享");
        // Example: first share, filePath "" → saveLayoutImg writes "<millis>.jpg" and sets
        // filePath → that file is shared; a second share with no layout change reuses it without
        // saving.
        try {
            File file = null;
            // filePath is only set by a successful save and cleared when the layout changes, so a
            // share saves the layout first (showing the save prompt) unless the saved file still
            // shows it.
            if (EmptyUtils.isNotEmpty(filePath)) {
                file = new File(filePath);
            } else {
                //截取layout_result中的所有布局模块的图像
                saveLayoutImg();
                // If the save failed, filePath is still empty and nothing is shared; the failure
                // prompt is on screen.
                if (EmptyUtils.isEmpty(filePath)) {
                    return;
                }
                file = new File(filePath);
            }
            // The share image wraps the saved file on disk, not the view.
            UMImage image = new UMImage(this, file);
            // Falls back to a fixed label when there is no encoded text.
            String text = EmptyUtils.isEmpty(genContent) ? "分享" : genContent;
            // Opens the share panel limited to four platforms; outcomes arrive in shareListener.
            new ShareAction(this)
                    .withText(text)
                    .withMedia(image)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .open();
        } catch (Exception e) {
            // Exceptions while building the share are printed and nothing is shared.
            e.printStackTrace();
        }
    }

    private void saveLayoutImg() {
        //截取layout_result中的所有布局模块的图像
        layout_result.destroyDrawingCache();
        layout_result.setDrawingCacheEnabled(true);
        layout_result.buildDrawingCache();
        // The cached bitmap is passed straight on; a null cache is reported as a save failure by
        // downImg.
        downImg(layout_result.getDrawingCache());
    }



    // 保存图片
    private void downImg(Bitmap bit) {
        // Saves only when genContent is non-empty and the bitmap is non-null; the file name is the
        // current time in milliseconds plus ".jpg", so saves made in different milliseconds get
        // different names.
        try {
            if (EmptyUtils.isNotEmpty(genContent) && bit != null) {
                if (saveBitmap(bit, (System.currentTimeMillis()) + ".jpg")) {
                    promptDialog.showSuccess("保存成功");
                } else {
                    promptDialog.showError("保存失败");
                }
            } else {
                promptDialog.showError("保存失败");
            }
        } catch (Exception er) {
            // Any exception here gets its own error text, separate from the ordinary failure text.
            promptDialog.showError("保存出错");
        }
    }

    /**
     * 保存到文件
     */
    public boolean saveBitmap(Bitmap bitmap, String name) {

        // The path below is written only before API 29; two brand values use DCIM/Camera and every
        // other brand uses the DCIM root; the first brand match is case-sensitive and the second
        // ignores case.
        String path;
        //此处保存在 SD卡根目录
        String brand = Build.BRAND;
        if (brand.equals("xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else if (brand.equalsIgnoreCase("Huawei")) {  //华为手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else {  // 非小米、华为的手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + name;
        }

        // On API 29 and above the image goes through MediaStore; an empty path means nothing was
        // written, and false is returned with filePath unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 从Android 10 开始采用共享储存的方式保存
            String signPath = saveSignImage(name, bitmap);
            if (EmptyUtils.isNotEmpty(signPath)) {
                // filePath takes the path reported by the media store, so a later share opens that
                // file.
                filePath = signPath;
            } else {
                return false;
            }
            return true;
        } else {
            Log.v("saveBitmap brand", "" + brand);
            // Writes directly to the external storage path built above.
            File file = new File(path);
            // A file already at this path is deleted before writing.
            if (file.exists()) {
                file.delete();
            }
            // Writes a JPEG at quality 90, and the try-with-resources closes the stream on every
            // exit.
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    out.flush();
                    out.close();
                    // Android Q以上存在兼容性问题
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            path = UriUtils.uri2File(uri).getPath();
                        }
                    } else {
                        // Registers a copy of the written file in the system gallery; the returned
                        // value is not used.
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, null);
                    }
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // Each failure is logged, and false is returned with filePath unchanged.
                Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
                return false;
            }
            // Set only after a successful write, which is what lets toShare tell success from
            // failure by filePath.
            filePath = path;
            return true;
        }
    }

    /**
     * 将图片保存到相册，兼容Android Q以上版本
     *
     * @param imgName 图片名称
     * @param bitmap  被保存的bitmap
     * @return 保存后的文件路径，失败时返回空字符串
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public String saveSignImage(String imgName, Bitmap bitmap) {
        // Inserts an image row under DCIM/ with the given display name, writes a JPEG at quality
        // 90 to its stream, and returns the file path resolved from the content URI; every
        // exception is swallowed and gives "".
        Uri uri = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH places the entry in DCIM on the shared storage.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            }else{
                contentValues.put(MediaStore.MediaColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
            // A null URI means the insert failed, and "" is returned.
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    // Nothing written (no stream, or compress failed) gives "".
                    if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        return "";
                    }
                    out.flush();
                }
                // Resolves the content URI to a file path so that toShare can wrap it as a File.
                return UriUtils.uri2File(uri).getPath();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 图库
     */
    private void openCamera(int requestcode) {
        // Opens the system content picker limited to openable images; the choice returns to
        // onActivityResult with the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, requestcode);
    }

    //截取裁剪图片
    protected void doCropPhoto(Uri originalUri) {
        // The crop result returns with GALLERY_REQUEST_CODE_CROP and carries the bitmap in its
        // "data" extra.
        Intent intent = getCropImageIntent(originalUri);
        startActivityForResult(intent, GALLERY_REQUEST_CODE_CROP);
    }

    /*
     * 裁剪图片方法实现
     */
    public static Intent getCropImageIntent(Uri originalUri) {
        // Asks the crop activity for a square 1:1 crop scaled to 128 by 128, returned inline as a
        // bitmap because "return-data" is true, with read and write access granted on the URI.
        Intent intent = new Intent("com.android.camera.action.CROP");// 打开系统自带的裁剪图片的intent
        intent.setType("image/*");// 确定图片的类型
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");// 设置允许裁剪
        // aspectX
        // aspectY
        // 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode);
        Log.d(TAG, "data = " + data);
        // Request codes 1 to 3 share one path; a null data intent, as from a cancelled pick,
        // changes nothing.
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
            case GALLERY_REQUEST_CODE_LOGO:
            case GALLERY_REQUEST_CODE_DEL_LOGO:
                if(data != null){
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    try {
                        Log.d(TAG, "uri = " + uri);
                        if (uri != null) {
                            // Cleared before any change, so the next share saves the new layout.
                            filePath = "";
                            if(requestCode == GALLERY_REQUEST_CODE){
                                Glide.with(this).load(uri).into(gen_bg_img);//加载背景图
                            }else if(requestCode == GALLERY_REQUEST_CODE_LOGO){
                                // The uncropped logo shows at once; when the crop returns a
                                // bitmap, that bitmap replaces it.
                                logo_item.setVisibility(View.VISIBLE);
                                Glide.with(this).load(uri).into(logo_img);
                                //截取logo
                                doCropPhoto(uri);

                            }else if(requestCode == GALLERY_REQUEST_CODE_DEL_LOGO){
                                Glide.with(this).load(uri).into(gen_bg_img);//加载背景图
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case GALLERY_REQUEST_CODE_CROP: //裁剪logo

                if(data != null) {
                    // The crop activity returns its bitmap in the "data" extra; when it is null,
                    // the uncropped logo stays.
                    Bitmap photo1 = data.getParcelableExtra("data");
                    Log.d(TAG, "photo1==" + photo1);
                    if (photo1 != null) {
                        filePath = "";
                        logo_item.setVisibility(View.VISIBLE);
                        Glide.with(this).load(photo1).into(logo_img);
                    }
                }
                break;
            default:
                // Unmatched request codes go to the share SDK so it receives results from the
                // activities it started.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    private void goToRechage() {
        // Opens the recharge screen; the gated action is not resumed when the user returns.
        Intent intent = new Intent(context, RechargeActivity.class);
        startActivity(intent);
    }



    private void getRecord(String qrcodeId) {
        // Long.valueOf throws on a non-numeric id, and callers null-check record because the load
        // may find no row.
        record = App.getDaoSession().getQrcodeRecordDao().load(Long.valueOf(qrcodeId));
    }

    /**
     * 修改记录
     *
     * @param remark 备注
     */
    private void updateRecord(String remark) {
        // Without a loaded record, the remark stays only in memory and on the label.
        if (record != null) {
            record.setRemark(remark);
            App.getDaoSession().getQrcodeRecordDao().update(record);
        }
    }


    /**
     * onResult, onError and onCancel dismiss promptDialog, which closes the save prompt left open
     * by a save-then-share; onStart only logs.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d(TAG, "onStart platform = " + platform);
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            promptDialog.dismiss();
            Log.d(TAG, "onResult platform= " + platform);
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            promptDialog.dismiss();
            Log.d(TAG, "onError Throwable= " + t.getMessage());
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            promptDialog.dismiss();
            Log.d(TAG, "onCancel platform= " + platform);

        }
    };

    /**
     * 请求广告信息
     *
     * @param code
     */
    private void getPlatformAdVideo(final int code) {
        // Requests a video ad, with the channel read from the "app_channel_no" preference and a
        // fixed default; every network error, unsuccessful response, empty data and ad callback
        // ends by opening the picker with code, while a setup exception is only logged.
        try {
            ReqPlatAdBean requestBean = new ReqPlatAdBean();
            requestBean.setAdType("video");
            requestBean.setAppId("qrcode3");
            requestBean.setAdsenseCode("884507058202738688");
            requestBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            requestBean.setAppCode("3.0.0");
            RequestPlatAd.getAdsenseData(requestBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                    openCamera(code);
                    Log.e(TAG, "显示广告错误");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d(TAG, "返回" + response);
                    String res = ResponseBaseUtils.getRealResponse(response);
                    //显示广告视频
                    if (ResponseUtils.isSuccess(res)) {
                        Gson gson = new Gson();
                        RespPlatAdBean respPlatAdBean = gson.fromJson(res, RespPlatAdBean.class);
                        if (respPlatAdBean != null && respPlatAdBean.getData() != null) {
                            ReqAdParamBean adParamBean = respPlatAdBean.getData();
                            // The download popup and the permission request are both turned off
                            // before the ad is sent.
                            adParamBean.setDownloadPopup(false);
                            adParamBean.setReqPermission(false);
                            AdCommonUtils.sendAdRequest(adParamBean, context, activity, null, new AdCallBackListener() {
                                @Override
                                public void success(String s) {
                                    openCamera(code);
                                }

                                @Override
                                public void fail(String s) {
                                    openCamera(code);
                                }

                                @Override
                                public void error(String s) {
                                    openCamera(code);
                                }

                                @Override
                                public void onTimeout(String s) {
                                    openCamera(code);
                                }

                                @Override
                                public void close(String s) {
                                    openCamera(code);
                                }
                            },false);

                        } else {
                            openCamera(code);
                        }
                    } else {
                        openCamera(code);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getPlatformAd" + e.getMessage());
        }

    }

    /**
     * 请求广告信息
     *
     */
    private void getPlatformAdVideo1() {
        // Same ad request as getPlatformAdVideo, but each outcome opens the style dialog instead
        // of the picker, and it uses the sendAdRequest overload without the trailing boolean.
        try {
            ReqPlatAdBean requestBean = new ReqPlatAdBean();
            requestBean.setAdType("video");
            requestBean.setAppId("qrcode3");
            requestBean.setAdsenseCode("884507058202738688");
            requestBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
            requestBean.setAppCode("3.0.0");
            RequestPlatAd.getAdsenseData(requestBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "ERROR:" + e.getMessage());
                    showBottomDialog();
                    Log.e(TAG, "显示广告错误");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d(TAG, "返回" + response);
                    String res = ResponseBaseUtils.getRealResponse(response);
                    //显示广告视频
                    if (ResponseUtils.isSuccess(res)) {
                        Gson gson = new Gson();
                        RespPlatAdBean respPlatAdBean = gson.fromJson(res, RespPlatAdBean.class);
                        if (respPlatAdBean != null && respPlatAdBean.getData() != null) {
                            ReqAdParamBean adParamBean = respPlatAdBean.getData();
                                // The same two ad options are turned off here before the request
                                // is sent.
                                adParamBean.setReqPermission(false);
                                adParamBean.setDownloadPopup(false);
                            AdCommonUtils.sendAdRequest(adParamBean, context, activity, null, new AdCallBackListener() {
                                @Override
                                public void success(String s) {
                                    showBottomDialog();
                                }

                                @Override
                                public void fail(String s) {
                                    showBottomDialog();
                                }

                                @Override
                                public void error(String s) {
                                    showBottomDialog();
                                }

                                @Override
                                public void onTimeout(String s) {
                                    showBottomDialog();
                                }

                                @Override
                                public void close(String s) {
                                    showBottomDialog();
                                }
                            });
                        } else {
                            showBottomDialog();
                        }
                    } else {
                        showBottomDialog();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getPlatformAd" + e.getMessage());
        }
    }
}
