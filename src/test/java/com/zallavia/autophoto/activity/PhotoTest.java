/*
 * Robolectric tests of making an ID photo. A source is picked from the camera or the gallery and
 * cut to the selected size by the photo service; beauty levels and the background colour are
 * adjusted, the photo is dressed in clothes on the preview, and an order is created. The screens
 * pass work along through static AppConst fields: SourcePhoto holds the picked bitmap,
 * resultBitmap and resultPhotoId the processed photo, and SelectedSpecification the target size,
 * each set up by a test before it builds a screen. Processing runs off the main thread, so the
 * tests wait for a bitmap, a dialog or a started activity instead of asserting at once.
 */
package com.zallavia.autophoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallavia.autophoto.AppTestCase;
import com.zallavia.autophoto.R;
import com.zallavia.autophoto.app.AppConst;
import com.zallavia.autophoto.model.GridClothItemInfo;
import com.zallavia.autophoto.model.Specification;
import com.zallavia.autophoto.utils.ConvertUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Taking a photo, beauty, preview and the cut handler. */
public class PhotoTest extends AppTestCase {

    /**
     * Before each test, the target is a 358 by 441 pixel specification, no source photo is kept,
     * and the service key comes from the server's settings so requests are accepted.
     */
    @Before
    public void chooseASize() {
        AppConst.SelectedSpecification = (Specification) ConvertUtils.fromJson(
                "{\"id\":6,\"name\":\"身份证\",\"width\":358,\"height\":441,\"spec_px\":\"358*441px\",\"spec_size\":\"2.6*3.2cm\"}", Specification.class);
        AppConst.SourcePhoto = null;
        AppConst.IdPhotoApi.ShiliuKey = server.settings.getProperty("api_key");
    }

    /**
     * Returns the message of the latest dialog; it throws if there is none or if it is not an
     * AlertDialog.
     */
    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Writes the test photo as a JPEG at quality 90, closing the stream even on failure.
     */
    private static void writePhoto(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void cameraPhotoIsProcessedAndOpensBeauty() throws IOException {
        // Granting the camera first skips the explanation dialog covered in the next test.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        click(select.findViewById(R.id.rl_camera));
        // The select screen hands capturing to CameraActivity, started for a result.
        ShadowActivity.IntentForResult toCamera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());

        // The system camera writes the picture into the file it was given.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // CameraActivity in turn asks the system camera with ACTION_IMAGE_CAPTURE.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        writePhoto(new File(camera.getExternalCacheDir(), "camera.jpg"));
        // On RESULT_OK, the camera screen decodes the file into AppConst.SourcePhoto, 300 pixels
        // wide, and finishes with RESULT_OK.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(300, AppConst.SourcePhoto.getWidth());

        shadowOf(select).clearNextStartedActivities();
        // The camera's result intent goes back to the select screen, which has the photo processed
        // and then opens BeautyActivity.
        shadowOf(select).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        assertEquals(BeautyActivity.class.getName(), started(select));
        // The processed bitmap has the 358 by 441 size of the selected specification, and the
        // service's photo id is kept.
        assertEquals(358, AppConst.resultBitmap.getWidth());
        assertEquals(441, AppConst.resultBitmap.getHeight());
        assertFalse(AppConst.resultPhotoId.isEmpty());
    }

    @Test
    public void refusedCameraPermissionLeavesTheScreenAndNamesThePermission() {
        // Without the camera permission, a click first shows the explanation dialog, whose
        // positive button leads to the permission request.
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        click(select.findViewById(R.id.rl_camera));
        assertEquals("拍照来制作证件照", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(select).getLastRequestedPermission() != null);
        // The request code is read from the shadow rather than assumed, so the denial answers the
        // same request.
        int code = shadowOf(select).getLastRequestedPermission().requestCode;
        select.onRequestPermissionsResult(code, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> dialogMessage().startsWith("授权失败"));
        assertEquals("授权失败，请在设置中打开相机权限", dialogMessage());
        // Drains every started activity and checks that none is CameraActivity, so a denial never
        // opens the camera.
        for (Intent started; (started = shadowOf(select).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(select, CameraActivity.class), started.getComponent());
        }
    }

    @Test
    public void galleryPhotoIsReadThroughItsDataColumn() throws IOException {
        // Both media image permissions are granted, so the gallery opens without a request.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        click(select.findViewById(R.id.rl_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A picture is inserted into the MediaStore with a name and a MIME type, and its bytes are
        // written through the content resolver, so the Uri handed back by the pick reads like a
        // gallery item.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = select.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = select.getContentResolver().openOutputStream(uri)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(select).clearNextStartedActivities();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture is read into SourcePhoto, 400 pixels high, before processing starts.
        assertEquals(400, AppConst.SourcePhoto.getHeight());
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        assertEquals(BeautyActivity.class.getName(), started(select));
    }

    @Test
    public void photoServiceFailuresShowTheirTexts() {
        // The source is set directly, and onActivityResult is called with code 1000 and an empty
        // intent, so processing starts without a camera or gallery.
        AppConst.SourcePhoto = photo();
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        Intent ok = new Intent();
        // A wrong key makes the service answer with the invalid-key text, shown in a dialog.
        AppConst.IdPhotoApi.ShiliuKey = "wrong";
        select.onActivityResult(1000, Activity.RESULT_OK, ok);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "APIKEY无效".equals(dialogMessage()));

