/*
 * Previews an HTML template, passed in the templContent extra, in a RichEditor that does not
 * accept input. The use button sends VIP users, as ResponseUtils judges them, to EditViewActivity
 * with type 9 and the template extras; everyone else goes to RechargeActivity. publishContent
 * returns the editor's HTML, or a stored result, to the caller with result code 2.
 */
package com.wellano.qrcodethree.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.bean.ResponseUtils;
import com.wellano.qrcodethree.util.EmptyUtils;
import com.wellano.qrcodethree.view.RichEditor;

import me.leefeng.promptlibrary.PromptDialog;

public class EditPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "EditPreviewActivity";
    private ImageView ivBack;
    private RichEditor richEditor;
    private TextView txt_use_btn;
    private String currentTable = "";
    private String currentTableId = "";
    private String resultTable = "";
    /**
     * Type sent back with the result in publishContent.
     */
    private String currentType = "0";
    private PromptDialog promptDialog;
    private Context context;
    private boolean editFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_preview);
        promptDialog = new PromptDialog(this);
        context = this;
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        richEditor = findViewById(R.id.rich_Editor);
        txt_use_btn = findViewById(R.id.txt_use_btn);
        txt_use_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only VIP users may go on to use the template; everyone else is sent to recharge.
                if (ResponseUtils.isVipUser()) {
                    Intent intent = new Intent(context, EditViewActivity.class);
                    intent.putExtra("title", "图文");
                    intent.putExtra("type", "9");
                    // The template's title and content go on under their own names.
                    intent.putExtra("templContent", getIntent().getStringExtra("templContent"));
                    intent.putExtra("templTtile", getIntent().getStringExtra("templTtile"));
                    startActivity(intent);
                } else {
                    goToRechage();
                }
            }
        });
        initEditor();
    }

    private void goToRechage() {
        Intent intent = new Intent(context, RechargeActivity.class);
        startActivity(intent);
    }

    private void initEditor() {
        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black1b));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        // Input is off so the preview cannot be edited; againEdit only moves focus to the editor.
        richEditor.setInputEnabled(false);
        try {
            getIntent().getStringExtra("templTtile");
            String currentContent = getIntent().getStringExtra("templContent");
            // An empty or missing templContent leaves the editor blank.
            if (EmptyUtils.isNotEmpty(currentContent)) {
                richEditor.setHtml(currentContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            supportFinishAfterTransition();
        }
    }

    public void publishContent() {
        String currentHtml = richEditor.getHtml();
        // Unchanged HTML is refused only when editFlag is set and no stored result exists. For
        // example, with currentTable equal to the editor HTML and resultTable holding a value,
        // this check passes and the next branch sends resultTable instead.
        if (currentTable.equals(currentHtml) && editFlag && EmptyUtils.isEmpty(resultTable)) {
            promptDialog.showWarn("请对内容进行编辑");
            return;
        }
        if (currentTable.equals(currentHtml) && !EmptyUtils.isEmpty(resultTable)) {
            currentHtml = resultTable;
        }
        Log.d(TAG, "resultHtml = " + currentHtml);
        Intent data = new Intent();
        // Appending an empty string turns a null HTML into the text "null" rather than a null
        // extra.
        data.putExtra("resultHtml", currentHtml + "");
        data.putExtra("currentType", currentType);
        // The caller receives result code 2 with the extras resultHtml and currentType.
        setResult(2, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    /**
     * 重新编辑内容
     */
    private void againEdit() {
        richEditor.focusEditor();
    }


}
