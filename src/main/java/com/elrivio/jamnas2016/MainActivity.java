/*
 * Keeps the committee member's name in preferences and switches the area below the buttons between
 * the tab pager and the panic form. Each button tap first saves the typed name. Registrasi and
 * Absensi then fetch kegiatan through HttpAdapter and, only on success, store it under
 * "kegiatanKey" and put a new PagerAdapter for "REG" or "ABSEN" in the pager. A failed fetch only
 * shows a toast and leaves the pager as it was.
 */
package com.elrivio.jamnas2016;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen. The committee member's name is stored under "panitiaKey". Registrasi and Absensi
 * fetch the kegiatan and show its two tabs in the pager; Panic shows the panic form in its place.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * This is the same name the tab fragments open, so they read the name saved here.
     */
    public static final String MyPREFERENCES = "JamborePrefs" ;
    SharedPreferences sharedpreferences;
    EditText mPanitia;
    ViewPager mPager;
    View mPanicContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mPanitia = (EditText) findViewById(R.id.editTextPanitia);
        // Prefills the name saved on an earlier run, or leaves the field empty.
        mPanitia.setText(sharedpreferences.getString("panitiaKey", ""));
        mPager = (ViewPager) findViewById(R.id.pager);
        mPanicContainer = findViewById(R.id.panic_container);
        findViewById(R.id.buttonRegistrasi).setOnClickListener(this);
        findViewById(R.id.buttonAbsensi).setOnClickListener(this);
        findViewById(R.id.buttonPanic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // commit() stores the name before returning, so any screen opened after this tap reads the
        // new name.
        sharedpreferences.edit().putString("panitiaKey", mPanitia.getText().toString()).commit();
        if (v.getId() == R.id.buttonPanic) {
            mPager.setVisibility(View.GONE);
            mPanicContainer.setVisibility(View.VISIBLE);
            // replace drops any earlier panic fragment, so repeated taps show one form.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.panic_container, FragmentPanic.newInstance("", "")).commit();
        } else {
            // Any other button that reaches here sends tipe "ABSEN".
            showTabs(v.getId() == R.id.buttonRegistrasi ? "REG" : "ABSEN");
        }
    }

    /**
     * The tabs split the kegiatan as soon as they are created, so the pager is built only once the
     * server's kegiatan is there.
     */
    protected void showTabs(final String tipe) {
        new HttpAdapter().getKegiatan("getKegiatan", new HttpAdapter.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                try {
                    String kegiatan = results.getString("kegiatan");
                    sharedpreferences.edit().putString("kegiatanKey", kegiatan).commit();
                    mPanicContainer.setVisibility(View.GONE);
                    mPager.setVisibility(View.VISIBLE);
                    mPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), 2, tipe, kegiatan));
                } catch (JSONException e) {
                    // A reply without "kegiatan" ends in the same toast as a network error.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String results) {
                Toast.makeText(MainActivity.this, results, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
