/*
 * Shows a ride's name, its start-to-end time and a QR code built from the ride id. All three come
 * from a serialized ride passed in the launching intent. newIntent stores the ride under the RIDE
 * key, and onCreate reads it back from there. When the extra is absent the views stay unfilled,
 * but the close button still works. The close area goes through onBackPressed, so the button and
 * the system back action end the screen the same way.
 */
package com.selnenix.shiftapp.modules.ride.details.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.model.entities.iBaseRide;
import com.selnenix.shiftapp.presenter.RideDetailsPresenter;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import hirondelle.date4j.DateTime;

public class ShowQrActivity extends BaseActivity<RideDetailsPresenter> {
    /**
     * Intent extra key used by both newIntent and onCreate, so the ride round-trips through the
     * intent under one name.
     */
    public static final String RIDE = "RIDE";
    private RelativeLayout close;
    private ImageView ivQrCode;
    private TextView tvRideRoute;
    private TextView tvRideTime;
    private iBaseRide ride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        tvRideRoute = findViewById(R.id.tv_ride_route);
        tvRideTime = findViewById(R.id.tv_ride_time);
        close = findViewById(R.id.close);
        ivQrCode = findViewById(R.id.iv_qr_code);


        // The cast assumes the extra holds an iBaseRide. getSerializableExtra returns null when
        // the key is absent, which the following check handles.
        ride = (iBaseRide) getIntent().getSerializableExtra(RIDE);

        if (ride != null) {
            setRideRoute(ride.getName());
            setRideTime(ride.getStartTime(), ride.getEndTime());
            createQRCode(ride.getRideId());
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public static Intent newIntent(Context context, iBaseRide ride) {
        Intent intent = new Intent(context, ShowQrActivity.class);
        intent.putExtra(RIDE, ride);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setRideRoute(String route) {
        tvRideRoute.setText(route);
    }

    private void setRideTime(DateTime timeStart, DateTime timeEnd) {

        // Joins the two formatted times with a dash: if the helper yields 08:00 and 09:30, the
        // label reads "08:00 - 09:30".
        String time = DateTimeUtils.getHourAndMinuteFromDateTime(timeStart) + " - " + DateTimeUtils.getHourAndMinuteFromDateTime(timeEnd);
        tvRideTime.setText(time);

    }

    /**
     * Encodes the ride id's decimal text as a square QR matrix, turns it into a bitmap and shows
     * it in the image view.
     */
    private void createQRCode(Long rideId) {
        StringBuilder inputValue = new StringBuilder();
        // StringBuilder.append on a null Long appends the text null, which is then what gets
        // encoded.
        inputValue.append(rideId);
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(String.valueOf(inputValue), BarcodeFormat.QR_CODE,
                    (int) getResources().getDimension(R.dimen.dp_350), (int) getResources().getDimension(R.dimen.dp_350));
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String analyticsScreenName() {
        // Fixed label this screen returns as its analytics screen name.
        return "Show QR code";
    }
}
