/*
 * An Android screen for composing a rich HTML document in a RichEditor web view, with bold,
 * italic, list, alignment, size and colour controls, image insert, replace and delete, and tables
 * edited in EditTableViewActivity. Publishing runs in a fixed order: checkPublishContent, then
 * publishContent, which asks the server for quota; then saveAndUpdate, which uploads the files the
 * HTML references and posts the rewritten HTML; then startResultCode, which stores or updates the
 * local QrcodeRecord and opens ResultActivity. State is shared through fields: currentUrl holds
 * the tapped image, currentTable and currentTableId come from the script bridge, requestNo ties
 * the document to its server entry, and currentId is the local row, with -1 meaning not yet
 * stored.
 */
package com.wellano.qrcodethree.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.kongzue.dialog.v2.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.config.InitAdConfig;
import com.wellano.qrcodethree.dao.DaoSession;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.util.GlideEngine;
import com.wellano.qrcodethree.util.UploadHelper;
import com.wellano.qrcodethree.util.richEditor.KeyBoardUtils;
import com.wellano.qrcodethree.util.richEditor.RichTemplateUtils;
import com.wellano.qrcodethree.util.richEditor.RichUtils;
import com.wellano.qrcodethree.util.richEditor.TableJSUtils;
import com.wellano.qrcodethree.util.richEditor.adapter.FontColorAdapter;
import com.wellano.qrcodethree.util.richEditor.bean.FontColorBean;
import com.wellano.qrcodethree.util.richEditor.popup.CommonPopupWindow;
import com.wellano.qrcodethree.util.richEditor.utils.FontUtils;
import com.wellano.qrcodethree.view.RichEditor;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.RespCommon;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.bean.req.ReqCheckQrcodeLimit;
import com.zsxf.framework.bean.req.ReqUploadLogBean;
import com.zsxf.framework.bean.req.ReqUserOss;
import com.zsxf.framework.bean.resp.RespUploadBean;
import com.zsxf.framework.request.RequestUpload;
import com.zsxf.framework.request.RequestUserOss;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EditViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log call in this class.
     */
    private String TAG = "EditViewActivity";
    private ImageView ivBack,buttonImage, buttonForm;
    private RichEditor richEditor;
    /**
     * Toolbar buttons; the decoration listener in initEditor swaps their icons between the plain
     * and the underscore-suffixed active variants.
     */
    private ImageView buttonBold,buttonItalic,buttonUnderline, buttonListUl, buttonListOl,buttonFontSize,
            buttonJustifyLeft, buttonJustifyCenter, buttonJustifyRight,buttonRichUndo,buttonRichDo;
    private EditText editName;//文档名称
    /**
     * Refilled from ImagePicker results in onActivityResult, and only index 0 is ever read from
     * it.
     */
    private ArrayList<ImageItem> selectImages = new ArrayList<>();
    /**
     * The src of the image the user last tapped in the editor. An empty value means no image is
     * targeted, so a gallery pick inserts a new image instead of replacing one.
     */
    private String currentUrl="";
    /**
     * Text size from the seek bar; 18 matches both the initial bar progress and the editor default
     * set in initEditor.
     */
    private int selectTextSize=18;
    private LinearLayout sub_button_item;
    private RecyclerView font_color_rec;//富文本编辑颜色
    private FontColorAdapter adapter;
    private List<FontColorBean> mList = new ArrayList<>();
    private RangeSeekBar text_size_bar;//字体大小
    private CommonPopupWindow popupWindow;
    /**
     * The window decor view, used as the anchor for the image popup and to look up the colour
     * list.
     */
    private View view;
    private TextView color_button_confirm;//字体颜色选择
    /**
     * Colour chosen from the palette as an ARGB int; the confirm button applies it together with
     * selectTextSize.
     */
    private int selectTextColor=0;
    private TextView txt_publish;//发布
    private Context context;
    private PromptDialog promptDialog;
    /**
     * -1 means no local row exists yet, so startResultCode inserts one. getRecordById and saveDate
     * replace it with a real row id, after which publishing updates that row.
     */
    private Long currentId=-1l;
    private String templUrl="";
    /**
     * HTML with uploaded URLs already substituted, kept so the saveLog callback can hand it to
     * startResultCode.
     */
    private String tempHtmlContent="";
    /**
     * Stored record being edited, loaded from the "recordId" extra. When it is non-null, its title
     * and HTML prefill the editor and the template extras are ignored.
     */
    private QrcodeRecord record=null;
    private RxPermissions rxPermissions; //获取读写权限
    /**
     * 0 while the size/colour panel is hidden, 1 while it is shown; toggled by the font size
     * button.
     */
    private int fontFlag=0;
    private String currentTable="";//保存当前的table信息
    private String currentTableId="";//保存当前的tableid
    /**
     * Server request number for this document. It comes from the stored record or is parsed from
     * its content, is replaced by the number returned from saveLog, and is sent with saveLog,
     * updateRecord and the local record.
     */
    private String requestNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context must be assigned before initView, because the table bridge and the later dialogs
        // are built from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_view);
        view = getWindow().getDecorView();
        promptDialog = new PromptDialog(this);
        rxPermissions = new RxPermissions(this);
        context=this;
        initView();
    }

    /**
     * Binds every control and registers the table script bridge, then loads any stored record.
     * initEditor must run after the record is loaded because it prefills from it, and initPop
     * builds the popupWindow that initEditor's image click listener shows.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        richEditor=findViewById(R.id.rich_Editor);

        // Bridge that script inside the editor page calls with a table's HTML and id. On success
        // both are remembered and the table menu opens; on error both are cleared, so a later edit
        // or delete finds no id and does nothing.
        TableJSUtils tableJSUtils = new TableJSUtils(context, new TableJSUtils.TableListener() {
            @Override
            public void success(String html, String tableId) {

                Log.d(TAG,"html = "+html);
                Log.d(TAG,"tableId = "+tableId);

                try {
                    currentTable=html;
                    currentTableId=tableId;
                    // Any failure while opening the menu is caught here, so it never propagates
                    // back into the script bridge call.
                    initTableEdit();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void error(String html, String tableId) {

                currentTable="";
                currentTableId="";
            }
        });
        // "TableJS" is the name under which page script reaches the bridge object.
        richEditor.addJavascriptInterface(tableJSUtils, "TableJS");
        editName=findViewById(R.id.edit_name);
        buttonImage = findViewById(R.id.button_image);
        buttonImage.setOnClickListener(this);
        buttonForm = findViewById(R.id.button_form);
        buttonForm.setOnClickListener(this);
        buttonBold = findViewById(R.id.button_bold);
        buttonBold.setOnClickListener(this);
        buttonUnderline = findViewById(R.id.button_underline);
        buttonUnderline.setOnClickListener(this);
        buttonListUl = findViewById(R.id.button_list_ul);
        buttonListUl.setOnClickListener(this);
        buttonListOl = findViewById(R.id.button_list_ol);
        buttonListOl.setOnClickListener(this);
        buttonItalic = findViewById(R.id.button_italic);
        buttonItalic.setOnClickListener(this);
        buttonJustifyLeft = findViewById(R.id.button_justify_left);
        buttonJustifyLeft.setOnClickListener(this);
        buttonJustifyCenter =findViewById(R.id.button_justify_center);
        buttonJustifyCenter.setOnClickListener(this);
        buttonJustifyRight = findViewById(R.id.button_justify_right);
        buttonJustifyRight.setOnClickListener(this);
        buttonFontSize =findViewById(R.id.button_font_size);
        buttonFontSize.setOnClickListener(this);
        buttonRichUndo =findViewById(R.id.button_rich_undo);
        buttonRichUndo.setOnClickListener(this);
        buttonRichDo = findViewById(R.id.button_rich_do);
        buttonRichDo.setOnClickListener(this);
        sub_button_item = findViewById(R.id.sub_button_item);
        sub_button_item.setVisibility(View.GONE);
        // Palette entries from FontUtils; adapter positions index into this list.
        mList = FontUtils.getFontColorList();
        font_color_rec = view.findViewById(R.id.font_color_rec);
        //横向单行布局管理器
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        adapter = new FontColorAdapter(this, mList);
        font_color_rec.setLayoutManager(staggeredGridLayoutManager);
        font_color_rec.setAdapter(adapter);
        font_color_rec.setFocusable(false);
        font_color_rec.setNestedScrollingEnabled(false);
        // The position is range-checked before use, and the colour resource id is resolved to an
        // ARGB int. The colour is applied at once and also stored so that the confirm button can
        // apply it again.
        adapter.setOnItemClickListener(position -> {
            try {
                if(position >= 0 && position<mList.size()) {
                    int textColor = ContextCompat.getColor(this, mList.get(position).getFontColor());
                    selectTextColor=textColor;
                    richEditor.setTextColor(textColor);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });
        color_button_confirm=findViewById(R.id.color_button_confirm);
        color_button_confirm.setOnClickListener(this);
        txt_publish=findViewById(R.id.txt_publish);
        txt_publish.setOnClickListener(this);
        text_size_bar = findViewById(R.id.text_size_bar);
        // The "0" format shows the indicator as a whole number, and progress 18 matches the editor
        // default.
        text_size_bar.setIndicatorTextDecimalFormat("0");
        text_size_bar.setProgress(18);
        text_size_bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The float value is cut to an int by BigDecimal.intValue, which truncates, so
                // 18.7 becomes 18. The new size goes straight to the editor on each change.
                selectTextSize=new BigDecimal(leftValue).intValue();
                richEditor.setEditorFontSize(selectTextSize);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        try {
            // The record id arrives as a string; getRecordById parses it and, as a side effect,
            // sets currentId.
            String recordId = getIntent().getStringExtra("recordId");
            if(EmptyUtils.isNotEmpty(recordId)){
                record=getRecordById(recordId);
                if(record!=null){
                    String content=record.getContent();
                    // Content is only parsed when getRecordById found no stored requestNo. Because
                    // indexOf must be greater than 0, a marker at position 0 is ignored.
                    if(EmptyUtils.isEmpty(requestNo)){
                        // For content like ".../qrcode/get/ABC" the text after the last "/" is
                        // taken, giving "ABC"; for "...?code=42" the text after the last "=" is
                        // taken, giving "42". When neither marker is present, requestNo stays
                        // unset.
                        if(content.indexOf("qrcode/get/")>0){
                            requestNo=content.substring(content.lastIndexOf("/")+1);
                        } else {
                            if(content.indexOf("?code=")>0){
                                requestNo=content.substring(content.lastIndexOf("=")+1);
                            }
                        }
                        Log.d(TAG,"requestNo 1 = "+requestNo);
                    }
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

        initEditor();

        initPop();
    }

    /**
     * Sets the editor defaults and listeners, then fills in the title and HTML from the stored
     * record or, failing that, from the template extras.
     */
    private void initEditor(){

        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black1b));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder("请开始你的创作！~");

        richEditor.setOnTextChangeListener(text -> {
        });

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The reported style types are turned into their enum names, and each style picks the
        // active or plain icon for its button. The blocks run top to bottom, so when several
        // related types are reported together, the later block decides the final icons.
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<RichEditor.Type> types) {

                ArrayList<String> stringList = new ArrayList<>();
                for(int i =0;i<types.size();i++){
                    stringList.add(types.get(i).name());
                }
                if(stringList.contains("BOLD")){
                    buttonBold.setImageResource(R.mipmap.bold_);
                } else {
                    buttonBold.setImageResource(R.mipmap.bold);
                }

                if(stringList.contains("UNDERLINE")){
                    buttonUnderline.setImageResource(R.mipmap.underline_);
                } else {
                    buttonUnderline.setImageResource(R.mipmap.underline);
                }

                // If both list types are reported, this block first marks the ordered list active,
                // but the unordered block below then resets the ordered icon and marks the
                // unordered one active, so unordered wins.
                if(stringList.contains("ORDEREDLIST")){
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                    buttonListOl.setImageResource(R.mipmap.list_ol_);
                } else {
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                }
                if(stringList.contains("UNORDEREDLIST")){
                    buttonListOl.setImageResource(R.mipmap.list_ol);
                    buttonListUl.setImageResource(R.mipmap.list_ul_);
                } else {
                    buttonListUl.setImageResource(R.mipmap.list_ul);
                }
                if(stringList.contains("ITALIC")){
                    buttonItalic.setImageResource(R.mipmap.italic_);
                } else {
                    buttonItalic.setImageResource(R.mipmap.italic);
                }

                if(stringList.contains("JUSTIFYLEFT")){
                    buttonJustifyRight.setImageResource(R.mipmap.justify_right);
                    buttonJustifyCenter.setImageResource(R.mipmap.justify_center);
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left_);
                } else {
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left);
                }

                if(stringList.contains("JUSTIFYLEFT")){
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left_);
                    buttonJustifyCenter.setImageResource(R.mipmap.justify_center);
                    buttonJustifyRight.setImageResource(R.mipmap.justify_right);
                } else {
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left);
                }
                // Alignment works the same way: with both JUSTIFYCENTER and JUSTIFYRIGHT reported,
                // centre is highlighted here and then reset by the right block, leaving right
                // highlighted.
                if(stringList.contains("JUSTIFYCENTER")){
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left);
                    buttonJustifyCenter.setImageResource(R.mipmap.justify_center_);
                    buttonJustifyRight.setImageResource(R.mipmap.justify_right);
                } else {
                    buttonJustifyCenter.setImageResource(R.mipmap.justify_center);
                }

                if(stringList.contains("JUSTIFYRIGHT")){
                    buttonJustifyLeft.setImageResource(R.mipmap.justify_left);
                    buttonJustifyCenter.setImageResource(R.mipmap.justify_center);
                    buttonJustifyRight.setImageResource(R.mipmap.justify_right_);
                } else {
                    buttonJustifyRight.setImageResource(R.mipmap.justify_right);
                }

            }
        });

        // Tapping an image records its src in currentUrl and shows the image menu at the bottom of
        // the window; the menu's replace and delete actions both act on that src.
        richEditor.setImageClickListener(new RichEditor.ImageClickListener() {

            @Override
            public void onImageClick(String tempUrlValue) {
                currentUrl=tempUrlValue;
                popupWindow.showBottom(view, 0.5f);
            }
        });

        // A stored record takes precedence, and the "templTtile" and "templContent" extras are
        // read only when there is no record.
        if(record!=null){
            if(EmptyUtils.isNotEmpty(record.getTitle())){
                editName.setText(record.getTitle());
            }
            if(EmptyUtils.isNotEmpty(record.getHtmlContent())){
                richEditor.setHtml(record.getHtmlContent());
            }
        } else {
            try {
                String mTemplTtile = getIntent().getStringExtra("templTtile");
                String mTemplContent = getIntent().getStringExtra("templContent");
                if(EmptyUtils.isNotEmpty(mTemplTtile)){
                    editName.setText(mTemplTtile);
                }
                if(EmptyUtils.isNotEmpty(mTemplContent)){
                    richEditor.setHtml(mTemplContent);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the bottom menu for a tapped image with three actions: cancel, replace from the
     * gallery (request code 11) and delete. All three close the menu.
     */
    private void initPop(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.newapp_pop_picture, null);
        //取消
        contentView.findViewById(R.id.linear_cancle).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        //从相册中编辑
        contentView.findViewById(R.id.linear_editor).setOnClickListener(v -> {
           popupWindow.dismiss();
            // RxPermissions emits true only if both storage permissions are granted, and they are
            // checked once more before the gallery opens.
            rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(granted -> {
                if (granted) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Code 11 tells imageHandler to replace the image at currentUrl rather
                        // than insert a new one.
                        imageHandler(PictureMimeType.ofImage(),11);
                    }
                } else {
                    Toast.makeText(this, "相册需要此权限~", Toast.LENGTH_SHORT).show();
                }
            });
        });
        //删除图片
        contentView.findViewById(R.id.linear_delete_pic).setOnClickListener(v -> {
            // Removal rebuilds the exact tag text, including the src, alt, width 100% and the
            // trailing <br>, and String.replace strips every identical copy. HTML that differs in
            // any character is left unchanged.
            String imgTag = "<img src=\""+currentUrl+"\" alt=\"dachshund\" width=\"100%\">"+"<br>";
            String oldHtml = richEditor.getHtml();
            String resultHtml = oldHtml.replace(imgTag,"");
            currentUrl="";
            richEditor.setHtml(resultHtml);
            // If RichUtils judges what remains to be empty, the editor is reset to an empty
            // string.
            if(RichUtils.isEmpty(richEditor.getHtml())){
                richEditor.setHtml("");
            }
            popupWindow.dismiss();
        });
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(contentView)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.BottomDialog).create();

        // Whichever menu action closes the popup, input in the editor is switched back on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                richEditor.setInputEnabled(true);
            }
        });

    }

    /**
     * Bottom list for a table the bridge reported. Index 0 sends currentTable to
     * EditTableViewActivity with type "1" under request code 1, and onActivityResult then rewrites
     * the element with currentTableId. Index 1 runs the page's deleteTable with that id. Index 2
     * does nothing.
     */
    public void initTableEdit() {
        new XPopup.Builder(this)
                .autoDismiss(true)
                .asBottomList("表格", new String[]{"编辑表格", "删除表格", "取消"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {

                                if (position == 0) {

                                    Intent intent = new Intent(context,EditTableViewActivity.class);
                                    intent.putExtra("currentTable",currentTable);
                                    intent.putExtra("currentType","1");
                                    startActivityForResult(intent,1);

                                } else if(position == 1){

                                    if(EmptyUtils.isNotEmpty(currentTableId)){
                                        // The id is wrapped in single quotes inside the
                                        // javascript: URL that loadUrl runs in the page.
                                        String callMethod="javascript:deleteTable('"+currentTableId+"')";
                                        richEditor.loadUrl(callMethod);
                                        currentTableId="";
                                    }
                                }
                            }
                        })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Most formatting actions first call againEdit so that the command acts on a focused
        // editor; undo and redo are the exceptions.
        switch (v.getId()){
            case R.id.iv_back:
                supportFinishAfterTransition();
                break;
            case R.id.txt_publish://发布
                // When the pay flag is on and the user is not VIP, publishing opens the recharge
                // screen instead.
                if((InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser())){
                    goToRechage();
                } else {
                    checkPublishContent();
                }
                break;
            case R.id.button_image://插入图片
                insertImage();
                break;
            case R.id.button_form://插入表格
                // A new table starts from the RichTemplateUtils.table_1 template with type "0", so
                // the result is inserted at the cursor and does not replace an existing table.
                againEdit();
                Intent intent = new Intent(context,EditTableViewActivity.class);
                intent.putExtra("currentTable",RichTemplateUtils.table_1);
                intent.putExtra("currentType","0");
                startActivityForResult(intent,1);
                break;
            case R.id.button_bold://加粗
                againEdit();
                richEditor.setBold();
                break;
            case R.id.button_underline://下划线
                againEdit();
                richEditor.setUnderline();
                break;
            case R.id.button_list_ul://列表
                againEdit();
                richEditor.setBullets();
                break;
            case R.id.button_list_ol://列表
                againEdit();
                richEditor.setNumbers();
                break;
            case R.id.button_italic://斜体
                againEdit();
                richEditor.setItalic();
                break;
            case R.id.button_justify_left:
                againEdit();
                richEditor.setAlignLeft();
                break;
            case R.id.button_justify_center:
                againEdit();
                richEditor.setAlignCenter();
                break;
            case R.id.button_justify_right:
                againEdit();
                richEditor.setAlignRight();
                break;
            case R.id.button_font_size://字体选择
                againEdit();
                // A first tap shows the size/colour panel and sets the active icon with fontFlag
                // 1; a second tap hides it and sets fontFlag back to 0.
                if(fontFlag==0){
                    buttonFontSize.setImageResource(R.mipmap.font_size_);
                    //开启选择view
                    sub_button_item.setVisibility(View.VISIBLE);
                    fontFlag=1;
                } else {
                    buttonFontSize.setImageResource(R.mipmap.font_size);
                    fontFlag=0;
                    sub_button_item.setVisibility(View.GONE);
                }
                break;
            case R.id.color_button_confirm:
                // Closes the panel and applies the stored size and colour again, so the picks
                // reach the current selection once the editor is focused.
                againEdit();
                //关闭字体选择
                sub_button_item.setVisibility(View.GONE);
                buttonFontSize.setImageResource(R.mipmap.font_size);
                richEditor.setEditorFontSize(selectTextSize);
                richEditor.setTextColor(selectTextColor);
                fontFlag=0;
                break;
            case R.id.button_rich_undo://撤销
                richEditor.undo();
                break;
            case R.id.button_rich_do://重做
                richEditor.redo();
                break;
            default:
                break;
        }
    }

    /**
     * Counts the image URLs already in the HTML and refuses at 20 or more. With 19 images a pick
     * is allowed, making 20, and the next tap shows the limit toast. Otherwise the gallery opens
     * with code 104, which means insert.
     */
    public void insertImage(){
        Log.d(TAG,"内容="+richEditor.getHtml());
        if(!TextUtils.isEmpty(richEditor.getHtml())) {
            ArrayList<String> imageSrcList = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
            if(imageSrcList!=null&&imageSrcList.size()>=20){
                Toast.makeText(this, "最多添加20张照片~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        againEdit();
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(granted -> {
            if (granted) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    imageHandler(PictureMimeType.ofImage(),104);
                }
            } else {
                Toast.makeText(this, "相册需要此权限~", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //pictureSelector
    private void imageHandler(int chooseMode,int code) {

        try {
            PictureSelector.create(this)
                    .openGallery(chooseMode)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .closeAndroidQChangeWH(true)
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                    .isPreviewImage(true)
                    .isPreviewVideo(true)
                    .isEnablePreviewAudio(true) // 是否可播放音频
                    .isEnableCrop(false)
                    .isZoomAnim(true)
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            if (result != null && result.size() > 0) {

                                String path = result.get(0).getPath();
                                String realPath = result.get(0).getRealPath();
                                String compressPath = result.get(0).getCompressPath();
                                String androidQToPath = result.get(0).getAndroidQToPath();
                                String suffix = FileUtils.getFileExtension(realPath);
                                if (PictureMimeType.ofImage() == chooseMode) {
                                    // Code 11 with currentUrl already cleared also takes this
                                    // insert branch, because the check is an OR.
                                    if(code==104 || EmptyUtils.isEmpty(currentUrl)){
                                        //插入图片
                                        againEdit();
                                        richEditor.insertImage(path,"dachshund");
                                        KeyBoardUtils.openKeybord(editName, EditViewActivity.this);
                                        // Scrolling is posted 200 ms after the insert and runs on
                                        // the UI thread after the insert command has been handed
                                        // to the editor.
                                        richEditor.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (richEditor != null) {
                                                    richEditor.scrollToBottom();
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        if(code==11){
                                            // The old tag is rebuilt without the trailing <br>, so
                                            // only the img tag is swapped and any <br> after it
                                            // remains.
                                            String newImgTag = richEditor.getInsertImage(path,"dachshund");
                                            String oldImgTag = "<img src=\""+currentUrl+"\" alt=\"dachshund\" width=\"100%\">";
                                            String oldHtml = richEditor.getHtml();
                                            String resultHtml = oldHtml.replace(oldImgTag,newImgTag);
                                            richEditor.setHtml(resultHtml);
                                            currentUrl="";
                                            KeyBoardUtils.openKeybord(editName, EditViewActivity.this);
                                            richEditor.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (richEditor != null) {
                                                        richEditor.scrollToBottom();
                                                    }
                                                }
                                            }, 200);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //提交内容
    private void checkPublishContent(){
        if(!InitAdConfig.hideUploadWarn()){
            boolean firstFlag=InitAdConfig.fisrtShowUploadWarn();
            String hideText="取消";
            if(firstFlag==false){
                hideText="不再提醒";
            }
            SelectDialog.show(this, "温馨提示",
                    "尊敬的用户您好，平台禁止发布传播诈骗、传销、涉黄赌毒、以及其他违法恶意内容的行为，一经发现，将在不通知用户的情况下直接删除上传内容并关闭用户上传权限，严重的将直接封禁账号并不予退费，并配合公安机关予以处理。",
                    "我知道了", (dialog, which) -> {
                        InitAdConfig.setUploadWarnFlag("1");
                        publishContent();
                    }, hideText, (dialog, which) -> {
                        if(!firstFlag){
                            InitAdConfig.setUploadWarnFlag("2");
                        }
                    }).setCanCancel(true);
        } else {
            publishContent();
        }
    }

    /**
     * Shows the loading dialog and stops with an error if the editor HTML is empty. It then asks
     * the server whether this token may publish: code "0" continues to saveAndUpdate, "9999" means
     * the quota is used up, and any other code shows the server message or a fallback.
     */
    private void publishContent(){
        try {
            promptDialog.showLoading("处理中...");
            if(EmptyUtils.isEmpty(richEditor.getHtml())){
                promptDialog.showError("内容不能为空...");
                return;
            }

            ReqCheckQrcodeLimit reqLimitBean = new ReqCheckQrcodeLimit();
            reqLimitBean.setAppId("qrcode3");
            reqLimitBean.setToken(ResponseUtils.getUserToken());

            RequestUpload.checkLimit(reqLimitBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "resp : " + e.getMessage());
                    e.printStackTrace();
                    promptDialog.dismiss();
                    SelectDialog.show(context, "温馨提示",
                            "处理异常请稍后重试！", "确定", (dialog, which) -> {
                            }, "取消", (dialog, which) -> {
                            }).setCanCancel(true);
                }

                @Override
                public void onResponse(String response, int id) {

                    String realJResp = ResponseBaseUtils.getRealResponse(response);
                    Log.e(TAG, "resp : " + realJResp);

                    RespCommon respBean = new Gson().fromJson(realJResp, RespCommon.class);
                    if ("0".equals(respBean.getCode())) {
                        // The loading dialog stays up here; saveAndUpdate and its saveLog callback
                        // dismiss it.
                        saveAndUpdate();
                    } else if ("9999".equals(respBean.getCode())){
                        // Out of quota: with the pay flag on, a dialog offers the recharge screen
                        // and both buttons close the loader; otherwise only an error is shown.
                        if(InitAdConfig.isOpenPayFlag()){
                            SelectDialog.show(context, "温馨提示",
                                    "使用次数不足,成为会员解锁此功能！", "立即充值", (dialog, which) -> {
                                        promptDialog.dismiss();
                                        startActivity(new Intent(context, RechargeActivity.class));
                                    }, "不用了", (dialog, which) -> {
                                        promptDialog.dismiss();
                                    }).setCanCancel(true);
                        } else {
                            promptDialog.showError("使用次数不足");
                        }
                    } else {
                        String errorMsg=respBean.getMsg();
                        if(EmptyUtils.isEmpty(errorMsg)){
                            errorMsg="上传异常，请稍后重试";
                        }
                        SelectDialog.show(context, "温馨提示",
                                errorMsg, "确定", (dialog, which) -> {
                                }, "取消", (dialog, which) -> {
                                }).setCanCancel(true);
                        promptDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //更新服务端记录
    private void updateRecord(String requestNumber,String domain) {

        try {

            if(!ResponseUtils.isLogin()){
                return;
            }

            ReqUserOss reqUserOss = new ReqUserOss();
            reqUserOss.setAppId("qrcode3");
            reqUserOss.setToken(ResponseUtils.getUserToken());
            if(!StringUtils.isEmpty(requestNumber)){
                reqUserOss.setRequestNo(requestNumber);
            }
            if(!StringUtils.isEmpty(domain)){
                reqUserOss.setDomain(domain);
            }
            if(EmptyUtils.isNotEmpty(editName.getText())){
                reqUserOss.setUserRemark(editName.getText().toString());
            }
            reqUserOss.setCodeType(String.valueOf(9));
            RequestUserOss.updateData(reqUserOss, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d(TAG, "网络错误:"+e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {

                    String realJResp= ResponseBaseUtils.getRealResponse(response);
                    if(!StringUtils.isEmpty(realJResp)) {
                        RespCommon respBean = new Gson().fromJson(realJResp, RespCommon.class);
                        if ("0".equals(respBean.getCode())) {
                            Log.d(TAG, "返回信息:"+respBean.getMsg());
                        } else {
                            Log.d(TAG, "错误信息:"+respBean.getMsg());
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getRealPathFromUri(Context context, String contentUri) {
        if(contentUri.startsWith("/")) {
            return contentUri;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(contentUri);
            if(uri==null) {
                return "";
            }
            String[] proj = { MediaStore.Images.Media.DATA };
            // Only the media DATA column is requested, and the first row gives the file path. An
            // address no provider answers (a link, a plain file address) gives no cursor and "".
            // The finally block always closes the cursor.
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Collects every src/href in the HTML, uploads each referenced file, and replaces each
     * original string everywhere it occurs with the returned URL. It then posts the rewritten HTML
     * to saveLog, and on success stores the record and moves to the result screen.
     */
    private void saveAndUpdate(){

        String resultHtml = richEditor.getHtml();

        try {

            List<String> htmlSrcOrHrefList= RichUtils.getHtmlSrcOrHrefList(resultHtml);
            if(htmlSrcOrHrefList!=null&&htmlSrcOrHrefList.size()>0){

                promptDialog.showLoading("处理中...");

                for(String oriSrc:htmlSrcOrHrefList){
                    File file = new File(oriSrc);
                    // Content URIs are resolved to a file path through getRealPathFromUri, while
                    // values starting with "/" pass through as they are. An empty result falls
                    // back to the original string, so links and addresses with no provider are
                    // handed to the upload unchanged.
                    String findPath = getRealPathFromUri(this,oriSrc);
                    if(!EmptyUtils.isNotEmpty(findPath)){
                        findPath=oriSrc;
                    }
                    Log.d(TAG,"orginSrc = "+oriSrc);
                    Log.d(TAG,"orginSrc = "+findPath);
                    // The returned URL is used at once, on the next line. An empty result leaves
                    // the original src in the HTML; for example "/storage/a.jpg" becomes the
                    // returned URL only when one comes back.
                    String newSrc= UploadHelper.uploadFile(findPath);
                    if(EmptyUtils.isNotEmpty(newSrc)){
                        resultHtml = resultHtml.replace(oriSrc, newSrc);
                    }
                }
            }
        } catch (Exception e){
            // After this catch the method still carries on and posts whatever HTML has been
            // rewritten so far.
            e.printStackTrace();
            promptDialog.dismiss();
            SelectDialog.show(context, "温馨提示",
                    "处理异常请稍后重试！", "确定", (dialog, which) -> {
                    }, "取消", (dialog, which) -> {
                    }).setCanCancel(true);
        }

        ReqUploadLogBean reqUploadLogBean = new ReqUploadLogBean();
        reqUploadLogBean.setAppId("qrcode3");
        reqUploadLogBean.setToken(ResponseUtils.getUserToken());
        if(EmptyUtils.isNotEmpty(editName.getText())){
            // The file name is the document name plus ".richHtml", for example "Menu" gives
            // "Menu.richHtml", or the current millis plus ".richHtml" when no name is set. The
            // whole HTML travels in the url field.
            reqUploadLogBean.setFileName(editName.getText().toString()+".richHtml");
        } else {
            reqUploadLogBean.setFileName(System.currentTimeMillis()+".richHtml");
        }
        reqUploadLogBean.setSuffix(".richHtml");
        reqUploadLogBean.setUrl(resultHtml);
        reqUploadLogBean.setRequestNo(requestNo);
        tempHtmlContent=resultHtml;
        try {
            RequestUpload.saveLog(reqUploadLogBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "resp : " + e.getMessage());
                    e.printStackTrace();
                    promptDialog.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    promptDialog.dismiss();
                    String realJResp= ResponseBaseUtils.getRealResponse(response);
                    // On code "0" the same reply is parsed a second time as RespUploadBean to read
                    // the URL and request number. A non-empty server request number replaces the
                    // local one before updateRecord and the local save use it.
                    RespCommon respCommon = new Gson().fromJson(realJResp, RespCommon.class);
                    if ("0".equals(respCommon.getCode())) {
                        RespUploadBean uploadBean = new Gson().fromJson(realJResp, RespUploadBean.class);
                        String resultUrl=uploadBean.getData().getUrl();
                        String rspRequestNo = uploadBean.getData().getRequestNo();
                        if(EmptyUtils.isNotEmpty(rspRequestNo)){
                            requestNo=rspRequestNo;
                        }
                        Log.d(TAG,"url = "+resultUrl);
                        promptDialog.dismiss();
                        // updateRecord is posted 10 ms later through a Handler, while
                        // startResultCode runs straight away and finishes this screen.
                        new Handler().postDelayed(() -> updateRecord(requestNo,resultUrl), 10);
                        startResultCode(resultUrl,tempHtmlContent);
                    } else {
                        promptDialog.dismiss();
                        if(EmptyUtils.isEmpty(respCommon.getMsg())){
                            promptDialog.showError("上传异常，请稍后重试");
                        } else {
                            promptDialog.showError(respCommon.getMsg());
                        }
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new local row when currentId is -1 and updates the existing row otherwise. It then
     * opens ResultActivity with the URL and the id as a string, so a fresh insert passes its new
     * id, and finishes this screen.
     */
    private void startResultCode(final String resultUrl,final String htmlContent) {
        //保存二维码记录
        if(currentId==-1l){
            //保存
            saveDate(resultUrl,htmlContent);
        } else {
            //更新数据
            updateDate(resultUrl,htmlContent);
        }
        Log.d(TAG, "ResultActivity=");
        Intent intent=new Intent(EditViewActivity.this, ResultActivity.class);
        intent.putExtra("gen_content",resultUrl);
        intent.putExtra("recordId", ""+currentId);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a type 9 record with creation and update times set to now, the result URL as content,
     * the HTML, the document name or "" as title, and requestNo when present. greenDAO's insert
     * returns the new row id, which becomes currentId.
     */
    private void saveDate(final String genContent,final String htmlContent){
        try {
            String fileName="";
            if(EmptyUtils.isNotEmpty(editName.getText())){
                fileName=editName.getText().toString();
            }
            Log.d(TAG, "保存生成记录...");
            //保存生成记录
            QrcodeRecord qrRecord = new QrcodeRecord();
            qrRecord.setContent(genContent);
            qrRecord.setType(9l);//图文记录
            qrRecord.setCreateDate(new Date());
            qrRecord.setUpdate(new Date());
            qrRecord.setHtmlContent(htmlContent);
            if(!StringUtils.isEmpty(requestNo)){
                qrRecord.setRequestNo(requestNo);
            }
            qrRecord.setTitle(fileName);
            if(EmptyUtils.isNotEmpty(requestNo)){
                qrRecord.setRequestNo(requestNo);
            }
            DaoSession daoSession = App.getDaoSession();
            currentId = daoSession.getQrcodeRecordDao().insert(qrRecord);
        }catch (Exception e){
            Log.e(TAG, "保存生成记录出错..."+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reloads the row for currentId and overwrites its content, HTML, title, update time and, when
     * present, request number; the creation date is kept. If no row is found, the calls on the
     * null result end in the catch block and nothing is written.
     */
    private void updateDate(final String genContent,final String htmlContent){
        try {
            String fileName="";
            if(EmptyUtils.isNotEmpty(editName.getText())){
                fileName=editName.getText().toString();
            }
            Log.d(TAG, "更新生成记录...");
            DaoSession daoSession = App.getDaoSession();
            QrcodeRecord qrRecord=daoSession.getQrcodeRecordDao().load(currentId);
            qrRecord.setContent(genContent);
            qrRecord.setType(9l);//图文记录
            qrRecord.setUpdate(new Date());
            qrRecord.setHtmlContent(htmlContent);
            qrRecord.setTitle(fileName);
            if(EmptyUtils.isNotEmpty(requestNo)){
                qrRecord.setRequestNo(requestNo);
            }
            daoSession.getQrcodeRecordDao().update(qrRecord);
        }catch (Exception e){
            Log.e(TAG, "保存生成记录出错..."+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * currentId is set before the load, so a numeric id with no stored row still sends the next
     * publish down the update path. A non-numeric id throws in Long.valueOf before that
     * assignment, leaving currentId at -1 and returning null.
     */
    public QrcodeRecord getRecordById(String id){
        try {
            currentId=Long.valueOf(id);
            QrcodeRecord qrRecord= App.getDaoSession().getQrcodeRecordDao().load(Long.valueOf(id));
            if(qrRecord!=null){
                if(EmptyUtils.isNotEmpty(qrRecord.getRequestNo())){
                    requestNo=qrRecord.getRequestNo();
                    Log.d(TAG, "requestNo = "+requestNo);
                }
            }
            return qrRecord;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Back leaves straight away, exactly like the back arrow, with no save step.
     */
    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * Focuses the editor and asks KeyBoardUtils to open the keyboard, passing the name field and
     * this activity.
     */
    private void againEdit(){
        richEditor.focusEditor();
        KeyBoardUtils.openKeybord(editName, this);
    }

    public void selectImage(int requestCode, ArrayList<ImageItem> images) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);//单选
        imagePicker.setShowCamera(true);//显示拍照按钮
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("IMAGES",images);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Request 1 with result code 2 comes from the table editor. ImagePicker's item result code
     * carries picked images under request 104 or 11. RESULT_OK with request 11 reads a crop output
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==1){
            if(resultCode ==2){
                if(data!=null){
                    String resultHtml = data.getStringExtra("resultHtml");
                    String currentType = data.getStringExtra("currentType");
                    Log.d(TAG," resultHtml "+resultHtml);
                    Log.d(TAG," currentType "+currentType);
                    if("1".equals(currentType)){

                        // An edited table is applied by parsing the editor HTML with Jsoup,
                        // replacing the inner HTML of the element with currentTableId, and writing
                        // the whole serialized document back. The id is then cleared so a later
                        // result cannot hit the same element.
                        if(EmptyUtils.isNotEmpty(currentTableId)){
                            Document doc = Jsoup.parse(richEditor.getHtml());
                            Element element = doc.getElementById(currentTableId);
                            element.html(resultHtml);
                            richEditor.setHtml(doc.html());
                            currentTableId="";
                        }
                    } else if("0".equals(currentType)){
                        //插入table
                        againEdit();
                        // Type "0" marks a new table, which is inserted at the cursor of the
                        // focused editor.
                        richEditor.insertTable(resultHtml);
                        KeyBoardUtils.openKeybord(editName, this);
                    }
                }
            }
        } else if(resultCode == ImagePicker.RESULT_CODE_ITEMS){
            // Request 104 inserts the first picked image and scrolls to the bottom 200 ms later;
            // request 11 swaps the img tag for currentUrl.
            if(requestCode == 104){
                // 添加图片返回
                selectImages.clear();
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selectImages.addAll(images);
                againEdit();
                richEditor.insertImage(selectImages.get(0).path,"dachshund");
                KeyBoardUtils.openKeybord(editName, this);
                richEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (richEditor != null) {
                            richEditor.scrollToBottom();
                        }
                    }
                }, 200);
            } else if(requestCode == 11){
                // 编辑图片返回
                selectImages.clear();
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                selectImages.addAll(images);
                String newImgTag = richEditor.getInsertImage(selectImages.get(0).path,"dachshund");
                //替换图片
                Log.d("TAG","outPath"+ newImgTag);
                // This is the same tag form the delete action removes, minus the trailing <br>, so
                // the replacement only matches tags with exactly this markup.
                String oldImgTag = "<img src=\""+currentUrl+"\" alt=\"dachshund\" width=\"100%\">";
                String oldHtml = richEditor.getHtml();
                String resultHtml = oldHtml.replace(oldImgTag,newImgTag);
                richEditor.setHtml(resultHtml);
                currentUrl="";
                KeyBoardUtils.openKeybord(editName, this);
            }
        } else if (resultCode == RESULT_OK) {
            // Unlike the branches above, this replaces every occurrence of the currentUrl text
            // itself rather than a whole img tag.
            if (requestCode == 11) {
                String imgPath = data.getStringExtra("com.yalantis.ucrop.OutputUri");
                if (!TextUtils.isEmpty(imgPath)) {
                    String oldHtml = richEditor.getHtml();
                    String resultHtml = oldHtml.replace(currentUrl,imgPath);
                    richEditor.setHtml(resultHtml);
                    currentUrl="";
                }
            }
        }
    }


    /**
     * Opens the recharge screen while leaving this editor on the back stack.
     */
    private void goToRechage(){
        startActivity(new Intent(this, RechargeActivity.class));
    }

    //保存文件记录
    private void saveUploadLog(String spath,String url){

        ReqUploadLogBean reqUploadLogBean = new ReqUploadLogBean();

        if(EmptyUtils.isNotEmpty(spath)){
            String fileName = spath.substring(spath.lastIndexOf("/"));
            String suffix = UploadHelper.getSuffixName(fileName);
            reqUploadLogBean.setFileName(fileName);
            reqUploadLogBean.setSuffix(suffix);
            reqUploadLogBean.setUrl(url);

            try {
                RequestUpload.saveLog(reqUploadLogBean, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "resp : " + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "resp : " + response);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
