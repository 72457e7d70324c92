/*
 * Full-screen viewer and editor for a phonebook card image. onCreate shows pbImage.png from the
 * app files directory, falling back to the bundled card image; open mode 4 skips that file and
 * hides the buttons. An album result (request 1) is decoded at reduced size, and a camera result
 * (request 2) goes to CameraResultThread. On Back, PbImageSaveThread runs when the image was
 * replaced or scale is non-zero; otherwise the activity closes. Threads and Runnables share the
 * fields through the handler.
 */
package asia.proxure.keepdatatab.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.RunningActivities;

import jp.co.nsw.appnowtab.R;

public class PbImageActivity extends BaseActivity {
	ImageView imageView;  // Display image
	Bitmap bitmap = null;
	/**
	 * Any non-zero value makes Back save the image.
	 */
	float scale = 0;
	boolean imageChanged = false;
	ProgressDialog progressDialog = null;
	final Handler handler = new Handler();
	int pendingResultCode = 0;
	Intent pendingIntent = null;
	String filePath = "";

	/**
	 * Static, so the callback stays set for every instance until setImageCallback replaces it.
	 */
	static PbImageCallback imageCallback = null;
	
	final Runnable rotateTask = new PbImageRotateTask(this);
	final Runnable saveTask = new PbImageSaveTask(this);

	/**
	 * Multiplies by the display density and rounds, for example 10 dp at density 1.5 gives 15 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int px = Math.round(dp * displayMetrics.density);
		return px;
	}
	
	/**
	 * Decodes in two passes: first only the size, then the pixels with a sample size. Integer
	 * division makes the factor the larger ratio rounded down: a 3000x4000 image on a 720x1280
	 * display gives max(3, 4) = 4, decoded at 750x1000. An image smaller than the display gives 0,
	 * which the decoder treats as 1. A file that cannot be decoded returns null.
	 */
	public static Bitmap decodeScaledBitmap(String filePath, int displayWidth, int displayHeight) {
		// 1st decode only image bounds
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		// Calculate scale (upperbound)
		int scale = Math.max(opts.outHeight/displayHeight, opts.outWidth/displayWidth);
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	public static void setImageCallback(PbImageCallback imageCallback) {
		PbImageActivity.imageCallback = imageCallback;
	}
	
	/**
	 * Request 1 replaces the image only when decoding succeeds, and decoding errors are ignored.
	 * Request 2 runs whatever the result code is, handing both the code and the intent to the
	 * background thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == RESULT_OK) {  // file location of select local image
			filePath = data.getExtras().getString("FILE_PATH"); 
			
			try {
				// Resize image to restrain the memory usage
				Display display = getWindowManager().getDefaultDisplay();
				Bitmap decoded = decodeScaledBitmap(filePath, display.getWidth(), display.getHeight());
				if(decoded == null)
					return;
				bitmap = decoded;
				imageView.setImageBitmap(bitmap);
				imageChanged = true;
			} catch (Exception e) {
			}
		} else if (requestCode == 2) {
			if(progressDialog == null)
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);

			// Save Image (async)
			filePath = "";
			pendingResultCode = resultCode;
			pendingIntent = data;
			new CameraResultThread(this).start();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albumpageview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		((LinearLayout)findViewById(R.id.titlePanel)).setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		int openMode = bundle.getInt("OPEN_MODE");
		if(openMode == 4) {
			((LinearLayout)findViewById(R.id.BtnPanel)).setVisibility(View.GONE);
		}
		
		ImageButton btn = (ImageButton)findViewById(R.id.btnAction1);
		btn.setImageResource(R.drawable.pb_image_rotate);
		btn.setOnClickListener(new RotateButtonListener(this));

		btn = (ImageButton)findViewById(R.id.btnAction2);
		btn.setImageResource(R.drawable.pb_image_album);
		btn.setOnClickListener(new AlbumButtonListener(this));

		btn = (ImageButton)findViewById(R.id.btnAction3);
		btn.setImageResource(R.drawable.pb_image_camera);
		btn.setOnClickListener(new CameraButtonListener(this));

		btn = (ImageButton)findViewById(R.id.btnDeleteImage);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new DeleteImageButtonListener(this));

		imageView = (ImageView) findViewById(R.id.ivDisplayImage);
		// Uses a software layer, since setLayerType exists only from API 11.
		if(Build.VERSION.SDK_INT >= 11)  // disable h/w acceleration
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		try {
			if(openMode != 4) {
				String imagePath = getFilesDir().getPath() + "/" + "pbImage.png";
				Display display = getWindowManager().getDefaultDisplay();
				bitmap = decodeScaledBitmap(imagePath, display.getWidth(), display.getHeight());
			}
	
			if(bitmap == null)
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_cardimage);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG);
			toast.show();
			RunningActivities.finishActivity(this.getClass().getSimpleName(), this);  // close activity
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmap's pixel memory right away.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Back is consumed by returning true, so the activity is not finished while the save thread is
	 * still running. Other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (imageChanged || scale != 0) {
				if(progressDialog == null)
					progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);

				// Save Image (async)
				new PbImageSaveThread(this).start();
			} else  // close activity
				RunningActivities.finishActivity(this.getClass().getSimpleName(), this);
			
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
}
