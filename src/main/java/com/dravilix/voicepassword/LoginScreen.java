/*
 * Collects a four-digit PIN twice from on-screen digit buttons and, if both entries match, saves
 * it through PrefManager and opens ServiceScreen. The digit handlers feed setVal, which fills four
 * display slots in order, storing the digit as the slot's tag and showing an asterisk. Filling the
 * fourth slot triggers setPassword. The first complete entry is kept in prePassword and
 * passwordConfirmed flips to true, so the next complete entry is checked against it. clear empties
 * the slots between rounds.
 */
package com.dravilix.voicepassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.voicepassword.utils.PrefManager;

public class LoginScreen extends Activity {

	/**
	 * The four slots are filled left to right; a slot counts as empty when its text is "".
	 */
	Button mBtn1, mBtn2, mBtn3, mBtn4;
	private TextView txtTitle,mTextViewEnterPass;
	private LinearLayout linearLayoutPass;
	/**
	 * Holds the first full entry; it is read only after passwordConfirmed becomes true.
	 */
	private String prePassword;
	private boolean passwordConfirmed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_lock_main);
		initViews();
	}

	public void initViews() {
		mBtn1 = (Button) findViewById(R.id.button_pass_1);
		mBtn2 = (Button) findViewById(R.id.button_pass_2);
		mBtn3 = (Button) findViewById(R.id.button_pass_3);
		mBtn4 = (Button) findViewById(R.id.button_pass_4);
		mTextViewEnterPass =(TextView)findViewById(R.id.textview_enterpass);
		linearLayoutPass =(LinearLayout)findViewById(R.id.layout_password);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
	}

	/**
	 * Fills only the first empty slot, so once all four show "*" further presses do nothing until
	 * clear runs. For example, the fourth press fills slot 4 and immediately calls setPassword.
	 */
	public void setVal(String val) {
		if (mBtn1.getText().toString().equals("")) {
			// The first digit hides the prompt and reveals the slot row; clear reverses this.
			linearLayoutPass.setVisibility(View.VISIBLE);
			mTextViewEnterPass.setVisibility(View.GONE);
			mBtn1.setText("*");
			mBtn1.setTag(val);
		} else if (mBtn2.getText().toString().equals("")) {
			mBtn2.setText("*");
			mBtn2.setTag(val);
		} else if (mBtn3.getText().toString().equals("")) {
			mBtn3.setText("*");
			mBtn3.setTag(val);
		} else if (mBtn4.getText().toString().equals("")) {
			mBtn4.setText("*");
			mBtn4.setTag(val);
			setPassword();
		}
	}

	/**
	 * The View argument is unused; each handler only passes its digit's string resource to setVal.
	 */
	public void set1(View view) {
		setVal(getResources().getString(R.string.one));
	}

	public void set2(View view) {
		setVal(getResources().getString(R.string.two));
	}

	public void set3(View view) {
		setVal(getResources().getString(R.string.three));
	}

	public void set4(View view) {
		setVal(getResources().getString(R.string.four));
	}

	public void set5(View view) {
		setVal(getResources().getString(R.string.five));
	}

	public void set6(View view) {
		setVal(getResources().getString(R.string.six));
	}

	public void set7(View view) {
		setVal(getResources().getString(R.string.seven));
	}

	public void set8(View view) {
		setVal(getResources().getString(R.string.eight));
	}

	public void set9(View view) {
		setVal(getResources().getString(R.string.nine));
	}

	public void set0(View view) {
		setVal(getResources().getString(R.string.zero));
	}

	public void setCancel(View v) {
		finish();
	}

	/**
	 * Concatenates the slot tags in order, so with tags "1","2","3","4" the entry is "1234". Only
	 * slot 4's tag decides whether validation proceeds.
	 */
	public void setPassword() {
		boolean validate = false;
		StringBuilder mConfirmPass = new StringBuilder();
		if (mBtn1.getTag() != null) {
			String btn1 = mBtn1.getTag().toString();
			mConfirmPass.append(btn1);
			
		}else{
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn2.getTag() != null) {
			String btn2 = mBtn2.getTag().toString();
			mConfirmPass.append(btn2);
			
		}else{
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn3.getTag() != null) {
			String btn3 = mBtn3.getTag().toString();
			mConfirmPass.append(btn3);
			
		}else{
			showWarning(getResources().getString(R.string.blank_pwd));
		}
		if (mBtn4.getTag() != null) {
			validate = true;
			
			String btn4 = mBtn4.getTag().toString();
			mConfirmPass.append(btn4);
			
		}else{
			showWarning(getResources().getString(R.string.blank_pwd));
		}

		if (validate) {
		
			// Second round: the new entry must equal the first one exactly.
			if (passwordConfirmed) {
				if (prePassword.equals(mConfirmPass.toString())) {

					// Saves under the key from R.string.password, then finishes so the lock screen
					// is left off the back stack.
					PrefManager.updatePasswordSharedPreference(this,getString(R.string.password), prePassword);
					Intent intent = new Intent(LoginScreen.this, ServiceScreen.class);
					startActivity(intent);
					finish();
				}else{
					// prePassword and passwordConfirmed are kept, so only the confirmation is
					// retried. clear then shows this message by making mTextViewEnterPass visible.
					mTextViewEnterPass.setText("Wrong Password!!!!");
					clear(mTextViewEnterPass);
				}
			}else{
				// First round: remember the entry and switch the title to ask for confirmation.
				prePassword = mConfirmPass.toString();
				passwordConfirmed = true;
				txtTitle.setText("Re-enter password");
				clear(txtTitle);
			}

		}

	}

	/**
	 * The View argument is unused. Tags are not reset, but setVal overwrites each one before
	 * setPassword reads it.
	 */
	public void clear(View view) {
		
			mBtn1.setText("");
			mBtn3.setText("");
			mBtn2.setText("");
			mBtn4.setText("");
			mTextViewEnterPass.setVisibility(View.VISIBLE);
			linearLayoutPass.setVisibility(View.GONE);

	}
	
	/**
	 * Shows a dialog whose OK button only dismisses it.
	 */
	public void showWarning(String msg)
	{

		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.warn))
			.setMessage(msg)
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
		{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
		})

		 .show();

			
	}


}
