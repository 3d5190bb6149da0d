/*
 * Robolectric tests that drive the login, sign-up, forgotten-password, change-password and log-out
 * screens through the Ui helpers. They then check the account values the app stored (read with
 * data) and the member service's answers. setUp binds the band service through AppHarness, which
 * also starts the local server, and then opens LoginActivity. Most tests create a fresh account
 * with Ui.signUp or a name built from System.nanoTime, so they don't depend on each other's
 * accounts.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.ForgetPwdActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.LoginActivity;
import com.lanratra.ibraceletplus.pubufitpro.sign.RegisterActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.ChangePasswordActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import static com.lanratra.ibraceletplus.pubufitpro.Ui.click;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.data;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.error;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.open;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.type;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: log in, skip, sign up, forgotten and changed password, log out (J2-J7). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Binding first lets the activity's bindService reach SampleBleService while the activity
        // is being set up.
        AppHarness.bindBleService();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logInRefusesEmptyNameEmptyPasswordAndWrongPasswordThenOpensTheTabs() {
        // Each click is checked against the first rule it breaks: first no name, then a password
        // of bad length, then a password the server refuses, which shows a toast and stores no
        // token.
        click(login, R.id.bLogin);
        assertEquals(login.getString(R.string.app_login_username_missed), error(login, R.id.etName));
        type(login, R.id.etName, "demo@example.com");
        click(login, R.id.bLogin);
        assertEquals(login.getString(R.string.app_login_password_len_invalid), error(login, R.id.etPassword));
        type(login, R.id.etPassword, "654321");
        click(login, R.id.bLogin);
        waitToast(login.getString(R.string.app_login_error_499));
        assertEquals("", data("Token"));

        // The right password opens the main tabs, finishes the login screen, and stores the name,
        // a 32-character token and a numeric member id.
        type(login, R.id.etPassword, "123456");
        click(login, R.id.bLogin);
        assertNotNull(open(DupMainActivity.class));
        assertTrue(login.isFinishing());
        assertEquals("demo@example.com", data("username"));
        assertEquals(32, data("Token").length());
        assertTrue(data("memberid").matches("\\d+"));
    }

    @Test
    public void skipOpensTheAppWithoutAnAccount() {
        click(login, R.id.tvSkip);
        assertNotNull(open(DupMainActivity.class));
        assertEquals("false", data("bFirst"));
        assertEquals("", data("Token"));
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        click(login, R.id.tvSignup);
        RegisterActivity reg = open(RegisterActivity.class);
        // A name built from System.nanoTime differs on each run, so the server can't already hold
        // it.
        String user = "new" + System.nanoTime() + "@example.com";
        type(reg, R.id.etName, user);
        type(reg, R.id.etPassword, "abc123");
        type(reg, R.id.etPassword2, "abc123");
        click(reg, R.id.bRegister);
        // waitFor runs the main looper until the screen finishes, for at most 10000 ms.
        AppHarness.waitFor(reg::isFinishing, 10000);
        waitToast(reg.getString(R.string.app_register_success));
        assertEquals(user, data("username"));
        // A successful sign-up carries the new name into the login screen's name field.
        LoginActivity again = open(LoginActivity.class);
        assertEquals(user, ((EditText) again.findViewById(R.id.etName)).getText().toString());

        Ui.logIn(user, "abc123");
        assertEquals(32, data("Token").length());
    }

    @Test
    public void signUpRefusesBadInputAndATakenName() {
        click(login, R.id.tvSignup);
        RegisterActivity reg = open(RegisterActivity.class);
        // Checks run in order: a name without an at sign fails the format rule, passwords of 5 and
        // 17 characters both fail the length rule, and unequal copies fail the match rule.
        type(reg, R.id.etName, "demo.example.com");
        click(reg, R.id.bRegister);
        assertEquals(reg.getString(R.string.app_login_username_format_invalid), error(reg, R.id.etName));
        type(reg, R.id.etName, "demo@example.com");
        for (String bad : new String[]{"abc12", "abcdefghij1234567"}) {
            type(reg, R.id.etPassword, bad);
            click(reg, R.id.bRegister);
            assertEquals(reg.getString(R.string.app_login_password_len_invalid), error(reg, R.id.etPassword));
        }
        type(reg, R.id.etPassword, "abc123");
        type(reg, R.id.etPassword2, "abc124");
        click(reg, R.id.bRegister);
        assertEquals(reg.getString(R.string.app_change_password_error_new_pwd_unmatch), error(reg, R.id.etPassword2));

        // The login test's name is already registered, so only the server refuses it: a toast
        // appears and the screen stays open.
        type(reg, R.id.etPassword2, "abc123");
        click(reg, R.id.bRegister);
        waitToast(reg.getString(R.string.app_register_error));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordRefusesAMalformedAddressAndMailsANewPassword() throws Exception {
        String user = Ui.signUp("abc123");
        click(login, R.id.tvForget);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.etName, "user@");
        click(forget, R.id.bForget);
        assertEquals(forget.getString(R.string.app_login_username_format_invalid), error(forget, R.id.etName));

        type(forget, R.id.etName, user);
        click(forget, R.id.bForget);
        AppHarness.waitFor(forget::isFinishing, 10000);
        waitToast(forget.getString(R.string.app_getback_pwd_success));
        // The server writes each mail to a file in its data folder, named by the URL-encoded
        // account name; the regex keeps only the word after the new-password label.
        File mail = new File(AppHarness.stubData(), "mail/" + URLEncoder.encode(user, "UTF-8") + ".txt");
        String sent = Files.readString(mail.toPath()).replaceAll("(?s).*Your new password: (\\S+).*", "$1");
        Ui.logIn(user, sent);
        assertEquals(user, data("username"));
    }

    @Test
    public void changePasswordRefusesShortAndUnmatchedPasswordsAndAWrongOldOne() {
        String user = Ui.signUp("abc123");
        Ui.logIn(user, "abc123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.tvChange);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // The new password is checked before the old one: a 5-character one fails the length rule,
        // unequal copies then fail the match rule, and only then does the server refuse a wrong
        // old password.
        type(change, R.id.etOldPwd, "abc123");
        type(change, R.id.etNewPwd, "abc12");
        type(change, R.id.etNewPwd2, "abc12");
        click(change, R.id.bChange);
        waitToast(change.getString(R.string.app_login_password_len_invalid));
        type(change, R.id.etNewPwd, "newpass1");
        click(change, R.id.bChange);
        waitToast(change.getString(R.string.app_change_password_error_new_pwd_unmatch));
        type(change, R.id.etOldPwd, "abc124");
        type(change, R.id.etNewPwd2, "newpass1");
        click(change, R.id.bChange);
        waitToast(change.getString(R.string.app_change_password_error_499));

        // With the right old password the change succeeds, and logging in with the new password
        // shows the server took it.
        type(change, R.id.etOldPwd, "abc123");
        click(change, R.id.bChange);
        waitToast(change.getString(R.string.app_change_password_success));
        Ui.logIn(user, "newpass1");
        assertEquals(user, data("username"));
    }

    @Test
    public void logOutRemovesTheAccountDataAndEndsTheServerSession() throws Exception {
        Ui.logIn(Ui.signUp("abc123"), "abc123");
        String token = data("Token");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.setting_user_info_logout), Ui.text(info, R.id.tvLogin));
        click(info, R.id.tvLogin);
        assertNotNull(open(LoginActivity.class));
        // After log-out, the old token gets error_code 401 from member_info, so the session ended
        // on the server too.
        assertEquals("401", Ui.api("http://api.app.example:8081/member-service", "member_info",
                new JSONObject().put("tid", token)).getString("error_code"));
        for (String key : new String[]{"Token", "username", "memberid", "nickname"}) {
            assertEquals(key, "", data(key));
        }
    }

    @Test
    public void logOutAfterAnEditLeavesTheServerProfileAsItWas() throws Exception {
        Ui.logIn(Ui.signUp("abc123"), "abc123");
        JSONObject tid = new JSONObject().put("tid", data("Token"));
        ActivityController<UserInfoActivity> editor = Robolectric.buildActivity(UserInfoActivity.class).setup();
        type(editor.get(), R.id.etNickName, "Runner");
        editor.pause().stop().destroy();
        // The nickname edit is sent once the screen is destroyed; waitFor polls the server until
        // it reads Runner.
        AppHarness.waitFor(() -> name(tid).equals("Runner"), 10000);

        // edited again, logged out with no network, and the network is back as the screen closes
        editor = Robolectric.buildActivity(UserInfoActivity.class).setup();
        type(editor.get(), R.id.etNickName, "Walker");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is gone at log-out and back before the editor closes, so the pending edit
        // could only go out after the account data was removed; after a second the server still
        // holds the first name.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(editor.get(), R.id.tvLogin);
        assertNotNull(open(LoginActivity.class));
        shadowOf(cm).setActiveNetworkInfo(online);
        editor.pause().stop().destroy();
        Thread.sleep(1000);
        assertEquals("Runner", name(tid));
    }

    /** The name in the account's profile on the server. */
    private static String name(JSONObject tid) {
        try {
            // Reads the first userinfo entry of member_info's body; no entry gives an empty
            // string, and any request or parse error fails the test as an IllegalStateException.
            JSONObject user = Ui.api("http://api.app.example:8081/member-service", "member_info", tid)
                    .getJSONObject("body").getJSONArray("userinfo").optJSONObject(0);
            return user == null ? "" : user.getString("name");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
