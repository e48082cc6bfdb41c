/*
 * Scans participant QR codes and posts each one as an attendance record with the tag, kegiatan
 * value and committee name taken from the intent extras. The camera runs only between onResume and
 * onPause. Each decoded result goes to handleResult, which sends it through HttpAdapter.sendAbsen
 * and, on either reply, toasts the text and resumes the preview.
 */
package com.elrivio.jamnas2016;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;

import org.json.JSONObject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans participants' QR codes and sends each as a check-in or check-out of mTipe at mKegiatan by
 * mPanitia. The preview resumes for the next participant once the server has answered.
 */
public class AbsenQr extends Activity implements ZXingScannerView.ResultHandler {
    String mTipe;
    String mKegiatan;
    String mPanitia;
    ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipe = getIntent().getStringExtra("mTipe");
        mKegiatan = getIntent().getStringExtra("mKegiatan");
        mPanitia = getIntent().getStringExtra("mPanitia");
        setTitle(mTipe + " " + mKegiatan);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on every resume, before the camera starts, so decoded results
        // keep reaching this activity.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // The decoded QR text is sent as the kode.
        new HttpAdapter().sendAbsen(mTipe, mKegiatan, result.getText(), mPanitia, new HttpAdapter.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                showReply(results.optString("msg"));
            }

            @Override
            public void onError(String results) {
                showReply(results);
            }
        });
    }

    private void showReply(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // This runs for success and error alike, so a failed send also frees the scanner for the
        // next code.
        mScannerView.resumeCameraPreview(this);
    }
}
