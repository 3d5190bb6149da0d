/*
 * Drives the profile editor through Robolectric, from sign-up and log-in to the fields, the date
 * and number pickers and the avatar flow, and checks three outcomes. The first test checks which
 * calls the band receives, what the stub server's member record holds, and that a start with the
 * local profile wiped restores it from the server. The second checks that imperial units show
 * feet, inches and pounds while the database keeps centimetres and kilograms. The third checks
 * that an avatar whose file cannot be written still shows. pickAvatar feeds both the album result
 * and the crop result by hand, and the pixel checks rely on its 160 px green square.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.theme.dup.UserInfoActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import static com.lanratra.ibraceletplus.pubufitpro.Ui.click;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.data;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.pick;
import static com.lanratra.ibraceletplus.pubufitpro.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile editor (J9) and the member info that brings it back at the start (J8). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Opaque, with red 0 and green 0xc0 (192). The reloaded avatar is checked only loosely against
     * it (green above 150, red below 60), while the freshly picked one is compared exactly.
     */
    private static final int GREEN = 0xff00c000;

    private Band band;

    @Before
    public void setUp() {
        // A fresh band per test; its asked list records the calls the app makes to it, in order.
        band = Band.bound();
    }

    @Test
    public void editedProfileAndAvatarReachServerAndBandAndComeBackAtTheNextStart() throws Exception {
        // signUp builds a user name from System.nanoTime, so each run works on a new account.
        DupMainActivity main = Ui.logIn(Ui.signUp("abc123"), "abc123");
        Ui.idle();
        // Cleared so that only the calls made by the profile edit below are counted.
        band.asked.clear();
        Ui.meTab(main);
        click(main, R.id.llUser);
        ActivityController<UserInfoActivity> editor = Ui.opened(UserInfoActivity.class);
        UserInfoActivity info = editor.get();
        Ui.type(info, R.id.etNickName, "Runner");
        click(info, R.id.ivFemale);
        click(info, R.id.tvBirthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May and the birthday reads 1985-05-20 at the end.
        date.updateDate(1985, 4, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        click(info, R.id.tvHeight);
        pick(181);
        click(info, R.id.tvWeight);
        pick(75);
        pickAvatar(info);
        click(info, R.id.ivSync);
        // Computed from the current year, so the expected profile line holds in any year the test
        // runs.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1985;
        assertEquals("[setOption[profile 181 75 0 0 " + age + "], setUserInfo]", band.asked.toString());

        click(info, R.id.ivBack);
        editor.pause().stop().destroy();
        // The log-in left the token in the running data under "Token"; the server's member_info
        // takes it as "tid".
        JSONObject tid = new JSONObject().put("tid", data("Token"));
        // The upload is asynchronous, so the server record is polled for up to 10000 until both
        // the nickname and the avatar reference appear.
        AppHarness.waitFor(() -> member(tid).contains("Runner") && member(tid).contains("headimg"), 10000);

        // the same account on a phone that holds none of it
        for (String key : new String[]{"nickname", "Gender", "Birthday", "Height", "Weight", "StepStride"}) {
            IBraceletplusSQLiteHelper.getInstance().delRunningData(key);
        }
        // Deleting the avatar file as well as the keys leaves nothing local, so whatever shows
        // after the next start must come from the server.
        File avatar = new File(SysUtil.createSDCardDir("/pubufitpro/imgs"), "headimg.jpg");
        avatar.delete();
        DupMainActivity next = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        AppHarness.waitFor(() -> avatar.isFile() && data("nickname").equals("Runner"), 10000);
        Ui.meTab(next);
        assertEquals("Runner", text(next, R.id.tvNickName));
        // (80, 80) is the centre of the 160 px square; shown() also asserts the width is 160.
        int pixel = shown((ImageView) next.findViewById(R.id.civAvatar)).getPixel(80, 80);
        assertTrue(Color.green(pixel) > 150 && Color.red(pixel) < 60);
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("1985-05-20 181 cm 75 kg 0 81", text(again, R.id.tvBirthday) + " " + text(again, R.id.tvHeight)
                + " " + text(again, R.id.tvWeight) + " " + data("Gender") + " " + data("StepStride"));
    }

    @Test
    public void imperialUnitsShowFeetInchesAndPoundsAndStoreCentimetresAndKilograms() {
        // A DistanceUnit of "1" selects imperial display. 181 cm is 71.3 in, which shows as 5'
        // 11''.
        IBraceletplusSQLiteHelper.getInstance().addRunningData("DistanceUnit", "1");
        IBraceletplusSQLiteHelper.getInstance().addRunningData("Height", "181");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("5' 11'' 132 lb", text(info, R.id.tvHeight) + " " + text(info, R.id.tvWeight));

        click(info, R.id.tvHeight);
        // 4 ft 9 in is 57 in; 57 × 2.54 = 144.78 cm is what gets stored.
        pick(4, 9);
        assertEquals("4' 9''", text(info, R.id.tvHeight));
        assertEquals(144.78, Double.parseDouble(data("Height")), 0.01);
        assertEquals("65", data("StepStride"));
        click(info, R.id.tvWeight);
        // 52 lb / 2.2046 ≈ 23.59 kg is what gets stored.
        pick(52);
        assertEquals("52 lb", text(info, R.id.tvWeight));
        assertEquals(23.59, Double.parseDouble(data("Weight")), 0.01);
    }

    @Test
    public void avatarThatCannotBeSavedStillShows() {
        Ui.logIn(Ui.signUp("abc123"), "abc123");
        // the storage refuses the avatar file: a folder stands where it goes
        new File(SysUtil.createSDCardDir("/pubufitpro/imgs"), "headimg.jpg").mkdir();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        pickAvatar(info);
        assertEquals(GREEN, shown((ImageView) info.findViewById(R.id.civUserIcon)).getPixel(80, 80));
    }

    /** The user picks a photo from the album and crops it; the crop hands back a green square. */
    private static void pickAvatar(UserInfoActivity info) {
        // The tap opens a list dialog; row 0 leads to the album, as the ACTION_PICK assertion
        // confirms.
        click(info, R.id.civUserIcon);
        Ui.pickRow(0);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Bitmap square = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        square.eraseColor(GREEN);
        // The crop result carries the bitmap itself in the "data" extra rather than a file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
    }

    private static Bitmap shown(ImageView view) {
        // The cast holds only while the view shows a BitmapDrawable, and the width check ties the
        // shown image to the 160 px crop.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(160, bitmap.getWidth());
        return bitmap;
    }

    private static String member(JSONObject tid) {
        try {
            // The body is {"tid": token}. Any failure is rethrown unchecked so that the call can
            // sit inside waitFor's lambda.
            return Ui.api("http://api.app.example:8081/member-service", "member_info", tid).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
