package com.sytedor.shiftcalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.calendar.ui.ShiftSummary;
import app.schedule.ShiftRepository;
import backend.api.CompanyRepository;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.CompanyApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompanyListActivityTest {
    /**
     * Replaced when a test restarts the server after a failure, so stopServer stops whichever
     * instance is current.
     */
    static HttpServer server;
    static int port;

    /** On a port the system picks, which the API URL names. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = CompanyApiServer.start("127.0.0.2", 0);
        port = server.getAddress().getPort();
        // The company API URL is read from this property, so it now points at this server's port.
        System.setProperty("shiftcalendar.companyApiUrl", "http://127.0.0.2:" + port);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Resets the URL to the host without a port once the server is gone.
        System.setProperty("shiftcalendar.companyApiUrl", "http://127.0.0.2");
    }

    @Before
    public void setUp() {
        // As in the app's start, the process lifecycle initializer runs before any activity is
        // built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // the repository singleton keeps the first test's context and connectivity manager
        ReflectionHelpers.setStaticField(CompanyRepository.class, "instance", null);
    }

    /** The stores outlive a test and the next application's start reads their profiles. */
    @After
    public void deleteUsers() {
        for (app.schedule.Photo user : ShiftRepository.getInstance().getUsers()) {
            ShiftRepository.getInstance().deleteUserData(user.getId());
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds: the sleep lets HTTP and worker threads
        // progress, and idle() runs the main-thread work they post. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static List<String> rows(Activity activity) {
        // Only rows currently attached to the view are read, and each is expected to be a
        // TextView.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static CompanyListActivity loadedList(Intent intent) throws InterruptedException {
        CompanyListActivity activity = Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The list is loaded once the refresh indicator stops.
        waitFor(() -> !refresh.isRefreshing());
        return activity;
    }

    /**
     * Depth-first search that checks the view itself before its children and gives null when
     * nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The row must be laid out; findViewHolderForAdapterPosition gives null for a row that is
        // not.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refresh(Activity activity) throws InterruptedException {
        SwipeRefreshLayout layout = activity.findViewById(R.id.refreshLayout);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is already dismissed; dismissing after
        // reading stops the next call from returning the same message again.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void listLoadsSortedFiltersWithoutAccentsAndRefreshes() throws Exception {
        CompanyListActivity activity = loadedList(null);
        // The first expected name starts with Č, which in plain char order would sort after every
        // ASCII letter, so the expected order is not char order.
        List<String> sorted = List.of("Česká pekárna s.r.o.", "Nemocnice Ústí", "Strojírny Zlín a.s.");
        assertEquals(sorted, rows(activity));
        assertNull(dialogMessage());

        MenuItem item = find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu()
                .findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // "usti" is expected to match a name spelled with Ú and í, so filtering ignores accents
        // and case.
        search.setQuery("usti", false);
        assertEquals(List.of("Nemocnice Ústí"), rows(activity));
        // Clearing the query restores the full list for the assertions that follow.
        search.setQuery("", false);

        // refresh downloads the list again
        ShiftRepository.getInstance().deleteAllCompanies();
        // Companies were just deleted from the store, so rows come back only if the refresh
        // downloads them again.
        refresh(activity);
        assertEquals(sorted, rows(activity));

        // a server error on refresh: its dialog, the stored companies stay
        server.stop(0);
        // Bound to the same address and port, so the app's requests reach this server and get a
        // 503 with a JSON body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.2", port), 0);
        failing.createContext("/", ex -> {
            byte[] body = "{\"error\":\"maintenance\"}".getBytes();
            ex.sendResponseHeaders(503, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        try {
            refresh(activity);
        } finally {
            failing.stop(0);
            // The working server is started again on the same port even if the refresh fails, so
            // the rest of this test has it.
            server = CompanyApiServer.start("127.0.0.2", port);
        }
        // The dialog shows the response body as received.
        assertEquals("{\"error\":\"maintenance\"}", dialogMessage());
        assertEquals(sorted, rows(activity));

        // no network: the network message
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, refresh shows the network-unavailable string and the stored rows
        // remain.
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh(activity);
        assertEquals(activity.getString(R.string.backendError_networkNotAvailable), dialogMessage());
        assertEquals(sorted, rows(activity));
    }

    @Test
    public void choosingCompanyAsksAndReturnsItsIdAndBackIsHeldUntilThen() throws Exception {
        CompanyListActivity activity = loadedList(null);
        // Back is held while no company has been chosen, so the activity is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Row 1 is the second name in sorted order, and its company id is expected to be 2.
        click(activity, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you work at Nemocnice Ústí?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the choice; the activity then finishes with RESULT_OK and
        // the company id as an extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2L, shadowOf(activity).getResultIntent()
                .getLongExtra("com.sytedor.shiftcalendar.extra_company_id", 0));
    }

    @Test
    public void choosingCycleReturnsItsIdAndTheDeveloperScreensSummaryListsNextDateOfEachShift() throws Exception {
        // Loading the list once stores the companies that the following screens read; the activity
        // itself is not needed afterwards.
        loadedList(null).finish();
        Intent intent = new Intent().putExtra("com.sytedor.shiftcalendar.extra_company_id", 18L);
        ShiftListActivity cycles = Robolectric.buildActivity(ShiftListActivity.class, intent).setup().get();
        // Each cycle row is shown with the "Cycle: " prefix.
        assertEquals(List.of("Cycle: Crew A", "Cycle: Crew B", "Cycle: Crew C", "Cycle: Crew D"), rows(cycles));
        click(cycles, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(cycles).getResultCode());
        assertEquals(2L, shadowOf(cycles).getResultIntent()
                .getLongExtra("com.sytedor.shiftcalendar.extra_cycle_id", 0));

        // the developer screen's summary row names company 18's cycle 2
        PrototypeActivity proto = Robolectric.buildActivity(PrototypeActivity.class).setup().get();
        ListView screens = proto.findViewById(R.id.listView);
        // Clicks item 5 of the developer screen's list, with a fresh view built for that position.
        screens.performItemClick(screens.getAdapter().getView(5, null, screens), 5, 5);
        CompanyShiftSummaryActivity summary = Robolectric.buildActivity(CompanyShiftSummaryActivity.class,
                shadowOf(proto).getNextStartedActivity()).setup().get();
        assertEquals("Strojírny Zlín a.s.", summary.getSupportActionBar().getTitle().toString());
        assertEquals("Cycle: Crew C", summary.getSupportActionBar().getSubtitle().toString());
        // one entry per shift, in time order, each the next one within the 8-day period
        List<ShiftSummary> entries = ReflectionHelpers.getField(summary, "entries");
        long now = System.currentTimeMillis();
        EnumSet<ShiftType> types = EnumSet.noneOf(ShiftType.class);
        long last = now;
        for (ShiftSummary entry : entries) {
            // Times must not decrease and must fall before now plus 8 × 86400000 = 691200000 ms,
            // the 8-day period.
            assertTrue(entry.getTime() >= last && entry.getTime() < now + 8 * 86400000L);
            last = entry.getTime();
            types.add(entry.getShiftType());
        }
        // EnumSet.range includes both ends, so every ShiftType declared from MORNING through FREE
        // must appear in some entry.
        assertEquals(EnumSet.range(ShiftType.MORNING, ShiftType.FREE), types);
        assertEquals(4, ((RecyclerView) summary.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Submit finishes the summary with RESULT_OK.
        summary.findViewById(R.id.btnSubmit).performClick();
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
    }
}
