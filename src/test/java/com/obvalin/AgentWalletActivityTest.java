/*
 * Robolectric tests of the agent wallet screen, driven end to end through the Start helper. Each
 * test writes a JSON data file holding the token, fleet, balances, transactions and task days,
 * starts a local HTTP server on it, optionally stores an access token, then launches the screen.
 * Steps are performed and settled one by one. The checks read view texts, visibility, the
 * transaction rows shown and the calendar grid's cells. Transactions fall either on TODAY or on
 * OTHER_DAY, so each check can tell today's rows from another day's.
 */
package com.obvalin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalin.appdata.Dependencies;
import com.obvalin.model.DateInfo;
import com.obvalin.stub.Start;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentWalletActivityTest {

    private static final LocalDate TODAY = LocalDate.now();
    /**
     * A second day of this month: the 1st, or the 2nd when today is the 1st, so it never equals
     * TODAY and always stays in the current month.
     */
    private static final LocalDate OTHER_DAY = TODAY.withDayOfMonth(TODAY.getDayOfMonth() == 1 ? 2 : 1);

    private final Application app = RuntimeEnvironment.getApplication();
    private Path data;
    private HttpServer server;
    private Activity activity;

    @After
    public void stopServer() {
        // Each test's open starts a server, and stopping it with no delay frees it before the next
        // test.
        server.stop(0);
    }

    /** A transaction at noon of the day, local time, as the server stores it (UTC). */
    private static String tx(String reference, int walletType, int transactionType, LocalDate day) {
        // Every transaction carries amount 5, and the local noon is converted to UTC; at UTC+2,
        // for example, it is written as 10:00:00.
        return String.format("{\"reference_id\":\"%s\",\"wallet_type\":%d,\"transaction_type\":%d,\"amount\":5,\"creation_datetime\":\"%s\"}",
                reference, walletType, transactionType, day.atTime(12, 0).atZone(ZoneId.systemDefault())
                        .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    private void write(String... transactions) throws Exception {
        // The file's access token is t0k3n, and the task days list holds only OTHER_DAY, written
        // as yyyy-MM-dd. The pull test calls this again mid-test and relies on the server reading
        // the rewritten file.
        Files.writeString(data, "{\"access_token\":\"t0k3n\",\"fleet\":{\"fleet_id\":5,\"call_fleet_as\":\"Driver\"},"
                + "\"wallets\":[{\"wallet_type\":1,\"wallet_name\":\"Main\",\"wallet_balance\":12.5},"
                + "{\"wallet_type\":2,\"wallet_name\":\"Loan\",\"wallet_balance\":3}],"
                + "\"transactions\":[" + String.join(",", transactions) + "],\"tasks\":[\"" + OTHER_DAY + "\"]}");
    }

    private void open(String storedToken, String... transactions) throws Exception {
        data = Files.createTempFile("data", ".json");
        write(transactions);
        server = Start.startServer(app, data);
        // The token goes into the app's preferences before launch so the screen reads it on start;
        // with null nothing is stored.
        if (storedToken != null) {
            app.getSharedPreferences(Dependencies.PREFERENCES, Context.MODE_PRIVATE).edit().putString(Dependencies.ACCESS_TOKEN, storedToken).commit();
        }
        activity = Start.launch(app);
    }

    private void steps(String... steps) throws Exception {
        for (String step : steps) {
            Start.perform(activity, step);
            Start.settle(activity);
        }
    }

    private String text(String idName) {
        return ((TextView) Start.find(activity, idName)).getText().toString();
    }

    private boolean shown(String idName) {
        return Start.find(activity, idName).isShown();
    }

    private List<String> rows() {
        List<String> references = new ArrayList<>();
        RecyclerView list = (RecyclerView) Start.find(activity, "rvTransactionList");
        // Only rows the RecyclerView has laid out are counted, and a hidden list gives an empty
        // result.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            references.add(((TextView) list.getChildAt(i).findViewById(R.id.tvReferenceId)).getText().toString());
        }
        return references;
    }

    @Test
    public void opensOnTodaysBalancesAndTransactions() throws Exception {
        // X-9 falls on OTHER_DAY, so only today's T-1 and T-2 are listed. Balances 12.5 and 3 show
        // with two decimals, and the header joins the fleet's Driver with Wallet.
        open(null, tx("T-1", 1, 2, TODAY), tx("T-2", 2, 1, TODAY), tx("X-9", 1, 2, OTHER_DAY));
        assertEquals("Driver Wallet", text("tvWalletHeader"));
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("MMMM dd", Locale.ENGLISH)), text("tvDate"));
        assertEquals(Arrays.asList("Main", "12.50", "Loan", "3.00"), Arrays.asList(text("tvWalletBalanceLabel"),
                text("tvWalletBalanceValue"), text("tvCreditBalanceLabel"), text("tvCreditBalanceValue")));
        assertEquals(Arrays.asList("T-1", "T-2"), rows());
    }

    @Test
    public void failedCallShowsEmptyPanelAndError() throws Exception {
        // The stored token differs from the file's t0k3n, so the server's error message is
        // expected in the snackbar while the list stays empty.
        open("expired", tx("T-1", 1, 2, TODAY));
        assertTrue(shown("llNoDataFound"));
        assertEquals("All clear", text("tvAllClear"));
        assertEquals("Invalid access token", text("snackbar_text"));
        assertEquals(0, rows().size());
    }

    @Test
    public void pullReloadsSameDayAndAppliedFilter() throws Exception {
        open(null, tx("A-1", 1, 2, TODAY), tx("B-1", 1, 2, TODAY));
        steps("click:llFilterIcon", "type:etSearch=A", "click:btnApplyFilter");
        assertEquals(Arrays.asList("A-1"), rows());
        // Adds A-2 on TODAY and A-3 on OTHER_DAY after the filter for A was applied.
        write(tx("A-1", 1, 2, TODAY), tx("B-1", 1, 2, TODAY), tx("A-2", 1, 2, TODAY), tx("A-3", 1, 2, OTHER_DAY));
        // B is typed but the panel is closed without applying it. The pull is therefore expected
        // to keep filter A and today's date, giving A-1 and A-2 but not B-1 or A-3.
        steps("click:llFilterIcon", "type:etSearch=B", "click:llCloseFilters", "pull");
        assertEquals(Arrays.asList("A-1", "A-2"), rows());
    }

    @Test
    public void appliedFilterShowsMatchingRowsAndAppliedIcon() throws Exception {
        // The reference names give the wallet and the direction: W is wallet_type 1 and C type 2;
        // D is transaction_type 1 (debit) and C type 2.
        open(null, tx("W-D", 1, 1, TODAY), tx("W-C", 1, 2, TODAY), tx("C-D", 2, 1, TODAY), tx("C-C", 2, 2, TODAY));
        steps("click:llFilterIcon", "click:llWalletBar", "click:rl_filter_wallet_wallet",
                "click:llTransactionBar", "click:rl_filter_transaction_debit", "click:btnApplyFilter");
        assertEquals(Arrays.asList("W-D"), rows());
        // The filter icon is expected to switch to the applied drawable.
        assertEquals(R.drawable.filter_applied_white, shadowOf(((android.widget.ImageView) Start.find(activity, "imgFilterIcon")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filterCodesSentForEachChoice() throws Exception {
        open(null, tx("W-D", 1, 1, TODAY), tx("W-C", 1, 2, TODAY), tx("C-D", 2, 1, TODAY), tx("C-C", 2, 2, TODAY));
        // The credit wallet with credit transactions matches only C-C, which has wallet_type 2 and
        // transaction_type 2.
        steps("click:llFilterIcon", "click:rl_filter_wallet_credit", "click:rl_filter_transaction_credit", "click:btnApplyFilter");
        assertEquals(Arrays.asList("C-C"), rows());
        // Two taps on the wallet choice are expected to leave no wallet chosen, so with the type
        // cleared all four rows return.
        steps("click:llFilterIcon", "click:rl_filter_wallet_wallet", "click:rl_filter_wallet_wallet", "click:rl_clear_transaction_type", "click:btnApplyFilter");
        assertEquals(Arrays.asList("W-D", "W-C", "C-D", "C-C"), rows());
    }

    @Test
    public void filterMatchingNothingShowsAppliedTexts() throws Exception {
        open(null, tx("W-D", 1, 1, TODAY));
        steps("click:llFilterIcon", "type:etSearch=nothing", "click:btnApplyFilter");
        assertEquals("No result found", text("tvAllClear"));
        assertEquals("No transaction found for the filter applied", text("tvNoTaskMessage"));
    }

    @Test
    public void reopenedPanelShowsOnlyAppliedTicks() throws Exception {
        open(null, tx("W-D", 1, 1, TODAY));
        // The credit wallet is applied, then the wallet tick set next is closed without applying.
        // On reopening, only the applied credit tick should be visible.
        steps("click:llFilterIcon", "click:rl_filter_wallet_credit", "click:btnApplyFilter",
                "click:llFilterIcon", "click:rl_filter_wallet_wallet", "click:llCloseFilters", "click:llFilterIcon");
        assertEquals(View.VISIBLE, Start.find(activity, "img_tick_wallet_credit").getVisibility());
        assertEquals(View.INVISIBLE, Start.find(activity, "img_tick_wallet_wallet").getVisibility());
    }

    @Test
    public void calendarDayShowsItsTransactions() throws Exception {
        open(null, tx("T-1", 1, 2, TODAY), tx("X-9", 1, 2, OTHER_DAY));
        // Confirming without picking a day keeps TODAY, so only T-1 is listed.
        steps("click:llDate", "click:btnViewTasks");
        assertEquals(Arrays.asList("T-1"), rows());
        // the day confirmed while the previous load is pending is the one shown
        steps("click:llDate");
        // perform without settle leaves this load in flight while OTHER_DAY is tapped in the grid.
        Start.perform(activity, "click:btnViewTasks");
        Start.perform(activity, "day:" + OTHER_DAY.getDayOfMonth());
        steps("click:btnViewTasks");
        assertTrue(!shown("layout_calendar_view"));
        assertEquals(OTHER_DAY.format(DateTimeFormatter.ofPattern("MMMM dd", Locale.ENGLISH)), text("tvDate"));
        assertEquals(Arrays.asList("X-9"), rows());
    }

    @Test
    public void gridHas42CellsLedByPreviousMonthsLastDays() throws Exception {
        open(null);
        steps("click:llDate");
        GridView grid = (GridView) Start.find(activity, "gvCalendar");
        // twelve months in a row hold a January, whose leading days are December's
        for (YearMonth month = YearMonth.now(); month.isBefore(YearMonth.now().plusMonths(12)); month = month.plusMonths(1)) {
            // getValue runs from Monday 1 to Sunday 7, so % 7 counts the blank cells before day 1
            // in a Sunday-first grid; a month starting on Wednesday leads with 3 cells.
            int leading = month.atDay(1).getDayOfWeek().getValue() % 7;
            int previousLength = month.minusMonths(1).lengthOfMonth();
            assertEquals(42, grid.getCount());
            for (int i = 0; i < 42; i++) {
                DateInfo cell = (DateInfo) grid.getItemAtPosition(i);
                assertEquals(i < leading || i >= leading + month.lengthOfMonth(), cell.isExtra());
                // The leading cells hold the previous month's last days: after a 30-day month with
                // 3 leading cells they read 28, 29 and 30.
                if (i < leading) assertEquals(previousLength - leading + 1 + i, cell.getDateItem().getDay());
                // Only the current month's pass can match, because twelve consecutive months have
                // distinct month numbers; OTHER_DAY's cell then shows its one task.
                if (OTHER_DAY.getMonthValue() == month.getMonthValue() && i == leading + OTHER_DAY.getDayOfMonth() - 1) {
                    assertEquals(1, cell.getDateTasks().getCount());
                }
            }
            steps("click:btnNext");
        }
    }

    @Test
    public void backClosesCalendarThenFilterThenLeaves() throws Exception {
        open(null);
        // Back first closes the open calendar without leaving the screen.
        steps("click:llDate", "back");
        assertTrue(!shown("layout_calendar_view") && !activity.isFinishing());
        steps("click:llFilterIcon", "back");
        assertTrue(!shown("ll_agent_wallet_filter") && !activity.isFinishing());
        steps("back");
        assertTrue(activity.isFinishing());
        // Leaving by back is expected to return RESULT_OK with a selected_date extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getExtras().containsKey("selected_date"));
    }
}
