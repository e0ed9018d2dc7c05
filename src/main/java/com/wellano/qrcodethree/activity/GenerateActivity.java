/*
 * Screen where the user types content for one of four QR code kinds (text, wifi, card, website),
 * either as a new record or as an edit of an earlier one, optionally with a template image.
 * initView reads the launching intent to preset the title, kind, content, record id and template.
 * updateStyle keeps the four kind buttons and the hint in step with currentSelectIndex. Submitting
 * runs generateActivity, which checks for content; startResultCode then inserts or updates the
 * record through the app's DAO session and opens GenerateResultActivity when a template is set,
 * otherwise ResultActivity. currentId ties the screen to its saved row across submits.
 */
package com.wellano.qrcodethree.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.base.system.StatusBarUtil;
import com.wellano.qrcodethree.dao.DaoSession;
import com.wellano.qrcodethree.util.EmptyUtils;

import java.util.Date;

import me.leefeng.promptlibrary.PromptDialog;

public class GenerateActivity extends AppCompatActivity implements View.OnClickListener{
    public static final int GALLERY_REQUEST_CODE = 1;
    private String TAG = "GenerateActivity";
    private String genMsg = "";
    /**
     * Row id of the record being edited, or -1 when none exists yet; saveDate replaces it with the
     * new row's id, so later submits on this screen update that row instead of inserting another.
     */
    private Long currentId = -1L;
    /**
     * Selected kind: 0 text, 1 wifi, 2 card, 3 website, matching the buttons updateStyle restyles.
     */
    private int currentSelectIndex = 0;
    private ImageView ivBack;
    private TextView genSubmit;
    private EditText genContent;
    private TextView gen_wifi;
    private TextView gen_card;
    private TextView gen_text;
    private TextView gen_website;
    private TextView genTitle;
    private PromptDialog promptDialog;

    /**
     * Template image reference from the intent; empty means no template, which lets updateStyle
     * set the title to the kind's name and sends the result to ResultActivity.
     */
    private String templUrl;

