/*
 * Shows an agent's wallet balances and the transaction history for one day, fetched from the
 * server for the date held in currentDate and narrowed by optional wallet type, transaction type
 * and reference keyword filters. onCreate binds views, builds the month calendar and loads the
 * day. After that, the Today and view-transactions buttons, pull-to-refresh and Apply each call
 * loadTransaction, which sends the applied filter fields and fills the list and the two balance
 * rows. The calendar is a 42-cell grid of DateInfo entries whose in-month days get per-day task
 * counts from a second request. A tapped day is only recorded in selectedDate until the view
 * button confirms it, and filter ticks stay scratch state until Apply copies them into walletType,
 * transactionType and searchKeyword.
 */
package com.obvalin.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.obvalin.R;
import com.obvalin.adapter.CalendarAdapter;
import com.obvalin.adapter.TransactionAdapter;
import com.obvalin.appdata.AppManager;
import com.obvalin.appdata.Dependencies;
import com.obvalin.appdata.Restring;
import com.obvalin.listener.CalenderListener;
import com.obvalin.model.DateInfo;
import com.obvalin.model.DateItem;
import com.obvalin.model.DateTasks;
import com.obvalin.model.FleetInfo;
import com.obvalin.model.Transaction;
import com.obvalin.model.Wallet;
import com.obvalin.model.WalletData;
import com.obvalin.plugin.MyGridView;
import com.obvalin.retrofit2.APIError;
import com.obvalin.retrofit2.CommonParams;
import com.obvalin.retrofit2.CommonResponse;
import com.obvalin.retrofit2.ResponseResolver;
import com.obvalin.retrofit2.RestClient;
import com.obvalin.structure.BaseActivity;
import com.obvalin.utility.DateUtils;
import com.obvalin.utility.Log;
import com.obvalin.utility.NetworkUtils;
import com.obvalin.utility.Transition;
import com.obvalin.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Implements CalenderListener through the methods at the end of the class, which answer whether a
 * grid cell is the shown day and record a day the user taps.
 */
public class AgentWalletActivity extends BaseActivity implements View.OnClickListener, CalenderListener {

    private final String TAG = AgentWalletActivity.class.getName();

    private ShimmerFrameLayout shimmerFrameLayout;
    private LinearLayout llNoDataFound;
    private SwipeRefreshLayout srlRefreshTransaction;
    private LinearLayout llFilterIcon;
    private TextView tvDate;
    private RecyclerView rvTransactionList;
    /**
     * Backing list of the calendar grid: 42 cells in display order, with leading and trailing
     * cells from the neighbouring months flagged as extra. It is rebuilt on every month render,
     * and the task-count response is written into its in-month cells.
     */
    private ArrayList<DateInfo> dateInfoList;
    /**
     * Month shown in the calendar, as a 0-based java.util.Calendar month (JANUARY is 0), and its
     * year. Both start at 0, so the first renderCurrentMonth call never takes its early return.
     */
    private int year, month;

    private DateUtils dateUtils;
    private TextView tvTodayDate, tvMonthYear;
    private View layoutCalender;
    private ProgressBar pbLoadingCalendar;
    private MyGridView gvCalendar;
    private ImageView ivCalendarOverlay, imgSunFace;
    private CalendarAdapter calendarAdapter;
    /**
     * Day the user last tapped in the grid, as yyyy-MM-dd, or null if none. It does not change
     * what is loaded until the view-transactions button copies it into currentDate.
     */
    private String selectedDate;
    /**
     * Day whose transactions are loaded and shown, as a date-only string taken from the first
     * space-separated part of DateUtils' today value. It is also the day the grid highlights
     * through isDateSelected.
     */
    private String currentDate;
    private RelativeLayout llFilter;
    private Button btnApplyFilter;
    private Button btnCancelCalender;
    private Button btnViewTransaction;
    private LinearLayout llTransactionData;
    private LinearLayout llCloseFilters;

    private TextView tvTransactionLabel;
    private EditText etSearch;
    private RelativeLayout rlClearKeyword;

    private RelativeLayout rlWalletTypeArrow;
    private RelativeLayout rlClearWalletType;
    private View vWallet;
    private ImageView imgTickWalletCredit;
    private ImageView imgTickWalletWallet;
    private TextView tvCreditBalanceValue;
    private TextView tvWalletBalanceValue;
    private TextView tvWalletBalanceLabel;
    private TextView tvCreditBalanceLabel;

    private RelativeLayout rlFilterWalletCredit;
    private RelativeLayout rlFilterWalletWallet;
    private TextView tvFilterWalletCredit;
    private TextView tvFilterWalletWallet;
    private ImageView imgFilterIcon;
    private TextView tvNoTaskMessage;
    private TextView tvAllClear;

    private RelativeLayout rlTransactionTypeArrow;
    private RelativeLayout rlClearTransactionType;
    private View vTransaction;
    private TextView tvFilterTransactionCredit;
    private TextView tvFilterTranscationDebit;
    private RelativeLayout rlFilterTransactionCredit;
    private RelativeLayout rlFilterTranscationDebit;
    private ImageView imgTickTransactionCredit;
    private ImageView imgTickTransactionDebit;
    /**
     * Applied transaction filter: 0 none, 1 debit, 2 credit. It is sent as transaction_type only
     * when non-zero.
     */
    private int transactionType;
    /**
     * Applied wallet filter: 0 none, 1 wallet, 2 credit. It is sent as wallet_type only when
     * non-zero.
     */
    private int walletType;
    /**
     * Applied reference keyword, sent as reference_id when non-empty. It is restored into the
     * search box each time the filter panel opens.
     */
    private String searchKeyword = "";
    private FleetInfo fleetInfo;

