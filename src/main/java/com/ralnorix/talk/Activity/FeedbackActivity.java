/*
 * Collects a feedback text and up to two optional images, then sends them to the server as
 * text/plain and image/jpeg RequestBody parts, together with a token and the stored user id. Each
 * image slot (cam1, cam2) opens a gallery picker once both storage permissions are granted, and
 * onActivityResult previews the chosen bitmap with Glide and keeps a RequestBody for that slot in
 * pic1 or pic2. Those two fields are shared state: sending passes whatever they hold at that
 * moment, so a slot that was never picked is passed as null. A progress dialog is shown before the
 * request and hidden in every callback path.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.PearlFileUtil;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both permissions are requested together, with request code 202, when either one is not
     * granted.
     */
    private String[] PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Request codes that tell onActivityResult which slot a picked image belongs to.
     */
    public static final int PICK_IMAGE1 = 100;
    public static final int PICK_IMAGE2 = 200;
    public MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    public MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("image/jpeg");
    ImageView IV_Back, IV_One, IV_two;
    EditText ET_FeedBack;
    Button btn_sendFeedBack;
    ProgressDialog mProgressDialog;
    /**
     * Null until an image is picked for that slot; each new pick for the same slot replaces the
     * previous body.
     */
    RequestBody pic1, pic2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_feedback);
        IV_Back = findViewById(R.id.back);
        ET_FeedBack = findViewById(R.id.et_feedback);
        btn_sendFeedBack = findViewById(R.id.btn_sendfeedback);
        IV_One = findViewById(R.id.cam1);
        IV_two = findViewById(R.id.cam2);

        IV_Back.setOnClickListener(this);
        btn_sendFeedBack.setOnClickListener(this);
        IV_One.setOnClickListener(this);
        IV_two.setOnClickListener(this);

        // Focuses the feedback field and forces the soft keyboard open so the user can type at
        // once.
        ET_FeedBack.requestFocus();
        ET_FeedBack.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ET_FeedBack, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sendfeedback:
                // Blank text stops the send; the images are optional, so pic1 and pic2 are passed
                // even when null.
                String Feedtext = ET_FeedBack.getText().toString();
                if (!PearlTextUtils.isBlank(Feedtext)) {
                    CallFedbackApi(Feedtext, pic1, pic2);
                } else {
                    showToast("Please Enter your feedback");
                }
                break;
            case R.id.cam1:
                // The string "1" selects PICK_IMAGE1; any other value selects PICK_IMAGE2.
                Pick_image("1");
                break;
            case R.id.cam2:
                Pick_image("2");
                break;
        }
    }

    public void Pick_image(String camno) {
        // When permission is missing, only the permission request is made; the picker is not
        // started in this call, so the user taps the slot again after granting.
        if (checkReadWriteStoragePermission()) {
            callImagePickIntent(camno);
        } else {
            requestReadWriteStoragePermission(PERMISSIONS_READ_WRITE_EXTERNAL_STORAGE, 202);
        }
    }

    public void callImagePickIntent(String camno) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        if (camno.equalsIgnoreCase("1")) {
            startActivityForResult(photoPickerIntent, PICK_IMAGE1);
        } else {
            startActivityForResult(photoPickerIntent, PICK_IMAGE2);
        }
    }

    public boolean checkReadWriteStoragePermission() {
        int permissionWriteExternalStorageState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadExternalStorageState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns true only when both permissions are granted; a single denial returns false.
        if ((permissionWriteExternalStorageState == PackageManager.PERMISSION_GRANTED) &&
                (permissionReadExternalStorageState == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void requestReadWriteStoragePermission(String[] permissionsArray, int code) {
        ActivityCompat.requestPermissions(this, permissionsArray, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code only; resultCode is not read, so only a null data
        // Intent stops processing.
        if (requestCode == PICK_IMAGE1) {
            if (data == null) {
                return;
            }
            try {

                // The URI is resolved to a file path for the upload body, while the preview is
                // decoded from the content stream; both slots write the same "file" preference
                // key, so the later pick overwrites it.
                String path = PearlFileUtil.getPath(this, data.getData());
                Log.e("TAG", "url_def_profile_pic : " + path);
                Preferences.setString("file", path);
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap image = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Glide.with(this)
                        .load(image)
                        .apply(new RequestOptions().placeholder(R.drawable.profile_image_min)
                                .error(R.drawable.profile_image_min))
                        .into(IV_One);
                // Built last, so an IOException thrown by the stream steps above leaves pic1 with
                // its previous value.
                pic1 = RequestBody.create(MEDIA_TYPE_FORM_DATA, new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Mirrors the first slot but fills IV_two and pic2.
        if (requestCode == PICK_IMAGE2) {
            if (data == null) {
                return;
            }

            try {

                String path = PearlFileUtil.getPath(this, data.getData());
                Log.e("TAG", "url_def_profile_pic : " + path);
                Preferences.setString("file", path);
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap image = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Glide.with(this)
                        .load(image)
                        .apply(new RequestOptions().placeholder(R.drawable.profile_image_min)
                                .error(R.drawable.profile_image_min))
                        .into(IV_two);
                pic2 = RequestBody.create(MEDIA_TYPE_FORM_DATA, new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pic1 and pic2 parameters shadow the fields; the token, the user's uid and the feedback
     * text are each wrapped as text/plain parts.
     */
    public void CallFedbackApi(String feed, RequestBody pic1, RequestBody pic2) {
        showProgressDialog();
        APIRequest request = new APIRequest("2");
        request.api_feedback(RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, ConstantValue.Feedback_Token),
                RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, Preferences.getUserData().getUid()),
                RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, feed),
                pic1, pic2, FeedbackCallback);
    }

    /**
     * On success the server's success text is shown in an alert and the text field is cleared, but
     * pic1 and pic2 keep their values, so a later send reuses the same images. When both success
     * and error are blank, nothing is shown.
     */
    ResponseCallback FeedbackCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object data) {
            hideDialog();
            try {
                if (data instanceof BaseDataResponse) {
                    BaseDataResponse response = (BaseDataResponse) data;
                    if (!PearlTextUtils.isBlank(response.getSuccess())) {
                        ConstantValue.ShowAlertOK(FeedbackActivity.this, response.getSuccess());
                        ET_FeedBack.setText("");
                    } else {
                        if (!PearlTextUtils.isBlank(response.getError())) {
                            Toast.makeText(FeedbackActivity.this, response.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String errorMsg) {
            // Both failure paths hide the dialog and toast the message they receive.
            hideDialog();
            showToast(errorMsg);
        }

        @Override
        public void onResponseFail(String message) {
            hideDialog();
            showToast(message);
        }
    };

    /**
     * show ProgressDialog
     */
    protected void showProgressDialog() {

        try {
            // The dialog is created once and reused; it is not cancelable, so only hideDialog
            // removes it, and the isShowing check prevents a second show while it is visible.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hide ProgressDialog
     */
    protected void hideDialog() {
        try {
            // The null check lets this run safely before any request has created the dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * show Toast
     */
    protected void showToast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

}