    private String requestNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qrcode);
        // Shows the empty-content error raised by generateActivity.
        promptDialog = new PromptDialog(this);
        promptDialog.setViewAnimDuration(1000);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this,R.color.color_00000000);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);

        genSubmit = findViewById(R.id.gen_submit);
        genSubmit.setOnClickListener(this);

        gen_text = findViewById(R.id.gen_text);
        gen_text.setOnClickListener(this);
        gen_wifi = findViewById(R.id.gen_wifi);
        gen_wifi.setOnClickListener(this);
        gen_card = findViewById(R.id.gen_card);
        gen_card.setOnClickListener(this);
        gen_website = findViewById(R.id.gen_website);
        gen_website.setOnClickListener(this);
        genTitle = findViewById(R.id.gen_title);
        genContent = findViewById(R.id.gen_content);
        // Any failure below, such as a non-numeric type extra, is caught and skips the remaining
        // steps, so later fields keep their defaults and currentId stays -1.
        try {
            String title = getIntent().getStringExtra("title");
            String type = getIntent().getStringExtra("type");
            String content = getIntent().getStringExtra("content");
            String recordId = getIntent().getStringExtra("recordId");
            templUrl = getIntent().getStringExtra("templUrl");
            if(EmptyUtils.isEmpty(templUrl)){
                templUrl = "";
            }
            if(EmptyUtils.isEmpty(content)){
                requestNo = "";
            } else{
                // Only content containing qrcode/get/ after its first character yields a request
                // number: for example .../qrcode/get/ab12 gives ab12, the text after the last
                // slash.
                if(content.indexOf("qrcode/get/") > 0){
                    requestNo = content.substring(content.lastIndexOf("/")+1);
                }
            }

            Log.d(TAG,"templUrl=" + templUrl);
            if(!TextUtils.isEmpty(title)){
                genTitle.setText(title);
            } else{
                title = "";
            }
            if(EmptyUtils.isNotEmpty(type)){
                currentSelectIndex = Integer.valueOf(type);
            }
            // This hint is provisional: for types 0 to 3 the updateStyle call below replaces it
            // with the kind's own hint.
            if("0".equals(type) || "2".equals(type)){
                genContent.setHint(new SpannedString("输入内容..."));
            } else{
                genContent.setHint(new SpannedString("请填写" + title + "的地址..."));
            }
            if(EmptyUtils.isNotEmpty(type)){
                Log.d(TAG,"type : " + type);
                Log.d(TAG,"currentSelectIndex : " + currentSelectIndex);
                // Unselects the text button before highlighting the requested kind; for type 0 the
                // next call selects it again, for type 3 the text button ends unselected and the
                // website button selected.
                updateStyle(0,0);
                currentSelectIndex = Integer.valueOf(type);
                updateStyle(currentSelectIndex,1);
            }
            if(EmptyUtils.isNotEmpty(content)){
                genContent.setText(content);
            }
            // A non-empty recordId marks an edit of an existing row; Long.valueOf throws on
            // non-numeric input, which the catch absorbs, leaving currentId at -1.
            if(EmptyUtils.isNotEmpty(recordId)){
                currentId = Long.valueOf(recordId);
            } else{
                currentId = -1L;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.supportFinishAfterTransition();
                break;
            case R.id.gen_submit:
                // The content is read inside generateActivity, and the next screen already
                // requested with it, before the field is cleared here.
                generateActivity();
                genContent.setText("");
                break;
            case R.id.gen_text:
                // Each kind button first restyles the previous kind as unselected, then itself as
                // selected, and does nothing when tapped while already selected.
                if(currentSelectIndex != 0){
                    updateStyle(currentSelectIndex, 0);
                    updateStyle(0, 1);
                    currentSelectIndex = 0;
                }
                break;
            case R.id.gen_wifi:
                if(currentSelectIndex != 1){
                    updateStyle(currentSelectIndex, 0);
                    updateStyle(1, 1);
                    currentSelectIndex = 1;
                }
                break;
            case R.id.gen_card:
                if(currentSelectIndex != 2){
                    updateStyle(currentSelectIndex, 0);
                    updateStyle(2, 1);
                    currentSelectIndex = 2;
                }
                break;
            case R.id.gen_website:
                if(currentSelectIndex != 3){
                    updateStyle(currentSelectIndex, 0);
                    updateStyle(3, 1);
                    currentSelectIndex = 3;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.supportFinishAfterTransition();
    }

    /**
     * Style 1 gives the genType button the selected color and background, the kind-specific hint
     * and, without a template, the kind's title; any other style restores the unselected color and
     * background; a genType outside 0 to 3 changes nothing.
     */
    private void updateStyle(int genType,int style){
        if(genType == 0){
            if(style == 1){
                // With a template the title from the intent is kept instead of the kind's name.
                if(EmptyUtils.isEmpty(templUrl)){
                    genTitle.setText("文本");
                }
                gen_text.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_text.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写文本信息，如：\n没有谁能击垮你，除非你自甘堕落。不拼一把，你怎么知道自己是个废物！"));
            } else{
                gen_text.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_text.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if(genType == 1){
            if(style == 1){
                if(EmptyUtils.isEmpty(templUrl)){
                    genTitle.setText("wifi");
                }
                gen_wifi.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_wifi.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写wifi信息，如：\n账号：TP-LINK_505T\n密码：*******"));
            } else{
                gen_wifi.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_wifi.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if(genType == 2){
            if(style == 1){
                if(EmptyUtils.isEmpty(templUrl)){
                    genTitle.setText("名片");
                }
                gen_card.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_card.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写文本信息：如：\n姓名：诸葛亮\n字   ：孔明\n手机号码：13800001234\n微信号：sample_user_01\n职位：丞相、军师、场控\n特长：法师中单"));
            } else{
                gen_card.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_card.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        } else if(genType == 3){
            if(style == 1){
                if(EmptyUtils.isEmpty(templUrl)){
                    genTitle.setText("网址");
                }
                gen_website.setTextColor(getResources().getColor(R.color.color_top_bar_title));
                gen_website.setBackground(getResources().getDrawable(R.drawable.shape_select_btn));
                genContent.setHint(new SpannedString("请填写网站地址，如：http://www.baidu.com"));
            } else{
                gen_website.setTextColor(getResources().getColor(R.color.color_page_text));
                gen_website.setBackground(getResources().getDrawable(R.drawable.shape_unselect_btn));
            }
        }
    }

    /**
     * 二维码生成逻辑，保存记录到数据库，前往二维码展示页
     */
    private void generateActivity(){
        // Only an empty field is refused; whitespace-only text passes and is saved.
        if(TextUtils.isEmpty(genContent.getText())){
            promptDialog.showError("内容不能为空");
            return;
        }
        genMsg = genContent.getText().toString();
        try{
            final String content = genContent.getText().toString();

            Log.d(TAG,"templUrl=" + templUrl);
            startResultCode(content);
        }catch (Exception e){
            Log.e(TAG,"异常=" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Persists first so currentId holds a real row id before it goes into the intent; currentId is
     * sent as an empty string only if saving failed and it is still -1.
     */
    private void startResultCode(final String content) {
        if(currentId == -1L){
            saveDate(content);
        } else{
            updateDate(content);
        }
        if(EmptyUtils.isNotEmpty(templUrl)){
            Log.d(TAG,"GenerateResultActivity=");
            Intent intent = new Intent();
            intent.setClass(GenerateActivity.this, GenerateResultActivity.class);
            intent.putExtra("gen_content",content);
            intent.putExtra("templUrl",templUrl);
            intent.putExtra("currentId",currentId == -1L ? "":String.valueOf(currentId));
            startActivity(intent);
        } else{
            Log.d(TAG,"ResultActivity=");
            Intent intent = new Intent();
            intent.setClass(GenerateActivity.this, ResultActivity.class);
            intent.putExtra("gen_content",content);
            intent.putExtra("currentId",currentId == -1L ? "":String.valueOf(currentId));
            startActivity(intent);
        }
    }

    private void saveDate(final String content){
        try{
            Log.d(TAG,"保存生成记录...");
            QrcodeRecord recordDto = new QrcodeRecord();
            recordDto.setContent(content);
            recordDto.setType(Long.valueOf(currentSelectIndex));
            recordDto.setCreateDate(new Date());
            recordDto.setUpdate(new Date());
            recordDto.setTemplImg(templUrl);

            // The DAO's insert returns the new row's id; if it throws, currentId stays -1 and
            // nothing is stored.
            currentId = App.getDaoSession().getQrcodeRecordDao().insert(recordDto);
        }catch (Exception e){
            Log.e(TAG,"保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }

    }

    private void updateDate(final String content){
        try{
            Log.d(TAG,"更新生成记录...");
            DaoSession daoSession = App.getDaoSession();
            // If no row has this id any more, the content is saved as a new record instead.
            QrcodeRecord qrcodeRecord = daoSession.getQrcodeRecordDao().load(currentId);
            if(qrcodeRecord == null){
                saveDate(content);
                return;
            }
            qrcodeRecord.setId(currentId);
            qrcodeRecord.setContent(content);
            qrcodeRecord.setType(Long.valueOf(currentSelectIndex));
            // Only the update time changes; the creation date from the first save is kept.
            qrcodeRecord.setUpdate(new Date());
            qrcodeRecord.setTemplImg(templUrl);
            daoSession.getQrcodeRecordDao().update(qrcodeRecord);
        }catch (Exception e){
            Log.e(TAG,"保存生成记录出错..." + e.getMessage());
            e.printStackTrace();
        }

    }

}
