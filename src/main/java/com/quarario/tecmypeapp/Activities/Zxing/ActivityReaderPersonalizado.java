/*
 * Decodes one code from the camera and returns its text; onCreate sets up the view, beep and
 * torch, onResume and onPause run the camera, and barcodeResult ends the activity.
 */
package com.quarario.tecmypeapp.Activities.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quarario.tecmypeapp.R;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Capture activity of the QR scans: the camera preview, torch, beep and vibration as the extras
 * CAMERA_FLASH_ON, CAMERA_SOUND_ON and CAMERA_VIBRATION_ON say. The first code read is returned
 * as the result intent's data.
 */
public class ActivityReaderPersonalizado extends Activity implements BarcodeCallback {
    DecoratedBarcodeView barcodeView;
    BeepManager beepManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_personalizado);

        Intent intent = getIntent();
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.actvReaderPersonalizado_barcodeView);
        // Applies the scan options carried by the launching intent before decoding starts.
        barcodeView.initializeFromIntent(intent);
        // One read only: barcodeResult is called for the first code and decoding then stops.
        barcodeView.decodeSingle(this);

        beepManager = new BeepManager(this);
        // Beep and vibration stay off when the caller sends no extra.
        beepManager.setBeepEnabled(intent.getBooleanExtra("CAMERA_SOUND_ON", false));
        beepManager.setVibrateEnabled(intent.getBooleanExtra("CAMERA_VIBRATION_ON", false));
        if (intent.getBooleanExtra("CAMERA_FLASH_ON", false)) {
            barcodeView.setTorchOn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only between onResume and onPause, so it is released whenever the
        // activity leaves the foreground.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        beepManager.playBeepSoundAndVibrate();
        // The text travels as a Uri; the caller gets it back with getData().toString(), so a read
        // of P002 returns P002.
        setResult(RESULT_OK, new Intent().setData(Uri.parse(result.getText())));
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
