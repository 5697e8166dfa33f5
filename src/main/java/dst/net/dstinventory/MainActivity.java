/*
 * Runs the app's start screen, which loads connection settings into Parameters, shows the version
 * and device id, and offers three buttons: barcode download, work and configuration. The download
 * button asks the service how many parts to fetch and delete, then hands those counts to
 * LoadViewTask, which runs the download on a background thread behind a progress dialog. The
 * _downloadingBarcodes flag is set when a download starts and cleared on every way it can finish,
 * so a second tap cannot start a parallel run. The configuration screen is reached only through
 * the password activity, whose OK result is handled in onActivityResult.
 */
package dst.net.dstinventory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dst.net.dstinventory.Model.ArticleModel;
import dst.net.dstinventory.Model.CurrentWork;
import dst.net.jsonObject.BarcodeList;

import java.lang.reflect.Type;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	private TextView _txtVersion;
	private TextView _txtSerialNumber;
	private ArticleModel _articleModel;

	private Button _btnConfiguration;
	private Button _btnDownloadBarCodes;
	private Button _btnWork;

	private ProgressDialog _progressDialog;
	private int _partsToDownload;
	private int _partsToDelete;
	private boolean _downloadingBarcodes;

	/**
	 * Holds the most recently constructed instance, which is what getInstance returns; it is
	 * overwritten each time the activity is created again.
	 */
	private static MainActivity myContext;

	public static MainActivity getInstance() {
		return myContext;
	}

	public MainActivity() {
		myContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidOperations.AppendLog("Starting App");
		setContentView(R.layout.activity_main);

		_articleModel = new ArticleModel(this);

		// Stored globally so other code can identify this device to the service; the same id is
		// shown below as the serial number.
		AndroidOperations.DeviceID = Settings.Secure.getString(
			this.getContentResolver(), Settings.Secure.ANDROID_ID);

		_txtVersion = findViewById(R.id.textViewMainVersion);
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;

			_txtVersion.setTextColor(Color.GREEN);
			_txtVersion.setText("V." + versionName);
		} catch (NameNotFoundException e) {
			AndroidOperations.AppendLog("GetVersion:" + e.getMessage());
			e.printStackTrace();
		}

		// Must run before any button can be used, because the download click tests
		// Parameters.WCFIp and the service calls depend on WcfUrl and WcfTimeOut.
		InitializeData();

		_txtSerialNumber = findViewById(R.id.textViewSerialNumber);
		_txtSerialNumber.setTextColor(Color.GREEN);
		_txtSerialNumber.setText(getString(R.string.SerialNumber)
			+ Settings.Secure.getString(this.getContentResolver(),
			Settings.Secure.ANDROID_ID));

		Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
			R.drawable.background);
		BitmapDrawable background;

		// Crop the background around its horizontal centre to the screen size;
		// fall back to the whole image if the crop is out of bounds.
		try {
			Display display = this.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int width = display.getWidth();

			// Example: a 1000 px wide image on a 465 px screen starts at x = 500 - (465 - 65) / 2
			// = 300. If the image is narrower or shorter than the screen, createBitmap throws and
			// the catch below is used.
			background = new BitmapDrawable(Bitmap.createBitmap(bitmapOrg,
				(bitmapOrg.getWidth() / 2) - (((width) - 65) / 2), 0, width,
				height));
		} catch (Exception e) {
			background = new BitmapDrawable(bitmapOrg);
		}

		LinearLayout layout = findViewById(R.id.widgetMain1);
		layout.setBackgroundDrawable(background);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		_btnDownloadBarCodes = findViewById(R.id.buttonDownloadBarCodes);
		_btnDownloadBarCodes
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The IP is still the default that InitializeData uses when none was saved, so
					// the service has not been configured yet.
					if (Parameters.WCFIp.equals("127.0.0.1")) {
						Toast.makeText(MainActivity.this, R.string.MustConfigureIP,
							Toast.LENGTH_SHORT).show();
						return;
					}
					// Ignores taps while a count request or download is still in progress.
					if (!_downloadingBarcodes) {
						_downloadingBarcodes = true;

						RestAsyncClient.CallbackResult callbackResult = new RestAsyncClient.CallbackResult() {
							@Override
							public void CallbackOk(String data, Object tag) {
								// The reply is a JSON integer list: element 0 is the number of
								// parts to download, or -1 if the device is refused, and element 1
								// is the number of parts to delete.
								Type listType = new TypeToken<List<Integer>>() {
								}.getType();
								List<Integer> result = new Gson().fromJson(data,
									listType);
								if (result.get(0) == -1) {
									Toast.makeText(MainActivity.this,
										R.string.DeviceNotAllowed,
										Toast.LENGTH_SHORT).show();
									_downloadingBarcodes = false;
									return;
								}
								_partsToDownload = result.get(0);
								_partsToDelete = result.get(1);
								new LoadViewTask().execute();
							}

							@Override
							public void CallbackFailure() {
								_downloadingBarcodes = false;
							}
						};

						ArticleModel article = new ArticleModel(MainActivity.this);
						// The first argument is true when no barcodes are stored locally yet.
						new WcfOperations().CountPartDownloads(
							(article.barcodeCount() == 0), callbackResult,
							MainActivity.this);
					}
				}
			});

		_btnWork = findViewById(R.id.buttonWork);
		_btnWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_articleModel.barcodeCount() == 0) {
					Toast.makeText(MainActivity.this, R.string.MustDownloadBarcode,
						Toast.LENGTH_SHORT).show();
					return;
				}

				CurrentWork work = new CurrentWork(MainActivity.this);
				Intent intent = new Intent(MainActivity.this, SelectOptionAct.class);
				// autologin is true when there is no current work to resume.
				intent.putExtra("autologin", work.existCurrentWork() == false);
				startActivityForResult(intent, 0);
			}
		});

		_btnConfiguration = findViewById(R.id.buttonConfig);
		_btnConfiguration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
					RequestAccessPasswordAct.class);
				// Action 999 makes the password screen mask its input, and request code 2 is the
				// one onActivityResult waits for.
				intent.putExtra("password", "masterkey");
				intent.putExtra("action", 999);
				startActivityForResult(intent, 2);
			}
		});

	}

	/**
	 * Its callbacks run in order: onPreExecute sizes the dialog, doInBackground downloads and
	 * stores each part, onProgressUpdate moves the bar, and onPostExecute closes the dialog and
	 * clears _downloadingBarcodes.
	 */
	class LoadViewTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			_progressDialog = new ProgressDialog(MainActivity.this);
			_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			_progressDialog.setTitle(getString(R.string.Downloading));
			_progressDialog.setMessage(getString(R.string.DownloadingBarcodes));
			_progressDialog.setCancelable(false);
			_progressDialog.setIcon(R.drawable.ic_launcher);
			_progressDialog.setIndeterminate(false);
			// Three steps per downloaded part, two per deleted part, one for the final update
			_progressDialog.setMax(_partsToDownload * 3 + _partsToDelete * 2 + 1);
			_progressDialog.setProgress(0);
			_progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			System.gc();

			synchronized (this) {
				WcfOperations wcf = new WcfOperations();
				ArticleModel article = new ArticleModel(MainActivity.this);

				// Each step publishes the current value and then increments it. In the example
				// above, the download loop publishes 1 to 6, the delete loop 7 and 8, and the
				// final call 9, so the bar ends exactly at its maximum.
				int progress = 1;

				for (int i = 0; i < _partsToDownload; i++) {
					BarcodeList data = wcf.DownloadBarcodes(i);
					publishProgress(progress++);

					article.insertArticles(data.Articles);
					publishProgress(progress++);

					article.insertBarcodes(data.Barcodes);
					publishProgress(progress++);
				}

				for (int i = 0; i < _partsToDelete; i++) {
					List<String> data = wcf.DownloadBarcodesDelete(i);
					publishProgress(progress++);

					article.deleteBarcodes(data);
					publishProgress(progress++);
				}

				// This runs only after every download and delete has been applied.
				wcf.UpdateDeviceBarcodes();

				publishProgress(progress);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			_progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			_progressDialog.dismiss();
			Toast.makeText(MainActivity.this, R.string.BarcodesUpdated,
				Toast.LENGTH_SHORT).show();
			_downloadingBarcodes = false;
		}

		/**
		 * Lets code outside the task post a progress value through publishProgress.
		 */
		public void Update(int progress) {
			publishProgress(progress);
		}

	}

	private void InitializeData() {
		SharedPreferences sharedPrefs = PreferenceManager
			.getDefaultSharedPreferences(this);

		Parameters.WCFIp = sharedPrefs.getString("ip", "127.0.0.1");
		Parameters.WCFPort = sharedPrefs.getString("port", "8081");
		Parameters.WcfTimeOut = sharedPrefs.getInt("timeout", 15000);
		// Stored timeouts below 15000 are raised to 15000, so 5000 becomes 15000.
		if (Parameters.WcfTimeOut < 15000)
			Parameters.WcfTimeOut = 15000;
		Parameters.WcfUrl = "http://" + Parameters.WCFIp + ":" + Parameters.WCFPort
			+ "/dstwcf/";
		Parameters.WcfFreezedSavedMode = sharedPrefs.getBoolean("savedmode", false);

		Parameters.UseBCRScanner = sharedPrefs.getBoolean("useBCR", false);
		Parameters.UseFlash = sharedPrefs.getBoolean("useFlash", false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The configuration screen opens only after the password activity returns RESULT_OK for
		// request 2.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(MainActivity.this, Configuration.class);
				startActivityForResult(intent, 1);
			}
		}

	}
}
