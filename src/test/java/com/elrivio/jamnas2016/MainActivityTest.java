package com.elrivio.jamnas2016;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {
    MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextPanitia)).setText("Kak Budi");
    }

    ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    void openTabs(int button, int... lists) throws InterruptedException {
        activity.findViewById(button).performClick();
        waitFor(() -> Arrays.stream(lists).allMatch(id -> list(id) != null && list(id).getAdapter() != null));
    }

    /** Clicks a button of a row as ListAdapter builds it; returns the screen that it starts. */
    Intent click(int list, int row, int button) {
        View view = list(list).getAdapter().getView(row, null, list(list));
        view.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarts(Intent intent, Class<?> screen, String tipe, String kegiatan) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(tipe, intent.getStringExtra("mTipe"));
        assertEquals(kegiatan, intent.getStringExtra("mKegiatan"));
        assertEquals("Kak Budi", intent.getStringExtra("mPanitia"));
    }

    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.childTextView)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void registrasiShowsCheckInAndCheckOutEntriesAndStartsAbsenScreens() throws Exception {
        openTabs(R.id.buttonRegistrasi, R.id.listViewCIReg, R.id.listViewCOReg);

        assertEquals("Kak Budi", activity.getSharedPreferences("JamborePrefs", Context.MODE_PRIVATE).getString("panitiaKey", null));
        assertEquals("(CheckIn) - Gerbang Utama\n(CheckIn) - Gerbang Timur\n", rows(list(R.id.listViewCIReg)));
        assertEquals("(CheckOut) - Gerbang Utama\n(CheckOut) - Gerbang Timur\n", rows(list(R.id.listViewCOReg)));
        assertStarts(click(R.id.listViewCIReg, 1, R.id.childButtonQr), AbsenQr.class, "CheckInReg", "2");
        assertStarts(click(R.id.listViewCOReg, 0, R.id.childButtonCode), AbsenKode.class, "CheckOutReg", "3");
    }

    @Test
    public void absensiStoresKegiatanAndListsTheChosenDate() throws Exception {
        openTabs(R.id.buttonAbsensi, R.id.listViewCI, R.id.listViewCO);

        String kegiatan = activity.getSharedPreferences("JamborePrefs", Context.MODE_PRIVATE).getString("kegiatanKey", null);
        assertTrue(kegiatan.startsWith("Senin 8 Agt-Upacara Pembukaan-11;"));
        Spinner dates = (Spinner) activity.findViewById(R.id.spinnerTanggalCi);
        assertEquals("Senin 8 Agt", dates.getItemAtPosition(0));
        assertEquals("Selasa 9 Agt", dates.getItemAtPosition(1));
        assertEquals("Rabu 10 Agt", dates.getItemAtPosition(2));
        assertEquals("Upacara Pembukaan\nJelajah Alam\n", rows(list(R.id.listViewCI)));

        dates.setSelection(1);
        waitFor(() -> rows(list(R.id.listViewCI)).equals("Pentas Seni Budaya\nBakti Masyarakat\n"));
        assertStarts(click(R.id.listViewCI, 0, R.id.childButtonQr), AbsenQr.class, "CheckInKegiatan", "21");
        assertStarts(click(R.id.listViewCO, 1, R.id.childButtonCode), AbsenKode.class, "CheckOutKegiatan", "12");
    }

    @Test
    public void aServerThatIsNotThereShowsTheError() throws Exception {
        server.stop();
        activity.findViewById(R.id.buttonRegistrasi).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server tidak terhubung"));
        assertNull(((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void panicSendsTypeTextUserAndPosition() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.2);
        location.setLongitude(106.8);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        activity.findViewById(R.id.buttonPanic).performClick();
        waitFor(() -> activity.findViewById(R.id.button_panic) != null);

        ((Spinner) activity.findViewById(R.id.spinnerPanicItem)).setSelection(1);
        ((EditText) activity.findViewById(R.id.editText_panic)).setText("Kaki terkilir di tenda 5");
        activity.findViewById(R.id.button_panic).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Collections.singletonList("Sakit|Kaki terkilir di tenda 5|Kak Budi|106.8|-6.2"), server.panics);
        assertEquals("Panic Sakit dari Kak Budi tercatat: Kaki terkilir di tenda 5 (longitude 106.8, latitude -6.2)",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panic_form).getVisibility());
    }
}
