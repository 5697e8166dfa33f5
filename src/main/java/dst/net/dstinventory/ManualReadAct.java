/*
 * Lets the user type a barcode by hand and returns it as the "barcode" extra with RESULT_OK, or
 * leaves through onBackPressed without a result. The soft keyboard is shown 200 ms after the
 * activity resumes and again after any sub-activity returns.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

public class ManualReadAct extends Activity {
	private TextView _barcodeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_read);

		Button btnBack = findViewById(R.id.mrBtnBack);
		Button btnAccept = this.findViewById(R.id.mrBtnAccept);

		_barcodeText = findViewById(R.id.mrTxtBarcode);
		AndroidOperations.performClickOnDone(_barcodeText, btnAccept);
		

		// Both buttons are null-checked because the listeners are attached only if the layout
		// provides them.
		if (btnBack != null) {
			btnBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		if (btnAccept != null) {
			btnAccept.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent returnData = new Intent();
					returnData.putExtra("barcode", _barcodeText.getText()
							.toString());
					setResult(RESULT_OK, returnData);

					finish();

				}
			});
		}
		
		_barcodeText.setInputType(InputType.TYPE_CLASS_TEXT);
		_barcodeText.requestFocus();

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		final TextView txtkeyboard = findViewById(R.id.mrTxtBarcode);
		// The short delay gives the field time to gain focus and be attached before the keyboard
		// is requested.
		txtkeyboard.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(txtkeyboard, 0);
			}
		}, 200);

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the keyboard again when control comes back from another activity.
		_barcodeText.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(_barcodeText, 0);
			}
		}, 200);

	}

}
