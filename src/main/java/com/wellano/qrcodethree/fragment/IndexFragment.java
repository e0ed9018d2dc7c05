/*
 * Drives the app's home screen, where a logged-in user starts QR-code generation, opens
 * server-supplied templates, scans codes with the camera, uploads a local file to make a code from
 * it, and browses locally saved history. initView wires the views, requests templates through
 * setDataList and loads history through getHistoryList, then getQrcodeVistiInfo, getRequestNoList,
 * findDataList and updateHisDataAdapter. An upload goes from onClick to setDialog and openCamera,
 * returns in onActivityResult, then runs checkFile, uploadLoacFile and startResultCode, which
 * saves the record with saveDate or updateDate. currentSelectIndex, currentId and templUrl carry
 * state between these steps. Login results come back through onActivityResult or umAuthListener
 * and end in getUserInfo.
 */
package com.wellano.qrcodethree.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.SelectDialog;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.GenerateActivity;
import com.wellano.qrcodethree.activity.GenerateResultActivity;
import com.wellano.qrcodethree.activity.HistoryActivity;
import com.wellano.qrcodethree.activity.RechargeActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;
import com.wellano.qrcodethree.adapter.HistoryDataHistory;
import com.wellano.qrcodethree.adapter.IndexTempletDataAdapter;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.dao.DaoSession;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.util.LoginUtils;
import com.wellano.qrcodethree.util.UploadHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.AdBean;
import com.zsxf.framework.bean.AdMaterialBean;
import com.zsxf.framework.bean.QrcodeRecodeBean;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqCheckQrcodeLimit;
import com.zsxf.framework.bean.req.ReqGetAdListBean;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.bean.req.ReqQrcodeListBean;
import com.zsxf.framework.bean.req.ReqUploadLogBean;
import com.zsxf.framework.bean.req.ReqUser;
import com.zsxf.framework.bean.resp.RespAdBean;
import com.zsxf.framework.bean.resp.RespLoginBean;
import com.zsxf.framework.bean.resp.RespQrcodeListBean;
import com.zsxf.framework.bean.resp.RespUploadBean;
import com.zsxf.framework.bean.resp.RespUserInfoBean;
import com.zsxf.framework.component.LoginDialogUtil;
import com.zsxf.framework.pay.InitPayConfig;
import com.zsxf.framework.request.RequestGetAdList;
import com.zsxf.framework.request.RequestGetUserInfo;
import com.zsxf.framework.request.RequestLogin;
import com.zsxf.framework.request.RequestQrcodeList;
import com.zsxf.framework.request.RequestUpload;
import com.zsxf.framework.ui.LoginBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

import org.greenrobot.greendao.query.Query;

