/*
 * Shows the locally stored QR code history as a list, newest first, with a scan button. Records
 * are read from the greenDAO session when the view is built and again on each later resume. A
 * request number is derived from each record's content and sent to a remote lookup, which writes
 * scan counts and visit limits into the records before the adapter is refreshed. Tapping a row
 * opens a result screen for that record. The scan button checks camera permission before launching
 * the capture screen, and the scan result comes back through onActivityResult.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.GenerateResultActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.activity.ScanResultActivity;
import com.wellano.qrcodethree.adapter.HistoryDataHistory;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.QrcodeRecodeBean;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqQrcodeListBean;
import com.zsxf.framework.bean.resp.RespQrcodeListBean;
import com.zsxf.framework.request.RequestQrcodeList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.greendao.query.Query;

public class HistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Refilled with the same list that is handed to the adapter, so a clicked position from the
     * adapter indexes the record shown in that row.
     */
    private List<QrcodeRecord> historyRecords = new ArrayList<>();
    private RecyclerView historyRecView;
    private ImageView hisScanImg;
    private LinearLayout dataMessage;
    private LinearLayout noMessage;
    private HistoryDataHistory hisDataAdapter;//历史记录数据适配器
    private boolean hasDataFlag = false;
    /**
     * Starts true so the first onResume does not query again; onCreateView has already loaded the
     * list through initView.
     */
    private boolean firstLoad = true;
    private static final String TAG = "HistroyFrament";
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"---oncreate---");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_history,null);
        initView(view);
        return view;
    }

    //初始化
    private void initView(View view) {
        hisScanImg = view.findViewById(R.id.history_scan_img);
        dataMessage= view.findViewById(R.id.data_message);
        noMessage= view.findViewById(R.id.no_message);

        //历史记录控件
        historyRecView = view.findViewById(R.id.history_rec_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        hisDataAdapter = new HistoryDataHistory(getActivity(), historyRecords);
        historyRecView.setLayoutManager(layoutManager);
        historyRecView.setAdapter(hisDataAdapter);
        // The bounds check keeps a click on a position outside the current list from throwing;
        // such clicks are only logged.
        hisDataAdapter.setOnItemClickListener(position -> {
            if(position>=0&&historyRecords!=null&&historyRecords.size()>0&&historyRecords.size()>position) {
                toGenerate(historyRecords.get(position));
            }
            Log.d(TAG,"current -- position"+position);
        });

        // The first load happens here, while the view is being built, rather than in onResume.
        getHistoryList();
        //监听
        hisScanImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.history_scan_img:
                scanQrCode();
                break;
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG,"\u52a0\u8f7donResume...");
        // Later resumes reload the list so records added while another screen was in front appear
        // on return.
        if(firstLoad){
            Log.d(TAG,"\u7b2c\u4e00\u6b21\u52a0\u8f7d...");
            firstLoad = false;
        }else{
            Log.d(TAG,"\u975e\u7b2c\u4e00\u6b21\u52a0\u8f7d...");
            getHistoryList();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG,"\u52a0\u8f7donStop...");
        super.onStop();
    }

    //获取数据库历史记录
    private void getHistoryList() {
        try {
            Log.d(TAG,"\u52a0\u8f7d\u5386\u53f2\u8bb0\u5f55...");
            // Sorting by CreateDate descending puts the newest record at index 0, which becomes
            // the first row; an empty result leaves the view unchanged.
            Query<QrcodeRecord> query = App.getDaoSession().queryBuilder(QrcodeRecord.class).orderDesc(QrcodeRecordDao.Properties.CreateDate).build();
            if(query!=null) {
                List<QrcodeRecord> list = query.list();
                if(list!=null&&list.size()>0) {
                    getQrcodeVistiInfo(list);
                }else{
                    Log.d(TAG,"\u6682\u65e0\u5386\u53f2\u6570\u636e\u6570\u636e");
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"\u52a0\u8f7d\u5386\u53f2\u6570\u636e\u5f02\u5e38\uff1a"+e.getMessage());
            e.printStackTrace();
        }
    }
    //更新历史记录
    private void updateHisDataAdapter(List<QrcodeRecord> list){
        // A null or empty list is ignored, so the rows and panel visibility from the previous load
        // stay as they were.
        if(list!=null&&list.size()>0) {
            if(!hasDataFlag) {
                noMessage.setVisibility(View.GONE);
                dataMessage.setVisibility(View.VISIBLE);
            }
            Gson gson = new Gson();
            // Clearing before adding replaces the old contents instead of appending, so repeated
            // resumes do not duplicate rows.
            historyRecords.clear();
            historyRecords.addAll(list);
            Log.d(TAG, "\u6570\u636e=" + gson.toJson(list));
            hisDataAdapter.updateData(list);
        }
    }

    /**
     * If no record yields a request number, the network lookup is skipped and the records are
     * shown as read from the database.
     */
    private void getQrcodeVistiInfo(List<QrcodeRecord> list){
        if(list!=null&&list.size()>0){
            List<String> requestNoList = getRequestNoList(list);
            if(requestNoList!=null&&requestNoList.size()>0){
                findDataList(list,requestNoList);
            }else{
                updateHisDataAdapter(list);
            }
        }
    }

    private List<String> getRequestNoList(List<QrcodeRecord> list){
        List<String> req = new ArrayList<>();
        for (QrcodeRecord record:list){
            String requestNo = record.getRequestNo();
            String content = record.getContent();
            if(EmptyUtils.isEmpty(requestNo)) {
                if (EmptyUtils.isNotEmpty(record.getContent())) {
                    // Patterns are tried in this order, and each must occur after position 0; the
                    // more specific "qrcode/get/" is checked before the plain "qrcode/" so that
                    // both take the text after the last slash.
                    if (content.indexOf("qrcode/get/") > 0) {
                        requestNo = content.substring(content.lastIndexOf("/") + 1);
                    } else if (content.indexOf("?code=") > 0) {
                        requestNo = content.substring(content.lastIndexOf("=") + 1);
                    } else if (content.indexOf("qrcode/") > 0) {
                        requestNo = content.substring(content.lastIndexOf("/") + 1);
                    }
                    // The value is written back even when no pattern matched, in which case the
                    // record keeps an empty request number and is left out of the request list.
                    record.setRequestNo(requestNo);
                }
            }
            if(EmptyUtils.isNotEmpty(requestNo)) {
                req.add(requestNo);
            }
        }
        return req;
    }

    /**
     * Sends the collected request numbers to the remote list service and merges the returned visit
     * data into the same record objects. Whether the call errors, returns a non-success reply,
     * returns no data or succeeds, the list is still passed to updateHisDataAdapter, so network
     * problems only cost the visit counts.
     */
    public void findDataList(List<QrcodeRecord> list,List<String> requestNoList){
        try {
            ReqQrcodeListBean reqBean = new ReqQrcodeListBean();
            reqBean.setAppId("your_app_id");
            reqBean.setOrderList(requestNoList);
            RequestQrcodeList.findData(reqBean,new StringCallback(){
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.e(TAG,"\u7f51\u7edc\u9519\u8bef:"+e.getMessage());
                    updateHisDataAdapter(list);
                }

                @Override
                public void onResponse(String s, int i) {
                    Log.d(TAG,"\u8fd4\u56de:"+s);
                    String realResp = ResponseBaseUtils.getRealResponse(s);
                    if(ResponseUtils.isSuccess(realResp)){
                        Gson gson = new Gson();
                        RespQrcodeListBean respBean = gson.fromJson(realResp,RespQrcodeListBean.class);
                        // A code of "0" in the parsed body is treated as success; any other code
                        // falls through to showing the records unchanged.
                        if(respBean!=null&&"0".equals(respBean.getCode())) {
                            if(respBean.getData()!=null&&respBean.getData().size()>0){
                                for(QrcodeRecodeBean bean : respBean.getData()){
                                    // Each returned item updates only the first record with an
                                    // equal request number and then stops searching; records with
                                    // no matching item keep their existing param values.
                                    for(QrcodeRecord record : list){
                                        if(bean.getRequestNo().equals(record.getRequestNo())){
                                            record.setParam1(bean.getScanNum());
                                            record.setParam2(bean.getMaxVisits());
                                            break;
                                        }
                                    }
                                }
                                updateHisDataAdapter(list);
                            }else {
                                updateHisDataAdapter(list);
                            }
                        }else{
                            updateHisDataAdapter(list);
                        }
                    }else{
                        updateHisDataAdapter(list);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            updateHisDataAdapter(list);
        }
    }

    /**
     * Records with a template image open GenerateResultActivity with the image URL as an extra,
     * and all others open ResultActivity; both receive the content and the record id as a string,
     * e.g. id 7 becomes "7".
     */
    private void toGenerate(QrcodeRecord record){
        try {
            if(record!=null){
                Intent intent;
                if(EmptyUtils.isNotEmpty(record.getTemplImg())) {
                    intent = new Intent(getActivity(), GenerateResultActivity.class);
                    intent.putExtra("gen_content", record.getContent());
                    intent.putExtra("templUrl", record.getTemplImg());
                    intent.putExtra("recordId", ""+record.getId());
                }else{
                    intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("gen_content", record.getContent());
                    intent.putExtra("recordId", ""+record.getId());
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanQrCode() {
        try {
            // Without camera permission this shows an explanatory toast when the system suggests a
            // rationale, then asks for the permission; the scan itself only starts on a later call
            // once permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(),"\u8bf7\u81f3\u6743\u9650\u4e2d\u5fc3\u6253\u5f00\u672c\u5e94\u7528\u7684\u76f8\u673a\u8bbf\u95ee\u6743\u9650",Toast.LENGTH_LONG).show();
                }
                // 11003 must match the code checked in onRequestPermissionsResult, which calls
                // scanQrCode again after a grant.
                requestPermissions(new String[]{Manifest.permission.CAMERA},11003);
            }else{
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // 11002 must match the request code checked in onActivityResult, which reads the
                // decoded text from this screen's reply.
                startActivityForResult(intent,11002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        if(requestCode==11003) {
            // An empty grantResults array is treated as a denial, like an explicit refusal.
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
