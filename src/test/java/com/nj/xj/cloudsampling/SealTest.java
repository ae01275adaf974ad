/*
 * Checks the seal screen against a fresh test server. When no seal file exists locally, the screen
 * downloads one. A camera photo written to the same path replaces it. A file already present is
 * not fetched again. seal() names the one file that the downloads, the camera step and every
 * assertion share, and openSealScreen() logs in before opening, so the fetch runs with an admin
 * session.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;

import com.nj.xj.cloudsampling.activity.function.sign.UploadOfficialSealActivity;
import com.nj.xj.cloudsampling.util.file.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Official seal. */
@RunWith(RobolectricTestRunner.class)
public class SealTest {

    /**
     * Starts a new server before each test and stops it after, so every test downloads from its
     * own store.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Grants media and camera permissions before any screen opens, so the picker and camera
        // steps do not depend on a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
    }

    static File seal() {
        return new File(FileUtil.getOfficialSealPath(app()), FileUtil.OfficialSealName);
    }

    /** Logs in as admin and opens the seal screen once the seal has been fetched. */
    static Activity openSealScreen() {
        // The login must come before opening, and open() idles afterwards so the download reply
        // has arrived when it returns.
        loginAdmin();
        return open(UploadOfficialSealActivity.class);
    }

    @Test
    public void sealIsDownloadedAndReplacedFromTheCamera() throws Exception {
        // The test must start with no local file, or the screen would not fetch one.
        assertFalse(seal().exists());
        Activity screen = openSealScreen();
        assertEquals("公章下载完成！", toast());
        // A width of 96 identifies the downloaded image and tells it apart from the 200-pixel
        // photo written below.
        assertEquals(96, BitmapFactory.decodeFile(seal().getPath()).getWidth());

        screen.findViewById(R.id.ImagePicker_ImageView).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.findViewById(R.id.ImagePicker_CameraBtn).performClick();
        // Robolectric records the capture intent instead of launching a camera, so the test writes
        // the photo itself.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was asked to
        try (FileOutputStream out = new FileOutputStream(seal())) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries null data, so the screen has to reload from the seal path; the 200
        // width proves that it did.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(200, BitmapFactory.decodeFile(seal().getPath()).getWidth());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ImagePicker_ImageDelete).getVisibility());

        // a local seal is not fetched again
        seal().delete();
        // An empty file stands in as the local seal; a length still 0 after opening shows that no
        // download overwrote it.
        new FileOutputStream(seal()).close();
        open(UploadOfficialSealActivity.class);
        assertEquals(0, seal().length());
    }
}
