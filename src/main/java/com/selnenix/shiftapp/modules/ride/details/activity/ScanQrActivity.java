package com.selnenix.shiftapp.modules.ride.details.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.presenter.EmptyPresenter;
import com.selnenix.shiftapp.view.activities.BaseActivity;
import com.selnenix.shiftapp.view.mvpview.iEmptyMvpView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Camera scanner for a ride's QR code, used to check in. The ride to check in to arrives under
 * RIDE_ID. A code of that ride ends the screen with RESULT_OK and its id as an int under RIDE_ID; a
 * code of another ride is reported and scanning goes on. Without the camera permission the screen
 * ends at once with RESULT_CANCELED.
 */
public class ScanQrActivity extends BaseActivity<EmptyPresenter> implements iEmptyMvpView {
    public static final String RIDE_ID = "rideId";
    private DecoratedBarcodeView barcodeView;
    private long rideId;
    private String lastRejected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_scan_qr);
        rideId = getIntent().getLongExtra(RIDE_ID, 0);
        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText(getString(R.string.scan_qr_hint));
        barcodeView.decodeContinuous(this::onScanned);
    }

    /**
     * Builds the intent this activity expects, for the ride the passenger checks in to.
     */
    public static Intent newIntent(Context context, long rideId) {
        Intent intent = new Intent(context, ScanQrActivity.class);
        intent.putExtra(RIDE_ID, rideId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    /**
     * The same code is decoded on every frame, so a rejected one is reported only once.
     */
    private void onScanned(BarcodeResult result) {
        String text = result.getText();
        if (text == null || text.equals(lastRejected)) {
            return;
        }
        long scannedRideId = readRideId(text);
        if (scannedRideId != rideId) {
            lastRejected = text;
            Toast.makeText(this, R.string.scan_qr_other_ride, Toast.LENGTH_LONG).show();
            return;
        }
        barcodeView.pause();
        setResult(RESULT_OK, new Intent().putExtra(RIDE_ID, (int) scannedRideId));
        finish();
    }

    /**
     * ShowQrActivity encodes the bare ride id, e.g. "345"; the ride list and ride details encode
     * JSON, e.g. {"routeId":12,"rideId":345}. Any other text gives 0.
     */
    private static long readRideId(String text) {
        String value = text.trim();
        try {
            return value.startsWith("{") ? new JSONObject(value).getLong(RIDE_ID) : Long.parseLong(value);
        } catch (JSONException | NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String analyticsScreenName() {
        return "Scan QR code";
    }
}
