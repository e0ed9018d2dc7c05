/*
 * Checks that CardActivity, once started with Robolectric, puts exactly one view under the content
 * root, and that this view's background is a plain colour equal to the color_card_bg resource.
 */
package com.wellano.qrcodethree.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.wellano.qrcodethree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void opensOnItsLayout() {
        CardActivity activity = Robolectric.setupActivity(CardActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertEquals(1, content.getChildCount());
        // The cast expects a ColorDrawable. Any other background type ends the test with a
        // ClassCastException rather than a failed assertion.
        assertEquals(ContextCompat.getColor(activity, R.color.color_card_bg),
                ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
    }
}