    private ArrayList<Transaction> transactionList;
    private ArrayList<Wallet> walletList;
    private TransactionAdapter transactionAdapter;
    private WalletData walletData;
    /**
     * True from the moment loadTransaction enqueues walletCall until either callback runs. A new
     * load checks it to decide whether the earlier call has to be cancelled.
     */
    private boolean isApiHitInProgress = false;
    /**
     * Latest transaction request. It is kept so a newer load can cancel it.
     */
    private Call<CommonResponse> walletCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. initID must run before setListener and setData because
        // both use the bound views. setData sets fleetInfo, which loadTransaction reads for
        // fleet_id. setStrings writes to tvTodayDate, which initCalendar binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_agent_wallet);
        initID();
        setListener();
        initCalendar();
        setData();
        loadTransaction(false);
        setStrings();
    }

    private void setListener() {
        View llBack = findViewById(com.driver.drive.R.id.llBack);
        View llToday = findViewById(com.driver.drive.R.id.llToday);

        // One click handler serves every view in this list, and onClick dispatches on the view id.
        // The month arrows and month title are wired separately in initCalendar.
        Utils.setOnClickListener(AgentWalletActivity.this, llBack, findViewById(com.driver.drive.R.id.llDate), llFilterIcon
                , ivCalendarOverlay, findViewById(com.driver.drive.R.id.llCloseCalender), btnApplyFilter
                , llCloseFilters, findViewById(R.id.llWalletBar), findViewById(R.id.llTransactionBar)
                , rlFilterWalletCredit, rlFilterWalletWallet, rlFilterTransactionCredit
                , rlFilterTranscationDebit, rlClearTransactionType, rlClearWalletType
                , btnCancelCalender, btnViewTransaction, findViewById(R.id.ll_agent_wallet_filter)
                , rlClearKeyword, llToday);

        //Swipe to refresh
        srlRefreshTransaction.setOnRefreshListener(() -> loadTransaction(true));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon follows whether there is text. Any edit, including the
                // programmatic setText in showFiltersLayout and rlClearKeyword, makes the Apply
                // button visible.
                rlClearKeyword.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                if (editable.length() > 0){
                    btnApplyFilter.setVisibility(View.VISIBLE);
                }else {
                    setApplyButtonVisibility();
                }
            }
        });
    }

    /*
     * data
     * */
    private void setData() {
        // Keeps only the date part of today's value; the time part is dropped.
        currentDate = DateUtils.getInstance().getTodaysDate().split(" ")[0];
        setDateText(currentDate);
        fleetInfo = Dependencies.getFleetInfo(this);
        // Hides llTaskDetails when the screen opens.
        findViewById(R.id.llTaskDetails).setVisibility(View.GONE);

        //cancel calender button
        btnCancelCalender.setText(Restring.getString(this, R.string.cancel));
        // The left calendar button acts as Cancel here, with white styling. onClick handles its id
        // like the calendar close controls.
        btnCancelCalender.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_btn_background_white));
        btnCancelCalender.setTextColor(ContextCompat.getColor(this, R.color.app_text_color));

        //view calender button
        btnViewTransaction.setText(Restring.getString(this, R.string.view_transactions));

        rvTransactionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Sets the filter icon and empty-state texts for the initial no-filter state. Passing null
        // to setWalletAdapter shows 0.00 balances with the default WALLET and CREDIT labels until
        // the first response arrives.
        toggleFilter();
        setWalletAdapter(null);
    }

    /*
     * init ids
     * */
    private void initID() {
        llFilterIcon = findViewById(com.driver.drive.R.id.llFilterIcon);
        tvDate = findViewById(com.driver.drive.R.id.tvDate);
        srlRefreshTransaction = findViewById(R.id.srlRefreshTransaction);
        rvTransactionList = findViewById(R.id.rvTransactionList);
        ivCalendarOverlay = findViewById(com.driver.drive.R.id.ivCalendarOverlay);
        layoutCalender = findViewById(R.id.layout_calendar_view);
        tvMonthYear = findViewById(com.driver.drive.R.id.tvMonthYear);
        llFilter = findViewById(R.id.ll_agent_wallet_filter);
        btnApplyFilter = findViewById(com.driver.drive.R.id.btnApplyFilter);
        llCloseFilters = findViewById(com.driver.drive.R.id.llCloseFilters);
        etSearch = findViewById(R.id.etSearch);
        rlClearKeyword = findViewById(com.driver.drive.R.id.rlClearKeyword);

        rlWalletTypeArrow = findViewById(R.id.rl_wallet_type_arrow);
        rlClearWalletType = findViewById(R.id.rl_clear_wallet_type);
        vWallet = findViewById(R.id.vWallet);
        imgTickWalletCredit = findViewById(R.id.img_tick_wallet_credit);
        imgTickWalletWallet = findViewById(R.id.img_tick_wallet_wallet);
        imgTickTransactionDebit = findViewById(R.id.img_tick_transaction_debit);
        imgTickTransactionCredit = findViewById(R.id.img_tick_transaction_credit);

        rlTransactionTypeArrow = findViewById(R.id.rl_transaction_type_arrow);
        rlClearTransactionType = findViewById(R.id.rl_clear_transaction_type);
        vTransaction = findViewById(R.id.vTransaction);
        tvFilterWalletCredit = findViewById(R.id.tv_filter_wallet_credit);
        tvFilterWalletWallet = findViewById(R.id.tv_filter_wallet_wallet);
        tvFilterTransactionCredit = findViewById(R.id.tv_filter_transaction_credit);
        tvFilterTranscationDebit = findViewById(R.id.tv_filter_transaction_debit);
        rlFilterWalletCredit = findViewById(R.id.rl_filter_wallet_credit);
        rlFilterWalletWallet = findViewById(R.id.rl_filter_wallet_wallet);
        rlFilterTransactionCredit = findViewById(R.id.rl_filter_transaction_credit);
        rlFilterTranscationDebit = findViewById(R.id.rl_filter_transaction_debit);
        btnCancelCalender = findViewById(R.id.btnTravelSummary);
        btnViewTransaction = findViewById(R.id.btnViewTasks);
        tvCreditBalanceValue = findViewById(R.id.tvCreditBalanceValue);
        tvWalletBalanceValue = findViewById(R.id.tvWalletBalanceValue);
        tvTransactionLabel = findViewById(R.id.tvTransactionLabel);
        tvCreditBalanceLabel = findViewById(R.id.tvCreditBalanceLabel);
        tvWalletBalanceLabel = findViewById(R.id.tvWalletBalanceLabel);
        llNoDataFound = findViewById(R.id.llNoDataFound);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);

        imgFilterIcon = findViewById(com.driver.drive.R.id.imgFilterIcon);
        tvNoTaskMessage = findViewById(com.driver.drive.R.id.tvNoTaskMessage);
        imgSunFace = findViewById(com.driver.drive.R.id.imgSunFace);
        llTransactionData = findViewById(R.id.llTransactionData);

        tvAllClear = findViewById(com.driver.drive.R.id.tvAllClear);

        // Shimmer properties
        shimmerFrameLayout.setAutoStart(false);
        // The shimmer repeats without end and restarts each cycle. It does not start by itself;
        // loadTransaction starts it.
        shimmerFrameLayout.setDuration(1000);
        // Together these settings give a one-second sweep that loops with no pause and at low base
        // opacity.
        shimmerFrameLayout.setRepeatCount(ValueAnimator.INFINITE);
        shimmerFrameLayout.setRepeatDelay(0);
        shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
        shimmerFrameLayout.setBaseAlpha(0.1f);

    }

    /**
     * Formats a date-only string for the header as the month name and two-digit day, using the app
     * locale.
     */
    private void setDateText(String currentDate) {
        // A midnight time is appended so the string has the same date-plus-time shape that
        // getTodaysDate returns before it is split in setData.
        String date = DateUtils.getInstance().parseDateAs(currentDate
                + " 00:00:00"
                , "MMMM dd", Dependencies.getLocale(this), this);
        tvDate.setText(date);
    }

    /*
     * click listener
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.driver.drive.R.id.tvMonthYear:
                renderCurrentMonth();
                break;
            case com.driver.drive.R.id.llCloseFilters:
            case R.id.ll_agent_wallet_filter:
                onFilterClicked();
                break;
            case com.driver.drive.R.id.ivCalendarOverlay:
            case R.id.btnTravelSummary:
            case com.driver.drive.R.id.llCloseCalender:
                // Closing without confirming: if a different day was tapped, the grid is redrawn
                // so cells are drawn again from currentDate, which is unchanged.
                if (selectedDate != null && !currentDate.equals(selectedDate)) {
                    calendarAdapter.notifyDataSetChanged();
                }
                manageCalenderVisibility(true);
                break;
            case R.id.btnViewTasks:
                // Confirms the tapped day, if any. The header and the transaction list follow
                // currentDate from here.
                if (selectedDate != null) currentDate = selectedDate;
                // The calendar closes first and the load starts while it slides out.
                // loadTransaction also refreshes the header through setDateText.
                manageCalenderVisibility(true);
                loadTransaction(false);

                break;
            // The two wallet options behave like a radio pair that can also be emptied. Tapping
            // one unticks the other and flips its own tick, so tapping the ticked option clears
            // it. At most one of the two is ever ticked.
            case R.id.rl_filter_wallet_wallet:

                imgTickWalletCredit.setVisibility(View.INVISIBLE);
                setFilterUI(false, imgTickWalletCredit, tvFilterWalletCredit);
                setFilterUI(!isChecked(imgTickWalletWallet), imgTickWalletWallet, tvFilterWalletWallet);
                // The clear links are recomputed from the tick icons' visibility, so a clear link
                // shows only while its group has a tick.
                checkForClearStatusButton();
                setApplyButtonVisibility();
                break;
            case R.id.rl_filter_wallet_credit:
                imgTickWalletWallet.setVisibility(View.INVISIBLE);
                setFilterUI(false, imgTickWalletWallet, tvFilterWalletWallet);
                setFilterUI(!isChecked(imgTickWalletCredit), imgTickWalletCredit, tvFilterWalletCredit);
                checkForClearStatusButton();
                setApplyButtonVisibility();
                break;
            // Clears only the panel's ticks. The applied walletType stays as it is until Apply is
            // pressed.
            case R.id.rl_clear_wallet_type:
                rlClearWalletType.setVisibility(View.GONE);
                setWalletUI(0);
                setApplyButtonVisibility();
                break;
            case R.id.llTransactionBar:
                onTransactionBarClicked();
                break;

            case R.id.rl_clear_transaction_type:
                rlClearTransactionType.setVisibility(View.GONE);
                setTransactionUI(0);
                setApplyButtonVisibility();
                break;
            case R.id.llWalletBar:
                onWalletBarClicked();
                break;

            // Same radio-with-toggle behaviour as the wallet pair, for debit and credit.
            case R.id.rl_filter_transaction_debit:
                imgTickTransactionCredit.setVisibility(View.INVISIBLE);
                setFilterUI(false, imgTickTransactionCredit, tvFilterTransactionCredit);
                setFilterUI(!isChecked(imgTickTransactionDebit), imgTickTransactionDebit, tvFilterTranscationDebit);
                checkForClearStatusButton();
                setApplyButtonVisibility();
                break;
            case R.id.rl_filter_transaction_credit:
                imgTickTransactionDebit.setVisibility(View.INVISIBLE);
                setFilterUI(false, imgTickTransactionDebit, tvFilterTranscationDebit);
                setFilterUI(!isChecked(imgTickTransactionCredit), imgTickTransactionCredit, tvFilterTransactionCredit);
                checkForClearStatusButton();
                setApplyButtonVisibility();
                break;
            case com.driver.drive.R.id.btnApplyFilter:
                // The panel starts sliding out before the ticks are read. onFilterApplied runs
                // synchronously right after, so the fields are already updated when the
                // slide-out's end callback calls toggleFilter.
                onFilterClicked();
                onFilterApplied();
                break;
            case com.driver.drive.R.id.rlClearKeyword:
                etSearch.setText("");
                setApplyButtonVisibility();
                break;
            case com.driver.drive.R.id.llToday:
                // Jumps back to today even if another day was tapped. selectedDate is left as it
                // was.
                currentDate = DateUtils.getInstance().getTodaysDate().split(" ")[0];
                manageCalenderVisibility(true);
                loadTransaction(false);
                calendarAdapter.notifyDataSetChanged();
                break;
            case com.driver.drive.R.id.llDate:
                // The calendar does not open while offline, because opening it always requests the
                // month's task counts.
                if (!NetworkUtils.isDeviceOnline(AgentWalletActivity.this)) {
                    Utils.snackBar(AgentWalletActivity.this, Restring.getString(this, R.string.not_connected_to_internet_text), Snackbar.LENGTH_LONG);
                    return;
                }
                manageCalenderVisibility(false);
                break;
            case com.driver.drive.R.id.btnPrevious:
                renderPreviousMonth();
                break;
            case com.driver.drive.R.id.btnNext:
                renderNextMonth();
                break;
            case com.driver.drive.R.id.llFilterIcon:
                // The panel's ticks are rebuilt from the applied fields, so ticks changed and then
                // closed without Apply are discarded.
                if (!Utils.isClickable()) return;
                showFiltersLayout(true);
                setWalletUI(walletType);
                setTransactionUI(transactionType);
                // This must come after showFiltersLayout. Restoring the saved keyword there fires
                // the text watcher, which makes the button visible, so the button is hidden only
                // after that.
                btnApplyFilter.setVisibility(View.GONE);
                break;

            case com.driver.drive.R.id.llBack:
                onBackPressed();
                break;
        }
    }

    private void setApplyButtonVisibility() {
        btnApplyFilter.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the current tick state from icon visibility, where a VISIBLE icon counts as checked,
     * and shows each group's clear link only while that group has a tick.
     */
    private void checkForClearStatusButton() {
        boolean isTransactionTypeChecked = isChecked(imgTickTransactionCredit) || isChecked(imgTickTransactionDebit);
        boolean isWalletTypeChecked = isChecked(imgTickWalletCredit) || isChecked(imgTickWalletWallet);

        //check for wallet type check
        rlClearWalletType.setVisibility(isWalletTypeChecked ? View.VISIBLE : View.GONE);
        //check for transaction type checked
        rlClearTransactionType.setVisibility(isTransactionTypeChecked ? View.VISIBLE : View.GONE);

    }

    /**
     * The tick icon's visibility is the only record of the panel's selection state. setFilterUI
     * switches it between VISIBLE and INVISIBLE.
     */
    private boolean isChecked(ImageView imgTick) {
        return imgTick.getVisibility() == View.VISIBLE;
    }

    private void renderPreviousMonth() {
        AppManager.getInstance().logFirebaseEvent("task_calendar_view_change_month");
        // Wraps across the year boundary. From JANUARY 2024 the view moves to DECEMBER 2023,
        // otherwise the month simply decrements.
        if (month == Calendar.JANUARY) {
            month = Calendar.DECEMBER;
            year -= 1;
        } else month -= 1;
        renderAndFetch();
    }

    private void renderNextMonth() {
        AppManager.getInstance().logFirebaseEvent("task_calendar_view_change_month");
        // The mirror of renderPreviousMonth. DECEMBER moves to JANUARY of the following year.
        if (month == Calendar.DECEMBER) {
            month = Calendar.JANUARY;
            year += 1;
        } else month += 1;
        renderAndFetch();
    }

    private void onWalletBarClicked() {
        // Toggles the wallet options section. The arrow turns to 180 when the section is collapsed
        // and back to 0 when it is expanded.
        boolean isVisible = vWallet.getVisibility() == View.VISIBLE;
        vWallet.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rlWalletTypeArrow.setRotation(isVisible ? 180 : 0);
        Utils.hideSoftKeyboard(this);
    }

    private void onTransactionBarClicked() {
        boolean isVisible = vTransaction.getVisibility() == View.VISIBLE;
        vTransaction.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rlTransactionTypeArrow.setRotation(isVisible ? 180 : 0);
        Utils.hideSoftKeyboard(this);
    }

    private void onFilterClicked() {
        // Only closes the panel and hides the keyboard. Nothing is applied here, so this path by
        // itself discards unapplied changes.
        if (!Utils.isClickable()) return;
        showFiltersLayout(false);
        Utils.hideSoftKeyboard(this, etSearch);
    }

    /**
     * Sets the panel's transaction ticks from a type code: 0 none, 1 debit, 2 credit. Codes
     * outside 0 to 2 change nothing.
     */
    private void setTransactionUI(int transactionType) {
        switch (transactionType) {
            case 0:
                setFilterUI(false, imgTickTransactionCredit, tvFilterTransactionCredit);
                setFilterUI(false, imgTickTransactionDebit, tvFilterTranscationDebit);
                rlClearTransactionType.setVisibility(View.GONE);
                break;
            case 1: //debit
                rlClearTransactionType.setVisibility(View.VISIBLE);
                setFilterUI(true, imgTickTransactionDebit, tvFilterTranscationDebit);
                setFilterUI(false, imgTickTransactionCredit, tvFilterTransactionCredit);
                break;
            case 2: //credit
                rlClearTransactionType.setVisibility(View.VISIBLE);
                setFilterUI(true, imgTickTransactionCredit, tvFilterTransactionCredit);
                setFilterUI(false, imgTickTransactionDebit, tvFilterTranscationDebit);
                break;
        }
    }

    private void onFilterApplied() {
        // Converts the ticks into codes, checking debit before credit. Only the debit tick visible
        // gives 1, only credit gives 2, and no tick gives 0. The keyword is read as it stands in
        // the search box.
        transactionType = isChecked(imgTickTransactionDebit) ? 1 : (isChecked(imgTickTransactionCredit) ? 2 : 0);
        walletType = isChecked(imgTickWalletWallet) ? 1 : (isChecked(imgTickWalletCredit) ? 2 : 0);
        searchKeyword = Utils.get(etSearch);
        loadTransaction(false);
    }

    /**
     * Check whether any filter is applied or not.
     */
    private boolean isFilterApplied() {
        // True when either type code is non-zero or the keyword has text. This choice drives the
        // filter icon and the empty-state texts in toggleFilter.
        if (transactionType != 0 || walletType != 0){
            return true;
        }
        if (searchKeyword != null && !searchKeyword.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Sets the panel's wallet ticks from a type code: 0 none, 1 wallet, 2 credit. Any other value
     * leaves the panel as it is.
     */
    private void setWalletUI(int walletType) {
        switch (walletType) {
            case 0: //default state
                setFilterUI(false, imgTickWalletCredit, tvFilterWalletCredit);
                setFilterUI(false, imgTickWalletWallet, tvFilterWalletWallet);
                rlClearWalletType.setVisibility(View.GONE);
                break;
            case 1: //Wallet
                rlClearWalletType.setVisibility(View.VISIBLE);
                setFilterUI(true, imgTickWalletWallet, tvFilterWalletWallet);
                setFilterUI(false, imgTickWalletCredit, tvFilterWalletCredit);
                rlClearWalletType.setVisibility(View.VISIBLE);
                break;
            case 2: //Credit
                setFilterUI(true, imgTickWalletCredit, tvFilterWalletCredit);
                setFilterUI(false, imgTickWalletWallet, tvFilterWalletWallet);
                rlClearWalletType.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
     * on back called
     * */
    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first: the calendar, then the filter panel. Only when
        // neither is showing does it leave the screen.
        if (layoutCalender.getVisibility() == View.VISIBLE) {
            manageCalenderVisibility(true);
        } else if (llFilter.getVisibility() == View.VISIBLE) {
            showFiltersLayout(false);
        } else {
            Bundle bundle = new Bundle();
            // Returns the last tapped day, which may be null when no day was tapped. It is not
            // necessarily the day that was shown.
            bundle.putString("selected_date", selectedDate);
            setResult(RESULT_OK, new Intent().putExtras(bundle));

            Transition.exit(AgentWalletActivity.this);
        }
    }

    /**
     * Opening resets both option sections to collapsed and restores the applied keyword before the
     * bounce-in. Closing plays a slide-up, and the panel is hidden only when that animation ends.
     */
    private void showFiltersLayout(boolean isShow) {
        if (isShow) {
            vWallet.setVisibility(View.GONE);
            rlWalletTypeArrow.setRotation(180);
            vTransaction.setVisibility(View.GONE);
            rlTransactionTypeArrow.setRotation(180);
            etSearch.setText(searchKeyword);
        }
        YoYo.with(isShow ? Techniques.BounceInDown : Techniques.SlideOutUp)
                .duration(600)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The panel becomes visible at the start of the show animation so the
                        // bounce is seen. Focus and the keyboard are requested on both show and
                        // hide starts, and the hide end releases them.
                        if (isShow) llFilter.setVisibility(View.VISIBLE);
                        etSearch.requestFocus();
                        Utils.showSoftKeyboard(AgentWalletActivity.this, etSearch);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isShow) {
                            AppManager.getInstance().logFirebaseEvent("close_filter");
                            llFilter.setVisibility(View.GONE);
                            etSearch.clearFocus();
                            // Runs after the panel is gone, so the filter icon and empty-state
                            // texts reflect fields that Apply may have just changed.
                            toggleFilter();
                            Utils.hideSoftKeyboard(AgentWalletActivity.this, etSearch);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .playOn(llFilter);
    }

    /**
     * Opening re-renders the shown month and fetches its counts before animating, so the grid is
     * rebuilt on every open. Closing keeps the calendar visible while it slides out and hides it
     * and the overlay only at the end.
     */
    private void manageCalenderVisibility(boolean isCalendarClosing) {
        if (!isCalendarClosing) {
            renderAndFetch();
            YoYo.with(Techniques.BounceInDown)
                    .duration(500)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The calendar and overlay are made visible when the bounce starts,
                            // with the overlay fading in a little longer than the bounce.
                            layoutCalender.setVisibility(View.VISIBLE);
                            ivCalendarOverlay.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.FadeIn)
                                    .duration(550)
                                    .playOn(ivCalendarOverlay);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            AppManager.getInstance().logFirebaseEvent("open_calendar");
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(layoutCalender);
        } else {
            YoYo.with(Techniques.SlideOutUp)
                    .duration(300)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            YoYo.with(Techniques.FadeOut)
                                    .duration(350)
                                    .playOn(ivCalendarOverlay);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            layoutCalender.setVisibility(View.GONE);
                            ivCalendarOverlay.setVisibility(View.GONE);
                            AppManager.getInstance().logFirebaseEvent("close_calendar");
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .playOn(layoutCalender);
        }

    }

    /**
     * One step for any month change: update the title, rebuild the 42 cells and a new adapter,
     * then request task counts for that month.
     */
    private void renderAndFetch() {
        setMonthYear();
        renderMonthOnCalendar();
        fetchTasksCountForMonth();
    }

    private void fetchTasksCountForMonth() {
        // The month and year are captured so the response can be checked against the month still
        // on screen.
        final int month = AgentWalletActivity.this.month;
        final int year = AgentWalletActivity.this.year;

        pbLoadingCalendar.setVisibility(View.VISIBLE);

        CommonParams commonParams = new CommonParams.Builder()
                .add("access_token", Dependencies.getAccessToken(this))
                .add("month", (month + 1))
                .add("year", year)
                .add("version", "v2")
                .build();

        RestClient.getApiInterface(this).viewTasksForMonth(commonParams.getMap())
                .enqueue(new ResponseResolver<CommonResponse>(this, false, true) {
                    @Override
                    public void success(CommonResponse commonResponse) {
                        // A response that arrives after the user has moved to another month is
                        // dropped. It would otherwise fill the cells of a month it does not belong
                        // to.
                        if (AgentWalletActivity.this.month != month || AgentWalletActivity.this.year != year)
                            return;

                        DateTasks[] dateTasksArray = commonResponse.toResponseModel(DateTasks[].class);
                        // Counts are matched by position. The nth entry of the response goes to
                        // the nth in-month cell, with the extra cells skipped, so the response
                        // must list the month's days in order, one per day.
                        int index = 0;
                        for (DateInfo dateInfo : dateInfoList) {
                            if (!dateInfo.isExtra()) {
                                dateInfo.setDateTasks(dateTasksArray[index]);
                                index++;
                            }
                        }
                        pbLoadingCalendar.setVisibility(View.GONE);
                        calendarAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(APIError error) {
                        Log.e(TAG, "viewTasksForMonth -> error: " + error.getMessage());
                        pbLoadingCalendar.setVisibility(View.GONE);
                        // If the counts cannot be loaded, the calendar is closed instead of
                        // showing a grid without them.
                        manageCalenderVisibility(true);
                    }

                });
    }

    private void setMonthYear() {
        // Uses the first day of the shown month, and formats the title as the full month name and
        // year in the device's default locale.
        Calendar mycal = new GregorianCalendar(year, month, 1);
        Date date = mycal.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String monthYear = simpleDateFormat.format(date);

        tvMonthYear.setText(monthYear);
    }

    private void renderMonthOnCalendar() {
        dateInfoList = new ArrayList<>();

        //get all date in this month
        ArrayList<DateItem> dateItemsList = dateUtils.getAllDatesInMonth(month, year);

        //get the week day of the first date of the month
        DateItem dateItem = dateItemsList.get(0);
        Calendar mycal = new GregorianCalendar(dateItem.getYear(), dateItem.getMonth(), dateItem.getDay());
        // Day of the week for the 1st, where Sunday counts as 1. A value of 4 means three cells
        // from the previous month come before it.
        int firstDayOfWeek = dateUtils.get(mycal, Calendar.DAY_OF_WEEK);

        //get days count in previous Month
        int daysCountOfPreviousMonth;
        // For January, the previous month is December of the prior year.
        if (month == Calendar.JANUARY)
            daysCountOfPreviousMonth = dateUtils.getDaysCount(Calendar.DECEMBER, year - 1);
        else
            daysCountOfPreviousMonth = dateUtils.getDaysCount(month - 1, year);

        //add current month dates.
        for (DateItem dateItemOfMonth : dateItemsList) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setDateItem(dateItemOfMonth);

            dateInfoList.add(dateInfo);
        }

        //add dates of the previous month
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            DateItem dayItem = DateItem.create(daysCountOfPreviousMonth - i);

            DateInfo dateInfo = new DateInfo();
            dateInfo.setDateItem(dayItem);
            dateInfo.setIsExtra(true);
            dateInfoList.add(0, dateInfo);
        }

        //add the dates of next month so that the calendar totals 42 cells.
        int remainingDays = 42 - dateInfoList.size();

        for (int j = 1; j <= remainingDays; j++) {
            DateItem dayItem = DateItem.create(j);

            DateInfo dateInfo = new DateInfo();
            dateInfo.setDateItem(dayItem);
            dateInfo.setIsExtra(true);
            dateInfoList.add(dateInfo);
            dateItemsList.add(DateItem.create(j));
        }
        invokeAdapter();
    }

    private void invokeAdapter() {
        // A new adapter is built over the new list on every render. Later notifyDataSetChanged
        // calls act on this instance.
        calendarAdapter = new CalendarAdapter(this, dateInfoList);
        gvCalendar.setAdapter(calendarAdapter);
    }

    /*
     * init calendar method
     * */
    private void initCalendar() {
        dateUtils = DateUtils.getInstance();
        tvTodayDate = findViewById(com.driver.drive.R.id.tvTodayDate);
        tvMonthYear = findViewById(com.driver.drive.R.id.tvMonthYear);
        pbLoadingCalendar = findViewById(R.id.pbLoadingCalendar);
        gvCalendar = findViewById(com.driver.drive.R.id.gvCalendar);

        //click listeners
        findViewById(com.driver.drive.R.id.btnPrevious).setOnClickListener(this);
        findViewById(com.driver.drive.R.id.btnNext).setOnClickListener(this);
        // The month title acts as a jump back to the current month.
        tvMonthYear.setOnClickListener(this);

        LinearLayout llWeekDays = findViewById(R.id.llWeekDays);

        // Renders the current month now, so the grid and dateInfoList exist before any click or
        // count response uses them. Counts for the month are also requested here.
        renderCurrentMonth();
    }

    private void renderCurrentMonth() {
        int currentMonth = dateUtils.getCurrentMonth();
        int currentYear = dateUtils.getCurrentYear();

        // Skips re-rendering and re-fetching when the current month is already shown.
        if (month == currentMonth && year == currentYear) return;

        month = currentMonth;
        year = currentYear;

        renderAndFetch();
    }

    @Override
    public boolean isDateSelected(DateItem dateItem) {
        // Always compares against currentDate, not selectedDate, so only the confirmed day
        // matches. The date is read back into a Calendar in the default time zone to get its day,
        // month and year.
        Date date = dateUtils.getDate(currentDate + " 00:00:00", this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DateItem's month is compared to Calendar.MONTH, which is 0-based.
        return dateItem.getDay() == calendar.get(Calendar.DAY_OF_MONTH)
                && dateItem.getMonth() == calendar.get(Calendar.MONTH)
                && dateItem.getYear() == calendar.get(Calendar.YEAR);
    }

    private void setFilterUI(boolean isSelected, ImageView imgTick, TextView tvTypeName) {
        // INVISIBLE rather than GONE keeps the row's space, and isChecked treats anything other
        // than VISIBLE as unchecked. A selected row also gets the semibold text style.
        imgTick.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        tvTypeName.setTextAppearance(AgentWalletActivity.this, isSelected ? R.style.CustomTextAppearance_SemiBold : R.style.CustomTextAppearance_Light);
    }

    private void loadTransaction(boolean isPullToRefresh) {
        // A normal load replaces the list with the shimmer placeholder. A pull-to-refresh leaves
        // the current list on screen, and the swipe spinner shows progress instead.
        if (!isPullToRefresh) {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            shimmerFrameLayout.startShimmerAnimation();
            llTransactionData.setVisibility(View.GONE);
            llNoDataFound.setVisibility(View.GONE);
        }
        // A request still pending is for an older day or filter: it is cancelled, and its answer
        // never reaches the list.
        if (isApiHitInProgress) walletCall.cancel();
        isApiHitInProgress = true;
        setDateText(currentDate);

        CommonParams.Builder commonParams = new CommonParams.Builder()
                .add("access_token", Dependencies.getAccessToken(this))
                .add("fleet_id", fleetInfo.getFleet_id())
                .add("starting_date", currentDate)
                .add("ending_date", currentDate)
                .add("timezone", -Dependencies.getTimeZoneInMinutes())
                .add("limit", 999999999);
        if (walletType != 0) {
            commonParams.add("wallet_type", walletType);
        }
        if (transactionType != 0) {
            commonParams.add("transaction_type", transactionType);
        }
        if (searchKeyword != null && !searchKeyword.isEmpty()) {
            commonParams.add("reference_id", searchKeyword);
        }
        walletCall = RestClient.getApiInterface(this).getAgentWalletData(commonParams.build().getMap());
        walletCall.enqueue(new ResponseResolver<CommonResponse>(this, false, true) {
                    @Override
                    public void success(CommonResponse commonResponse) {
                        WalletData walletData = commonResponse.toResponseModel(WalletData.class);
                        // Runs before the list is filled so the shimmer and refresh spinner are
                        // stopped in every success case, including an empty list.
                        onWalletApiHitFinished();
                        setTransactionData(walletData);
                    }

                    @Override
                    public void failure(APIError error) {
                        onWalletApiHitFinished();
                        // On any failure, the empty-state view is shown in place of the list.
                        llNoDataFound.setVisibility(View.VISIBLE);
                        llTransactionData.setVisibility(View.GONE);
                    }

                });
    }

    private void setTransactionData(WalletData walletData) {
        this.walletData = walletData;
        // Both lists come from the same response, and the balances are refreshed with every
        // transaction load, filtered or not.
        transactionList = walletData.getTransactionHistory();
        walletList = walletData.getWalletBalance();
        setTransactionAdapter(transactionList);
        setWalletAdapter(walletList);
    }

    private void setTransactionAdapter(ArrayList<Transaction> transactionList) {
        // A null or empty history shows the empty-state view, whose texts toggleFilter chose for
        // the filtered or unfiltered case.
        if (transactionList == null || transactionList.isEmpty()) {
            llNoDataFound.setVisibility(View.VISIBLE);
            llTransactionData.setVisibility(View.GONE);
        } else {
            // A new adapter is set for each load rather than updating the old one.
            transactionAdapter = new TransactionAdapter(this, transactionList);
            rvTransactionList.setAdapter(transactionAdapter);
            llTransactionData.setVisibility(View.VISIBLE);
            llNoDataFound.setVisibility(View.GONE);

        }
    }

    private void onWalletApiHitFinished() {
        // Resets the shared loading state for both callbacks: the swipe spinner, the in-progress
        // flag checked by the next loadTransaction, and the shimmer.
        srlRefreshTransaction.setRefreshing(false);
        isApiHitInProgress = false;
        shimmerFrameLayout.setVisibility(View.GONE);
        shimmerFrameLayout.stopShimmerAnimation();
    }

    /**
     * Toggle Filter condition (No filter / Filter applied) and show accordingly.
     */
    private void toggleFilter() {
        // With a filter applied, the icon, the face and both empty-state texts switch to the
        // no-result variants. Otherwise they show the plain no-transactions-today messages.
        boolean isFilterApplied = isFilterApplied();
        imgFilterIcon.setImageResource(isFilterApplied ? R.drawable.filter_applied_white : R.drawable.ic_combined_shape);
        imgSunFace.setBackgroundResource(isFilterApplied ? R.drawable.ic_sad_face : R.drawable.ic_sun);
        tvNoTaskMessage.setText(Restring.getString(this, isFilterApplied ? R.string.no_transaction_found_for_the_filter_applied : R.string.no_transaction_found_for_this_day));
        tvAllClear.setText(Restring.getString(this, isFilterApplied ? R.string.no_result_found : R.string.all_clear));
    }

    private void setWalletAdapter(ArrayList<Wallet> walletList) {
        // Both balances start at 0.00, so a wallet type missing from the response shows zero, not
        // the previous value.
        tvWalletBalanceValue.setText("0.00");
        tvCreditBalanceValue.setText("0.00");
        if (walletList != null && walletList.size() > 0) {
            for (Wallet wallet : walletList) {
                // Type 1 fills the wallet row and type 2 the credit row, each with its name and
                // its balance to two decimals in the app locale. Any other type is ignored, and a
                // later entry of the same type overwrites an earlier one.
                if (wallet.getWalletType() == 1) {
                    tvWalletBalanceLabel.setText(wallet.getWalletName());
                    tvWalletBalanceValue.setText(Utils.convertToTwoDecimal(wallet.getWalletBalance(), Dependencies.getLocale(this)));
                }
                if (wallet.getWalletType() == 2) {
                    tvCreditBalanceLabel.setText(wallet.getWalletName());
                    tvCreditBalanceValue.setText(Utils.convertToTwoDecimal(wallet.getWalletBalance(), Dependencies.getLocale(this)));
                }
            }
        } else {
            // With no balances, the labels fall back to the localized WALLET and CREDIT words,
            // uppercased in the app locale.
            tvWalletBalanceLabel.setText(Restring.getString(this, R.string.wallet).toUpperCase(Dependencies.getLocale(this)));
            tvCreditBalanceLabel.setText(Restring.getString(this, R.string.credit).toUpperCase(Dependencies.getLocale(this)));
        }
    }

    private void setStrings() {
        ((TextView) findViewById(R.id.tvWalletHeader)).setText(fleetInfo != null ? fleetInfo.getCallFleetAs(this) + " " + Restring.getString(this, R.string.wallet) : Restring.getString(this, R.string.agent_wallet));
        ((TextView) findViewById(R.id.tv_wallet_type)).setText(Restring.getString(this, R.string.wallet_type));
        ((TextView) findViewById(R.id.tv_transaction_type)).setText(Restring.getString(this, R.string.transaction_type));
        ((TextView) findViewById(R.id.tv_clear_transaction_type)).setText(Restring.getString(this, R.string.clear_text));
        ((TextView) findViewById(R.id.tv_clear_wallet_type)).setText(Restring.getString(this, R.string.clear_text));
        ((TextView) findViewById(R.id.tv_filter_wallet_credit)).setText(Restring.getString(this, R.string.credit));
        ((TextView) findViewById(R.id.tv_filter_wallet_wallet)).setText(Restring.getString(this, R.string.wallet));
        ((TextView) findViewById(R.id.tv_filter_transaction_credit)).setText(Restring.getString(this, R.string.credit));
        ((TextView) findViewById(R.id.tv_filter_transaction_debit)).setText(Restring.getString(this, R.string.debit));
        // These texts come through Restring rather than directly from the layout, so the labels
        // shown follow Restring's string lookup.
        tvTransactionLabel.setText(Restring.getString(this, R.string.transactions));
        btnApplyFilter.setText(Restring.getString(this, R.string.apply));
        etSearch.setHint(Restring.getString(this, R.string.search));
        // Shows today's day of the month, two digits, on the Today control.
        tvTodayDate.setText(DateUtils.getInstance().getTodaysDate("dd", Dependencies.getLocale(this)));
    }

    @Override
    public void onDateSelected(@NotNull String dateString) {
        // Only records the tapped day, normalized to yyyy-MM-dd. Nothing loads until the
        // view-transactions button copies it into currentDate.
        Date date = dateUtils.getDate(dateString, this);
        selectedDate = dateUtils.getFormattedDate(date, "yyyy-MM-dd");
    }

    @Override
    public void updateCalender(DateTasks dateTasks) {
    }
}
