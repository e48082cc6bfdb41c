/*
 * Reads its tag, kegiatan value and committee name from the intent extras in onCreate before the
 * button is wired. Each tap then checks the trimmed code, clears the field and posts the record
 * through HttpAdapter.sendAbsen, whose callback toasts the reply's msg or the error text.
 */
package com.elrivio.jamnas2016;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * A participant's code typed in is sent as a check-in or check-out of mTipe at mKegiatan by
 * mPanitia, and the server's reply is shown.
 */
public class AbsenKode extends Activity implements View.OnClickListener {
    String mTipe;
    String mKegiatan;
    String mPanitia;
    EditText mKode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absen_kode);
        // The extras come from the tab row that opened this screen, and mTipe becomes the
        // request's tag.
        mTipe = getIntent().getStringExtra("mTipe");
        mKegiatan = getIntent().getStringExtra("mKegiatan");
        mPanitia = getIntent().getStringExtra("mPanitia");
        setTitle(mTipe + " " + mKegiatan);
        mKode = (EditText) findViewById(R.id.editTextKode);
        findViewById(R.id.buttonKirim).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String kode = mKode.getText().toString().trim();
        // A blank or spaces-only code sets an error on the field and sends nothing.
        if (kode.isEmpty()) {
            mKode.setError("Kode peserta kosong");
            return;
        }
        // The field is cleared before the reply arrives, so the next code can be typed while this
        // one is in flight.
        mKode.setText("");
        new HttpAdapter().sendAbsen(mTipe, mKegiatan, kode, mPanitia, new HttpAdapter.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                Toast.makeText(AbsenKode.this, results.optString("msg"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String results) {
                Toast.makeText(AbsenKode.this, results, Toast.LENGTH_LONG).show();
            }
        });
    }
}
