/*
 * Lists saved QR code records, one row each with an image, a type label, bracketed title and
 * remark before the content, the creation time and scan counts. A tap on a row's content hands its
 * position to the outer click listener. A tap on its menu icon opens a six-entry menu that views,
 * deletes, edits, renames, copies or previews the record at that position. Deleting goes through
 * the DAO session, then the server when logged in, then mList; renaming writes the new title
 * through the same DAO. All actions read mList, which is the caller's own list.
 */
package com.wellano.qrcodethree.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.EditViewActivity;
import com.wellano.qrcodethree.activity.GenerateActivity;
import com.wellano.qrcodethree.activity.GenerateResultActivity;
import com.wellano.qrcodethree.activity.ResultActivity;
import com.wellano.qrcodethree.activity.WebViewActivity;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.constants.TabNameUtils;
import com.wellano.qrcodethree.util.DateUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqUserOss;
import com.zsxf.framework.request.RequestUserOss;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class HistoryDataHistory extends RecyclerView.Adapter<HistoryDataHistory.RecyclerViewHolder> {
    String TAG = "HistoryDataHistory";
    private Activity mActivity;
    /**
     * The empty list created here is always replaced by the constructor's argument.
     */
    private List<QrcodeRecord> mList = new ArrayList<>();
    private int currentPosition = -1;

    /**
     * Keeps the caller's list itself, so a row deleted here also leaves the list the caller's
     * click handler reads its positions from.
     */
    public HistoryDataHistory(Activity mActivity, List<QrcodeRecord> mList) {
        super();
        this.mActivity = mActivity;
        this.mList = mList;
    }

    /**
     * Must be set before any row content is tapped, since the content click handler calls it
     * without a null check.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.history_make_item, null);
        final RecyclerViewHolder holder =  new RecyclerViewHolder(mView);
        try{
            // Listeners are attached once per holder here rather than in onBindViewHolder, so each
            // one reads the holder's current position when tapped instead of a position captured
            // at bind time.
            holder.make_record_del.setOnClickListener(view -> {
                // position is taken when the menu opens, not when an entry is chosen
                int position = holder.getAdapterPosition();
                // Opens a list popup anchored to the tapped icon without a dimmed background. The
                // chosen entry's index follows the label array order: view content, delete record,
                // edit content, rename record, copy content, preview.
                new XPopup.Builder(mActivity).hasShadowBg(false)
                        .atView(view)
                       .asAttachList(new String[]{"查看内容", "删除记录", "修改内容", "记录改名", "复制内容","预览效果"},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int index, String text) {
                                        Log.d(TAG,"text" + text+" position = "+index );
                                        if(index == 0){
                                            goViewTemplete(position);
                                        }else if(index == 1){
                                            goDelTemplete(position);
                                        }else if(index == 2){
                                            goEditContent(position);
                                        }else if(index == 3){
                                            goRename(position);
                                        }else if(index == 4){
                                            clipboardContent(position);
                                        }else if(index == 5){
                                            goView(position);
                                        }
                                    }
                                }, 0, 0)
                        .show();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            holder.make_record_content.setOnClickListener(v -> {
                // The position can be -1 when the row is no longer in the adapter, and it is
                // passed to the listener unchecked.
                int position = holder.getAdapterPosition();
                onItemClickListener.onItemClick(position);
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Holders are kept out of RecyclerView's reuse pool.
        holder.setIsRecyclable(false);
        // A failure anywhere while binding is printed and swallowed, leaving the row partly
        // filled.
        try {
            long recordType = mList.get(position).getType();
            final String templUrl = mList.get(position).getTemplImg();
            final String param1 = mList.get(position).getParam1();
            final String param2 = mList.get(position).getParam2();
            Log.d(TAG,"更新数据="+position+"---type="+recordType);
            // A record with a template image shows that image and the label 模板 (template).
            // Otherwise the image and label come from the record type through TabNameUtils.
            if(EmptyUtils.isNotEmpty(templUrl)){
                Glide.with(mActivity).load(templUrl).into(holder.make_record_iv);
                holder.make_record_type.setText("模板");
            }else {
                Glide.with(mActivity).load(TabNameUtils.getRecordImg(recordType)).into(holder.make_record_iv);
                holder.make_record_type.setText(TabNameUtils.getRecordTypeName(recordType));
            }
            final String content = mList.get(position).getContent();
            final String title = mList.get(position).getTitle();
            // Builds the display text from optional bracketed parts: title Home, remark wifi and
            // content abc give [Home][wifi]abc. With no title it is [wifi]abc, and with neither it
            // is just abc.
            String showTitleRemark = "";
            if(EmptyUtils.isNotEmpty(title)){
                showTitleRemark = "["+title+"]";
            }
            if(EmptyUtils.isNotEmpty(mList.get(position).getRemark())) {
                showTitleRemark = showTitleRemark + "["+mList.get(position).getRemark()+"]";
            }
            showTitleRemark = showTitleRemark + content;
            holder.make_record_text.setText(showTitleRemark);
            // The creation date is shown to the minute in the yyyy-MM-dd HH:mm pattern.
            holder.make_record_time.setText(DateUtils.dataToString(mList.get(position).getCreateDate(),"yyyy-MM-dd HH:mm"));
            // Scan counts are shown only when both params are non-empty. With param1 3 and param2
            // 10, the free-scan limit shows 10 and the scanned count shows 3. Otherwise both views
            // are blanked so no earlier text remains.
            if(EmptyUtils.isNotEmpty(param1) && EmptyUtils.isNotEmpty(param2)) {
                holder.make_max_text.setText("免费扫描次数：" + param2);
                holder.make_scan_text.setText("已扫描次数:" + param1);
            }else{
                holder.make_scan_text.setText("");
                holder.make_max_text.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 更新数据
     * @param list
     */
    public void updateData(List<QrcodeRecord> list) {
        // The adapter's list is the caller's list, so clearing and refilling it changes it for the
        // caller too. Passing that same list in empties it.
        Log.d(TAG,"替换数据"+ list);
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<QrcodeRecord> addList) {
        // Appends after the existing records and redraws every row rather than only the new range.
        Log.d(TAG,"更新数据"+ addList);
        mList.addAll(addList);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views. make_record_del is the icon that opens the action menu, and
     * make_record_content is the area that reports plain taps.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView make_record_iv, make_record_del;
        private TextView make_record_type;
        private TextView make_record_text;
        private TextView make_record_time;
        private LinearLayout make_record_content;
        private TextView make_scan_text, make_max_text;

        public RecyclerViewHolder(View view) {
            super(view);
            make_record_iv = view.findViewById(R.id.make_record_iv);
            make_record_type = view.findViewById(R.id.make_record_type);
            make_record_text = view.findViewById(R.id.make_record_text);
            make_record_time = view.findViewById(R.id.make_record_time);
            make_record_del = view.findViewById(R.id.make_record_del);
            make_record_content = view.findViewById(R.id.make_record_content);
            make_scan_text = view.findViewById(R.id.make_scan_text);
            make_max_text = view.findViewById(R.id.make_max_text);

        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter position of a tapped row's content area, which can be -1.
         */
        public void onItemClick(int position);
    }

    /**
     * 删除记录
     * @param id
     */
    private void delMakeRecord(Long id){
        try {
            // Deletes the local row by primary key. Failures are caught here, so the delete
            // confirm handler still goes on to the server call and the list removal.
            App.getDaoSession().getQrcodeRecordDao().deleteByKey(id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新记录
     */
    private void updateRecord(String logId,String requestNo,String delFlag,String userRemark) {
        try {
            // Nothing is sent without a login. The local delete and the list removal in
            // goDelTemplete happen either way.
            if(!ResponseUtils.isLogin()){
                return;
            }
            ReqUserOss reqBean = new ReqUserOss();
            // Only non-empty values are set, so the blank remark passed by the delete path is left
            // out of the request. The token and app id are always set.
            if(!StringUtils.isEmpty(logId)) {
                reqBean.setLogId(logId);
            }
            if(!StringUtils.isEmpty(requestNo)) {
                reqBean.setRequestNo(requestNo);
            }
            if(!StringUtils.isEmpty(userRemark)) {
              reqBean.setUserRemark(userRemark);
            }
            if(!StringUtils.isEmpty(delFlag)) {
                reqBean.setDelFlag(delFlag);
            }
            reqBean.setToken(ResponseUtils.getUserToken());
            reqBean.setAppId("qrcode3");
            // The request is asynchronous and its result is only logged. By the time it arrives,
            // the record is already gone locally.
            RequestUserOss.updateData(reqBean,new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "网络错误:" + e.getMessage());
                }
                @Override
                public void onResponse(String result, int id) {
                    // The raw body is first unwrapped by ResponseBaseUtils. A code of 0 counts as
                    // success, and any other code is logged as an error.
                    result = ResponseBaseUtils.getRealResponse(result);
                    if (!StringUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        RespCommon respBean = gson.fromJson(result, RespCommon.class);
                        if("0".equals(respBean.getCode())){
                            //更新成功
                            Log.d(TAG,"返回信息:"+respBean.getMsg());
                        }else{
                            //失败
                            Log.d(TAG,"错误信息:"+respBean.getMsg());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除内容
     */
    final void goDelTemplete(final int current){
        // An out-of-range position, including -1, does nothing. The record is taken when the
        // entry is chosen, so a list changed before confirming still loses this record alone.
        if(current<0 || current>=mList.size()){
            return;
        }
        final QrcodeRecord record = mList.get(current);
        // The dialog asks whether to delete this record, with cancel and confirm buttons. Only
        // confirm has a handler.
        new XPopup.Builder(mActivity)
                .asConfirm("提示", "你确定要删除此记录吗?", "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Delete steps run in this order: the local database row by id,
                                // then the server update with delete flag "1", then the list
                                // entry (the session hands out one object a row), then a refresh.
                                Long id = record.getId();
                                Log.d(TAG,"--id-"+record.getId());
                                delMakeRecord(id);
                                updateRecord(record.getParam3(),record.getRequestNo(),"1","");
                                mList.remove(record);
                                notifyDataSetChanged();
                            }
                        }, null, false)
                .show();
    }

    /**
     * 查看内容
     */
    final void goViewTemplete(int position){
        try{
            // Out-of-range positions, including -1, open nothing.
            if(position>=0 && position<mList.size()) {
                QrcodeRecord record = mList.get(position);
                // Records with a template image go to GenerateResultActivity along with the
                // template URL. The rest go to ResultActivity with content and id only. The id is
                // sent as a string, so a null id becomes the text null.
                if(EmptyUtils.isNotEmpty(record.getTemplImg())){
                    Intent viewIntent = new Intent(mActivity, GenerateResultActivity.class);
                    viewIntent.putExtra("gen_content", record.getContent());
                    viewIntent.putExtra("templUrl", record.getTemplImg());
                    viewIntent.putExtra("recordId", record.getId() + "");
                    mActivity.startActivity(viewIntent);
                }else {
                    Intent viewIntent = new Intent(mActivity, ResultActivity.class);
                    viewIntent.putExtra("gen_content", record.getContent());
                    viewIntent.putExtra("recordId", record.getId() + "");
                    mActivity.startActivity(viewIntent);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 修改内容
     * @param position
     */
    final void goEditContent(int position){
        try{
            // Positions are not range-checked here. An out-of-range index throws inside the try,
            // and nothing opens.
            QrcodeRecord record = mList.get(position);
            // Type 9 records are edited in EditViewActivity, which gets only the id. Other types
            // open GenerateActivity with the type's display name as title, the type and id as
            // strings, the content and the template URL.
            if(record.getType() == 9){//模板
                Intent viewIntent = new Intent(mActivity, EditViewActivity.class);
                viewIntent.putExtra("recordId", record.getId() + "");
                mActivity.startActivity(viewIntent);
            }else {
                Intent intent = new Intent(mActivity, GenerateActivity.class);
                intent.putExtra("title", TabNameUtils.getRecordTypeName(record.getType()));
                intent.putExtra("type", record.getType() + "");
                intent.putExtra("content", record.getContent());
                intent.putExtra("recordId", record.getId() + "");
                intent.putExtra("templUrl", record.getTemplImg());
                mActivity.startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 重命名
     * @param position
     */
    final void goRename(int position){
        // The current title, or an empty string if there is none, pre-fills the input popup.
        // Confirming hands the entered text and this same record object to updateRecordTitle.
        final QrcodeRecord record = mList.get(position);
        String oldTitle = "";
        if(EmptyUtils.isNotEmpty(record.getTitle())){
            oldTitle = record.getTitle();
        }

        new XPopup.Builder(mActivity)
                .hasStatusBarShadow(false)//显示状态栏时状态栏是否显示阴影
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback())
                .asInputConfirm("标题", null, oldTitle, "请输入标题",
                        (title) -> {
                            updateRecordTitle(title, record);
                        })
                .show();

    }

    public void updateRecordTitle(String title, QrcodeRecord record) {
        // Changes the record object in place. Since it is the one held in mList, the redraw below
        // shows the new title. An empty title drops the title brackets from the row text, and a
        // null record does nothing.
        if (record != null) {
            record.setTitle(title);
            // Stamps the update time before writing the record back through the DAO.
            record.setUpdate(new Date());
            App.getDaoSession().getQrcodeRecordDao().update(record);
            notifyDataSetChanged();
       }
    }

    public void clipboardContent(int position){
        try{
            // Copies the content with the platform ClipboardManager and shows a short toast. An
            // out-of-range position throws inside the try, and nothing is copied.
            QrcodeRecord record = mList.get(position);
            if(record != null) {
                ClipboardManager manager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(record.getContent());
                Toast.makeText(mActivity,"已复制到粘贴板",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void goView(int position){
        try{
            QrcodeRecord record = mList.get(position);
            // Records with empty content do nothing here.
            if(record != null && EmptyUtils.isNotEmpty(record.getContent())) {
                Log.d(TAG,"weburl = "+record.getContent());
                // The prefix check is case-insensitive, so content starting with HTTPS opens in
                // WebViewActivity with the title 预览 (preview). Any other text is shown in a dialog
                // whose confirm button only closes it.
                if(record.getContent().toLowerCase().startsWith("http")){
                    Intent i = new Intent(mActivity, WebViewActivity.class);
                    i.putExtra("title", "预览");
                    i.putExtra("weburl", record.getContent());
                    ActivityUtils.startActivity(i);
                }else {
                    new XPopup.Builder(mActivity)
                            .asConfirm("内容", record.getContent(), "取消", "确定",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    }, null, false)
                            .show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
