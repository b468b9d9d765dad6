/*
 * Drives the account screens end to end against the backend under native graphics, so bitmaps hold
 * real pixels. openAccount seeds a backend user, signs them in, opens Me from MainActivity and
 * taps its avatar row. Every screen is started through start(), which records it for destruction
 * after the test. The avatar tests feed a generated red and blue photo through the camera or album
 * result, the crop screen and the upload, then decode the uploaded bytes. The edit tests save
 * through their screens and check that the backend, the account screen and the cached account
 * agree.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.diamond.PhotoPicker;
import com.zalbenia.zhaozhubao.standin.Accounts;
import com.zalbenia.zhaozhubao.standin.Certificates;
import com.zalbenia.zhaozhubao.util.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.click;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.text;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.toast;
import static com.zalbenia.zhaozhubao.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen: the account and its verification states, the avatar taken by camera or
 * album, cropped and uploaded, the company, contact and business edits, and the company address.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountActivityTest extends StandInTest {
    /**
     * Controllers are kept in start order. In these tests the MainActivity from openAccount is
     * first, which the camera test uses to reach Me.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The backend's record for the current test. Tests change it to mimic server-side edits and
     * read it to check saves.
     */
    private Accounts.User user;

    @After
    public void destroyStarted() {
        destroyAll();
    }

    /** Destroys the screens start() started, so none stays registered on the event bus. */
    static void destroyAll() {
        // Without this, the activities would stay alive from one test into the next.
        for (ActivityController<?> controller : started) controller.destroy();
        started.clear();
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // Builds whatever class the intent names, so intents the app recorded can be replayed.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user sent a photo of this type and the back office gave its verdict. */
    static void reviewed(String userId, int cerType, boolean pass) {
        // Resets the card's verify_status to 0 before the review runs.
        backend.certificates.card(userId, cerType).verify_status = 0;
        backend.certificates.review(userId, cerType, pass);
    }

    /** A signed-in phone user whose profile Me has loaded; its avatar row opens the account screen. */
    private AccountActivity openAccount(String phone) {
        // The empty second argument is passed as it stands. status and verify_status are set to
        // the values signIn writes.
        user = backend.accounts.addUser(phone, "");
        user.status = 1;
        user.verify_status = 4;
        user.company = "金石珠宝";
        user.chinese_name = "王五";
        user.specialty_material = "钻石,彩钻";
        user.company_address = "北京市 北京市 东城区 王府井1号";
        signIn(user.id);
        SharedPrefs.put(RuntimeEnvironment.getApplication(), "a", phone);
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The third tab is Me. Waiting for the loaded account matters because the account screen
        // shows the cached copy.
        click(main, R.id.home_tab03);
        waitFor(() -> AppApplication.getInstance().getAccount() != null);
        click(main, R.id.me_icon_root);
        // Replays the intent the avatar row started, as the system would.
        return start(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accountScreenShowsTheCachedAccountAndAPullReloadsIt() {
        AccountActivity account = openAccount("13700000001");
        assertEquals("账户信息", shown(account, R.id.view_title));
        assertEquals("13700000001", shown(account, R.id.account_phone));
        assertEquals("金石珠宝", shown(account, R.id.account_company));
        assertEquals("王五", shown(account, R.id.account_contacts));
        assertEquals("钻石,彩钻", shown(account, R.id.account_business));
        assertEquals("北京市 北京市 东城区 王府井1号", shown(account, R.id.account_address));
        // Nothing sent yet: neither row shows a pass.
        assertEquals(text(R.string.verifying), shown(account, R.id.account_name_verify));
        assertEquals(text(R.string.verifying), shown(account, R.id.account_card_verify));

        // Changes only the backend copy; the screens still hold the old company.
        user.company = "钻石之家";
        // cerType 3 is used as the number it is. Together these two reviews give one pass and one
        // fail to show.
        reviewed(user.id, Certificates.NAME_CARD, true);
        reviewed(user.id, 3, false);
        // A new account screen still shows the cached company, so only the pull below goes to the
        // server.
        assertEquals("金石珠宝", shown(start(new Intent(account, AccountActivity.class)), R.id.account_company));
        // The reload is asynchronous; waitFor polls until the new company is shown.
        pull(account.findViewById(R.id.view_frame));
        waitFor(() -> "钻石之家".equals(shown(account, R.id.account_company)));
        assertEquals(text(R.string.verify_success), shown(account, R.id.account_name_verify));
        assertEquals(text(R.string.verify_fail), shown(account, R.id.account_card_verify));
        assertEquals("钻石之家", AppApplication.getInstance().getAccount().getCompany());
    }

    /** A 120 x 80 photo: red on its left half, blue on its right. */
    private static void writePhoto(File file) throws Exception {
        // With TYPE_INT_RGB and the test x < 60, columns 0-59 are red and 60-119 are blue.
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) image.setRGB(x, y, x < 60 ? 0xFF0000 : 0x0000FF);
        }
        // Creates any folders the camera or album path lacks.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** Opens the avatar popup and picks one of its choices; returns what that choice starts. */
    private static ShadowActivity.IntentForResult choose(AccountActivity account, int choice) {
        click(account, R.id.account_icon_root);
        // The popup is the latest one the application shadow saw. It must be showing before the
        // tap and gone after it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.isShown());
        popup.findViewById(choice).performClick();
        assertFalse(popup.isShown());
        // The choice starts its intent for a result; the caller checks its action and request
        // code.
        return shadowOf(account).getNextStartedActivityForResult();
    }

    static boolean redThenBlue(int left, int right) {
        Color l = new Color(left);
        Color r = new Color(right);
        // Uses thresholds rather than exact colours, since scaling and encoding blend pixels near
        // the boundary.
        return l.getRed() > 200 && l.getBlue() < 60 && r.getBlue() > 200 && r.getRed() < 60;
    }

    /** The bitmap the view shows once its image has loaded (the end of its fade-in); null for none. */
    static Bitmap shownBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Layer 1 of a TransitionDrawable is the image it fades to; layer 0 is what it fades from.
        if (drawable instanceof TransitionDrawable) drawable = ((TransitionDrawable) drawable).getDrawable(1);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Whether the view shows the uploaded avatar (cube-sdk fades it in over a colour): red on its left, blue on its right. */
    static boolean showsAvatar(ImageView view) {
        Bitmap bitmap = shownBitmap(view);
        // Samples the middle row at a quarter and three quarters of the width, well away from the
        // colour boundary.
        return bitmap != null && redThenBlue(bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2),
                bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
    }

    /** Crops the picture the account screen hands to ImageCropActivity, then waits for its upload. */
    private void cropAndUpload(AccountActivity account) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CROP, crop.requestCode);
        Activity cropper = start(crop.intent);
        // Lets the crop screen finish its pending main-thread work before Done is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(cropper, R.id.crop__ic_done);
        assertTrue(cropper.isFinishing());
        String before = user.image_url;
        // Hands the crop screen's result back as if the system returned it; the upload starts from
        // here.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        toast("头像上传成功");
        // The server must have stored a new, non-empty image URL, and the cached account must
        // carry it.
        assertTrue(!user.image_url.isEmpty() && !user.image_url.equals(before));
        assertEquals(user.image_url, AppApplication.getInstance().getAccount().getImage_url());

        // The files the server received, keyed by URL. The bytes must equal the file the screen
        // kept at pendingPath.
        byte[] uploaded = backend.server.files.get(user.image_url);
        assertArrayEquals(Files.readAllBytes(new File(account.pendingPath).toPath()), uploaded);
        // The square inside the crop frame: the photo's middle, red on the left and blue on the right.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(uploaded));
        assertEquals(image.getWidth(), image.getHeight());
        // A square as tall as the photo, taken from its middle, spans x 20 to 100. Its quarter
        // points at 40 and 80 therefore fall in red and blue.
        assertTrue(redThenBlue(image.getRGB(image.getWidth() / 4, image.getHeight() / 2),
                image.getRGB(image.getWidth() * 3 / 4, image.getHeight() / 2)));
        assertTrue(showsAvatar(account.findViewById(R.id.account_icon)));
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShownHereAndOnMe() throws Exception {
        // Set before openAccount, so the screens start with storage already mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // HostMedia is registered under the media authority, so the content URIs in the camera and
        // album intents map to files it can resolve.
        HostMedia media = Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        AccountActivity account = openAccount("13700000002");
        ShadowActivity.IntentForResult camera = choose(account, R.id.popup_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(PhotoPicker.REQUEST_CAMERA, camera.requestCode);
        // The camera writes to the EXTRA_OUTPUT URI, so the photo goes to the file that URI maps
        // to before the result comes back.
        writePhoto(new File(media.path(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        // Null data: the result carries no data, so the screen has to read the photo from the
        // file.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndUpload(account);

        // Me loads the new avatar from the file server.
        assertEquals(user.image_url, SharedPrefs.get(account, "user_avatar", ""));
        // started.get(0) is the MainActivity. Its Me icon loads asynchronously, hence the waitFor.
        ImageView me = started.get(0).get().findViewById(R.id.me_icon);
        waitFor(() -> showsAvatar(me));
    }

    @Test
    public void albumPictureIsCroppedAndUploaded() throws Exception {
        HostMedia media = Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        AccountActivity account = openAccount("13700000003");
        ShadowActivity.IntentForResult album = choose(account, R.id.popup_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/photo1.png");
        writePhoto(photo);
        // The picked image comes back as a content URI in the result's data.
        shadowOf(account).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(media.add(photo.getPath())));
        // peek leaves the crop intent in place for cropAndUpload. The screen must resolve the URI
        // to the file path and pass it as intent_data.
        assertEquals(photo.getPath(), shadowOf(account).peekNextStartedActivityForResult().intent.getStringExtra("intent_data"));
        cropAndUpload(account);
    }

    /** Opens an edit screen from its row, checks the value it starts with, and saves the new one. */
    private Activity edit(AccountActivity account, int row, String now, String value) {
        click(account, row);
        Activity edit = start(shadowOf(account).getNextStartedActivity());
        // The company and contacts edits both use this input id, so one helper serves both.
        EditText input = edit.findViewById(R.id.change_company_name_input);
        assertEquals(now, input.getText().toString());
        // A lone space counts as empty, so save must be disabled.
        input.setText(" ");
        assertFalse(edit.findViewById(R.id.me_seve).isEnabled());
        input.setText(value);
        click(edit, R.id.me_seve);
        // Saving goes over the network, so the test waits for the screen to close.
        waitFor(edit::isFinishing);
        toast("修改成功");
        return edit;
    }

    @Test
    public void companyContactsAndBusinessAreSavedAndTheAccountUpdates() {
        AccountActivity account = openAccount("13700000004");
        // The helper returns the edit screen, so its title can still be read after it has
        // finished.
        assertEquals("修改公司名称", shown(edit(account, R.id.account_company_root, "金石珠宝", "钻石之家"), R.id.view_title));
        assertEquals("钻石之家", user.company);
        assertEquals("钻石之家", shown(account, R.id.account_company));
        edit(account, R.id.account_contacts_root, "王五", "赵六");
        assertEquals("赵六", user.chinese_name);
        assertEquals("赵六", shown(account, R.id.account_contacts));

        click(account, R.id.account_business_root);
        Activity business = start(shadowOf(account).getNextStartedActivity());
        assertEquals(text(R.string.change_business_title), shown(business, R.id.view_title));
        GridView grid = business.findViewById(R.id.complete_info_root);
        // Runs the main looper so the grid has laid out its children before one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 4 adds a third business, saved after the two already chosen and joined by commas.
        grid.getChildAt(4).performClick();
        click(business, R.id.me_seve);
        waitFor(business::isFinishing);
        assertEquals("钻石,彩钻,K金", user.specialty_material);
        assertEquals("钻石,彩钻,K金", shown(account, R.id.account_business));
        assertEquals("钻石,彩钻,K金", AppApplication.getInstance().getAccount().getSpecialty_material());
    }

    @Test
    public void businessesMustNotBeNone() {
        openAccount("13700000005");
        // Started from an intent with no extras. Saving must show the hint toast, keep the screen
        // open and leave the backend unchanged.
        Activity business = start(new Intent(RuntimeEnvironment.getApplication(), ChangeBusinessSelectActivity.class));
        click(business, R.id.me_seve);
        assertEquals(text(R.string.select_business_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(business.isFinishing());
        assertEquals("钻石,彩钻", user.specialty_material);
    }

    @Test
    public void companyAddressIsPickedAndSavedAsUpdateTypeFour() {
        AccountActivity account = openAccount("13700000006");
        click(account, R.id.account_address_root);
        Activity change = start(shadowOf(account).getNextStartedActivity());
        // The stored address is split: its first three space-separated parts fill the area and the
        // rest fills the street line.
        assertEquals("北京市 北京市 东城区", shown(change, R.id.address_manager_area));
        assertEquals("王府井1号", shown(change, R.id.address_manager_address));

        click(change, R.id.address_manager_area);
        // The area tap opens a dialog of three wheels: province, city and district.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(2);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", shown(change, R.id.address_manager_area));
        // An empty street line disables save.
        type(change, R.id.address_manager_address, "");
        assertFalse(change.findViewById(R.id.me_save).isEnabled());
        type(change, R.id.address_manager_address, "科技园2号");
        click(change, R.id.me_save);
        waitFor(change::isFinishing);
        // Saved as the area and the street joined by a space.
        assertEquals("广东省 深圳市 南山区 科技园2号", user.company_address);
        assertEquals("广东省 深圳市 南山区 科技园2号", shown(account, R.id.account_address));
    }
}
