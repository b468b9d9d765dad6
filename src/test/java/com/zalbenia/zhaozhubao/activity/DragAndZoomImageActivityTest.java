package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;

public class DragAndZoomImageActivityTest extends StandInTest {

    /** A 60 x 40 PNG. */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image is enough, because only its 60-pixel width is checked to tell the test
        // picture from anything else.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static PhotoView open(String file, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DragAndZoomImageActivity.class)
                .putExtra("extra_data", file).putExtra("intent_data", url);
        return Robolectric.buildActivity(DragAndZoomImageActivity.class, intent).setup().get().findViewById(R.id.iv_photo);
    }

    private static int width(Drawable drawable) {
        // Returns -1 for a null or non-bitmap drawable, such as a placeholder, so the check fails
        // and waitFor keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void aLocalFileIsShown() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), png());
        // This test never registers the server path with the backend, so a width of 60 can only
        // come from the temporary file.
        PhotoView photo = open(file.getPath(), "upload/avatar/other.png");
        assertEquals(60, width(photo.getDrawable()));
    }

    @Test
    public void aServerPathIsDownloadedFirst() throws Exception {
        backend.server.files.put("upload/avatar/u7.png", png());
        PhotoView photo = open("", "upload/avatar/u7.png");
        // The download finishes after setup() returns, so the width is polled rather than asserted
        // at once.
        waitFor(() -> width(photo.getDrawable()) == 60);
    }
}
