/*
 * Gates an action behind a password. The caller passes the expected "password" and an "action"
 * code, and the entered text is compared with that password when Accept is pressed. A match
 * returns RESULT_OK with the same action code, so the caller knows what to open. A mismatch shows
 * a toast and clears the field, and Cancel returns RESULT_CANCELED.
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
import android.widget.Toast;

public class RequestAccessPasswordAct extends Activity {

	private int _action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestaccesspassword);

		Button btnAccept = findViewById(R.id.pwdbtnAcceptPwd);
		Button btnCancel = findViewById(R.id.pwdbtnCancel);
		TextView txtPassword = findViewById(R.id.pwdTxtPwd);

		// The caller must supply extras, because the bundle is read without a null check. A
		// missing "action" reads as 0.
		Bundle b = getIntent().getExtras();
		String password = b.getString("password");
		_action = b.getInt("action");

		// Only action 999 masks the typed characters; other actions leave the field's input type
		// unchanged.
		if(_action == 999)
			txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// The expected password travels in the button's tag. String.valueOf turns a missing
		// password into the text "null".
		btnAccept.setTag(password);
		btnAccept.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView passText = findViewById(R.id.pwdTxtPwd);

				String requiredPassword = String.valueOf(v.getTag());
				String currentText = String.valueOf(passText.getText());

				if (requiredPassword.equals(currentText)) {
					Bundle b = new Bundle();
					// The action code is returned so the caller can tell which request was
					// granted.
					b.putInt("action", _action);
					Intent returnData = new Intent();
					returnData.putExtras(b);

					setResult(RESULT_OK, returnData);
					finish();
				} else {
					Toast.makeText(RequestAccessPasswordAct.this,
							R.string.WrongPassword, Toast.LENGTH_SHORT).show();
					passText.setText("");
				}
			}
		});
	}


	protected void onResume() {
		super.onResume();
		final TextView txtkeyboard = findViewById(R.id.pwdTxtPwd);
		// Delays the keyboard request by 200 ms, as in ManualReadAct, so the password field is
		// ready to receive it.
		txtkeyboard.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(txtkeyboard, 0);
			}
		}, 200);
	}

}
