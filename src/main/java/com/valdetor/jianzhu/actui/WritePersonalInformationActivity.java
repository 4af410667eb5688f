/*
 * Collects a name, phone number, address and postal code for an order. When the user is logged in,
 * the fields are prefilled from the static UserInfo values, and each field's background turns red
 * while it has focus. Submit copies the text back into UserInfo, returns the four values to the
 * calling activity as extras with result code 10, and finishes. Back goes through onBackPressed
 * and sets no result.
 */
package com.valdetor.jianzhu.actui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BasicActivity;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.mbean.UserInfo;
import com.valdetor.jianzhu.util.Utils;

public class WritePersonalInformationActivity extends BasicActivity {

  private TextView mTitle;
  private ImageButton backBtn;
  private ImageButton sendBackBtn;
  private EditText content;
  private String userContent;
  private EditText mUserName, mPhone, mAddress, mPostcode;

  /**
   * One listener serves both the back and submit buttons and dispatches on the view id.
   */
  private View.OnClickListener listener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      int id = v.getId();
      switch (id) {
      case R.id.back:
        onBackPressed();
        break;
      case R.id.btnSubmit:
        onResultForOrder();
        break;

      default:
        break;
      }

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.personal_information_activity);

    initFindView();
    initListener();
    initEditFace();
    // Runs after initFindView because it writes into the fields found there.
    init();

    ArchitectureApplication.getInstance().addActivity(this);

  }

  private void init() {
    // Prefills only for a logged-in user; each UserInfo field must be non-null here, because
    // toString is called on it.
    if (Utils.isLogin(this.getApplicationContext())) {
      mUserName.setText(UserInfo.userName.toString());
      mPhone.setText(UserInfo.userMobile.toString());
      mAddress.setText(UserInfo.UserAddRess.toString());
      mPostcode.setText(UserInfo.ZipCode.toString());
    }

  }

  private void initFindView() {
    mTitle = (TextView) findViewById(R.id.title_name);
    backBtn = (ImageButton) findViewById(R.id.back);
    sendBackBtn = (ImageButton) findViewById(R.id.btnSubmit);
    content = (EditText) findViewById(R.id.txtContent);

    mUserName = (EditText) findViewById(R.id.username);
    mPhone = (EditText) findViewById(R.id.phone);
    mAddress = (EditText) findViewById(R.id.address);
    mPostcode = (EditText) findViewById(R.id.postcode);

    mTitle.setText("个人信息");
  }

  private void initListener() {
    backBtn.setOnClickListener(listener);
    sendBackBtn.setOnClickListener(listener);
  }

  /**
   * Swaps each field's background while it holds focus: red when focused, the normal one when it
   * loses focus.
   */
  private void initEditFace() {
    mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
          mUserName.setBackgroundResource(R.drawable.login_info_bg_red);
        else
          mUserName.setBackgroundResource(R.drawable.login_info_bg);
      }
    });
    mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
          mPhone.setBackgroundResource(R.drawable.login_info_bg_red);
        else
          mPhone.setBackgroundResource(R.drawable.login_info_bg);
      }
    });
    mAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
          mAddress.setBackgroundResource(R.drawable.login_info_bg_red);
        else
          mAddress.setBackgroundResource(R.drawable.login_info_bg);
      }
    });
    mPostcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
          mPostcode.setBackgroundResource(R.drawable.login_info_bg_red);
        else
          mPostcode.setBackgroundResource(R.drawable.login_info_bg);
      }
    });
  }

  private void onResultForOrder() {
    String username = mUserName.getText().toString();
    String phone = mPhone.getText().toString();
    String address = mAddress.getText().toString();
    String postcode = mPostcode.getText().toString();
    // UserInfo is overwritten before the check below, so the static values change whichever branch
    // is taken.
    UserInfo.userName = username;
    UserInfo.userMobile = phone;
    UserInfo.UserAddRess= address;
    UserInfo.ZipCode = postcode;
    
    // EditText text always converts to a string, so blank fields arrive as empty strings and still
    // pass this check.
    if (username != null && phone != null && address != null
        && postcode != null) {
      Intent intent = new Intent();
      intent.putExtra("username", username);
      intent.putExtra("phone", phone);
      intent.putExtra("address", address);
      intent.putExtra("postcode", postcode);

      // The caller must read result code 10 and the extras "username", "phone", "address" and
      // "postcode".
      setResult(10, intent);
      finish();
    } else {
      Log.e("WritePersona", "empty the order!!");
    }
  }
}
