/*
 * Dialog-like screen that asks for a whole-number quantity and returns it to the caller. The
 * launching intent carries an "amount" ceiling, where 0 means no ceiling. Accept checks the typed
 * value against it and returns it as the "qty" extra with RESULT_OK, while Cancel returns
 * RESULT_CANCELED. A _pressed flag stops repeated taps from running either action twice.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

public class AskQuantityAct extends Activity {

    private int _amount, _newQty;
    private TextView _txtNewQty;
    /**
     * Set on the first Accept or Cancel tap and cleared again in onResume and after Accept
     * returns, so quick double taps are ignored.
     */
    private boolean _pressed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.askquantity);

        _txtNewQty = findViewById(R.id.askTxtQty);
        _txtNewQty.setText("1");
        _txtNewQty.setSelectAllOnFocus(true);

        // getExtras() must not be null, so the caller has to put at least one extra on the intent.
        _amount = getIntent().getExtras().getInt("amount", 0);
        final Button btnAccept = findViewById(R.id.askbtnAcceptQty);
        Button btnCancel = findViewById(R.id.askbtnCancelQty);

        _pressed = false;

        // The keyboard's action key on the field counts as an Accept tap, including the _pressed
        // guard.
        AndroidOperations.performClickOnDone(_txtNewQty, btnAccept);

        btnAccept.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (_pressed)
                    return;

                _pressed = true;
                AndroidOperations.hideInputMethod(AskQuantityAct.this, btnAccept);
                AcceptQty();
            }
        });

        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_pressed)
                    return;

                _pressed = true;
                AndroidOperations.hideInputMethod(AskQuantityAct.this, btnAccept);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final TextView txtNewQty = findViewById(R.id.askTxtQty);

        _pressed = false;

        // The 200 ms delay lets the field be shown and focused after resume before the keyboard is
        // requested.
        txtNewQty.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtNewQty, 0);
            }
        }, 200);
    }

    private void AcceptQty() {
        try {
            // Examples with amount 5: "0" becomes 1 and is accepted. "7" is over the ceiling, so a
            // message shows and the screen stays open. "abc" throws, which clears the field and
            // shows the same message.
            _newQty = Integer.parseInt(_txtNewQty.getText().toString());
            if (_newQty == 0) {
                _newQty = 1;
            }
            if (_amount == 0) {
                MakeChangeQty();
            } else {
                if (_newQty > _amount) {
                    AndroidOperations.ShowMessage(AskQuantityAct.this, getString(R.string.AskQuantity), getString(R.string.AskQuantityInvalid));
                } else {
                    MakeChangeQty();
                }
            }
        } catch (Exception ex) {
            _txtNewQty.setText("");
            _txtNewQty.requestFocus();
            AndroidOperations.ShowMessage(AskQuantityAct.this, getString(R.string.AskQuantity), getString(R.string.AskQuantityInvalid));
        }

        // After a rejected value this lets the user try again; after an accepted one the activity
        // is already finishing.
        _pressed = false;
    }

    private void MakeChangeQty()
    {
        Bundle b = new Bundle();
        b.putInt("qty", _newQty);

        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

}