/**
 * One onClick serves every tile and link, dispatching on the clicked view's id, so a new tile
 * needs both a setOnClickListener call in initView and a case in onClick.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
    private String TAG = "IndexFragment";
    private LinearLayout img_text;
    private RelativeLayout loading_item;
    private LinearLayout img_audio, img_picture, img_wifi, img_card, img_video, img_file, img_website, image_text;

    private RecyclerView templRecView;
    private IndexTempletDataAdapter templAdapter;
    /**
     * Holds the template materials shown in the top grid; setDataList replaces this reference with
     * the server's list, and the click handler reads the field at click time, so it always indexes
     * the latest list.
     */
    private List<AdMaterialBean> templList = new ArrayList<>();

    /**
     * Request code for the system content picker started in openCamera; onActivityResult matches
     * it to run the file upload path.
     */
    public static final int GALLERY_REQUEST_CODE = 1;//请求码
    /**
     * Used as the request code when openCamera asks for storage permission through ActivityCompat
     * on the host activity, so the answer goes to the activity; this fragment's
     * onRequestPermissionsResult handles only 11003.
     */
    private static final int CAMERA_REQUEST_CODE = 2;      //相机
    private ImageView img_scan;
    private String requestNo;
    private LinearLayout noMessage;
    private LinearLayout dataMessage;
    private TextView index_history_maore;
    private RecyclerView historyRecView;
    private HistoryDataHistory hisDataAdapter;
    private PromptDialog promptDialog;
    /**
     * Backs the history list; the history click handler reads records from it by adapter position,
     * and updateHisDataAdapter keeps it in step with what the adapter shows.
     */
    private List<QrcodeRecord> historyRecords = new ArrayList<>();
    private RelativeLayout gen_submit;
    private boolean hasDataFlag = false;
    /**
     * Lets the first onResume skip reloading history, because initView has just loaded it; every
     * later resume reloads.
     */
    private boolean firstLoad = true;
    /**
     * Set by the upload tiles (10 picture, 4 video, 5 audio, 6 file); openCamera maps it to a MIME
     * type and saveDate/updateDate store it as the record type.
     */
    private int currentSelectIndex = 0;
    /**
     * -1 means no database row exists yet for the current upload; otherwise it holds the row id
     * returned by the last insert.
     */
    private Long currentId = -1L;
    /**
     * Read by startResultCode to choose the result screen and stored as the record's template
     * image; the toGenerate overloads take a parameter of the same name, which hides this field
     * inside them.
     */
    private String templUrl;
    private Context context;
    private TextView loading_text;
    private Activity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the home layout without attaching it; the fragment manager adds the returned
        // view to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index, null);
        initView(view);
        return view;
    }
    private void initView(View view) {
        // context and activity are captured once here because later callbacks (dialogs, recharge,
        // UMShareAPI) read these fields rather than calling getContext or getActivity again.
        context = getContext();
        activity = getActivity();
        promptDialog = new PromptDialog(getActivity());
        img_text = view.findViewById(R.id.img_text);
        img_picture = view.findViewById(R.id.img_picture);
        img_card = view.findViewById(R.id.img_card);
        img_audio = view.findViewById(R.id.img_audio_frequency);
        img_file = view.findViewById(R.id.img_file);
        img_wifi = view.findViewById(R.id.img_wifi);
        img_scan = view.findViewById(R.id.index_scan_img);
        img_video = view.findViewById(R.id.img_video);
        img_website = view.findViewById(R.id.img_website);
        gen_submit = view.findViewById(R.id.gen_submit);
        image_text= view.findViewById(R.id.image_text);
        loading_item = view.findViewById(R.id.loading_item);
        loading_text = view.findViewById(R.id.loading_text);
        gen_submit.setOnClickListener(this);
        img_text.setOnClickListener(this);
        img_picture.setOnClickListener(this);
        img_card.setOnClickListener(this);
        img_audio.setOnClickListener(this);
        img_file.setOnClickListener(this);
        img_wifi.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        img_video.setOnClickListener(this);
        img_website.setOnClickListener(this);
        image_text.setOnClickListener(this);
        templRecView= view.findViewById(R.id.index_templet_rec_view);
        // Only sends the template request; its callback calls templAdapter.updateData, so it
        // relies on the reply arriving after the adapter below has been assigned.
        setDataList("index_templ");
        // Two columns of template cards.
        GridLayoutManager templManager  = new GridLayoutManager(getContext(), 2);
        templAdapter = new IndexTempletDataAdapter(getActivity(), templList);
        templRecView.setLayoutManager(templManager);
        templRecView.setAdapter(templAdapter);
        // The grid neither takes focus nor runs nested scrolling, so it scrolls along with its
        // parent view.
        templRecView.setFocusable(false);
        templRecView.setNestedScrollingEnabled(false);
        templAdapter.setOnItemClickListener(position -> {

            // Templates need a login: a logged-out tap starts the login flow and the click is
            // dropped.
            if (!ResponseUtils.isLogin()) {
                new LoginUtils(requireActivity()).authLogin();
                return;
            }
            try {
                // Guards against a position that no longer fits after setDataList has replaced
                // templList with a shorter list.
                if (position < 0 || position >= templList.size()) {
                    return;
                }
                AdMaterialBean adMaterialBean = templList.get(position);
                // Templates without a link do nothing. The link goes in as templUrl and the material
                // description as content via the two-string toGenerate, which always uses type 0.
                if (EmptyUtils.isNotEmpty(adMaterialBean.getLink())) {
                    toGenerate(templList.get(position).getLink(),adMaterialBean.getMaterialDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        index_history_maore= view.findViewById(R.id.history_more);
        index_history_maore.setOnClickListener(this);
        dataMessage = view.findViewById(R.id.data_message);
        noMessage = view.findViewById(R.id.no_message);
        historyRecView = view.findViewById(R.id.history_rec_view);
        // A one-column grid, which lays history out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        hisDataAdapter = new HistoryDataHistory(getActivity(), historyRecords);
        historyRecView.setLayoutManager(manager);
        historyRecView.setAdapter(hisDataAdapter);
        historyRecView.setNestedScrollingEnabled(false);
        // A history tap opens the stored record through toGenerate(QrcodeRecord), which picks the
        // result screen by whether the record has a template image.
        hisDataAdapter.setOnItemClickListener(position -> {
            if (position >= 0) {
                if (historyRecords != null &&
                    historyRecords.size() > 0 &&
                    historyRecords.size()>= position) {
                    toGenerate(historyRecords.get(position));
                }
            }
            Log.d(TAG,"current -- position" + position);
        });
        // First history load; later loads come from onResume once firstLoad has been cleared.
        getHistoryList();

        // Hides the loading overlay, which only checkFile and showLoading make visible.
        closeLoading();
    }



    public void onClick(View view) {
        if (!ResponseUtils.isLogin()) {
            new LoginUtils(requireActivity()).authLogin();
            return;
        }
        switch (view.getId()) {
            case R.id.gen_submit :
                startActivity(new Intent(getActivity(),GenerateActivity.class));
                break;
            case R.id.history_more:
                startActivity(new Intent(getActivity(),HistoryActivity.class));
                break;
            case R.id.image_text:
                Intent intent = new Intent(getActivity(),EditViewActivity.class);
                intent.putExtra("title", "个性化");
                // This screen gets its type as the string "9" and goes to EditViewActivity rather
                // than GenerateActivity.
                intent.putExtra("type", "9");
                startActivity(intent);
                break;
            case R.id.img_audio_frequency:
                currentSelectIndex = 5;
                setDialog();
                break;
            case R.id.img_card:
                toGenerate("名片", 2);
                break;
            case R.id.img_file:
                currentSelectIndex = 6;
                setDialog();
                break;
            case R.id.img_picture:
                currentSelectIndex = 10;
                setDialog();
                break;
            case R.id.index_scan_img:
                scanQrCode();
                break;
            case R.id.img_text:
                toGenerate("文本", 0);
                break;
            case R.id.img_video:
                currentSelectIndex = 4;
                setDialog();
                break;
            case R.id.img_website:
                toGenerate("网址", 3);
                break;
            case R.id.img_wifi:
                toGenerate("wifi", 1);
                break;
        }
    }

    /**
     * 设置提示信息 弹框
     */
    private void setDialog() {
        // Login is checked again here because setDialog opens the upload path on its own and does
        // not rely on the caller's check.
        if (!ResponseUtils.isLogin()) {
            new LoginUtils(requireActivity()).authLogin();
            return;
        }
        if (InitAdConfig.hideUploadWarn()) {
            openCamera();
            return;
        }

        // Read once before the dialog so both the button label and the cancel handler below use
        // the same value.
        boolean firstFlag = InitAdConfig.fisrtShowUploadWarn();
        String cancelStr = "";
        if (firstFlag) {
            cancelStr = "取消";
        } else {
            cancelStr = "不再提醒";
        }
        String content = "尊敬的用户您好，平台禁止发布传播诈骗、传销、涉黄赌毒、以及其他违法恶意内容的行为，一经发现，将在不通知用户的情况下直接删除上传内容并关闭用户上传权限，严重的将直接封禁账号并不予退费，并配合公安机关予以处理。";
        SelectDialog.show(getContext(), "温馨提示", content
                , "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InitAdConfig.setUploadWarnFlag("1");
                        openCamera();
                    }
                }, cancelStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On a first showing, cancel leaves the stored flags unchanged, so the
                        // notice appears again on the next upload attempt.
                        if (!firstFlag) {
                            InitAdConfig.setUploadWarnFlag("2");
                        }

                    }
                }).setCanCancel(true);
    }

    /**
     * 生成文本
     */
    private void toGenerate(String templUrl,String content) {
        toGenerate("文本", 0,templUrl,content);

    }

    /**
     * 二维码生成
     */
    private void toGenerate(String title, int type) {
        // Plain generation passes empty strings, so GenerateActivity always receives the templUrl
        // and content extras, empty when no template is used.
        toGenerate(title,type,"","");
    }

    /**
     * 生成二维码
     */
    private void toGenerate(String title, int type,String templUrl,String content) {
        // The type goes across as a string extra, so the wifi tile sends "1", not the int 1.
        try {
            Intent intent = new Intent(getActivity(), GenerateActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", "" + type);
            intent.putExtra("templUrl", templUrl);
            intent.putExtra("content", content);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The system returns true here only after an earlier denial, so the settings hint
            // toast appears only in that case, before the permission dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "请至权限中心打开本应用的存储访问权限", Toast.LENGTH_LONG).show();
            }
            SelectDialog.show(getActivity(),"权限获取", "此功能需要访问您的存储权限\n用于访问本地资源文件上传操作，是否允许应用访问？","确定",
                    (dialog, which) -> ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE),"取消"
                    ,(dialog, which) -> {}).setCanCancel(true);
            return;
        }
        if(ResponseUtils.isVipUser()){
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            // The index maps to a MIME filter: 10 gives images, 4 videos and 5 audio; any other
            // value, such as 6 from the file tile, allows every type.
            if (currentSelectIndex == 10) {
                intent.setType("image/*");
            } else if (currentSelectIndex == 4) {
                intent.setType("video/*");
            } else if (currentSelectIndex == 5) {
                intent.setType("audio/*");
            } else {
                intent.setType("*/*");
            }
            // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
            // the later URI-to-file conversion needs.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The picked item comes back to onActivityResult under GALLERY_REQUEST_CODE.
            startActivityForResult(intent, GALLERY_REQUEST_CODE);
        }else{
            toRechage();
        }


    }
    /**
     * jump the recharge page
     */
    private void toRechage() {
        // Uses the activity captured in initView as the launch context.
        startActivity(new Intent(activity,RechargeActivity.class));
    }
    /**
     * 扫描二维码
     */

    private void scanQrCode() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(), "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                SelectDialog.show(getActivity(),"权限获取", "此功能需要访问您的摄像机权限\n用于图片二维码扫码拍摄，是否允许应用访问？","确定",
                        (dialog, which) -> requestPermissions(new String[]{Manifest.permission.CAMERA}, 11003),"取消"
                        ,(dialog, which) -> {}).setCanCancel(true);
            } else {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 11002);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The scanner reports success or failure as an int under result_type; for a success
            // the decoded text under result_string goes to the scan result screen.
            if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                toScanResult(bundle.getString("result_string"));

            } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }

        }

        // Forwards every result to the share SDK so a pending WEIXIN or QQ authorization started
        // from authLogin2 can deliver its callback to umAuthListener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode);
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (data != null) {
                final Uri uri = data.getData();
                try {
                    Log.d(TAG, "uri = " + uri);
                    Log.d(TAG, "uri getPath = " + uri.getPath());
                    // The picked URI is converted to a File, because checkFile and UploadHelper
                    // work with file paths.
                    File file = UriUtils.uri2File(uri);
                    String filePath = file.getPath();
                    if (file == null) {
                        promptDialog.showError("上传失败");
                        return;
                    }
                    // 209715200 bytes is 200 × 1024 × 1024, the 200M limit named in the dialog; a
                    // 250 MiB video, for example, shows the dialog and is not uploaded.
                    if(file.length() > 209715200L){
                        SelectDialog.show(context, "温馨提示", "请选择200M以内的文件，请重新选择！"
                                , "确定", (dialog, which) -> {}, "取消"
                                , (dialog, which) -> {}).setCanCancel(true);
                        return;

                    }
                    Log.d(TAG, "filePath = " + filePath);
                    // Hands over to the limit check, which uploads only when the server allows it.
                    checkFile(file);

                } catch (Exception e) {
                    promptDialog.showError("上传失败");
                    e.printStackTrace();
                }
            }
        }  else if (requestCode == 51 || requestCode == 52) {
            if (data != null) {
                final Uri uri = data.getData();
                try {
                    File file = null;
                    // Here resultCode, not requestCode, selects the source: 51 or 52 read a path
                    // from the filePath extra and stop when it is empty; any other value converts
                    // the returned URI.
                    if (resultCode == 51) {
                        String filePath = data.getStringExtra("filePath");
                        Log.d(TAG, "filePath=" + filePath);
                        if (EmptyUtils.isEmpty(filePath)) {
                            return;
                        }
                        file = new File(filePath);
                    } else if (resultCode == 52) {
                        String filePath = data.getStringExtra("filePath");
                        Log.d(TAG, "filePath=" + filePath);
                        if (EmptyUtils.isEmpty(filePath)) {
                            return;
                        }
                        file = new File(filePath);
                    } else {
                        file = UriUtils.uri2File(uri);
                        String filePath = file.getPath();
                    }
                    if (file == null) {
                        return;
                    }
                    // Same 200 MiB cap as the picker branch; closeLoading runs first here so no
                    // overlay stays visible behind the dialog.
                    if (file.length() > 209715200L) {
                        closeLoading();
                        SelectDialog.show(context, "温馨提示", "请选择200M以内的文件，请重新选择！"
                                , "确定", (dialog, which) -> {}, "取消"
                                , (dialog, which) -> {}).setCanCancel(true);
                        return;

                    }

                    checkFile(file);

                } catch (Exception e) {
                    promptDialog.showError("上传失败");
                    e.printStackTrace();
                }
            }
        } else if(requestCode == LoginUtils.LOGIN_REQUEST_CODE){
            try{
                if(data == null) return;
                String resultKey = data.getStringExtra("resultKey");
                if(!StringUtils.isEmpty(resultKey)){
                    ResponseUtils.setUserToken(resultKey);
                    getUserInfo();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanQrCode();
            } else {
                Toast.makeText(getActivity(), "请至权限中心打开本应用的相机访问权限",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 显示扫码结果
     */
    private void toScanResult(String result) {
        try {
            Intent intent = new Intent(getActivity(), ScanResultActivity.class);
            intent.putExtra("content", result);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches ad materials for the given code ("index_templ" from initView) under the fixed app
     * id. A reply must pass getRealResponse and isSuccess, parse with Gson and carry code "0". A
     * non-empty data list then replaces templList and refreshes the grid. Empty or failed replies
     * keep the current templates, and network errors are only logged.
     */
    public void setDataList(String typCode) {
        ReqGetAdListBean reqBean = new ReqGetAdListBean();
        reqBean.setAppId("qrcode3");
        reqBean.setCode(typCode);
        try {
            RequestGetAdList.getData(reqBean, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "网络错误:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d(TAG, "返回:" + response);
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    if (!ResponseUtils.isSuccess(resp)) {
                        return;
                    }
                    RespAdBean respBean = new Gson().fromJson(resp, RespAdBean.class);
                    if (respBean != null && "0".equals(respBean.getCode())) {
                        if (respBean.getData() != null) {
                            AdBean bean = respBean.getData();
                            if (bean.getDataList() != null && bean.getDataList().size() > 0) {
                                // Replaces the list reference instead of copying into it; the
                                // template click handler reads the field, so positions line up
                                // with what updateData shows.
                                templList=bean.getDataList();
                                templAdapter.updateData(templList);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG,"加载onResume...");
        if(firstLoad){
            Log.d(TAG,"第一次加载...");
            firstLoad = false;
        }else{
            Log.d(TAG,"非第一次加载...");
            getHistoryList();
        }
        super.onResume();
    }



    @Override
    public void onStop() {
        Log.d(TAG,"加载onStop...");
        super.onStop();

    }


    /**
     * Reads every QrcodeRecord newest first by CreateDate through the DAO session. An empty table
     * is only logged and the adapter is left alone, so the empty-state panel from the layout
     * stays. A non-empty list goes on to the scan-count lookup, and any exception is caught and
     * logged.
     */
    private void getHistoryList(){
        try{
            List<QrcodeRecord> recordList ;
            Log.d(TAG,"加载历史记录...");

            Query query = App.getDaoSession().queryBuilder(QrcodeRecord.class).orderDesc(QrcodeRecordDao.Properties.CreateDate).build();
            if(query == null){
                return;
            }
            recordList = query.list();
            if(recordList == null || recordList.size() <= 0){
                Log.d(TAG,"暂无历史数据数据");
            }else{
                getQrcodeVistiInfo(recordList);
            }
        }catch(Exception e){
            Log.e(TAG,"加载历史数据异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is ignored, so an empty result never clears rows already shown.
     * Otherwise it switches from the empty panel to the data panel and puts the same records into
     * historyRecords and the adapter.
     */
    private void updateHisDataAdapter(List<QrcodeRecord> recordList){
        if(recordList != null && recordList.size() > 0){
            if(!hasDataFlag){
                noMessage.setVisibility(View.GONE);
                dataMessage.setVisibility(View.VISIBLE);
            }

            // historyRecords is cleared and refilled in place because the history click handler
            // reads items by position from this list.
            historyRecords.clear();
            historyRecords.addAll(recordList);
            Log.d(TAG,"数据=" + new Gson().toJson(recordList));
            hisDataAdapter.updateData(recordList);
        }
    }

    /**
     * When no record yields a request number there is nothing to ask the server, so the local
     * records are shown at once without a network call.
     */
    private void getQrcodeVistiInfo(List<QrcodeRecord> recordList){
        if(recordList == null || recordList.size() <= 0){
            return;
        }

        List<String> requestNoList = getRequestNoList(recordList);
        if(requestNoList == null || requestNoList.size() <= 0){
            updateHisDataAdapter(recordList);
            return;
        }

        findDataList(recordList,requestNoList);

    }

    /**
     * Collects one request number per record. A record without a stored number but with content
     * gets one from its content URL, checked in this order: after the last "/" when it holds
     * qrcode/get/, after the last "=" when it holds ?code=, after the last "/" when it holds
     * qrcode/. For example, content ".../qrcode/get/A1" gives "A1". A marker found at index 0 does
     * not count, because the checks require an index above 0. Empty numbers are left out, and only
     * the in-memory record gets the derived number; nothing here writes it to the database.
     */
    private List<String> getRequestNoList(List<QrcodeRecord> recordList){
        List<String> requestNoList = new ArrayList<>();
        String requestNo = "";
        for(QrcodeRecord record :recordList){
            requestNo = record.getRequestNo();
            String content = record.getContent();
            if(EmptyUtils.isEmpty(record.getRequestNo())
                && EmptyUtils.isNotEmpty(record.getContent())){

                if(content.indexOf("qrcode/get/") > 0){
                    requestNo = content.substring(content.lastIndexOf("/")+1);
                }else if(content.indexOf("?code=") > 0){
                    requestNo = content.substring(content.lastIndexOf("=")+1);
                }else if(content.indexOf("qrcode/") > 0){
                    requestNo = content.substring(content.lastIndexOf("/")+1);
                }

                record.setRequestNo(requestNo);
            }
            if(EmptyUtils.isNotEmpty(requestNo)){
                requestNoList.add(requestNo);
            }
        }
        return requestNoList;
    }

    /**
     * Asks the server for visit data on the given request numbers and then always shows the
     * records: every failure path (network error, unsuccessful reply, non-"0" code, empty data,
     * thrown exception) still calls updateHisDataAdapter with the local records. On success each
     * returned item is copied onto the first record with the same request number.
     */
    public void findDataList(final List<QrcodeRecord> recordList,List<String> requestNoList) {
        try {
            ReqQrcodeListBean reqBean = new ReqQrcodeListBean();
            reqBean.setAppId("qrcode3");
            reqBean.setOrderList(requestNoList);
            RequestQrcodeList.findData(reqBean, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "网络错误:" + e.getMessage());
                    updateHisDataAdapter(recordList);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d(TAG, "返回:" + response);
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    if (!ResponseUtils.isSuccess(resp)) {
                        updateHisDataAdapter(recordList);
                        return;
                    }
                    RespQrcodeListBean respBean = new Gson().fromJson(resp, RespQrcodeListBean.class);
                    if (respBean != null && "0".equals(respBean.getCode())) {
                        if (respBean.getData() != null && respBean.getData().size() > 0) {
                            for(QrcodeRecodeBean qrcodeBean :respBean.getData()){
                                for (QrcodeRecord record:recordList){
                                    // The break stops at the first match, so when two records
                                    // share a request number only the earlier one in the
                                    // newest-first list gets the counts.
                                    if(qrcodeBean.getRequestNo().equals(record.getRequestNo())){
                                        // param1 takes the scan count, param2 the visit limit and
                                        // param3 the server id, which the history adapter can then
                                        // show.
                                        record.setParam1(qrcodeBean.getScanNum());
                                        record.setParam2(qrcodeBean.getMaxVisits());
                                        record.setParam3(qrcodeBean.getId());
                                        break;
                                    }
                                }
                            }
                            updateHisDataAdapter(recordList);

                        }else{
                            updateHisDataAdapter(recordList);
                        }
                    }else{
                        updateHisDataAdapter(recordList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            updateHisDataAdapter(recordList);
        }

    }


    /**
     * Records with a template image reopen in GenerateResultActivity together with that image; all
     * others go to ResultActivity. Both get the content and the row id as a string, so row 42 is
     * sent as "42".
     */
    private void toGenerate(QrcodeRecord record){
        if(record != null){
            try{
                if(EmptyUtils.isNotEmpty(record.getTemplImg())){
                    Intent intent = new Intent(getActivity(), GenerateResultActivity.class);
                    intent.putExtra("gen_content",record.getContent());
                    intent.putExtra("templUrl",record.getTemplImg());
                    intent.putExtra("recordId",""+record.getId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("gen_content",record.getContent());
                    intent.putExtra("recordId",""+record.getId());
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the file through UploadHelper.uploadFile, which returns the stored URL directly; an
     * empty URL ends with an error. The URL, app id, request number and token are then added to
     * the log parameters for saveLog. The success branch opens the result with the URL from the
     * server's reply. Failures show a dialog where both buttons still continue with the uploaded
     * URL, so a failed log save still leads to a code for the uploaded file.
     */
    private void uploadLoacFile(File file, ReqUploadLogBean params) {
        String url = UploadHelper.uploadFile(file.getPath());
        Log.d(TAG, "url = " + url);
        if (EmptyUtils.isEmpty(url)) {
            closeLoading();
            promptDialog.showError("上传失败");
        } else {
            params.setUrl(url);
            params.setAppId("qrcode3");
            params.setRequestNo(requestNo);
            params.setToken(ResponseUtils.getUserToken());
            // A local copy of the context is taken for the dialogs in the callbacks; it hides the
            // field of the same name.
            Context context = getContext();
            try {
                RequestUpload.saveLog(params, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "saveLog onError resp :  " + e.getMessage());
                        e.printStackTrace();
                        promptDialog.dismiss();
                        closeLoading();
                        SelectDialog.show(context, "温馨提示", "处理异常请稍后重试！"
                                , "确定", (dialog, which) -> {
                                    if (EmptyUtils.isNotEmpty(url)) {
                                        startResultCode(url);
                                    }
                                }, "取消"
                                , (dialog, which) -> {
                                    if (EmptyUtils.isNotEmpty(url)) {
                                        startResultCode(url);
                                    }
                                }).setCanCancel(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The prompt dialog and the overlay are both closed before the reply is
                        // parsed, so every outcome below starts without a loading indicator.
                        promptDialog.dismiss();
                        String resp = ResponseBaseUtils.getRealResponse(response);
                        closeLoading();
                        Log.e(TAG, "saveLog onError resp : " + resp);
                        RespCommon respBean = new Gson().fromJson(resp, RespCommon.class);
                        if ("0".equals(respBean.getCode())) {
                            RespUploadBean soBean = new Gson().fromJson(resp, RespUploadBean.class);
                            // This url, declared inside the success branch, is the one from the
                            // server's reply; the dialog in the else branch uses the uploaded url
                            // from the method parameter.
                            String url = soBean.getData().getUrl();
                            Log.d(TAG, "url = " + url);
                            startResultCode(url);
                        } else {
                            SelectDialog.show(context, "温馨提示", "处理异常请稍后重试！"
                                    , "确定", (dialog, which) -> {
                                        if (EmptyUtils.isNotEmpty(url)) {
                                            startResultCode(url);
                                        }
                                    }, "取消"
                                    , (dialog, which) -> {
                                        if (EmptyUtils.isNotEmpty(url)) {
                                            startResultCode(url);
                                        }
                                    }).setCanCancel(true);


                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查文件
     */
    private void checkFile(File file) {
        // Upload flow: work out the file suffix, ask the server whether the user still has uploads
        // left, and only on code "0" upload the file and save the log. Each file gets a record of
        // its own, so an earlier upload's record is kept.
        try {
            currentId = -1L;
            showLoading("处理中...");
            final ReqUploadLogBean logParams = new ReqUploadLogBean();
            String fileName = file.getName();
            String suffix = UploadHelper.getSuffixName(fileName);
            // The fallback extension comes without a dot, so one is added: "clip.mp4" gives "mp4",
            // which becomes ".mp4".
            if (EmptyUtils.isEmpty(suffix)) {
                suffix = FileUtils.getFileExtension(file.getAbsolutePath());
                if (EmptyUtils.isNotEmpty(suffix)) {
                    suffix = "." + suffix;
                }
                Log.d(TAG, "URL=" + Uri.fromFile(file).getPath());
            }
            logParams.setFileName(fileName);
            logParams.setSuffix(suffix);
            Log.d(TAG, "fileName=" + fileName);
            ReqCheckQrcodeLimit params = new ReqCheckQrcodeLimit();
            params.setToken(ResponseUtils.getUserToken());
            params.setAppId("qrcode3");
            RequestUpload.checkLimit(params, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "checkLimit onError resp : " + e.getMessage());
                    e.printStackTrace();
                    promptDialog.dismiss();
                    closeLoading();
                    SelectDialog.show(context, "温馨提示", "处理异常请稍后重试！"
                            , "确定", (dialog, which) -> {}, "取消"
                            , (dialog, which) -> {}).setCanCancel(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    Log.e(TAG, "checkLimit onResponse resp : " + resp);
                    RespCommon respBean = new Gson().fromJson(resp, RespCommon.class);
                    // Code "0" means the user may still upload, and only then does uploadLoacFile
                    // run; the overlay stays on until its callbacks close it.
                    if ("0".equals(respBean.getCode())) {
                        uploadLoacFile(file, logParams);

                    }else if("9999".equals(respBean.getCode())){
                        closeLoading();
                        if(InitAdConfig.isOpenPayFlag()){
                            SelectDialog.show(context, "温馨提示", "使用次数不足,成为会员解锁此功能！"
                                    , "立即充值", (dialog, which) -> {
                                        promptDialog.dismiss();
                                        closeLoading();
                                        startActivity(new Intent(context, RechargeActivity.class));
                                    }, "不用了"
                                    , (dialog, which) -> {
                                    }).setCanCancel(true);
                        }else{
                            promptDialog.showError("使用次数不足");
                        }
                    } else {
                        // Any other code shows the server's message, or a default text when it is
                        // empty.
                        closeLoading();
                        String msg = respBean.getMsg();
                        if(EmptyUtils.isEmpty(msg)){
                            msg = "上传异常，请稍后重试";
                        }
                        SelectDialog.show(context, "温馨提示", msg
                                , "确定", (dialog, which) -> {}, "取消"
                                , (dialog, which) -> {}).setCanCancel(true);

                        promptDialog.dismiss();
                        closeLoading();
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while preparing the request, such as reading the file name or
            // suffix, so the overlay does not stay on screen.
            closeLoading();
            promptDialog.showError("处理异常");
            e.printStackTrace();
        }

    }

    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * fragment. A what value of 0 sets the overlay text from the msg entry of the message's data,
     * with the default text used when that entry is empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String show = "";
                if (msg.getData() != null) {
                    show = msg.getData().getString("msg");
                } else {
                    show = "处理中...";
                }
                if (EmptyUtils.isNotEmpty(show)) {
                    Log.d(TAG, "showLoading 2= " + show);
                    loading_text.setText(show);
                } else {
                    loading_text.setText("处理中...");
                }
            }

        }
    };

    /**
     * The overlay is shown at once, but its text is set through mHandler, so the new label appears
     * when the looper handles the message.
     */
    private void showLoading(String msgStr) {


        Log.d(TAG, "showLoading = " + msgStr);
        loading_item.setVisibility(View.VISIBLE);
        Message message = new Message();
        message.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msgStr);
        message.setData(bundle);
        mHandler.sendMessage(message);

    }

    private void closeLoading() {
        loading_item.setVisibility(View.GONE);
    }

    /**
     * Runs after an upload: it inserts a record while currentId is -1 and otherwise updates that
     * row, then picks the result screen. With a templUrl it opens GenerateResultActivity with the
     * template; without one it opens ResultActivity. currentId goes as a string and is empty when
     * the insert failed; an insert returning 42 gives "42".
     */
    private void startResultCode(String url) {

        // currentId is -1 at the start of each upload (checkFile) and is set by saveDate, so every
        // upload inserts a new record.
        if (currentId == -1) {
            saveDate(url);
        } else {
            updateDate(url);
        }
        if (EmptyUtils.isNotEmpty(templUrl)) {
            Log.d(TAG, "GenerateResultActivity=");
            Intent intent = new Intent(getActivity(), GenerateResultActivity.class);
            intent.putExtra("gen_content", url);
            intent.putExtra("templUrl", templUrl);
            intent.putExtra("currentId", currentId == -1 ? "" : String.valueOf(currentId));
            startActivity(intent);
        } else {
            Log.d(TAG, "ResultActivity=");
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("gen_content", url);
            intent.putExtra("currentId", currentId == -1 ? "" : String.valueOf(currentId));
            startActivity(intent);
        }

    }

    /**
     * 授权登录
     */
    public void authLogin(){
        Intent intent = new Intent(getActivity(),LoginBaseActivity.class);
        intent.putExtra("myAppId","qrcode3");
        intent.putExtra("requestCode", LoginUtils.LOGIN_REQUEST_CODE);
        intent.putExtra("resultKey","resultKey");
        startActivityForResult(intent, LoginUtils.LOGIN_REQUEST_CODE);
    }

    /**
     * 授权登录
     */
    public void authLogin2() {

        List list = new ArrayList();
        list.add("phone");
        if (InitPayConfig.QQ_INIT_FLAG) {
            list.add("qq");
        }
        if (InitPayConfig.WX_INIT_FLAG) {
            list.add("weixin");
        }
        String[] options = (String[]) list.toArray(new String[list.size()]);

        LoginDialogUtil.showLoginDialog(activity, options, new LoginDialogUtil.LoginListener() {
            @Override
            public void loginFromWX() {

                // The platform app must be installed; otherwise an error is shown and no
                // authorization starts.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    UMShareConfig config = new UMShareConfig();
                    // Asks the SDK to authorize again whenever user info is fetched, so
                    // getPlatformInfo always returns data from a fresh authorization.
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(activity).setShareConfig(config);
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    promptDialog.showError("请先安装微信!");
                }
            }

            @Override
            public void loginFromQQ() {
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(activity).setShareConfig(config);
                    UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, umAuthListener);
                } else {
                    promptDialog.showError("请先安装QQ!");
                }
            }

            @Override
            public void loginFromAccount() {
                Intent intent = new Intent(activity, LoginBaseActivity.class);
                intent.putExtra("myAppId", "qrcode3");
                intent.putExtra("requestCode", LoginUtils.LOGIN_REQUEST_CODE);
                intent.putExtra("resultKey", "resultKey");
                startActivityForResult(intent, LoginUtils.LOGIN_REQUEST_CODE);
            }
        });
    }

    /**
     * Receives the third-party authorization result. onStart shows a loading prompt, and each of
     * the other callbacks closes it. onComplete maps the platform to a login type (QQ "3", WEIXIN
     * "2", "2" for anything else), builds the request with ResponseUtils.getUserInfo and passes it
     * to sendLogin.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            promptDialog.showLoading("正在登录中...");
            Log.d(TAG, "onStart" + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            promptDialog.dismiss();
            Log.d(TAG, "onComplete map" + (map == null ? null : map.keySet()));
            Log.d(TAG, "onComplete" + platform);
            String type = "2";
            if (platform == SHARE_MEDIA.QQ) {
                type = "3";
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                type = "2";
            }

            sendLogin(ResponseUtils.getUserInfo(map, type));

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            promptDialog.dismiss();
            Log.d(TAG, "onError" + platform);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            promptDialog.dismiss();
            Log.d(TAG, "onCancel" + platform);
        }
    };

    /**
     * 发送登录请求
     */
    private void sendLogin(ReqLoginBean reqBean) {

        try {
            reqBean.setAppId("qrcode3");
            RequestLogin.login(reqBean, new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "sendLogin onError = " + e.getMessage());
                    promptDialog.showError("登录失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e(TAG, "sendLogin onResponse");
                    String resp = ResponseBaseUtils.getRealResponse(response);
                    if (!ResponseUtils.isSuccess(resp)) {
                        return;
                    }
                    promptDialog.showSuccess("登录成功");
                    RespLoginBean loginBean = new Gson().fromJson(resp, RespLoginBean.class);
                    ResponseUtils.setUserToken(loginBean.getData());
                    ResponseUtils.setUserDataUpdate("1");

                    getUserInfo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get UserInfo
     */
    private void getUserInfo() {
        try {
            if (ResponseUtils.isLogin()) {
                ReqUser reqBean = new ReqUser();
                reqBean.setToken(ResponseUtils.getUserToken());
                reqBean.setAppId("qrcode3");
                RequestGetUserInfo.getUserInfo(reqBean, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed profile request leaves the session as it is; a non-success
                        // reply logs the user out.
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "getUserInfo resp:" + response);
                        String resp = ResponseBaseUtils.getRealResponse(response);
                        if (!ResponseUtils.isSuccess(resp)) {
                            ResponseUtils.loginOut();
                            return;
                        }
                        RespUserInfoBean.UserInfo userInfo = new Gson().fromJson(resp, RespUserInfoBean.class).getData();
                        ResponseUtils.setUserName(userInfo.getUserName());
                        ResponseUtils.setUserAvatar(userInfo.getAvatar());
                        ResponseUtils.setUserType(userInfo.getUserType());
                        ResponseUtils.setExpiresDate(userInfo.getEndDate());

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new history row for an upload: content is the file URL, type is currentSelectIndex
     * (4 for a video, for example), both dates are now, and the template image is the templUrl
     * field. If the insert throws, the error is logged and currentId stays -1.
     */
    private void saveDate(String url) {
        try {

            Log.d(TAG, "保存生成记录...");
            QrcodeRecord record = new QrcodeRecord();
            record.setContent(url);
            record.setType((long) currentSelectIndex);
            record.setCreateDate(new Date());
            record.setUpdate(new Date());
            record.setTemplImg(templUrl);

            // insert returns the new row id, which becomes currentId and goes to the result page.
            currentId = App.getDaoSession().getQrcodeRecordDao().insert(record);

        } catch (Exception e) {
            Log.e(TAG, "保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the row at currentId with the new URL, type, update date and template image and
     * keeps its original CreateDate. If no row has that id, load returns null, and the exception
     * from the next line is caught and logged.
     */
    private void updateDate(String imgUrl) {
        try {

            Log.d(TAG, "更新生成记录...");
            DaoSession session = App.getDaoSession();
            QrcodeRecord record = session.getQrcodeRecordDao().load(currentId);
            record.setId(currentId);
            record.setContent(imgUrl);
            record.setType((long) currentSelectIndex);
            record.setUpdate(new Date());
            record.setTemplImg(templUrl);
            session.getQrcodeRecordDao().update(record);

        } catch (Exception e) {
            Log.e(TAG, "保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }
    }
}
