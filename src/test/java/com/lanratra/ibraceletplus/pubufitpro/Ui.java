package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.LoginActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.RegisterActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the screens: taps, typing, pickers, and the screens that open. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view; ButterKnife takes one tap per turn of the main looper, so the turn is run. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    public static String data(String key) {
        return IBraceletplusSQLiteHelper.getInstance().getRunningData(key, "");
    }

    public static void waitToast(String text) {
        AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Sets the number pickers of the dialog shown last, in order, and confirms it. */
    public static void pick(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        for (int i = 0; i < values.length; i++) {
            pickers.get(i).setValue(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void pickRow(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        idle();
    }

    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the activity of that class once the app starts it (other starts, such as permission requests, pass). */
    public static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 10000);
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return opened(type).get();
    }

    /** Signs a new account up on the sign-up screen; gives its name. */
    public static String signUp(String password) {
        String user = "u" + System.nanoTime() + "@example.com";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.etName, user);
        type(reg, R.id.etPassword, password);
        type(reg, R.id.etPassword2, password);
        click(reg, R.id.bRegister);
        AppHarness.waitFor(reg::isFinishing, 10000);
        return user;
    }

    /** Logs in on the log-in screen and gives the tabs it opens. */
    public static DupMainActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.bLogin);
        return open(DupMainActivity.class);
    }

    /** The texts shown in the activity's window, in order. */
    public static List<String> texts(Activity a) {
        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(a.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Shows a tab of the main screen (0 home ... 3 me), as a tap on it does. */
    public static void tab(DupMainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    public static void meTab(DupMainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        idle();
    }

    /** Asks the stub server directly, as another phone of the same account would. */
    public static JSONObject api(String url, String cmd, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("action_cmd", cmd).put("body", body).toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
    }
}
