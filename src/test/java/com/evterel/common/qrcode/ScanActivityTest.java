/*
 * Runs the QR scanner under Robolectric against the stub server and checks where each kind of
 * content leads: a pay dialog and bank page, a warning before foreign links, a driver order
 * screen, or a closed screen. Codes come in one of two ways: as an album image returned from the
 * picture selector, or as a synthesized camera preview frame. openScanner builds the activity and
 * fires the surface callbacks, which opens the camera and starts its preview. camera reads that
 * camera back by reflection, and show writes a frame to it. company stores the company info the
 * way the splash screen does.
 */
package com.evterel.common.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.activity.HomeMapActivity;
import com.evterel.common.activity.ScanActivity;
import com.evterel.common.qrcode.zxing.camera.CameraManager;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.quanora.zhuanche.activity.ScanCreationOrderActivity;
import com.taltanix.daijia.consumer.shuangchuang.Live;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The scanner, from the album and the camera, and where each kind of code leads. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * Only the stub server is needed by every test; it is started once for the class.
     */
    @BeforeClass
    public static void up() throws Exception {
        Live.server();
    }

    /** The company and its mode, saved as the splash screen saves them. */
    public static void company() {
        // Fetches the default company and the mode type through the same CommonService API,
        // blocking on the first result of each. It then stores the JSON and the id under the
        // preference keys the app reads.
        CommonService api = ApiManager.getInstance().createApi(Config.HOST, CommonService.class);
        // HttpResultFunc2 yields a success answer's data and errors otherwise, so a failing server
        // makes toBlocking().first() throw and the test stops here.
        CompanyInfo company = api.getDefaultCompany(Config.APP_KEY).map(new HttpResultFunc2<>()).toBlocking().first();
        company.modeType = api.getModeType().map(new HttpResultFunc2<>()).toBlocking().first();
        // commit writes synchronously, so screens created right after this already see the
        // company.
        XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(company)).putLong("companyId", company.id).commit();
    }

    /** The scanner of a logged-in passenger. */
    static ScanActivity openScanner(String phone) {
        Live.login(phone);
        // A null intent opens the scanner as a direct launch would.
        return openScanner((Intent) null);
    }

    /** The scanner, its camera previewing on the screen's surface. */
    static ScanActivity openScanner(Intent intent) {
        // setup runs the lifecycle to resumed, but the fake surface never reports itself created.
        // Calling each surfaceCreated callback by hand is what makes the activity open the camera
        // and preview; iterating a copy keeps the loop valid if a callback changes the list.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(scan.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        return scan;
    }

    static Camera camera() {
        // CameraManager keeps the opened camera in a private field named camera. Its shadow holds
        // the preview state, flash mode and preview callback that the tests use.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    static BitMatrix qr(String content, int side) throws Exception {
        // Encodes a square side×side matrix with UTF-8 declared, so non-ASCII content survives.
        return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** Holds content as a QR code before the camera: its next preview frame (NV21) shows it. */
    static void show(String content) throws Exception {
        // The preview size is taken from the camera so the frame matches what the scanner expects.
        Camera.Size size = camera().getParameters().getPreviewSize();
        BitMatrix code = qr(content, size.height);
        // NV21 is width×height luminance bytes followed by half as many chroma bytes, hence
        // width*height*3/2.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The code is as tall as the frame and centred across it. With a 640×480 preview, left is
        // 80, and columns 80 to 559 of rows 0 to 479 carry it. Dark modules become 0, and every
        // other byte, the chroma rows included, becomes 255.
        int left = (size.width - size.height) / 2;
        for (int i = 0; i < frame.length; i++) {
            int x = i % size.width - left, y = i / size.width;
            frame[i] = (byte) (y < size.height && x >= 0 && x < size.height && code.get(x, y) ? 0 : 255);
        }
        // Hands the frame to the preview callback the scanner registered, which is where decoding
        // starts.
        shadowOf(camera()).invokePreviewCallback(frame);
    }

    static AlertDialog waitForWarning() {
        // Decoding reaches the dialog later, so this polls until the latest dialog is a showing
        // AlertDialog.
        Live.waitFor("the warning", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null when none
     * does. The loop condition ends at once on views that are not groups.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void restaurantCodeFromTheAlbumPaysThroughTheBanksPage() throws Exception {
        Live.login("13900001101");
        company();
        ActivityController<HomeMapActivity> home = Robolectric.buildActivity(HomeMapActivity.class).setup();
        // The scanner is opened with the intent the home screen's scan button started, as a user
        // would reach it.
        home.get().findViewById(R.id.home_menu_scan).performClick();
        ScanActivity scan = openScanner(shadowOf(home.get()).getNextStartedActivity());
        home.pause().stop().destroy();
        // No id is used for the album entry; a missing label makes withText return null and the
        // click throw.
        withText(scan.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", pick.getComponent().getClassName());

        // Each pixel copies one module: index i gives column i%300 and row i/300, so i=301 is
        // pixel (1,1). Dark modules are opaque black and the rest opaque white.
        BitMatrix code = qr("https://pay.example.com/r?restaurantId=1001&restaurantName=双创食堂", 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 300 * 300; i++) {
            bitmap.setPixel(i % 300, i / 300, code.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff);
        }
        File png = File.createTempFile("album", ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Path and cut path both name the temp PNG, so the scanner decodes the same file whichever
        // of the two it reads.
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setCutPath(png.getPath());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));

        Live.waitFor("the pay dialog", () -> Live.screen(scan).contains("双创食堂"));
        Dialog pay = ShadowDialog.getLatestDialog();
        // An empty amount and a lone dot are both refused with the same toast. The reset makes the
        // second check see a fresh toast rather than the first one.
        pay.<TextView>findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pay.<EditText>findViewById(R.id.edit_money).setText(".");
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        pay.<EditText>findViewById(R.id.edit_money).setText("12.5");
        // 12.5 passes the amount check, so this click leads to the bank's web page.
        pay.findViewById(R.id.btn_pay).performClick();
        // the album's picker may still stand in the started list before it
        Intent[] started = new Intent[1];
        Live.waitFor("the bank's page", () -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null
                && WebActivity.class.getName().equals(started[0].getComponent().getClassName()));
        Intent web = started[0];
        // The page is WebActivity, with its title and url passed as extras; only the url's prefix
        // is checked.
        assertEquals("农行掌银", web.getStringExtra("titleRes"));
        assertTrue(web.getStringExtra("url").startsWith("https://mmsp.abchina.com/"));
    }

    @Test
    public void cameraScansOnWithTorchAndWarnsOfForeignLinks() throws Exception {
        ScanActivity scan = openScanner("13900001102");
        assertTrue(shadowOf(camera()).isPreviewing());
        // The first click switches the flash to torch and changes the hint; the second turns it
        // off.
        scan.findViewById(R.id.qrscan_ll).performClick();
        assertEquals("轻点关闭闪光灯", scan.<TextView>findViewById(R.id.qrscan_tv).getText().toString());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        scan.findViewById(R.id.qrscan_ll).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

        // A link on a host that is not the app's own raises the warning, and its negative button
        // is the one that opens the link as an ACTION_VIEW intent.
        show("https://news.example.org/page");
        AlertDialog warning = waitForWarning();
        assertTrue(Live.screen(scan).contains("安全警告"));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Live.waitFor("the link opened", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent view = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example.org/page", view.getDataString());

        // a link that no installed app opens
        shadowOf(scan.getApplication()).checkActivities(true);
        show("nosuchapp://open/page");
        waitForWarning().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Live.waitFor("the failure toast", () -> "抱歉,这个无法识别喔~".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(scan.getApplication()).checkActivities(false);

        // the warnings closed: scanning goes on
        ShadowToast.reset();
        // Text with no link gets the same toast. This also shows that frames are still decoded
        // after both warnings closed.
        show("没有链接的文字");
        Live.waitFor("the failure toast", () -> "抱歉,这个无法识别喔~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyTheAppsHostsMakeDriverCodes() throws Exception {
        ScanActivity scan = openScanner("13900001103");
        show("https://free.example.net/d?driverId=1004&qrcode=1");
        // The foreign host still only warns even with driver parameters, and the positive button
        // closes the warning without starting anything, as the final null check shows.
        waitForWarning().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On the app's own host, a driverId that is not a number falls to the failure toast and
        // leaves the scanner open.
        show("https://www.garvoza.com/d?driverId=abc");
        Live.waitFor("the failure toast", () -> "抱歉,这个无法识别喔~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void driverOrderCodeOpensTheOrderScreen() throws Exception {
        ScanActivity scan = openScanner("13900001105");
        // ARouter keeps the Application of its first init, an earlier test's; on a device there is one
        for (Class<?> c : new Class<?>[]{LogisticsCenter.class, Class.forName(ARouter.class.getPackage().getName() + "._ARouter")}) {
            // Both classes hold a static mContext. Pointing them at the current XApp makes the
            // route start from this test's application, whose shadow is read below.
            ReflectionHelpers.setStaticField(c, "mContext", XApp.getInstance());
        }
        // A numeric driverId with a qrcode parameter on the app's host routes to
        // ScanCreationOrderActivity, passing the id as a string extra, and finishes the scanner.
        show("https://www.garvoza.com/d?driverId=1004&qrcode=8c1f");
        Live.waitFor("the order screen", () -> shadowOf(XApp.getInstance()).peekNextStartedActivity() != null);
        Intent order = shadowOf(XApp.getInstance()).getNextStartedActivity();
        assertEquals(ScanCreationOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1004", order.getStringExtra("driverId"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void ticketCodeAsksTheServerThenTheAbsentBusModule() throws Exception {
        ScanActivity scan = openScanner("13900001104");
        // The scanner finishes without recording any started activity on its own shadow.
        show("https://m.rvaka.com/scan?driverId=1004");
        Live.waitFor("the screen to close", scan::isFinishing);
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