        // The static URL is saved and restored in finally for later tests; each of the two wrong
        // endpoints ends in its own dialog text.
        String url = AppConst.IdPhotoApi.ShiliuApiUrl;
        try {
            AppConst.IdPhotoApi.ShiliuApiUrl = "https://api.idphoto.example/Api/Photo/create_wxpay_info";
            select.onActivityResult(1000, Activity.RESULT_OK, ok);
            waitFor(() -> "优化失败，请重新尝试！".equals(dialogMessage()));
            AppConst.IdPhotoApi.ShiliuApiUrl = "https://api.idphoto.example/no/such/path";
            select.onActivityResult(1000, Activity.RESULT_OK, ok);
            waitFor(() -> "网络超时！".equals(dialogMessage()));
        } finally {
            AppConst.IdPhotoApi.ShiliuApiUrl = url;
        }

        // Back asks whether to give up, and confirming finishes the screen.
        click(select.findViewById(R.id.iv_back));
        assertEquals("确定要放弃制作?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(select.isFinishing());
    }

    /**
     * Sets both the source and the result to the test photo, so BeautyActivity starts with a
     * processed picture.
     */
    private BeautyActivity processedBeauty() {
        AppConst.SourcePhoto = photo();
        AppConst.resultBitmap = photo();
        return Robolectric.buildActivity(BeautyActivity.class).setup().get();
    }

    @Test
    public void beautyKeepsALevelPerTabAndColoursReprocess() {
        BeautyActivity beauty = processedBeauty();
        SeekBar level = beauty.findViewById(R.id.sb_level);
        // Levels run from 0 to 5.
        assertEquals(5, level.getMax());
        beauty.<android.widget.RadioButton>findViewById(R.id.rb_skin).setChecked(true);
        click(beauty.findViewById(R.id.rb_skin));
        // Setting the progress and then calling onStopTrackingTouch acts as a drag ending at 3;
        // the listener stores the level and sends a request.
        level.setProgress(3);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertEquals(3, AppConst.BeautyParams.SkinWhite);
        // The bar stays disabled while the request runs and is enabled again when the new bitmap,
        // resized to the 358 width, arrives.
        assertFalse(level.isEnabled());
        waitFor(level::isEnabled);
        assertEquals(358, AppConst.resultBitmap.getWidth());
        // The level goes to the service: the photo comes back lighter than it was taken.
        assertTrue(Color.red(AppConst.resultBitmap.getPixel(179, 240)) > Color.red(photo().getPixel(0, 0)));

        beauty.<android.widget.RadioButton>findViewById(R.id.rb_left_eye).setChecked(true);
        click(beauty.findViewById(R.id.rb_left_eye));
        // Each tab keeps its own level: the left eye tab starts at 0, and going back to skin
        // restores 3.
        assertEquals(0, level.getProgress());
        click(beauty.findViewById(R.id.rb_skin));
        assertEquals(3, level.getProgress());

        // A colour click sets AppConst.SelectedColorHex and reprocesses the photo; pixel (2, 2),
        // near the corner, is background and takes the new colour.
        click(beauty.findViewById(R.id.txt_color_red));
        assertEquals(0xe93423, AppConst.SelectedColorHex);
        waitFor(() -> AppConst.resultBitmap.getPixel(2, 2) == Color.parseColor("#e93423"));
        click(beauty.findViewById(R.id.txt_color_white));
        waitFor(() -> AppConst.resultBitmap.getPixel(2, 2) == Color.WHITE);

        // Next opens PreviewActivity.
        click(beauty.findViewById(R.id.txt_next));
        assertEquals(PreviewActivity.class.getName(), started(beauty));
    }

    @Test
    public void onlyThreeSizesSendAHeadTopAndAKeptIdReplacesThePhoto() {
        BeautyActivity beauty = processedBeauty();
        SeekBar level = beauty.findViewById(R.id.sb_level);
        // Ending a touch with the level unchanged still sends a request, at the default 358 by 441
        // size.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        waitFor(() -> level.isEnabled() && AppConst.resultBitmap.getHeight() == 441);
        // 358*441 sends headTop 22: the photo starts below a band of the background colour.
        assertEquals(Color.parseColor("#568cd6"), AppConst.resultBitmap.getPixel(179, 15));

        // The size switches to specification 1, 295 by 413, and SourcePhoto is cleared, so the
        // 413-high result shows that the service worked from the photo id kept from the first
        // request.
        AppConst.SelectedSpecification = (Specification) ConvertUtils.fromJson("{\"id\":1,\"width\":295,\"height\":413}", Specification.class);
        AppConst.SourcePhoto = null;
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        waitFor(() -> level.isEnabled() && AppConst.resultBitmap.getHeight() == 413);
        // This size sends no head top, so row 15 of the middle column is not the background band.
        assertNotEquals(Color.parseColor("#568cd6"), AppConst.resultBitmap.getPixel(147, 15));
    }

