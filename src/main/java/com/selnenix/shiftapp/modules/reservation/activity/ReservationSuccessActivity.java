package com.selnenix.shiftapp.modules.reservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selnenix.shiftapp.R;

/**
 * Confirmation screen shown after a new hugim reservation is saved. Its one button closes it, and
 * the reservation screen that started it under request code 203 then closes too.
 */
public class ReservationSuccessActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ReservationSuccessActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_success);
        findViewById(R.id.button_close_reservation_success).setOnClickListener(v -> finish());
    }
}
