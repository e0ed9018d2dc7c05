/*
 * Tests GenerateActivity, which turns typed text into a saved record and then starts a result
 * screen. Four kind tabs move the highlight and set the title and hint. Empty content is refused.
 * A submit saves one record, or updates the same record on a later submit or when a record id was
 * passed in, and starts ResultActivity, or GenerateResultActivity when a template URL was given.
 * withText and click are package-visible statics that GenerateResultActivityTest also uses.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.qrcodethree.App;
import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenerateActivityTest {

    /**
     * Depth-first search from root for a TextView whose text equals the string exactly. It returns
     * the first match in child order, or null. EditText and Button count too, because they extend
     * TextView.
     */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so whatever the click posted has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int fill(Drawable d) {
        // Reads the solid fill colour of a shape drawable; any drawable that is not a
        // GradientDrawable throws ClassCastException.
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    private static QrcodeRecord onlyRecord() {
        // The session is cleared before loading, and exactly one record must exist, so a second
        // submit that inserted instead of updating fails here.
        App.getDaoSession().clear();
        List<QrcodeRecord> all = App.getDaoSession().getQrcodeRecordDao().loadAll();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static Intent submit(Activity a, String content) {
        ((EditText) a.findViewById(R.id.gen_content)).setText(content);
        click(a, R.id.gen_submit);
        // The intent the submit started, or null when it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachKindHighlightsItsTabAndSetsItsHint() {
        GenerateActivity a = Robolectric.setupActivity(GenerateActivity.class);
        int selected = fill(a.getDrawable(R.drawable.shape_select_btn));
        int unselected = fill(a.getDrawable(R.drawable.shape_unselect_btn));
        int[] tabs = {R.id.gen_text, R.id.gen_wifi, R.id.gen_card, R.id.gen_website};
        String[] titles = {"文本", "wifi", "名片", "网址"};
        String[] hints = {"请填写文本信息，如", "请填写wifi信息", "姓名：诸葛亮", "请填写网站地址"};
        // Starting on tab 1 and ending on tab 0 means every tab, the first included, is checked
        // after another one held the highlight.
        for (int k : new int[]{1, 2, 3, 0}) {
            click(a, tabs[k]);
            for (int i = 0; i < 4; i++) {
                // Only the clicked tab may carry the selected fill; the other three must have the
                // unselected one.
                assertEquals("tab " + i + " after " + k, i == k ? selected : unselected, fill(a.findViewById(tabs[i]).getBackground()));
            }
            assertEquals(titles[k], ((TextView) a.findViewById(R.id.gen_title)).getText().toString());
            // Hints are matched by a fragment, not by their full text.
            assertTrue(((EditText) a.findViewById(R.id.gen_content)).getHint().toString().contains(hints[k]));
        }
    }

    @Test
    public void emptyContentShowsTheErrorAndSavesNothing() {
        GenerateActivity a = Robolectric.setupActivity(GenerateActivity.class);
        assertNull(submit(a, ""));
        assertNotNull(withText(a.getWindow().getDecorView(), "内容不能为空"));
        // The count stays 0, so the refused submit wrote nothing.
        assertEquals(0, App.getDaoSession().getQrcodeRecordDao().count());
    }

    @Test
    public void submitSavesARecordOfTheKindOpensResultAndASecondSubmitUpdatesIt() {
        GenerateActivity a = Robolectric.setupActivity(GenerateActivity.class);
        click(a, R.id.gen_card);
        Intent first = submit(a, "姓名：张三");
        assertEquals(ResultActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("姓名：张三", first.getStringExtra("gen_content"));
        QrcodeRecord r = onlyRecord();
        assertEquals("姓名：张三", r.getContent());
        // The card tab saves type 2. The wifi submit below rewrites this same record as type 1 and
        // keeps currentId unchanged.
        assertEquals(Long.valueOf(2), r.getType());
        assertEquals(String.valueOf(r.getId()), first.getStringExtra("currentId"));
        // The input is cleared after each successful submit.
        assertEquals("", ((EditText) a.findViewById(R.id.gen_content)).getText().toString());

        click(a, R.id.gen_wifi);
        Intent second = submit(a, "账号：TP-LINK");
        assertEquals(first.getStringExtra("currentId"), second.getStringExtra("currentId"));
        r = onlyRecord();
        assertEquals("账号：TP-LINK", r.getContent());
        assertEquals(Long.valueOf(1), r.getType());
    }

    @Test
    public void aTemplateKeepsItsTitleAndOpensTheTemplateResult() {
        String templ = "https://example.com/templ/spring.png";
        // A templUrl extra sends the submit to GenerateResultActivity with that URL and stores it
        // on the record as its template image.
        GenerateActivity a = Robolectric.buildActivity(GenerateActivity.class, new Intent()
                .putExtra("title", "新年贺卡").putExtra("type", "0").putExtra("templUrl", templ)).setup().get();
        assertEquals("新年贺卡", ((TextView) a.findViewById(R.id.gen_title)).getText().toString());
        Intent next = submit(a, "新年快乐");
        assertEquals(GenerateResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(templ, next.getStringExtra("templUrl"));
        assertEquals("新年快乐", next.getStringExtra("gen_content"));
        QrcodeRecord r = onlyRecord();
        assertEquals(templ, r.getTemplImg());
        assertEquals(String.valueOf(r.getId()), next.getStringExtra("currentId"));
    }

    @Test
    public void openedWithARecordItEditsThatRecord() {
        QrcodeRecordDao dao = App.getDaoSession().getQrcodeRecordDao();
        QrcodeRecord old = new QrcodeRecord();
        old.setContent("http://old.example.com");
        old.setType(3L);
        old.setCreateDate(new Date());
        long id = dao.insert(old);
        // The id travels as a string extra. The content extra fills the input, and the submit
        // edits this record instead of adding a second one.
        GenerateActivity a = Robolectric.buildActivity(GenerateActivity.class, new Intent().putExtra("title", "网址")
                .putExtra("type", "3").putExtra("content", old.getContent()).putExtra("recordId", "" + id)).setup().get();
        assertEquals(old.getContent(), ((EditText) a.findViewById(R.id.gen_content)).getText().toString());
        Intent next = submit(a, "http://new.example.com");
        assertEquals("" + id, next.getStringExtra("currentId"));
        QrcodeRecord r = onlyRecord();
        assertEquals("http://new.example.com", r.getContent());
        assertEquals(Long.valueOf(3), r.getType());
    }
}
