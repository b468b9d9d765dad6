/*
 * Drives the app's update flow against the test backend, which each test starts by publishing as
 * version 3 with a fixed APK body. LaunchActivity and AboutActivity are built with Robolectric.
 * Helpers wait for the newest dialog of a type to show and for the next activity a screen starts.
 * assertInstalls then checks that this start is the package installer's view intent on the
 * downloaded file, and that the file holds exactly the published bytes. downloaded plants an APK
 * whose version the shadow package manager reports, so launch can find an update already on disk.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.view.DownloadDialog;
import com.zalbenia.zhaozhubao.view.UpdateAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at launch and in About: version comparison, the download and the install. */
public class UpdateTest extends StandInTest {
    /**
     * Published as the body of version 3; assertInstalls compares every downloaded file against
     * these five bytes.
     */
    private static final byte[] APK = {'P', 'K', 3, 4, 3};
    /**
     * Where a download of version 3 is expected to land inside FILES_DIR.
     */
    private static final File APK_3 = new File(AppConstants.FILES_DIR, "zhaozhubao_3.apk");

    @Before
    public void publishVersion3() {
        // Earlier downloads are cleared first, because a version 3 APK left on disk would be
        // installed at launch without the download dialog, as
        // onlyAnApkOfTheNewVersionIsInstalledWithoutDownload shows.
        FileUtils.deleteDirectory(AppConstants.FILES_DIR);
        backend.publishVersion(3, APK);
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        // Both checks are needed: the latest dialog may be of another type, or may already be
        // dismissed.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the condition keeps
        // what it read in next[0] rather than asking a second time and getting null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertInstalls(File apk, Intent intent) throws Exception {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The intent must point at this exact file by absolute path, not just at a file of the
        // same name.
        assertEquals(apk.getAbsolutePath(), intent.getData().getPath());
        // Equal bytes show that the download wrote the published body, not merely a file at the
        // expected path.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    /** Writes an APK into FILES_DIR that the package manager reads as the given version. */
    private static File downloaded(String name, int versionCode) throws Exception {
        File apk = new File(FileUtils.createDirectory(AppConstants.FILES_DIR), name);
        Files.write(apk.toPath(), APK);
        PackageInfo info = new PackageInfo();
        info.versionCode = versionCode;
        // Registers the version only for this file's absolute path; the one-byte broken.apk
        // written below gets no entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        return apk;
    }

    @Test
    public void confirmAtLaunchDownloadsTheApkAndInstallsIt() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DownloadDialog dialog = waitForDialog(DownloadDialog.class);
        assertEquals("发现新版本，是否立即下载？", ((TextView) dialog.findViewById(R.id.download_hint)).getText().toString());

        dialog.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        // Confirming closes the dialog at once, before the download ends; the toast reports that
        // it goes on in the background.
        assertFalse(dialog.isShowing());
        assertEquals("已转入后台下载", ShadowToast.getTextOfLatestToast());
        assertInstalls(APK_3, waitForStart(launch));
    }

    @Test
    public void cancelAtLaunchClosesTheApp() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DownloadDialog dialog = waitForDialog(DownloadDialog.class);

        dialog.findViewById(R.id.confirm_dialog_hint_cancle).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling at launch finishes the activity and starts no other screen.
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void onlyAnApkOfTheNewVersionIsInstalledWithoutDownload() throws Exception {
        downloaded("zhaozhubao_2.apk", 2);
        // A second file with no registered version sits beside the version 2 APK and must be
        // passed over as well.
        Files.write(new File(AppConstants.FILES_DIR, "broken.apk").toPath(), new byte[]{0});
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitForDialog(DownloadDialog.class);
        // Version 2 on disk is not newer than what is published, so launch still asks to download
        // and installs nothing.
        assertNull(shadowOf(launch).getNextStartedActivity());

        File apk = downloaded("zhaozhubao_3.apk", 3);
        // Clears the first launch's dialog so that the null check below sees only the second
        // launch.
        ShadowDialog.reset();
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertInstalls(apk, waitForStart(launch));
        // With version 3 already on disk, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSameVersionIsNoUpdate() {
        // Publishes version 2, which this test treats as the installed version, so the check finds
        // nothing newer.
        backend.packageVersionCode = 2;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_update_root).performClick();
        UpdateAppDialog dialog = waitForDialog(UpdateAppDialog.class);
        // The update button asks the server; the dialog closes and a toast reports that the app is
        // current.
        dialog.findViewById(R.id.popup_update_app_to_update).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDownloadsTheNewerVersionOrCancels() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_update_root).performClick();
        UpdateAppDialog update = waitForDialog(UpdateAppDialog.class);
        // The dialog shows the installed version name.
        assertEquals("当前版本：1.0.0", ((TextView) update.findViewById(R.id.popup_update_app_new_version)).getText().toString());
        update.findViewById(R.id.popup_update_app_cancel).performClick();
        assertFalse(update.isShowing());
        // Unlike at launch, cancelling here leaves the screen open.
        assertFalse(about.isFinishing());

        about.findViewById(R.id.about_update_root).performClick();
        // The second tap runs the whole chain: update dialog, then download dialog, then install.
        waitForDialog(UpdateAppDialog.class).findViewById(R.id.popup_update_app_to_update).performClick();
        DownloadDialog download = waitForDialog(DownloadDialog.class);
        download.findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        assertInstalls(APK_3, waitForStart(about));
    }
}
