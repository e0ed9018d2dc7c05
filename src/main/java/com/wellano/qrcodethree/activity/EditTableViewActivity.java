package com.wellano.qrcodethree.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.view.RichEditor;

/**
 * Edits the table HTML it is given ("currentTable") in a rich editor. "完成" answers result code 2
 * with the edited HTML ("resultHtml") and the "currentType" it was given: "0" a new table, "1" the
 * tapped one (see EditViewActivity.onActivityResult).
 */
public class EditTableViewActivity extends AppCompatActivity implements View.OnClickListener {

    private RichEditor richEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_table_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.txt_finish).setOnClickListener(this);
        richEditor = findViewById(R.id.rich_Editor);
        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black1b));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        // A null or missing "currentTable" is passed to the editor as it is.
        richEditor.setHtml(getIntent().getStringExtra("currentTable"));
        richEditor.focusEditor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_finish) {
            Intent data = new Intent();
            data.putExtra("resultHtml", richEditor.getHtml());
            // The type is passed back unchanged, so the caller knows whether to add a table or
            // replace the tapped one.
            data.putExtra("currentType", getIntent().getStringExtra("currentType"));
            // The caller matches on 2, not RESULT_OK. Leaving by the back arrow sets no result, so
            // the caller gets RESULT_CANCELED and no data.
            setResult(2, data);
        }
        finish();
    }
}
