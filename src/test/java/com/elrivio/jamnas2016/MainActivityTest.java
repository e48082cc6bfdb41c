/*
 * Drives MainActivity against JamnasServer on the default kegiatan file and checks the tabs, the
 * screens their rows start, the panic report and the error paths. Replies arrive asynchronously,
 * so each step waits through waitFor. The finished counter tracks completed requests, so the test
 * can also wait on replies that change nothing visible.
 */
package com.elrivio.jamnas2016;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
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

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {
    MainActivity activity;
    /** Requests whose reply has been handed to the app. */
    final AtomicInteger finished = new AtomicInteger();

    @Before
    public void start() {
        // MainActivity saves the name typed here on the first button tap, and every screen started
        // from it is expected to carry that name.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextPanitia)).setText("Kak Budi");
        // The listener is on AppController's shared queue, so it counts every request the app
        // sends, whether answered or failed.
        AppController.getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
    }

    <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    void remove(Fragment fragment) {
        // commitNow applies the removal at once, so the next step already sees the fragment gone.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    void openTabs(int button, int... lists) throws InterruptedException {
        activity.findViewById(button).performClick();
        // Waits until every named list exists and has an adapter, that is, until the pager's tabs
        // are built from the reply.
        waitFor(() -> Arrays.stream(lists).allMatch(id -> list(id) != null && list(id).getAdapter() != null));
    }

    /** Clicks a button of a row as ListAdapter builds it; returns the screen that it starts. */
    Intent click(int list, int row, int button) {
        // The row is built afresh from the adapter rather than taken from the ListView, so it need
        // not be laid out on screen.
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
        // Reg rows send the tags CheckInReg and CheckOutReg, where the Absensi tabs send the
        // Kegiatan tags.
        assertStarts(click(R.id.listViewCIReg, 1, R.id.childButtonQr), AbsenQr.class, "CheckInReg", "2");
        assertStarts(click(R.id.listViewCOReg, 0, R.id.childButtonCode), AbsenKode.class, "CheckOutReg", "3");

        // A tab whose view is made again lists its entries once.
        for (Fragment tab : Arrays.asList(shown(FragmentCheckInReg.class), shown(FragmentCheckOutReg.class))) {
            // Detach then attach destroys and rebuilds the tab's view while the fragment itself
            // stays.
            activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        // There are still 2 rows each; a rebuilt view that appended its entries again would show
        // 4.
        assertEquals(2, list(R.id.listViewCIReg).getCount());
        assertEquals(2, list(R.id.listViewCOReg).getCount());
    }

    @Test
    public void anEmptyKegiatanShowsNoEntriesAndNoDates() throws Exception {
        // The default server is stopped and a new one serves an empty file, so getKegiatan returns
        // an empty kegiatan string.
        server.stop();
        File empty = File.createTempFile("kegiatan", ".txt");
        empty.deleteOnExit();
        serve(empty.getPath());

        openTabs(R.id.buttonRegistrasi, R.id.listViewCIReg, R.id.listViewCOReg);
        assertEquals(0, list(R.id.listViewCIReg).getCount());
        assertEquals(0, list(R.id.listViewCOReg).getCount());

        // The Absensi tabs fill their date spinners, and the check-out tab fetches the kegiatan again.
        activity.findViewById(R.id.buttonAbsensi).performClick();
        // Three requests finish: the Registrasi fetch, the Absensi fetch and the check-out tab's
        // own fetch. Only then are both spinners filled.
        waitFor(() -> finished.get() == 3);
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerTanggalCi)).getCount());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerTanggalCo)).getCount());
    }

    @Test
    public void absensiStoresKegiatanAndListsTheChosenDate() throws Exception {
        // Absensi shows both lists for the first date, which the spinner selects without a tap.
        openTabs(R.id.buttonAbsensi, R.id.listViewCI, R.id.listViewCO);

        String kegiatan = activity.getSharedPreferences("JamborePrefs", Context.MODE_PRIVATE).getString("kegiatanKey", null);
        assertTrue(kegiatan.startsWith("Senin 8 Agt-Upacara Pembukaan-11;"));
        Spinner dates = (Spinner) activity.findViewById(R.id.spinnerTanggalCi);
        assertEquals("Senin 8 Agt", dates.getItemAtPosition(0));
        assertEquals("Selasa 9 Agt", dates.getItemAtPosition(1));
        assertEquals("Rabu 10 Agt", dates.getItemAtPosition(2));
        assertEquals("Upacara Pembukaan\nJelajah Alam\n", rows(list(R.id.listViewCI)));

        dates.setSelection(1);
        // Selecting the second date refills the check-in list once the looper has run.
        waitFor(() -> rows(list(R.id.listViewCI)).equals("Pentas Seni Budaya\nBakti Masyarakat\n"));
        assertStarts(click(R.id.listViewCI, 0, R.id.childButtonQr), AbsenQr.class, "CheckInKegiatan", "21");
        // Only the check-in spinner changed, so the check-out list still shows the date it started
        // with, whose row 1 has value "12".
        assertStarts(click(R.id.listViewCO, 1, R.id.childButtonCode), AbsenKode.class, "CheckOutKegiatan", "12");

        // The check-out tab's own fetch, answered or failed after the tab is gone, changes nothing.
        FragmentCheckOutAbsensi tab = shown(FragmentCheckOutAbsensi.class);
        // done is taken before the call, so done + 1 means this fetch's reply was handled after
        // the tab was removed, and done + 2 means the failed fetch was handled too.
        int done = finished.get();
        tab.getKegiatan();
        remove(tab);
        waitFor(() -> finished.get() == done + 1);
        server.stop();
        tab.getKegiatan();
        waitFor(() -> finished.get() == done + 2);
    }

    @Test
    public void aServerThatIsNotThereShowsTheError() throws Exception {
        // With no server listening, the Registrasi fetch fails without any reply.
        server.stop();
        activity.findViewById(R.id.buttonRegistrasi).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server tidak terhubung"));
        // showTabs sets an adapter only on success, so the pager stays without one.
        assertNull(((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void panicSendsTypeTextUserAndPosition() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.2);
        location.setLongitude(106.8);
        // The simulated fix becomes the GPS provider's last known location, which GpsLocation
        // reads first.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        activity.findViewById(R.id.buttonPanic).performClick();
        // The panic fragment is committed asynchronously, so its button exists only after the
        // looper has run.
        waitFor(() -> activity.findViewById(R.id.button_panic) != null);

        ((Spinner) activity.findViewById(R.id.spinnerPanicItem)).setSelection(1);
        ((EditText) activity.findViewById(R.id.editText_panic)).setText("Kaki terkilir di tenda 5");
        activity.findViewById(R.id.button_panic).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server records jenis, pesan, user, longitude and then latitude, so longitude 106.8
        // comes before latitude -6.2.
        assertEquals(Collections.singletonList("Sakit|Kaki terkilir di tenda 5|Kak Budi|106.8|-6.2"), server.panics);
        assertEquals("Panic Sakit dari Kak Budi tercatat: Kaki terkilir di tenda 5 (longitude 106.8, latitude -6.2)",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panic_form).getVisibility());

        // The reply to a report sent just before the panic screen is left is still received.
        int done = finished.get();
        // A second report is sent and the panic fragment removed before the reply. The wait still
        // ends, and the server holds both reports.
        activity.findViewById(R.id.button_panic).performClick();
        remove(shown(FragmentPanic.class));
        waitFor(() -> finished.get() == done + 1);
        assertEquals(2, server.panics.size());
    }
}
