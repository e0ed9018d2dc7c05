/*
 * Shows the card screen by inflating activity_card; it keeps no state and handles no input.
 */
package com.wellano.qrcodethree.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.qrcodethree.R;

public class CardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card);
    }
}
