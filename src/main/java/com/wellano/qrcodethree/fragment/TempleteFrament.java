/*
 * Shows a two-column grid of template materials fetched from a remote ad-list service, along with
 * a scan button. The list request is sent once while the view is built, and a successful reply
 * with a non-empty data list is handed straight to the adapter. Both a template tap and the scan
 * button first require a login; when the user is not logged in, a login flow starts and the action
 * stops. A template tap opens the edit screen or the edit preview screen depending on VIP status.
 * Scanning asks MainActivity for camera permission before launching the capture screen, whose
 * result is handled in onActivityResult.
 */
package com.wellano.qrcodethree.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.EditPreviewActivity;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.GenerateActivity;
import com.wellano.qrcodethree.activity.MainActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;
import com.wellano.qrcodethree.adapter.SelfTemplateAdapter;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.callback.AuthCallBack;
import com.wellano.qrcodethree.util.LoginUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.AdBean;
import com.zsxf.framework.bean.AdMaterialBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqGetAdListBean;
import com.zsxf.framework.bean.resp.RespAdBean;
import com.zsxf.framework.request.RequestGetAdList;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class TempleteFrament extends Fragment implements View.OnClickListener {
    private RecyclerView selfRecView;
    private SelfTemplateAdapter selfAdapter;//定制物料适配器
    private String TAG = "TempleteFrament";
    private List<AdMaterialBean> selfList = new ArrayList<>();
    private ImageView scanImg;
    private PromptDialog promptDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_templete,null);
        initView(view);
        return view;
    }

    //初始化
    private void initView(View view) {
        promptDialog = new PromptDialog(getActivity());

        scanImg = view.findViewById(R.id.index_scan_img);
        scanImg.setOnClickListener(this);
        //定制物料控件
        selfRecView = view.findViewById(R.id.templete_rec_view);
        // Requests the materials under the code "templ_self"; the reply is delivered to
        // selfAdapter through the callback in setDataList.
        setDataList("templ_self");
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        selfAdapter = new SelfTemplateAdapter(getActivity(), selfList);
        selfRecView.setLayoutManager(layoutManager);
        selfRecView.setAdapter(selfAdapter);

        selfRecView .setFocusable(false);
        // Turning off nested scrolling stops this grid from taking part in a parent's nested
        // scroll handling.
        selfRecView .setNestedScrollingEnabled(false);
        // Checks login before anything else, so a logged-out tap only starts the login flow and
        // opens no screen.
        selfAdapter.setOnItemClickListener(position -> {
            if(!ResponseUtils.isLogin()){
                LoginUtils loginUtils = new LoginUtils(requireActivity());
                loginUtils.authLogin();
                return;
            }
            try {
                // Positions outside selfList are ignored rather than throwing.
                if(position>=0&&position<selfList.size()) {
                        AdMaterialBean bean = selfList.get(position);
                    // VIP users go straight to EditViewActivity and others to EditPreviewActivity.
                    // Both receive the same extras: type "9", the material description as template
                    // content and the material title.
                    if(ResponseUtils.isVipUser()) {
                        Intent intent = new Intent(getActivity(), EditViewActivity.class);
                        intent.putExtra("title", "\u56fe\u6587");
                        intent.putExtra("type", "9");
                        intent.putExtra("templContent", bean.getMaterialDesc());
                        intent.putExtra("templTtile", bean.getTitle());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), EditPreviewActivity.class);
                        intent.putExtra("title", "\u56fe\u6587");
                        intent.putExtra("type", "9");
                        intent.putExtra("templContent", bean.getMaterialDesc());
                        intent.putExtra("templTtile", bean.getTitle());
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the view id is inspected, so every click routed here is
        // gated by it, not only the scan button.
        if(!ResponseUtils.isLogin()){
            LoginUtils loginUtils = new LoginUtils(requireActivity());
            loginUtils.authLogin();
            return;
        }
        switch (v.getId()){
            case R.id.index_scan_img:
                scanQrCode();
                break;
        }
    }

    /**
     * Asks for up to 50 materials for the given code. Network errors are only logged, and a reply
     * that is unsuccessful, has a non-"0" code, or has a null or empty data list leaves the grid
     * as it was.
     */
    public void setDataList(String code){
        try {
            ReqGetAdListBean reqBean = new ReqGetAdListBean();
            reqBean.setCode(code);
            reqBean.setPageSize("50");
            reqBean.setAppId("your_app_id");
            RequestGetAdList.getData(reqBean,new StringCallback(){
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.e(TAG,"\u7f51\u7edc\u9519\u8bef:"+e.getMessage());
                }

                @Override
                public void onResponse(String s, int i) {
                    Log.d(TAG,"\u8fd4\u56de:"+s);
                    String realResp = ResponseBaseUtils.getRealResponse(s);
                    if(ResponseUtils.isSuccess(realResp)){
                        Gson gson = new Gson();
                        RespAdBean respBean = gson.fromJson(realResp,RespAdBean.class);
                        if(respBean!=null&&"0".equals(respBean.getCode())&&respBean.getData()!=null) {
                            AdBean adBean = respBean.getData();
                            if(adBean.getDataList()!=null&&adBean.getDataList().size()>0){
                                List<AdMaterialBean> list = adBean.getDataList();
                                // The adapter receives the list from the response directly.
                                selfAdapter.updateData(list);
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
        Log.d(TAG,"\u52a0\u8f7donResume...");
        super.onResume();

    }

    /**
     * Opens GenerateActivity with the title and with the numeric type turned into a string, e.g. 3
     * becomes "3".
     */
    private void toGenerate(String title,int type,String params){
        try {
            Intent intent = new Intent(getActivity(), GenerateActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", ""+type);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the host activity to MainActivity and delegates the permission request to it, together
     * with an explanation text. The capture screen opens only when that request reports success
     * through onAuthSuccess.
     */
    private void scanQrCode() {
        ((MainActivity) getActivity()).requestPermission(new String[]{Manifest.permission.CAMERA},
                "\u6b64\u529f\u80fd\u9700\u8981\u8bbf\u95ee\u60a8\u7684\u6444\u50cf\u673a\u6743\u9650\n\u7528\u4e8e\u56fe\u7247\u4e8c\u7ef4\u7801\u626b\u7801\u62cd\u6444\uff0c\u662f\u5426\u5141\u8bb8\u5e94\u7528\u8bbf\u95ee\uff1f"
                , new AuthCallBack() {
                    @Override
                    public void onAuthSuccess() {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        // 11002 must match the request code checked in onActivityResult.
                        startActivityForResult(intent,11002);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and replies without data or extras are ignored.
        if(requestCode==11002&&resultCode==Activity.RESULT_OK&&data!=null) {
            Bundle bundle = data.getExtras();
            if(bundle == null) {
                return;
            }
            // Only the success and failure result types are acted on: success opens the scan
            // result screen with the decoded string, failure shows a long toast, and any other
            // value does nothing.
            if(bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                //显示扫描到的内容
                toScanResult(bundle.getString("result_string"));
            }else if(bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                Toast.makeText(getActivity(),"\u89e3\u6790\u4e8c\u7ef4\u7801\u5931\u8d25",Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant for request code 11003 the scan is started again through scanQrCode. A denial
        // or an empty result array shows a long toast instead.
        if(requestCode==11003) {
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                scanQrCode();
            } else {
                Toast.makeText(getActivity(), "\u8bf7\u81f3\u6743\u9650\u4e2d\u5fc3\u6253\u5f00\u672c\u5e94\u7528\u7684\u76f8\u673a\u8bbf\u95ee\u6743\u9650", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens ScanResultActivity with the decoded text under the "content" extra; exceptions from
     * starting it are only printed.
     */
    private void toScanResult(String res){
        try {
            Intent intent = new Intent(getActivity(), ScanResultActivity.class);
            intent.putExtra("content",res);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