    /**
     * Reads the clothes entry at a list position from the grid's adapter.
     */
    private static GridClothItemInfo item(GridView grid, int position) {
        return (GridClothItemInfo) grid.getAdapter().getItem(position);
    }

    @Test
    public void previewDressesThePhotoPricesItAndCreatesTheOrder() throws IOException {
        // A logged-in user is needed to create the order at the end.
        login();
        AppConst.SourcePhoto = photo();
        AppConst.resultBitmap = photo();
        AppConst.resultBase64 = com.zallavia.autophoto.utils.PhotoBitmapUtils.encodeImage(photo());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        GridView grid = preview.findViewById(R.id.gv_clothes);
        TextView save = preview.findViewById(R.id.txt_save);
        // The opening list has 26 entries, starting with the selected no-clothes entry, and saving
        // costs 2; the boy list has 27 entries and the kid list 19.
        assertEquals(26, grid.getAdapter().getCount());
        assertEquals("无正装", item(grid, 0).getTitle());
        assertTrue(item(grid, 0).isSelected());
        assertEquals("女01", item(grid, 1).getTitle());
        assertNotEquals(0, item(grid, 1).getImage());
        assertEquals("保存证件照2元", save.getText().toString());
        click(preview.findViewById(R.id.rb_boy));
        assertEquals(27, grid.getAdapter().getCount());
        click(preview.findViewById(R.id.rb_kid));
        assertEquals(19, grid.getAdapter().getCount());

        // Choosing position 3 of the kid list selects it, raises the price to 5 and reprocesses
        // behind a progress dialog; the wait ends when the button is enabled and the dialog has
        // closed.
        grid.performItemClick(null, 3, 3);
        assertTrue(item(grid, 3).isSelected());
        assertEquals("保存换装证件照5元", save.getText().toString());
        waitFor(() -> save.isEnabled() && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        int clothes = AppConst.resultBitmap.getPixel(179, 400);
        // The expected colour is the clothes id's hash code masked to 24 bits, made opaque by
        // java.awt.Color(int), so kid position 3 is sent as "mg_child_3".
        assertEquals(new java.awt.Color(Math.abs("mg_child_3".hashCode()) & 0xffffff).getRGB(), clothes);
        click(preview.findViewById(R.id.rb_girl));
        // Switching tabs does not select the girl list's no-clothes entry while clothes are
        // chosen.
        assertFalse(item(grid, 0).isSelected());

        // The option adds 3, so clothes at 5 become 8, and the order passed to PayActivity carries
        // amount 8.0.
        click(preview.findViewById(R.id.ll_bwp));
        assertEquals("保存高清换装证件照8元", save.getText().toString());
        click(preview.findViewById(R.id.txt_save));
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(8.0, ((com.zallavia.autophoto.model.OrderInfo) pay.getSerializableExtra("orderInfo")).getAmount(), 0);

        // A new login replaces the user, and then the server forgets every user, so the saved
        // token fails and saving shows the login toast.
        AppConst.User = null;
        login().getToken();
        server.users.clear();
        click(preview.findViewById(R.id.txt_save));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // Remake asks for confirmation and then returns to MainActivity.
        click(preview.findViewById(R.id.tv_remake));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), started(preview));
    }

    @Test
    public void clothesIdsAreMappedAndNoneSendsNoClothes() throws IOException {
        AppConst.SourcePhoto = photo();
        AppConst.resultBitmap = photo();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        GridView grid = preview.findViewById(R.id.gv_clothes);
        TextView save = preview.findViewById(R.id.txt_save);
        // Position 1 of the opening list is dressed in the colour of id "man_4", so list positions
        // are mapped to service clothes ids.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> save.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(new java.awt.Color(Math.abs("man_4".hashCode()) & 0xffffff).getRGB(), AppConst.resultBitmap.getPixel(179, 400));

        // The no-clothes entry brings the price back to 2 and reprocesses without clothes; the
        // option then makes the price 5.
        grid.performItemClick(null, 0, 0);
        assertEquals("保存证件照2元", save.getText().toString());
        waitFor(() -> save.isEnabled() && AppConst.resultBitmap.getPixel(179, 400) != new java.awt.Color(Math.abs("man_4".hashCode()) & 0xffffff).getRGB());
        click(preview.findViewById(R.id.ll_bwp));
        assertEquals("保存高清证件照5元", save.getText().toString());
    }

    @Test
    public void cutHandlerOpensBeautyOrShowsTheServiceText() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppConst.SourcePhoto = photo();
        // The search screen's list fragment handles the cut step itself: with SourcePhoto set, it
        // sends the photo, opens BeautyActivity and keeps a result whose file name ends in .png.
        search.searchListFragment.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(BeautyActivity.class.getName(), started(search));
        assertTrue(AppConst.IdPhotoResult.getFile_name().endsWith(".png"));

        // A blank 50 by 50 bitmap is rejected with the too-small text.
        AppConst.SourcePhoto = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        search.searchListFragment.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "照片太小，请换一张清晰的照片".equals(dialogMessage()));
        // A cancelled result with no data starts nothing.
        search.searchListFragment.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }
}
