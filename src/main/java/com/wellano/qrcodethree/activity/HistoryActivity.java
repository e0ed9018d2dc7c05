/*
 * Shows the history list as the single page of a ViewPager whose adapter serves HistoryFragment
 * from the fragments list; the back image finishes the activity, playing any return transition.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.fragment.HistoryFragment;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
    private ImageView ivBack;
    private FragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // supportFinishAfterTransition runs a return transition when one is set, otherwise
                // it simply finishes.
                HistoryActivity.this.supportFinishAfterTransition();
            }
        });
        viewPager = findViewById(R.id.history_vp);

        // The adapter reads this list by position, so its size is the page count and the only
        // valid position is 0.
        fragments = new ArrayList<>();
        fragments.add(new HistoryFragment());
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
    }

}
