package com.nj.xj.cloudsampling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.xj.cloudsampling.activity.MainActivity;
import com.nj.xj.cloudsampling.activity.function.login.LoginActivity;
import com.nj.xj.cloudsampling.application.DemoApplication;
import com.nj.xj.cloudsampling.bean.AutoCompleteBean;
import com.nj.xj.cloudsampling.buziLogic.db.CookieKey;
import com.nj.xj.cloudsampling.buziLogic.db.CookieManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;
import standin.server.Store;

/** What the tests share: the stand-in server, the app pointed at it, a logged-in user, and the steps a user takes on the screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A fresh stand-in server for each test ({@link #startServer()}), stopped after it:
     * {@code @Rule public final ServerRule server = new ServerRule();} or {@code ServerRule.adminLoggedIn()}.
     */
    public static final class ServerRule extends ExternalResource {
        private final boolean admin;
        private StandInServer server;

        public ServerRule() {
            this(false);
        }

        private ServerRule(boolean admin) {
            this.admin = admin;
        }

        /** The server, with the seeded administrator logged in before each test. */
        public static ServerRule adminLoggedIn() {
            return new ServerRule(true);
        }

        @Override
        protected void before() {
            server = startServer();
            if (admin) {
                loginAdmin();
            }
        }

        @Override
        protected void after() {
            server.stop();
        }

        public Store getStore() {
            return server.getStore();
        }

        public String getBaseUrl() {
            return server.getBaseUrl();
        }
    }

    /**
     * Starts a fresh stand-in server and stores its address in the app's NetPath setting. AsyncTasks run in place
     * from now on (suggestions, look-ups and list pages use execute() alone), so idle() delivers their replies.
     */
    public static StandInServer startServer() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StandInServer server = StandInServer.start(0);
        useServer(server.getBaseUrl());
        return server;
    }

    /** Stores url in the app's NetPath setting, the address every request goes to. */
    public static void useServer(String url) {
        CookieManager cookieManager = new CookieManager(app());
        cookieManager.addCookie(CookieKey.NetPath, url);
        cookieManager.close();
    }

    public static DemoApplication app() {
        return (DemoApplication) RuntimeEnvironment.getApplication();
    }

    /** The first-run service statement was agreed to before (as ServiceActivity stores it). */
    public static void agreedBefore() {
        app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    /** Logs in through the login screen with sampling person 1 and returns the screen it opened (MainActivity). */
    public static Intent login(String account, String password, String samplingPerson1) {
        agreedBefore();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity login = controller.get();
        type(login, R.id.et_Account, account);
        type(login, R.id.et_Password, password);
        type(login, R.id.autoSamplingPersion1, samplingPerson1);
        login.findViewById(R.id.check_agreement).performClick();
        login.findViewById(R.id.btn_UserLogin).performClick();
        idle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in as the seeded administrator (every function). */
    public static Intent loginAdmin() {
        return login("admin", "admin123", "张三");
    }

    // screens

    /** Starts a screen and lets what it loads at start arrive. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that from has just started, which must be of the given type. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Hands the result of a finished screen back to the screen that started it for result. */
    public static void handBack(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Reopens a saved sample the way the sample lists do: the form with its id. */
    public static <T extends Activity> T reopen(Class<T> form, long sampleId) {
        Bundle extras = new Bundle();
        extras.putLong("sampleId", sampleId);
        return open(form, new Intent(app(), form).putExtras(extras));
    }

    public static <T extends Activity> T reopen(Class<T> form, Map<String, String> sample) {
        return reopen(form, Long.parseLong(sample.get("sampleId")));
    }

    /** Reopens a saved raw-milk sample or inspection: its id and its sampling link. */
    public static <T extends Activity> T reopen(Class<T> form, long sampleId, long samplingLink) {
        Bundle extras = new Bundle();
        extras.putLong("sampleId", sampleId);
        extras.putLong("samplingLink", samplingLink);
        return open(form, new Intent(app(), form).putExtras(extras));
    }

    // the main screen's tiles

    /** Lays out a tile list tall enough for every tile and returns the tiles. */
    public static List<View> tiles(Activity main, int listId) {
        RecyclerView list = main.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            tiles.add(list.getChildAt(i));
        }
        return tiles;
    }

    public static List<String> titles(Activity main, int listId) {
        List<String> titles = new ArrayList<>();
        for (View tile : tiles(main, listId)) {
            titles.add(((TextView) tile.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    public static void clickTile(Activity main, int listId, String title) {
        int i = titles(main, listId).indexOf(title);
        if (i < 0) {
            throw new AssertionError("no tile " + title);
        }
        tiles(main, listId).get(i).performClick();
    }

    /** Logs in as admin, taps the home tile titled titleId and opens the screen it starts. */
    public static <T extends Activity> T openFromHome(int titleId, Class<T> screen) {
        return openFromHome(string(titleId), screen);
    }

    public static <T extends Activity> T openFromHome(String title, Class<T> screen) {
        Activity main = open(MainActivity.class, loginAdmin());
        clickTile(main, R.id.sampling_RecyclerView, title);
        return openStarted(main, screen);
    }

    // views

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a field whose text starts a lookup, and lets the reply land. */
    public static void enter(Activity activity, int id, String text) {
        type(activity, id, text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Selects the spinner entry shown as name. */
    public static void choose(Activity activity, int spinnerId, String name) {
        choose((Spinner) activity.findViewById(spinnerId), name);
    }

    public static void choose(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((AutoCompleteBean) spinner.getAdapter().getItem(i)).getName())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in spinner");
    }

    public static String chosen(Activity activity, int spinnerId) {
        return chosen((Spinner) activity.findViewById(spinnerId));
    }

    public static String chosen(Spinner spinner) {
        return ((AutoCompleteBean) spinner.getSelectedItem()).getName();
    }

    /** Selects a spinner's entry by position. */
    public static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** Taps a date field and sets the date in the picker it opens (month 1-12). */
    public static void pickDate(Activity activity, int id, int year, int month, int day) {
        pickDate(activity.findViewById(id), year, month, day);
    }

    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // dialogs, toasts

    /** The message of the latest dialog (a form's check, a refusal). */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Answers the latest dialog with its positive button. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    // lists

    /** The rows a paged list shows (its "more" footer not counted). */
    public static int count(ListView rows) {
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    /** Scrolls a paged list to its last row and lets it come to rest, which asks for the next page. */
    public static void scrollToEnd(ListView rows) {
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(rows, "mOnScrollListener");
        int total = rows.getCount();
        listener.onScroll(rows, 0, total, total);
        listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    public static void search(Activity list, String text) {
        ((SearchView) list.findViewById(R.id.searchView)).setQuery(text, false);
        idle();
    }

    /** The sampling numbers a sample list's rows show, top to bottom. */
    public static List<String> shownNumbers(ListView list) {
        idle();
        shadowOf(list).populateItems();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.tv_SamplingNo);
            if (no != null) {
                numbers.add(no.getText().toString());
            }
        }
        return numbers;
    }

    public static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** The position of the sample list's row that shows samplingNo. */
    public static int rowOf(ListView list, String samplingNo) {
        int position = shownNumbers(list).indexOf(samplingNo);
        assertTrue("no row " + samplingNo, position >= 0);
        return position;
    }

    /** Long-presses a row, which shows the row's menu, and chooses the menu item at item. */
    public static void chooseFromMenu(ListView rows, int position, int item) {
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    // the enterprise screen (EnterpriseDefActivity)

    /** Types an enterprise, takes the region the region popup offers first, and saves. */
    public static void saveEnterprise(Activity def, String name, String address, String contact, String telephone) {
        type(def, R.id.et_Name, name);
        def.findViewById(R.id.tv_Region).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        type(def, R.id.et_Address, address);
        type(def, R.id.et_Contact, contact);
        type(def, R.id.et_Telephone, telephone);
        click(def, R.id.btn_save);
    }
}
