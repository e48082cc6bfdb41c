/*
 * Opens each attendance screen with the extras a tab row would give. It then checks, against
 * JamnasServer from StubServerTest, the toast shown and the records the server keeps.
 */
package com.elrivio.jamnas2016;

import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AbsenTest extends StubServerTest {

    /** The intent that a tab's row starts the Absen screens with. */
    static Intent fromRow(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("mTipe", "CheckInKegiatan").putExtra("mKegiatan", "11").putExtra("mPanitia", "Kak Budi");
    }

    /**
     * Waits for a toast, returns its text and resets the shadow, so the next call waits for a new
     * toast instead of returning this one.
     */
    static String reply() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void kodeIsRecordedOnceAndAnEmptyCodeSendsNothing() throws Exception {
        // setup() runs the activity from onCreate through onResume.
        AbsenKode screen = Robolectric.buildActivity(AbsenKode.class, fromRow(AbsenKode.class)).setup().get();
        EditText kode = (EditText) screen.findViewById(R.id.editTextKode);

        // The field is still empty, so only the error is set and no request is queued.
        screen.findViewById(R.id.buttonKirim).performClick();
        assertNotNull(kode.getError());

        kode.setText("P-001");
        screen.findViewById(R.id.buttonKirim).performClick();
        assertEquals("", kode.getText().toString());
        assertEquals("CheckInKegiatan kode P-001 di kegiatan 11 tercatat oleh Kak Budi", reply());

        // The same code sent again is answered as already recorded, and the server keeps one
        // record, not two.
        kode.setText("P-001");
        screen.findViewById(R.id.buttonKirim).performClick();
        assertEquals("CheckInKegiatan kode P-001 di kegiatan 11 sudah tercatat sebelumnya", reply());
        assertEquals(Collections.singletonList("CheckInKegiatan|11|P-001|Kak Budi"), server.absen);
    }

    @Test
    public void scannedCodeIsRecorded() throws Exception {
        AbsenQr screen = Robolectric.buildActivity(AbsenQr.class, fromRow(AbsenQr.class)).setup().get();

        // handleResult is called directly, as the scanner would call it after decoding, so the
        // camera plays no part.
        screen.handleResult(new Result("P-002", null, null, BarcodeFormat.QR_CODE));

        assertEquals("CheckInKegiatan kode P-002 di kegiatan 11 tercatat oleh Kak Budi", reply());
        assertEquals(Collections.singletonList("CheckInKegiatan|11|P-002|Kak Budi"), server.absen);
    }
}
