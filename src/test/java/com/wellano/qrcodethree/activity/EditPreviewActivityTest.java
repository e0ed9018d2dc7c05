/*
 * Drives EditPreviewActivity, built with a template title and HTML body in its extras. One test
 * reads the scripts the rich editor page received and expects two of them: one that turns off
 * input and one that loads the URL-encoded template HTML. The other test taps the use button
 * before and after the user becomes a member, then checks which screen starts and what that screen
 * receives. The backend is started and preferences are cleared before every build, so no login or
 * membership carries over from another test.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.TestSupport;
import com.wellano.qrcodethree.view.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditPreviewActivityTest {

    private static final String CONTENT = "<p>春游 <b>计划</b></p>";
    private EditPreviewActivity activity;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        SPUtils.getInstance().clear();
        // The template arrives under the extra keys "templTtile" and "templContent", spelled as
        // they stand. The member test expects both values to come out again in the editor.
        activity = Robolectric.buildActivity(EditPreviewActivity.class,
                new Intent().putExtra("templTtile", "春游").putExtra("templContent", CONTENT)).setup().get();
    }

    private Intent use() {
        activity.findViewById(R.id.txt_use_btn).performClick();
        // Idling runs whatever the click posted before the next started intent is taken from the
        // shadow. If the click started nothing, the result is null and the caller's getComponent
        // fails.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheTemplateReadOnly() throws Exception {
        RichEditor editor = activity.findViewById(R.id.rich_Editor);
        List<String> scripts = RichEditorPage.load(editor);
        int readOnly = scripts.indexOf("javascript:RE.setInputEnabled(false)");
        int shown = scripts.indexOf("javascript:RE.setHtml('" + URLEncoder.encode(CONTENT, "UTF-8") + "');");
        // indexOf gives -1 for a script that never arrived, so both indexes must be non-negative.
        // The failure message lists every script received, in order.
        assertTrue(scripts.toString(), readOnly >= 0 && shown >= 0);
        assertEquals(CONTENT, editor.getHtml());
    }

    @Test
    public void useOpensTheEditorWithTheTemplateForAMemberAndRechargeOtherwise() {
        assertEquals(RechargeActivity.class.getName(), use().getComponent().getClassName());

        // Membership is the only change between the two taps. The same button must now open the
        // editor, which shows the forwarded title and HTML, instead of RechargeActivity.
        TestSupport.makeMember(TestSupport.loginUser());
        Intent intent = use();
        assertEquals(EditViewActivity.class.getName(), intent.getComponent().getClassName());
        EditViewActivity editor = Robolectric.buildActivity(EditViewActivity.class, intent).setup().get();
        assertEquals("春游", ((EditText) editor.findViewById(R.id.edit_name)).getText().toString());
        assertEquals(CONTENT, ((RichEditor) editor.findViewById(R.id.rich_Editor)).getHtml());
    }
}
