/*
 * Exercises the name-card and company-certificate verification screens against the test backend's
 * certificate records. Each test seeds a card's verify_status, starts the screen with a user id
 * and a sign-up flag, and waits for the state text. As the cases here use them, status 0 means
 * checking, 1 passed, 2 refused and 3 not uploaded. photo plays the host's side of a camera or
 * album pick through the HostMedia provider, and submitting uploads the JPEG. The test then reads
 * back the backend record, the saved preference and the bytes the file server returns.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.bean.CardBean;
import com.zalbenia.zhaozhubao.standin.Certificates;
import com.zalbenia.zhaozhubao.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Name-card and company-certificate verification: the states from the stand-in's review, photos, uploads. */
public class VerificationTest extends StandInTest {
    /**
     * State text shown while a card waits for review, which is status 0 on the backend.
     */
    private static final String CHECKING = "资料审核中，如有疑问请联系客服";
    /**
     * Toast shown after a successful submit.
     */
    private static final String UPLOADED = "上传成功，请等待审核";
    /**
     * Preference keys for the certificate URLs, indexed in card type order 2, 3, 4, so PREFS[i]
     * belongs to type i + 2.
     */
    private static final String[] PREFS = {"user_license_picture", "user_taxation_picture", "user_code_picture"};
    /**
     * Every controller built by start goes here and is destroyed after the test, so no screen
     * outlives its test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Static because photo and assertServed are static; each setup replaces it with a freshly
     * registered provider.
     */
    private static HostMedia media;
    /**
     * Counts every photo made in this JVM and is never reset, so each jpeg gets a different
     * colour, even across tests.
     */
    private static int photos;

