/*
 * Checks the app's main screen under Robolectric across the conditions it branches on: local hour,
 * presence of a camera flash and platform level. Each test calls open, which shifts the default
 * time zone so the local clock reads a chosen hour and half past, sets the flash feature and
 * builds the activity through setup; the zone is restored after every test. Assertions read the
 * activity's fields directly and inspect shadows of the camera manager, legacy camera, looper and
 * dialogs to check background, cloud motion, star placement, torch state and button images.
 */
package com.gallefen.skyflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AnaformTest
{
    /**
     * Child count the layout has by day; at night 18 more views are appended, so the last one sits
     * at index LAYOUT_VIEWS + 17.
     */
    private static final int LAYOUT_VIEWS = 5;

    /**
     * Captured when JUnit creates the instance, which it does for each test, so restoreZone undoes
     * whatever zone open installed.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private CameraManager cameraManager;

    @Before
    public void addFlashCamera()
    {
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Camera id "0" is what the torch assertions read back through getTorchMode.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(zone);
    }

    /** Opens the screen on a device whose local clock now reads hour:30. */
    private ActivityController<Anaform> open(int hour, boolean flash)
    {
        // UTC minute of the day, because epoch millis carry no zone offset.
        long minutesNow = System.currentTimeMillis() / 60000 % 1440;
        // Example: at 10:00 UTC (600) with hour 7, 450 - 600 = -150, and floorMod gives 1290, so
        // GMT+21:30 makes local time 07:30. Aiming at minute 30 keeps the hour unchanged even if a
        // minute passes before the activity reads the clock.
        long offset = Math.floorMod(hour * 60 + 30 - minutesNow, 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // setup drives the activity through create, start and resume, so anything scheduled at
        // startup is already posted.
        return Robolectric.buildActivity(Anaform.class).setup();
    }

    private static int background(Anaform activity)
    {
        // Assumes the screen set a plain color background; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) activity.relativeLayout.getBackground()).getColor();
    }

    private static int buttonImage(Anaform activity)
    {
        // Yields the drawable resource id the button's background was inflated from, so it can be
        // compared with R.drawable ids.
        return shadowOf(activity.imgBtn.getBackground()).getCreatedFromResId();
    }

    @Test
    public void dayShowsSkyAndCloudsThatDriftUntilClosed()
    {
        ActivityController<Anaform> controller = open(7, true);
        Anaform activity = controller.get();
        assertEquals(activity.getColor(R.color.sky), background(activity));
        assertEquals(View.VISIBLE, activity.bigCloud.getVisibility());
        assertEquals(LAYOUT_VIEWS, activity.relativeLayout.getChildCount());

        float small = activity.miniCloud.getX();
        float mid = activity.midCloud.getX();
        // Advancing the looper clock by 100 ms is expected to move the small cloud one pixel right
        // and the middle one one pixel left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(small + 1, activity.miniCloud.getX(), 0);
        assertEquals(mid - 1, activity.midCloud.getX(), 0);

        controller.destroy();
        small = activity.miniCloud.getX();
        // After destroy the same time step must leave the cloud in place, showing the movement
        // stops with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(small, activity.miniCloud.getX(), 0);
    }

    @Test
    public void nightShowsStarsWithoutClouds()
    {
        Anaform activity = open(6, true).get();
        assertEquals(activity.getColor(R.color.night), background(activity));
        assertEquals(View.GONE, activity.miniCloud.getVisibility());
        assertEquals(LAYOUT_VIEWS + 18, activity.relativeLayout.getChildCount());

        View last = activity.relativeLayout.getChildAt(LAYOUT_VIEWS + 17);
        assertEquals(activity.YerlestirX(4), last.getX(), 0);
        assertEquals(activity.YerlestirY(6), last.getY(), 0);
    }

    @Test
    public void lastDayHourAndFirstNightHour()
    {
        assertTrue(open(17, true).get().gunduz);
        // 17:30 and 18:30 bracket the switch of gunduz from true to false.
        assertFalse(open(18, true).get().gunduz);
    }

    @Test
    public void buttonSwitchesTorchAndImage()
    {
        // Each row: hour, image while the torch is off, image while it is on.
        int[][] cases = {{12, R.drawable.sun, R.drawable.sun2}, {0, R.drawable.moon, R.drawable.moon2}};
        for (int[] c : cases)
        {
            Anaform activity = open(c[0], true).get();
            activity.imgBtn.performClick();
            assertTrue(shadowOf(cameraManager).getTorchMode("0"));
            assertEquals(c[2], buttonImage(activity));

            activity.imgBtn.performClick();
            assertFalse(shadowOf(cameraManager).getTorchMode("0"));
            assertEquals(c[1], buttonImage(activity));
        }
    }

    @Test
    public void legacyCameraBelowApi23()
    {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 22 makes the activity take its older Camera path; the finally block
        // restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try
        {
            ActivityController<Anaform> controller = open(12, true);
            Anaform activity = controller.get();
            Camera camera = ReflectionHelpers.getField(activity, "camera");

            activity.imgBtn.performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
            assertTrue(shadowOf(camera).isPreviewing());

            activity.imgBtn.performClick();
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
            assertFalse(shadowOf(camera).isPreviewing());

            controller.destroy();
            // Destroying the activity must release the legacy camera.
            assertTrue(shadowOf(camera).isReleased());
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void deviceWithoutFlashIsRefused()
    {
        open(12, false);
        // Returns the most recently created dialog, which here is the one raised because the flash
        // feature is off.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Hata", shadowOf(alert).getTitle().toString());
        assertEquals("Üzgünüz, cihazınızda flash aygıtı bulunamadı!", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void bannerAsksForAdWithTestDevice()
    {
        AdView adView = (AdView) open(12, true).get().findViewById(R.id.adView);
        // getRequest is null until loadAd runs, so this also fails if no ad request was made.
        assertTrue(adView.getRequest().getTestDevices().contains("YOUR_TEST_DEVICE_ID"));
    }

    @Test
    public void closingTurnsLitTorchOff()
    {
        ActivityController<Anaform> controller = open(12, true);
        controller.get().imgBtn.performClick();
        controller.destroy();
        // The torch was lit by the click, so it reading off here shows destroy turns it off.
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }
}
