/*
 * Runs a one-screen flashlight. onCreate checks for a camera flash, prepares either the camera2
 * torch (API 23 and up) or the legacy Camera (older releases), and picks a day or night scene from
 * the current hour. A tap on the power button goes through dugmeOnOff, which swaps the sun or moon
 * image and calls flashOnOff to switch the light and flip isOpened. The day scene drifts three
 * clouds with a Handler task that re-posts itself every 100 ms, while the night scene hides the
 * clouds and lays out 18 star images on a grid. onDestroy stops that task and then turns off or
 * releases the light.
 */
package com.gallefen.skyflashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class Anaform extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Legacy camera handle, opened only below API 23 and kept until onDestroy releases it; stays
     * null when opening failed.
     */
    private Camera camera;
    public ImageButton imgBtn;
    public ImageView miniCloud, midCloud, bigCloud;
    /**
     * Last parameters read from camera; flashOnOff re-reads them before each change instead of
     * trusting this copy.
     */
    Camera.Parameters params;
    RelativeLayout relativeLayout;
    Boolean hasFlash;
    /**
     * True while the light is on; flashOnOff sets it only after the hardware calls return, so a
     * thrown exception leaves it unchanged.
     */
    boolean isOpened =false;
    /**
     * Set by Gunduz and Gece; makes dugmeOnOff choose sun images rather than moon images.
     */
    boolean gunduz =true;
    public int screenWidth,screenHeight;
    int hour;
    /**
     * Side of each star in pixels (10 dp via dpToPx), also subtracted in YerlestirX and YerlestirY
     * so stars in the last column or row still fit on screen.
     */
    public int starSize;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anaform);

        imgBtn =(ImageButton) findViewById(R.id.btn_GucDugmesi);
        imgBtn.setOnClickListener(this);

        miniCloud =(ImageView) findViewById(R.id.smallcloud);
        midCloud =(ImageView) findViewById(R.id.midcloud);
        bigCloud =(ImageView) findViewById(R.id.bigcloud);
        relativeLayout =(RelativeLayout)  findViewById(R.id.anaekran);

        hasFlash =  getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a flash, the dialog's OK button finishes the activity and ends the process; the
        // rest of onCreate still runs behind the dialog.
        if (!hasFlash)
        {
            AlertDialog alert = new AlertDialog.Builder(Anaform.this).create();
            alert.setTitle("Hata");
            alert.setMessage("Üzgünüz, cihazınızda flash aygıtı bulunamadı!");

            alert.setButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                    System.exit(0);
                }
            });
            alert.show();
        }
        else
        {
            try
            {
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
                {
                    mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    // The first listed camera id is used; an empty list throws before assignment,
                    // which is caught below and leaves mCameraId null.
                    mCameraId = mCameraManager.getCameraIdList()[0];
                }

                else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
                {
                    getCamera();
                }
            }
            catch (Exception e)
            {
                // Failures only print a stack trace, so a later toggle can throw inside
                // flashOnOff, where it is caught again.
                e.printStackTrace();
            }

        }
        try
        {
            Date dt=new Date();
            hour=dt.getHours();
            // Daytime is hours 7 through 17: at 6 or 18 the strict comparisons fail and Gece runs,
            // while at 7 Gunduz runs.
            if(18>hour && hour >6)
            {
                Gunduz();
            }
            else
            {
                Gece();
            }

        }
        catch (RuntimeException e)
        {
            // This catch also receives runtime exceptions thrown from Gunduz or Gece themselves;
            // the scene setup is not retried, and hour is set to 6 only after the dialog is shown.
            AlertDialog alert = new AlertDialog.Builder(Anaform.this).create();
            alert.setTitle("Uppss..");
            alert.setMessage("Üzgünüz, cihazınızın saat bilgisine ulaşamadık!");
            alert.setButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            alert.show();
            hour=6;
        }
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v)
    {
        // Only the power button registers this listener in onCreate, so the default branch does
        // nothing.
        switch (v.getId())
        {

            case R.id.btn_GucDugmesi:
                dugmeOnOff();
                break;
            default:
                break;
        }
    }

    private void getCamera()
    {
        // Opens the camera only once; on failure camera stays null and params is not set.
        if (camera == null)
        {
            try
            {
                camera = Camera.open();
                params = camera.getParameters();
            }
            catch (RuntimeException e)
            {
                Log.e("Camera failed to open: ", e.getMessage());
            }
        }
    }

    /**
     * Sets the button image from the state before the toggle: when the light is currently on, the
     * plain sun or moon is shown, and otherwise the "2" variant. flashOnOff runs afterwards and
     * flips isOpened; if it fails, isOpened stays and the earlier image is put back.
     */
    private void dugmeOnOff()
    {
        try
        {
            // The state and current image are saved first so the earlier image can be restored
            // when the toggle does not take effect.
            boolean wasOpened = isOpened;
            Drawable shown = imgBtn.getBackground();
            if(isOpened)
            {
                if(gunduz)
                {
                    imgBtn.setBackground(getResources().getDrawable(R.drawable.sun));
                }
                else
                {
                    imgBtn.setBackground(getResources().getDrawable(R.drawable.moon));
                }
            }
            else
            {
                if(gunduz)
                {
                    imgBtn.setBackground(getResources().getDrawable(R.drawable.sun2));
                }
                else
                {
                    imgBtn.setBackground(getResources().getDrawable(R.drawable.moon2));
                }

            }
            // Must run after the image swap, because the image choice above reads isOpened before
            // this call flips it.
            flashOnOff();
            if (isOpened == wasOpened)
            {
                imgBtn.setBackground(shown);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    //////////////////////////////////////////////////Dugmeye basıldığında
    public void flashOnOff()
    {
        try
        {
            // The branch follows the stored state, not the hardware, so both must stay in step
            // through isOpened.
            if(isOpened)
            {
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
                {
                    mCameraManager.setTorchMode(mCameraId, false);
                }

                else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
                {
                    // Parameters are read fresh, set to torch or off, and written back;
                    // stopPreview here mirrors the startPreview used when turning on.
                    params  =camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    camera.stopPreview();
                }
                // Reached only when the calls above did not throw.
                isOpened=false;
            }
            else
            {
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
                {
                    mCameraManager.setTorchMode(mCameraId, true);
                }
                else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
                {
                    params  =camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                    camera.startPreview();
                }
                isOpened=true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Id of the camera whose torch is switched on API 23 and up; null if the id list could not be
     * read.
     */
    private String mCameraId;
    private CameraManager mCameraManager;



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the cloud task so it no longer re-posts after the activity is gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Under API 23 and up a lit torch is toggled off through flashOnOff; on older releases the
        // legacy camera is released and cleared instead.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && isOpened)
        {
            flashOnOff();
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onPause()
    {

        super.onPause();
    }

    /**
     * Day scene: sun image, sky color, visible clouds, then a (re)start of the cloud task.
     */
    public void Gunduz()
    {
        gunduz=true;
       imgBtn.setBackground(getResources().getDrawable(R.drawable.sun));
       relativeLayout.setBackgroundColor(getResources().getColor(R.color.sky));
        miniCloud.setVisibility(View.VISIBLE);
        midCloud.setVisibility(View.VISIBLE);
        bigCloud.setVisibility(View.VISIBLE);
        AnimasyonuBaslat();
    }

    /**
     * Countdown for the cloud task, lowered by 0.5 per tick from 60; each of the three 20-unit
     * bands lasts 40 ticks, about 4 seconds at 100 ms.
     */
    float sure=60;
    /**
     * Sweep direction, flipped each time the countdown runs out, so alternate sweeps mirror each
     * other.
     */
    boolean yon =true;

    /**
     * Created with the activity on the main thread, so the task runs on the UI thread and may move
     * views directly.
     */
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {
                // Worked example: a sweep with yon true moves miniCloud +120 px, midCloud −120 px
                // and bigCloud +40−40+40 = +40 px; the yon false sweep reverses each exactly, so
                // every cloud is back after two sweeps.
                sure -=0.5;

                if(40< sure && sure<=60) //0 20 40 60 / 60 40 20 0
                {
                    if (yon)
                    {
                        HareketEttir(miniCloud, true);
                        HareketEttir(midCloud,false);
                        HareketEttir(bigCloud,true);
                    }
                    else
                    {
                        HareketEttir(miniCloud, false);
                        HareketEttir(midCloud,true);
                        HareketEttir(bigCloud,false);
                    }
                }
                else if(20< sure && sure<=40)
                {
                    if (yon)
                    {
                        HareketEttir(miniCloud, true);
                        HareketEttir(midCloud,false);
                        HareketEttir(bigCloud,false);
                    }
                    else
                    {
                        HareketEttir(miniCloud, false);
                        HareketEttir(midCloud,true);
                        HareketEttir(bigCloud,true);
                    }
                }
                else if(0< sure && sure<=20)
                {
                    if (yon)
                    {
                        HareketEttir(miniCloud, true);
                        HareketEttir(midCloud,false);
                        HareketEttir(bigCloud,true);
                    }
                    else
                    {
                        HareketEttir(miniCloud, false);
                        HareketEttir(midCloud,true);
                        HareketEttir(bigCloud,false);
                    }

                }
                else
                {
                    // When sure reaches 0 (0.5 steps from 60 land on it exactly), no cloud moves
                    // on this tick; the direction flips and the countdown restarts.
                    if(yon)
                    {
                        yon=false;
                    }
                    else
                    {
                        yon=true;
                    }
                    sure=60;
                }
            // Re-posting keeps the task running until removeCallbacks cancels it.
            mHandler.postDelayed(this, 100);
        }
    };

    void AnimasyonuBaslat()
    {
        // Removing first keeps repeated calls from running two copies, which would double the
        // cloud speed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    void HareketEttir(ImageView image,boolean yon)
    {
        if(yon)
        {
            // One pixel per tick; a true flag moves right, false moves left.
            image.setX(image.getX()+1);
        }
        else
        {
            image.setX(image.getX()-1);
        }
    }

    public void Gece()
        {
            // Night scene: moon image, night color, hidden clouds, then stars sized and placed
            // from the screen metrics.
            gunduz=false;
            imgBtn.setBackground(getResources().getDrawable(R.drawable.moon));
           relativeLayout.setBackgroundColor(getResources().getColor(R.color.night));

            miniCloud.setVisibility(View.GONE);
            midCloud.setVisibility(View.GONE);
            bigCloud.setVisibility(View.GONE);


            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Screen size in pixels, the basis for the star grid in YerlestirX and YerlestirY.
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            starSize=dpToPx(10,this);
            // One LayoutParams object is shared by all stars, each starSize square.
            RelativeLayout.LayoutParams par =
                    new RelativeLayout.LayoutParams(starSize,starSize);

            // Seven rows: Y 1 and YerlestirY(2, 4, 6) hold X 1, YerlestirX(2) and YerlestirX(4);
            // YerlestirY(1, 3, 5) hold YerlestirX(1) and YerlestirX(3); 4×3 + 3×2 = 18 stars.
            for(int i=0;i<18;i++)
            {
                ImageView image =new ImageView(this);
                image.setImageResource(R.drawable.star);
                image.setLayoutParams(par);
                switch (i)
                {
                    case 0 :
                        image.setX(1);
                        image.setY(1);
                        break;
                    case 1 :
                        image.setX(YerlestirX(2));
                        image.setY(1);
                        break;
                    case 2 :
                        image.setX(YerlestirX(4));
                        image.setY(1);
                        break;
                    case 3 :
                        image.setX(YerlestirX(1));
                        image.setY(YerlestirY(1));
                        break;
                    case 4 :
                        image.setX(YerlestirX(3));
                        image.setY(YerlestirY(1));
                        break;
                    case 5 :
                        image.setX(1);
                        image.setY(YerlestirY(2));
                        break;
                    case 6 :
                        image.setX(YerlestirX(2));
                        image.setY(YerlestirY(2));
                        break;
                    case 7 :
                        image.setX(YerlestirX(4));
                        image.setY(YerlestirY(2));
                        break;
                    case 8 :
                        image.setX(YerlestirX(1));
                        image.setY(YerlestirY(3));
                        break;
                    case 9 :
                        image.setX(YerlestirX(3));
                        image.setY(YerlestirY(3));
                        break;
                    case 10 :
                        image.setX(1);
                        image.setY(YerlestirY(4));
                        break;
                    case 11 :
                        image.setX(YerlestirX(2));
                        image.setY(YerlestirY(4));
                        break;
                    case 12 :
                        image.setX(YerlestirX(4));
                        image.setY(YerlestirY(4));
                        break;
                    case 13 :
                        image.setX(YerlestirX(1));
                        image.setY(YerlestirY(5));
                        break;
                    case 14 :
                        image.setX(YerlestirX(3));
                        image.setY(YerlestirY(5));
                        break;
                    case 15 :
                        image.setX(1);
                        image.setY(YerlestirY(6));
                        break;
                    case 16 :
                        image.setX(YerlestirX(2));
                        image.setY(YerlestirY(6));
                        break;
                    case 17 :
                        image.setX(YerlestirX(4));
                        image.setY(YerlestirY(6));
                        break;

                }
                // Stars are added on every call; each further call of Gece adds 18 more views on
                // top of the existing ones.
                relativeLayout.addView(image);
            }
        }
        /**
         * Integer division happens before the multiply: width 1080 and starSize 30 give
         * (1080/4)*2−30 = 510, and x = 4 gives 1050, so the star ends at the right edge.
         */
        public float YerlestirX(int x)
        {
            return (screenWidth/4)*x-starSize;
        }
        /**
         * Height 1920 and starSize 30 give 1920/6 = 320 per row; y = 6 gives 1890, the last
         * position where the star still fits.
         */
        public float YerlestirY(int y)
        {
            return (screenHeight/6)*y-starSize;
        }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel, e.g. 10 dp
     * at density 2.75 is 27.5, which rounds to 28.
     */
    public static int dpToPx(int dp, Context context)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