    @Before
    public void hostWithStorageAndMedia() {
        // The app sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the MediaStore authority so that media URIs the app receives or hands
        // out resolve to this provider.
        media = Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
    }

    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) controller.destroy();
    }

    private <T extends Activity> T start(Class<T> type, String userId, boolean fromSignUp) {
        // extra_data carries the sign-up flag and intent_data the user id; several tests pass null
        // for the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("extra_data", fromSignUp);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.putExtra("intent_data", userId)).setup();
        started.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each photo is of a colour of its own, so that two uploads of one file show. */
    private static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        // Trace of the colour: the first photo gets 0x3F1B27, the second 0x7E364E, and the fifth
        // gets 0x13B87C3 masked to 0x3B87C3. The mask keeps the product within 24-bit RGB.
        graphics.setColor(new Color(++photos * 0x3F1B27 & 0xFFFFFF));
        graphics.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Taps the photo's row, picks the camera or the album in the popup, and answers as the host does: the
     * camera writes its photo where the app asked; the album gives the media URI of a photo file. A second passes
     * on the host's clock before each photo.
     */
    private static void photo(Activity activity, int rowId, boolean camera) throws Exception {
        // The clock is advanced before the tap, so each photo is taken at a later time than the
        // one before.
        SystemClock.sleep(1000);
        activity.findViewById(rowId).performClick();
        // The row opens a popup window that offers camera or album; its content view holds both
        // buttons.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(camera ? R.id.popup_camera : R.id.popup_album).performClick();
        // The intent the app started for the photo; the result is later sent back against this
        // same request.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // media.path maps the output URI that the app handed to the camera onto a file, so the
            // app finds the photo where it asked.
            Files.write(new File(media.path(output)).toPath(), jpeg());
            // No result data: a camera result delivers the photo only through the file.
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            File file = File.createTempFile("album", ".jpg");
            Files.write(file.toPath(), jpeg());
            // media.add registers the temp file and returns its media URI, which the app reads as
            // the picked photo.
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(media.add(file.getPath())));
        }
    }

    /** The uploaded photo is a JPEG served back on the file server's path. */
    private static byte[] assertServed(String path) throws Exception {
        // The path is appended to the file server's root, so the cer_url strings stored by the
        // backend resolve directly.
        try (InputStream in = new URL("http://203.0.113.1:9300/" + path).openStream()) {
            byte[] bytes = in.readAllBytes();
            // Checks the JPEG start-of-image marker.
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
            // Returned so that callers can compare the contents of different uploads.
            return bytes;
        }
    }

    private static Certificates.Card card(String user, int type) {
        // The backend's record for this user and card type; tests read and change its fields
        // directly.
        return backend.certificates.card(user, type);
    }

    private static Certificates.Card seed(String user, int type, int status) throws Exception {
        Certificates.Card card = card(user, type);
        // The _old suffix lets a later check tell a new upload from the seeded one.
        card.cer_url = "upload/cer/" + user + "/" + type + "_old.jpg";
        // Stores a JPEG under the seeded path, so the file server can serve it.
        backend.server.files.put(card.cer_url, jpeg());
        card.verify_status = status;
        return card;
    }

    @Test
    public void nameCardPhotoIsUploadedAndWaitsForReview() throws Exception {
        signIn("u-card");
        NameVerifyActivity activity = start(NameVerifyActivity.class, null, false);
        Button submit = activity.findViewById(R.id.name_verify_submit);
        // Before any upload the state asks for the photo; submit is shown but stays disabled until
        // a photo is taken.
        waitFor(() -> "请上传本人手持身份证照片".equals(text(activity, R.id.name_verify_state)));
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());

        photo(activity, R.id.name_verify_card_root, true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> UPLOADED.equals(ShadowToast.getTextOfLatestToast()));
        // After the upload the state switches to the checking text and the button goes away.
        assertEquals(CHECKING, text(activity, R.id.name_verify_state));
        assertEquals(View.GONE, submit.getVisibility());
        Certificates.Card card = card("u-card", Certificates.NAME_CARD);
        assertEquals(0, card.verify_status);
        // The screen keeps the uploaded URL under user_card_picture, the same string the backend
        // stored.
        assertEquals(card.cer_url, SharedPrefs.get(activity, "user_card_picture", ""));
        assertServed(card.cer_url);
    }

    @Test
    public void aRefusedNameCardTakesANewPhotoAndAPassedOneShowsSo() throws Exception {
        signIn("u-refused");
        // Status 2 is a refusal.
        seed("u-refused", Certificates.NAME_CARD, 2);
        NameVerifyActivity refused = start(NameVerifyActivity.class, null, false);
        Button submit = refused.findViewById(R.id.name_verify_submit);
        waitFor(() -> "实名认证未通过，请重新上传".equals(text(refused, R.id.name_verify_state)));
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());

        // An album pick this time, to cover the second source.
        photo(refused, R.id.name_verify_card_root, false);
        submit.performClick();
        waitFor(() -> CHECKING.equals(text(refused, R.id.name_verify_state)));
        assertServed(card("u-refused", Certificates.NAME_CARD).cer_url);

        // The review passes on the backend, and a freshly started screen must read the new status.
        backend.certificates.review("u-refused", Certificates.NAME_CARD, true);
        NameVerifyActivity passed = start(NameVerifyActivity.class, null, false);
        waitFor(() -> "实名认证已通过".equals(text(passed, R.id.name_verify_state)));
        assertEquals(View.GONE, passed.findViewById(R.id.name_verify_submit).getVisibility());
        // A passed card can't be retaken: its row has no click listener.
        assertFalse(passed.findViewById(R.id.name_verify_card_root).hasOnClickListeners());
    }

    @Test
    public void fromSignUpTheCheckingNameCardLeadsOnAndAPassedCheckClosesTheScreen() throws Exception {
        // No signIn here: the user id comes only through the intent, with the sign-up flag set.
        NameVerifyActivity activity = start(NameVerifyActivity.class, "u-signup", true);
        assertEquals("请上传本人手持身份证照片", text(activity, R.id.name_verify_state));
        photo(activity, R.id.name_verify_card_root, true);
        activity.findViewById(R.id.name_verify_submit).performClick();
        waitFor(() -> CHECKING.equals(text(activity, R.id.name_verify_state)));

        // In the sign-up flow, a card waiting for review offers the way on to the company
        // certificates.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name_verify_to_verify_root).getVisibility());
        activity.findViewById(R.id.name_verify_to_verify).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-signup", next.getStringExtra("intent_data"));
        // Both the user id and the sign-up flag are handed on to the next screen.
        assertTrue(next.getBooleanExtra("extra_data", false));

        backend.certificates.review("u-signup", Certificates.NAME_CARD, true);
        // Pulling the frame reloads the status; once it has passed in the sign-up flow, the screen
        // closes with a toast.
        pull(activity.findViewById(R.id.view_frame));
        waitFor(activity::isFinishing);
        assertEquals("认证已通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "com.zalbenia.zhaozhubao.util") // image names take the host's clock
    public void companyCertificatesNeedAllThreePhotosAndWaitForReview() throws Exception {
        signIn("u-co");
        CertificateVerifyActivity activity = start(CertificateVerifyActivity.class, "u-co", false);
        Button submit = activity.findViewById(R.id.certificate_verify_submit);
        // The initial prompt asks for all three certificates.
        waitFor(() -> "请上传营业执照、税务登记证和组织机构代码证".equals(text(activity, R.id.certificate_verify_state)));

        photo(activity, R.id.certificate_verify_license_root, true);
        photo(activity, R.id.certificate_verify_taxation_root, false);
        // Two photos out of three don't enable submit.
        assertFalse(submit.isEnabled());
        photo(activity, R.id.certificate_verify_code_root, true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The clock stands still until the upload is in, as when the three photos are compressed in one millisecond.
        for (int i = 0; i < 1000 && card("u-co", 2).cer_url.isEmpty(); i++) Thread.sleep(10);
        waitFor(() -> UPLOADED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CHECKING, text(activity, R.id.certificate_verify_state));
        assertEquals(View.GONE, submit.getVisibility());
        // The served bytes go in as strings, since byte arrays compare by identity in a HashSet.
        Set<String> served = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            Certificates.Card card = card("u-co", i + 2);
            assertEquals(0, card.verify_status);
            assertEquals(card.cer_url, SharedPrefs.get(activity, PREFS[i], ""));
            served.add(Arrays.toString(assertServed(card.cer_url)));
        }
        // Three distinct contents show that each card got its own photo and not one file three
        // times; because jpeg varies the colour, equal bytes would mean the same photo.
        assertEquals(3, served.size());
    }

    @Test
    public void onlyTheRefusedCertificateIsUploadedAgain() throws Exception {
        signIn("u-again");
        // The licence is refused, while taxation and code have passed.
        seed("u-again", 2, 2);
        String taxation = seed("u-again", 3, 1).cer_url;
        String code = seed("u-again", 4, 1).cer_url;
        CertificateVerifyActivity activity = start(CertificateVerifyActivity.class, "u-again", true);
        Button submit = activity.findViewById(R.id.certificate_verify_submit);
        waitFor(() -> "企业认证未通过，请重新上传未通过的证件".equals(text(activity, R.id.certificate_verify_state)));
        assertFalse(submit.isEnabled());
        // Passed cards keep their rows unclickable, so only the licence can be retaken.
        assertFalse(activity.findViewById(R.id.certificate_verify_taxation_root).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.certificate_verify_code_root).hasOnClickListeners());

        photo(activity, R.id.certificate_verify_license_root, false);
        // One new photo is enough here, because the other two have already passed.
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> CHECKING.equals(text(activity, R.id.certificate_verify_state)));
        Certificates.Card license = card("u-again", 2);
        assertEquals(0, license.verify_status);
        // The new upload replaced the seeded path.
        assertNotEquals("upload/cer/u-again/2_old.jpg", license.cer_url);
        assertServed(license.cer_url);
        // The passed taxation card is left untouched.
        assertEquals(1, card("u-again", 3).verify_status);
        String[] paths = {license.cer_url, taxation, code};
        // The preferences hold the new licence URL beside the two seeded paths, which stay
        // unchanged.
        for (int i = 0; i < 3; i++) assertEquals(paths[i], SharedPrefs.get(activity, PREFS[i], ""));

        // Passed in full, the screen of the sign-up flow says so and closes.
        backend.certificates.review("u-again", 2, true);
        // Started with the sign-up flag set; only in that flow does full approval close the
        // screen.
        CertificateVerifyActivity passed = start(CertificateVerifyActivity.class, "u-again", true);
        waitFor(passed::isFinishing);
        assertEquals("企业认证已通过", text(passed, R.id.certificate_verify_state));
        assertEquals("认证已通过", ShadowToast.getTextOfLatestToast());
    }

    private static ArrayList<CardBean> cards(int... states) {
        ArrayList<CardBean> list = new ArrayList<>();
        // Built through JSON so that only verify_status is set on each bean.
        for (int state : states) list.add(new Gson().fromJson("{\"verify_status\":" + state + "}", CardBean.class));
        return list;
    }

    @Test
    public void checkingOutranksNotUploadedWhichOutranksRefused() {
        // The ids only let both screens start; the rule itself is checked on their compute methods
        // alone.
        NameVerifyActivity name = start(NameVerifyActivity.class, "u-rule", false);
        CertificateVerifyActivity company = start(CertificateVerifyActivity.class, null, false);
        // Trace: {2,0,1} has a card in review, so 0 wins over the refusal. {2,3,1} has none in
        // review but one not uploaded, giving 3. {2,1,1} has only a refusal, giving 2, and {1,1,1}
        // has all passed, giving 1.
        int[][] cases = {{2, 0, 1}, {2, 3, 1}, {2, 1, 1}, {1, 1, 1}};
        int[] expected = {0, 3, 2, 1};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(expected[i], name.computeVerifyStatus(cards(cases[i])));
            assertEquals(expected[i], company.computeVerifyState(cards(cases[i])));
        }
    }
}
