/*
 * Scans QR codes with the camera. The camera is opened in onResume, or after the runtime
 * permission is granted, and it is released in onPause. The preview needs both an open camera and
 * a ready surface, so openCamera and surfaceCreated each call startPreview, and whichever comes
 * second starts it. Each preview frame goes to onPreviewFrame, which tries to decode it and closes
 * the screen with the first text found.
 */
package com.brivovo.weimiaolife;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.brivovo.zmyl.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: reads a QR code from the camera's preview frames and returns its text as the extra
 * "result", with result code 10.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; startPreview waits for it.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before API 23 the manifest grant is enough, so the camera opens at once.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is not checked, since only one request is made here. A denial, or an
		// empty result from a cancelled dialog, closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release so that no more frames reach this activity. The
		// camera is set to null so that the next onResume opens it again.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		// The null check makes repeated calls harmless, for example when onResume runs again after
		// the permission dialog closes.
		if (camera == null) {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			startPreview();
		}
	}

	private void startPreview() {
		if (camera != null && hasSurface) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Decodes one preview frame (NV21); a frame with no readable QR code waits for the next. */
	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		if (camera == null) {
			return;
		}
		// The source reads the first width×height bytes as luminance, which is the Y plane at the
		// start of an NV21 frame; a 640×480 preview gives 307200 such bytes. The crop is the whole
		// frame, and false leaves it unmirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// HybridBinarizer turns the grey levels into black and white before QRCodeReader
			// searches the image.
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			Intent intent = new Intent();
			intent.putExtra("result", text);
			// Set before finish so that the caller receives the text.
			setResult(10, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
