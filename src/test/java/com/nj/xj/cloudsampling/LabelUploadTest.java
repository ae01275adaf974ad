/*
 * Walks the label-photo flow for sample 1. It opens the upload list from home, opens the sample,
 * picks two photos through a gallery result, uploads them and checks the store's attachment rows
 * and bytes, then reopens the sample to see them downloaded. Gallery selection is simulated by
 * feeding a PictureSelector result intent built from temporary JPEGs. The upload finishes
 * asynchronously, so waitForToast polls until its toast shows.
 */
package com.nj.xj.cloudsampling;

import static com.nj.xj.cloudsampling.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nj.xj.cloudsampling.activity.function.sampling.SamplingLabelUploadListActivity;
import com.nj.xj.cloudsampling.activity.function.sampling.uploadPhoto.SamplingLabelUploadInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Upload label photos of admin's seeded sample SL20240001. */
@RunWith(RobolectricTestRunner.class)
public class LabelUploadTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A small JPEG as the gallery would hand it over (outside the app's photo folder). */
    private static LocalMedia picked(String name, int rgb) throws Exception {
        // An 8x6 image with one coloured pixel; the two picks use different colours so their files
        // differ.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, rgb);
        File file = new File(Files.createTempDirectory("picked").toFile(), name);
        ImageIO.write(image, "jpg", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The compress path is the same file, so the bytes the test later compares against are
        // exactly what was written here.
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        media.setMimeType("image/jpeg");
        return media;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), running the main looper each
        // time so callbacks posted by the upload can show the toast. It fails with the text as its
        // message if the toast never appears.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(text, ShadowToast.showedToast(text));
    }

    @Test
    public void pickedPhotosAreUploadedAndShownAgain() throws Exception {
        Activity listScreen = openFromHome(R.string.module_common_upload_photo, SamplingLabelUploadListActivity.class);
        ListView list = listScreen.findViewById(R.id.sampling_label_upload_listView);
        // shownNumbers gives the records in list order, so position 1 is SL20240001 and position 2
        // is the footer row.
        assertEquals(List.of("SXR20240001", "SL20240001"), shownNumbers(list));
        list.performItemClick(row(list, 2), 2, 2); // the footer opens nothing
        list.performItemClick(row(list, 1), 1, 1);
        // Only the click on position 1 started anything, so this is its intent. It carries sample
        // id 1, the id the store rows are read by later.
        Intent started = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(1L, started.getLongExtra("sampleId", 0));

        Activity info = open(SamplingLabelUploadInfoActivity.class, started);
        assertEquals("SL20240001", text(info, R.id.tv_SamplingNo));
        assertEquals("生产环节", text(info, R.id.tv_SamplingLink));

        // nothing picked yet
        info.findViewById(R.id.btn_upload_photo).performClick();
        assertEquals(string(R.string.error_message_sample_upload_photo_One), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // the "+" cell, then 相册: PictureSelector is started for result 188
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView grid = info.findViewById(R.id.recycler_sample_upload);
        // The RecyclerView needs a measure and layout pass before it has child views to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 900, 900);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertTrue(gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));

        List<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked("label1.jpg", 0xff0000));
        chosen.add(picked("label2.jpg", 0x00ff00));
        // Hands back the two picks as PictureSelector's result; the grid then holds them plus the
        // + cell, hence 3.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        assertEquals(3, grid.getAdapter().getItemCount());

        info.findViewById(R.id.btn_upload_photo).performClick();
        waitForToast("图片上传成功！");
        // Two attachment rows for sample 1; the first is named after the first pick, and its
        // stored blob equals that picked file's bytes.
        List<Map<String, String>> stored = server.getStore().rows("sampleAttachment", "sample", "1");
        assertEquals(2, stored.size());
        assertEquals("label1.jpg", stored.get(0).get("img"));
        assertArrayEquals(Files.readAllBytes(new File(chosen.get(0).getCompressPath()).toPath()),
                server.getStore().blob("attachment:" + stored.get(0).get("sampleAttachmentId")));
        assertEquals("true", server.getStore().byId("sample", "1").get("hasPhoto"));
        // the list was told to reload and shows the photo state
        assertEquals(string(R.string.txt_Sample_Upload_Phtot_Yes),
                ((TextView) row(list, 1).findViewById(R.id.tv_upload_photo)).getText().toString());

        // reopening downloads both photos into the grid
        Activity again = open(SamplingLabelUploadInfoActivity.class, started);
        RecyclerView grid2 = again.findViewById(R.id.recycler_sample_upload);
        assertEquals(3, grid2.getAdapter().getItemCount());
        assertTrue(new File(((SamplingLabelUploadInfoActivity) again).compressPhotoPath, "label2.jpg").exists());
    }
}
