/*
 * The camera is opened in onResume and freed in onPause, while the band receiver and camera mode
 * last from onCreate to onDestroy. The preview needs both an open camera and a created surface, so
 * startPreview is called from onResume and from surfaceCreated, and only the call that comes
 * second goes through. A shot holds bTaking until the JPEG callback saves the file and restarts
 * the preview.
 */
package com.lanratra.ibraceletplus.pubufitpro.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.pubufitpro.BaseActivity;
import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.util.SysUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remote camera: a preview whose picture is taken by the on-screen button or by the band's shutter
 * key (DupMainActivity sends "pubufitproDEVICE_ACTION" with type 2). Pictures go to the app's
 * image folder.
 */
public class CameraActivity extends BaseActivity {

    @BindView(R.id.svCamera)
    SurfaceView svCamera;

    private Camera camera;
    /**
     * setPreviewDisplay needs a created surface, so startPreview waits on this flag.
     */
    private boolean bSurface = false;
    /**
     * Blocks a second takePicture while one is running, such as a band key press and a button tap
     * close together.
     */
    private boolean bTaking = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as 0, so such intents are ignored.
            if (intent.getIntExtra("type", 0) == 2) {
                takePicture();
            }
        }
    };

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            bSurface = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            bSurface = false;
        }
    };

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            // Named by the millisecond clock inside the folder that createSDCardDir returns.
            String fileName = SysUtil.createSDCardDir("/pubufitpro/imgs") + "/" + System.currentTimeMillis() + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                fos.write(data);
                fos.close();
                Toast.makeText(CameraActivity.this, getString(R.string.camera_saved) + " " + fileName, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared whether or not saving failed; the preview stops when a picture is taken, so
            // it is started again here.
            bTaking = false;
            startPreview();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        svCamera.getHolder().addCallback(callback);
        registerReceiver(receiver, new IntentFilter("pubufitproDEVICE_ACTION"));
        setPhoneMode(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open gives null on a device with no back-facing camera, and then takePicture and
        // startPreview do nothing.
        camera = Camera.open();
        startPreview();
    }

    @Override
    protected void onPause() {
        // Released on every pause so the camera is free while the screen is hidden; the null that
        // follows makes the guards in takePicture and startPreview skip.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // A shot still running is lost with the camera, so the flag is reset here or no later
        // picture could be taken.
        bTaking = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Camera mode is turned off before the receiver goes, so the band stops sending shutter
        // presses once the screen is gone.
        setPhoneMode(false);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick(R.id.bTake)
    void OnClickbTake() {
        takePicture();
    }

    private void takePicture() {
        // Both the button and the band key land here, and the checks leave at most one shot in
        // progress.
        if (camera != null && !bTaking) {
            bTaking = true;
            camera.takePicture(null, null, jpegCallback);
        }
    }

    private void startPreview() {
        if (camera == null || !bSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(svCamera.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // the band's shutter key sends its action only in camera mode
    private void setPhoneMode(boolean enable) {
        try {
            if (DupMainActivity.mService != null) {
                DupMainActivity.mService.setPhontMode(enable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
