package com.selnenix.shiftapp;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The scanner's view on this host, which has no camera: the callback given to decodeContinuous
 * gets the decoded text of a QR code held up to it, as the camera's decoder would report it.
 */
@Implements(DecoratedBarcodeView.class)
public class ShadowDecoratedBarcodeView extends ShadowViewGroup {

    private static BarcodeCallback callback;

    @Implementation
    protected void decodeContinuous(BarcodeCallback callback) {
        ShadowDecoratedBarcodeView.callback = callback;
    }

    /** A QR code holding this text comes before the camera of the scanner shown last. */
    public static void decode(String text) {
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }
}
