/*
 * Shows the signed-in user's profile and lets them edit the name, status, birth date, country
 * visibility and picture. onCreate wires every view to this activity's onClick, reads the optional
 * "from" extra and starts callUserDetails, whose callback fills the labels and the string fields
 * that CallUpdateProfile later sends. The name and status switch between a label and an EditText,
 * and the text of their Edit/Save buttons records which mode is active. A picked gallery image is
 * resolved to a file path in onActivityResult and uploaded by the Update_profile_pic task. One
 * shared progress dialog is shown before each request and hidden in its callbacks.
 */
package com.ralnorix.talk.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnorix.talk.MainActivity;
import com.ralnorix.talk.Model.UserData;
import com.ralnorix.talk.R;
import com.ralnorix.talk.Request.ProfilePicRequest;
import com.ralnorix.talk.Response.BaseDataResponse;
import com.ralnorix.talk.Utils.ConstantValue;
import com.ralnorix.talk.Utils.MultipartRequest;
import com.ralnorix.talk.Utils.PearlTextUtils;
import com.ralnorix.talk.Utils.Preferences;
import com.ralnorix.talk.webservices.APIRequest;
import com.ralnorix.talk.webservices.ResponseCallback;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * onClick dispatches every registered view by its id. The fields str_Username, Str_status,
 * Str_Birthday and Str_Gender hold what CallUpdateProfile sends. The user-details response fills
 * them first, and the name, status and date actions overwrite them afterwards.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back_btn, IV_Profile_pic, IV_Camera_pic;
    ImageView IV_Select_male, IV_Select_female, IV_select_Secret, IV_select_Show, Iv_select_hide, Iv_calander, IV_link_icon;
    TextView Tv_User_name, Tv_User_id, TV_edit_username, TV_birth_date, TV_status, TV_edit_status, TV_lbl_show, TV_lbl_hide;
    EditText ET_UserName, ET_Status;
    RelativeLayout lay_select_Gen_male, lay_select_gen_female, lay_Select_gen_secret;
    Button Btn_Save, Btn_Cancel;
    /**
     * Holds this activity as a Context for getRealPathFromURI and for the Glide call inside the
     * background task. It is set at the start of onCreate, before any callback can run.
     */
    private  EditProfileActivity activity;
    /**
     * Opened in onCreate on the private preferences file "com.ralnorix.talk". The keys
     * "link_account" and "file" are read from it.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * TAG evaluates once to "TAG EditProfileActivity". Str_Gender is assigned only from the
     * user-details response.
     */
    String str_Username, Str_status, Str_Birthday, Str_Gender, TAG = "TAG " + EditProfileActivity.class.getSimpleName();
    /**
     * One request code is used by both gallery launches, in onClick and in
     * onRequestPermissionsResult, and onActivityResult matches it.
     */
    public static final int PICK_IMAGE = 100;
    /**
     * Starts as an empty string, so a launch without the extra takes the normal path. The value
     * "verification", in any case, hides the back and cancel controls and sends a successful save
     * to MainActivity instead of finishing.
     */
    String from = "";

    /**
     * Starts at the current time, so the first picker opens on today. Only onDateSet changes it,
     * so later pickers open on the last date picked, not on the birth date loaded from the server.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the chosen day into myCalendar. DatePicker gives a zero-based month, which matches
     * Calendar.MONTH, so no adjustment is needed. updateLabel then formats the date and stores it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Accepts one or more ASCII letters, commas or spaces. "Ann Lee" matches, but "Ann2",
     * "Ann-Lee" and "" do not. The text watcher and the name's Save action both use this one
     * compiled pattern.
     */
    String regex = "^[a-zA-Z, ]+$";
    Pattern pattern = Pattern.compile(regex);

    /**
     * Android creates activities through a public no-argument constructor, so any constructor
     * added here must keep that form available.
     */
    public EditProfileActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans_gray));
        setContentView(R.layout.activity_edit_profile);
        // Must run before any click or network callback, because those paths pass activity to
        // Glide and getRealPathFromURI.
        activity = EditProfileActivity.this;
        iv_back_btn = findViewById(R.id.back);
        IV_Profile_pic = findViewById(R.id.iv_profile_pic);
        IV_Camera_pic = findViewById(R.id.camera_pic);

        IV_Select_male = findViewById(R.id.select_btn_male);
        IV_Select_female = findViewById(R.id.select_btn_female);
        IV_select_Secret = findViewById(R.id.select_btn_secret);
        IV_select_Show = findViewById(R.id.select_btn_show);
        Iv_select_hide = findViewById(R.id.select_btn_hide);

        Iv_calander = findViewById(R.id.iv_calander);
        IV_link_icon = findViewById(R.id.iv_link_icon);

        Tv_User_id = findViewById(R.id.user_id);
        Tv_User_name = findViewById(R.id.user_name);
        TV_edit_username = findViewById(R.id.Edit_username);
        TV_birth_date = findViewById(R.id.tv_birthdate);
        TV_status = findViewById(R.id.tv_status);
        TV_edit_status = findViewById(R.id.Status_edit_btn);
        TV_lbl_show = findViewById(R.id.lbl_show);
        TV_lbl_hide = findViewById(R.id.lbl_hide);

        ET_UserName = findViewById(R.id.ET_user_name);
        ET_Status = findViewById(R.id.et_status);
        // The watcher only marks the field with an error. It never blocks or changes what is
        // typed.
        ET_UserName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every change, including the setText in the Edit action. A loaded name
            // such as "Ann2" therefore shows the error as soon as editing starts.
            public void afterTextChanged(Editable s) {
                Matcher matcher = pattern.matcher(s.toString());
                // Blank input gets no inline error. It is still refused when the name is saved by
                // the Edit/Save button, because the pattern needs at least one character.
                if (!matcher.matches() && !PearlTextUtils.isBlank(s.toString().trim())) {
                    // The message mentions numbers, but any character outside the pattern triggers
                    // it, for example a hyphen.
                    ET_UserName.setError("Number not allowed");
                }
            }
        });
        lay_select_Gen_male = findViewById(R.id.lay_gen_male);
        lay_select_gen_female = findViewById(R.id.lay_gen_female);
        lay_Select_gen_secret = findViewById(R.id.lay_gen_secret);

        Btn_Save = findViewById(R.id.save_btn);
        Btn_Cancel = findViewById(R.id.cancel_button);
        // The editor is opened and applied here, but nothing is written to it in this activity.
        preferences = getSharedPreferences("com.ralnorix.talk", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();


        // All the listeners point at this activity, so each new clickable view also needs a case
        // in onClick's switch.
        iv_back_btn.setOnClickListener(this);
        IV_Camera_pic.setOnClickListener(this);
        Iv_calander.setOnClickListener(this);
        TV_edit_username.setOnClickListener(this);
        TV_edit_status.setOnClickListener(this);
        TV_lbl_show.setOnClickListener(this);
        TV_lbl_hide.setOnClickListener(this);
        lay_select_Gen_male.setOnClickListener(this);
        lay_select_gen_female.setOnClickListener(this);
        lay_Select_gen_secret.setOnClickListener(this);
        IV_link_icon.setOnClickListener(this);

        Btn_Save.setOnClickListener(this);
        Btn_Cancel.setOnClickListener(this);

        // getExtras returns null when the activity was started with no extras, and from then stays
        // an empty string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from"))
                from = bundle.getString("from");
        }

        // Both branches load the user details. The verification branch differs only in hiding the
        // on-screen back and cancel controls.
        if (from.equalsIgnoreCase("verification")) {
            iv_back_btn.setVisibility(View.GONE);
            Btn_Cancel.setVisibility(View.GONE);
            callUserDetails();
        } else {
            callUserDetails();
        }
        // "fb" selects the Facebook drawable and "gmail" the Google one. Any other value, or none,
        // keeps the icon set in the layout.
        if (preferences.getString("link_account", "").equalsIgnoreCase("fb")) {
            IV_link_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_facebook));
        } else if (preferences.getString("link_account", "").equalsIgnoreCase("gmail")) {
            IV_link_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.google_plus));
        }

    }

    /**
     * Removes at most one trailing lowercase 'x': "abcx" gives "abc", "xx" gives "x" and "abcX" is
     * unchanged. Null or empty input is returned as it is.
     */
    public String removeTrailingX(String str) {
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == 'x') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.camera_pic:
                // When permission is missing, the check requests it and returns false. The gallery
                // is then opened from onRequestPermissionsResult instead of here.
                if (isStoragePermissionGranted()) {
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, PICK_IMAGE);
                }
                break;
            case R.id.iv_calander:
                // Opens on myCalendar's current year, month and day. The date listener handles the
                // choice.
                new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.Edit_username:
                // The text of this button ("Edit" or "Save") is the only record of whether the
                // name is being edited. The save button reads the same text, so both labels
                // must match exactly, ignoring case.
                if (TV_edit_username.getText().toString().equalsIgnoreCase("Save")) {
                    // The label is written before the check. A rejected name stays in the hidden
                    // label but cannot be sent: the button still reads "Save", so the save button
                    // refuses with "Save Your Name".
                    Tv_User_name.setText(ET_UserName.getText().toString());
                    Matcher matcher = pattern.matcher(ET_UserName.getText().toString());
                    if (matcher.matches()) {
                        TV_edit_username.setText("Edit");
                        Tv_User_name.setVisibility(View.VISIBLE);
                        ET_UserName.setVisibility(View.GONE);
                        str_Username = Tv_User_name.getText().toString();
                    } else {
                        showToastMsg("Numbers not allowed");
                    }
                } else {
                    // Entering edit mode shows the field, focuses it, forces the soft keyboard,
                    // copies in the current label and flips the button to "Save".
                    ET_UserName.setVisibility(View.VISIBLE);
                    ET_UserName.requestFocus();
                    ET_UserName.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(ET_UserName, InputMethodManager.SHOW_FORCED);

                    ET_UserName.setText(Tv_User_name.getText().toString());
                    // Puts the caret after the last character. For "Ann Lee" the selection is 7.
                    ET_UserName.setSelection(ET_UserName.getText().toString().length());
                    TV_edit_username.setText("Save");
                    Tv_User_name.setVisibility(View.GONE);
                    ET_UserName.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.Status_edit_btn:
                // Unlike the name, the status has no pattern check, so any text, including an
                // empty one, is accepted.
                if (TV_edit_status.getText().toString().equalsIgnoreCase("Save")) {
                    TV_status.setText(ET_Status.getText().toString());
                    TV_status.setVisibility(View.VISIBLE);
                    ET_Status.setVisibility(View.GONE);
                    TV_edit_status.setText("Edit");
                    Str_status = TV_status.getText().toString();

                } else {
                    ET_Status.setVisibility(View.VISIBLE);
                    ET_Status.requestFocus();
                    ET_Status.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(ET_Status, InputMethodManager.SHOW_FORCED);

                    ET_Status.setText(TV_status.getText().toString());
                    ET_Status.setSelection(ET_Status.getText().toString().length());
                    TV_edit_status.setText("Save");
                    TV_status.setVisibility(View.GONE);
                    ET_Status.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.lay_gen_male:
                break;
            case R.id.lay_gen_female:
                break;
            case R.id.lay_gen_secret:
                // Select_gender only swaps the drawables. Str_Gender, which CallUpdateProfile
                // sends, still holds the value loaded from the server.
                Select_gender(IV_select_Secret, IV_Select_female, IV_Select_male);
                break;
            case R.id.lbl_hide:
                // The request carries only the uid and no chosen value. The icons are set
                // afterwards from the country_status the server returns.
                if (!Iv_select_hide.isSelected()) {
                    CallCountryHideOrShow();
                } else {
                    showToastMsg("selected hide");
                }
                break;
            case R.id.lbl_show:
                if (!IV_select_Show.isSelected()) {
                    CallCountryHideOrShow();
                } else {
                    showToastMsg("selected Show");
                }
                break;
            case R.id.save_btn:
                // The name is checked before the status, so when both are still in edit mode only
                // the name prompt appears. The update is sent only when both buttons read "Edit".
                if (TV_edit_username.getText().toString().equalsIgnoreCase("Save")) {
                    showToastMsg("Save Your Name");
                } else if (TV_edit_status.getText().toString().equalsIgnoreCase("Save")) {
                    showToastMsg("Save Your Status");
                } else {
                    // The name is read again from the label, which holds the last value accepted
                    // by the name's Save or the one loaded from the server.
                    str_Username = Tv_User_name.getText().toString();
                    CallUpdateProfile();
                }
                break;
            case R.id.cancel_button:
                finish();
                break;
            case R.id.iv_link_icon:
                // For a Facebook link, the URL stored under "fb_profile" through the Preferences
                // helper is opened with ACTION_VIEW.
                if (preferences.getString("link_account", "").equalsIgnoreCase("fb")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Preferences.getString("fb_profile")));
                    startActivity(browserIntent);
                } else if (preferences.getString("link_account", "").equalsIgnoreCase("gmail")) {

                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICK_IMAGE is handled. Other result codes for it, besides RESULT_OK and
        // RESULT_CANCELED, do nothing.
        Log.e(TAG, "onActivityResult: ");
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // From here on, every path either hides the dialog or hands it to
                    // Update_profile_pic, whose onPostExecute hides it. It therefore stays up for
                    // the whole upload.
                    showProgressDialog();
                    Uri uri = data.getData();
                    Log.e(TAG, "onActivityResult: uri >> " + uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. This halves the
                    // preview's memory but drops transparency.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    try {

                        String[] projection;
                        projection = new String[]{
                                MediaStore.Images.Media.DATA
                        };
                        Cursor cursor = null;
                        String file_path = "";
                        try {
                            if (uri != null) {
                                // The DATA column is tried first on the URI as given. If that
                                // yields no path, getRealPathFromURI is used instead.
                                cursor = getContentResolver().query(uri, projection, null, null,
                                        null);
                            }
                            if (cursor != null) {
                                // An empty cursor leaves file_path as "". A row whose DATA column
                                // is null sets it to null. The fallback check below covers both
                                // cases.
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    file_path = cursor.getString(cursor.getColumnIndex(projection[0]));
                                }
                                cursor.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, "onActivityResult: Exception cursor >>> ");
                        }
                        Log.e(TAG, "onActivityResult: file_path >>> " + file_path);
                        if (file_path == null || TextUtils.isEmpty(file_path)) {
                            try {
                                file_path = getRealPathFromURI(activity, uri);
                                Log.e(TAG, "onActivityResult: getRealPathFromURI file_path >> "+file_path);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(TAG, "onActivityResult: Exception getRealPathFromURI >>> ");
                            }
                        }

                        Log.e(TAG, "onActivityResult: FINAL file_path >>> " + file_path);
                        // A fresh MultipartRequest is stored in the field for each pick. The
                        // background task reads it from there.
                        multipartRequest = new MultipartRequest(this);
                        if (file_path != null && !TextUtils.isEmpty(file_path)) {
                            // The preview is decoded from the content URI with the options above,
                            // but the upload uses the resolved file path.
                            InputStream in = getContentResolver().openInputStream(uri);
                            final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                            in.close();
                            IV_Profile_pic.setImageBitmap(bitmap);
                            // execute passes no arguments, and the task uploads the path given to
                            // its constructor.
                            new Update_profile_pic(file_path).execute();
                        } else {
                            hideDialog();
                            showToastMsg(getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        hideDialog();
                        e.printStackTrace();
                        Log.e(TAG, "onActivityResult: Exception >> " + e.getMessage());
                    }
                } else {
                    hideDialog();
                    Toast.makeText(EditProfileActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                hideDialog();
                Toast.makeText(EditProfileActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set in onActivityResult before each Update_profile_pic task starts, and used only by that
     * task's doInBackground.
     */
    MultipartRequest multipartRequest;

    /**
     * Uploads one picture file. As an inner class it reads the enclosing activity's
     * multipartRequest, activity and IV_Profile_pic. doInBackground runs off the main thread,
     * while onPostExecute runs on it and updates the views.
     */
    class Update_profile_pic extends AsyncTask<String, Void, String> {
        String fpath;

        Update_profile_pic(String fpath) {
            this.fpath = fpath;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The call gets the endpoint URL, a name built from the uid, so uid "42" gives
            // "Pro_Pic_42", and the file path. Its String return becomes the result passed to
            // onPostExecute.
            String response = multipartRequest.uplodeexecute(ConstantValue.BASEURL + "api_profile_pic_update.php",
                    "Pro_Pic_" + Preferences.getUserData().getUid(), fpath);
            Log.e(TAG, "response >> " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "onPostExecute: result >> " + result);
            // A blank result is shown as the generic error.
            if (!PearlTextUtils.isBlank(result)) {
                try {
                    hideDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    Log.e(TAG, "onPostExecute: jsonObject >> " + jsonObject.toString());
                    // Only the presence of the "success" key counts, not its value. On success the
                    // shared static flag is set, and the image is reloaded by Glide from the local
                    // file, replacing the decoded preview.
                    if (jsonObject.has("success")) {
                        ConstantValue.call_user_profile_api = true;
                        Glide.with(activity).load(new File(fpath)).into(IV_Profile_pic);
                        if (jsonObject.has("message")) {
                            ConstantValue.ShowAlertOK(EditProfileActivity.this, jsonObject.getString("message"));
                        } else {
                            showToastMsg("Profile picture change successfully.");
                        }
                    } else if (jsonObject.has("error")) {
                        ConstantValue.ShowAlertOK(EditProfileActivity.this, jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    hideDialog();
                    e.printStackTrace();
                    showToastMsg(getString(R.string.something_went_wrong));
                }
            } else {
                hideDialog();
                showToastMsg(getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * text/plain is used for the token and uid parts. The picture part is always labelled
     * image/jpeg, whatever the file's real format.
     */
    public MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    public MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("image/jpeg");

    /**
     * Builds the picture, token and uid as separate multipart bodies and sends them through
     * APIRequest. Its callback handles "success", "message" and "error" like onPostExecute, but it
     * does not reload the image.
     */
    private void callUpdateProfilePic(String fpath) {
        Log.e(TAG, "callUpdateProfilePic: getUid >> " + Preferences.getUserData().getUid());
        ProfilePicRequest request = new ProfilePicRequest();
        RequestBody Profile_pic_body = RequestBody.create(MEDIA_TYPE_FORM_DATA, new File(fpath));
        request.setProfile_pic(Profile_pic_body);

        RequestBody pic_token = RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, ConstantValue.PROFILE_PIC_TOKEN);
        request.setPic_token(pic_token);

        RequestBody uid = RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, Preferences.getUserData().getUid());
        request.setUid(uid);

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object object) {
                hideDialog();
                Log.e(TAG, "ResponseSuccessCallBack: object >>> " + object.toString());
                if (object instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) object;
                    if (jsonObject.has("success")) {
                        ConstantValue.call_user_profile_api = true;
                        if (jsonObject.has("message")) {
                            ConstantValue.ShowAlertOK(EditProfileActivity.this, jsonObject.get("message").getAsString());
                        } else {
                            showToastMsg("Profile picture change successfully.");
                        }
                    } else if (jsonObject.has("error")) {
                        ConstantValue.ShowAlertOK(EditProfileActivity.this, jsonObject.get("error").getAsString());
                    }
                }
            }

            @Override
            public void ResponseFailCallBack(String error) {
                hideDialog();
                Log.e(TAG, "ResponseFailCallBack: message >> " + error);
                showToastMsg(getString(R.string.something_went_wrong));
            }

            @Override
            public void onResponseFail(String flag) {
                hideDialog();
                Log.e(TAG, "onResponseFail: msg >> " + flag);
                showToastMsg(getString(R.string.something_went_wrong));
            }
        };
        APIRequest apiRequest = new APIRequest(null);
        apiRequest.api_profile_pic_update(request, responseCallback);
    }

    /**
     * Looks the id up in MediaStore's external images table and returns the DATA column of the
     * first row, or "" when no row matches.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        // Document ids take the form "<type>:<id>", for example "image:1234" gives "1234". A URI
        // that is not a document, or an id without a colon, throws here. onActivityResult catches
        // that.
        String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];

        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

        String filePath = "";

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }

        cursor.close();
        return filePath;
    }

    /**
     * Locale.US keeps the digits Western on any device. 5 March 2001 becomes "2001-03-05", and the
     * same text is stored in Str_Birthday for the update request.
     */
    private void updateLabel() {


        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        TV_birth_date.setText(sdf.format(myCalendar.getTime()));
        Str_Birthday = TV_birth_date.getText().toString();
    }

    /**
     * Sets only the drawables. Unlike Select_location it does not change the selected state, so no
     * click handler can read which gender is chosen.
     */
    public void Select_gender(ImageView selected, ImageView unselectedFirst, ImageView unselectedSecond) {
        selected.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.red_redio_select));
        unselectedFirst.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.redio_unselect_btn));
        unselectedSecond.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.redio_unselect_btn));
    }

    /**
     * Sets the selected state as well as the image, because the lbl_hide and lbl_show click
     * handlers read isSelected.
     */
    public void Select_location(ImageView selected, ImageView unselected) {
        // The selected state is set before the images, and the lbl_hide and lbl_show handlers read
        // it.
        selected.setSelected(true);
        unselected.setSelected(false);
        selected.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.red_redio_select));
        unselected.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.redio_unselect_btn));
    }

    /**
     * Build.VERSION_CODES.M is API 23, where storage permission is granted at runtime. A false
     * return means a request is in progress, and its answer arrives in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }


    /**
     * Reads the uid from the stored user data and asks for that user's details. The reply goes to
     * responseCallbackUserDetails, which hides the dialog shown here.
     */
    public void callUserDetails() {
        showProgressDialog();

        APIRequest api = new APIRequest("2");
        String uid = Preferences.getUserData().getUid();
        api.api_user_details(ConstantValue.UserDetils_Token, uid, responseCallbackUserDetails);
    }

    /**
     * Fills the screen and the fields for the update request from a UserData reply. The dialog is
     * hidden first, so an exception later in this method still leaves it closed.
     */
    ResponseCallback responseCallbackUserDetails = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object object) {
            try {
                hideDialog();
                if (object instanceof UserData) {
                    UserData userData = (UserData) object;
                    // A non-blank success text is shown as a toast and marks the reply as usable.
                    // A reply with neither success nor error text changes nothing.
                    if (!PearlTextUtils.isBlank(userData.getSuccess())) {
                        showToastMsg(userData.getSuccess());
                        str_Username = userData.getName();
                        Str_Birthday = userData.getBirth_date();
                        Str_Gender = userData.getGender();

                        // A blank status is stored as "", so the status label and a later update
                        // get an empty text rather than null.
                        if (!PearlTextUtils.isBlank(userData.getUser_status())) {
                            Str_status = userData.getUser_status();
                        } else {
                            Str_status = "";
                        }


                        // String concatenation renders a null name or birth date as the text
                        // "null".
                        Tv_User_name.setText("" + userData.getName());
                        TV_birth_date.setText("" + userData.getBirth_date());
                        // For uid "42" the label reads "ID : 42".
                        Tv_User_id.setText("ID : " + userData.getUid());
                        // Anything other than "0" first selects hide. The check below then
                        // applies only to "0" and "1", so other values keep hide.
                        if (userData.getCountry_status().equalsIgnoreCase("0")) {
                            Select_location(IV_select_Show, Iv_select_hide);
                        } else {
                            Select_location(Iv_select_hide, IV_select_Show);
                        }
                        String oldPro = preferences.getString("file", "");

                        if (userData.getProfile_pic() != null && !TextUtils.isEmpty(userData.getProfile_pic())) {

                            // A value containing "http" is loaded as given. Otherwise it is joined
                            // to APIRequest.URL, so "pics/a.jpg" becomes APIRequest.URL followed
                            // by "pics/a.jpg". user_thumb shows while loading and on failure.
                            if (userData.getProfile_pic().contains("http")) {
                                Glide.with(EditProfileActivity.this).load(userData.getProfile_pic())
                                        .apply(new RequestOptions().placeholder(R.drawable.user_thumb).error(R.drawable.user_thumb))
                                        .into(IV_Profile_pic);
                            } else {
                                Glide.with(EditProfileActivity.this).load(APIRequest.URL + userData.getProfile_pic())
                                        .apply(new RequestOptions().placeholder(R.drawable.user_thumb).error(R.drawable.user_thumb))
                                        .into(IV_Profile_pic);
                            }
                        }
                        // "m" and "f" match in any case. Any other value leaves the icons from the
                        // layout. A null gender or country status throws, and the outer catch only
                        // prints it, so the steps after it are skipped.
                        if (userData.getGender().equalsIgnoreCase("m")) {
                            Select_gender(IV_Select_male, IV_Select_female, IV_select_Secret);
                        } else if (userData.getGender().equalsIgnoreCase("f")) {
                            Select_gender(IV_Select_female, IV_Select_male, IV_select_Secret);
                        }
                        if (userData.getCountry_status().equalsIgnoreCase("0")) {
                            Select_location(IV_select_Show, Iv_select_hide);
                        } else if (userData.getCountry_status().equalsIgnoreCase("1")) {
                            Select_location(Iv_select_hide, IV_select_Show);
                        }
                        TV_status.setText(Str_status);
                        String user_link = userData.getUser_link();

                        Log.e(TAG, "onPostExecute: Link >> " + user_link);
                        // The link icon is shown on every successful reply. The user_link value is
                        // only logged.
                        IV_link_icon.setVisibility(View.VISIBLE);
                    } else if (!PearlTextUtils.isBlank(userData.getError())) {
                        // A reply carrying only error text is shown in a dialog whose OK button
                        // just dismisses it.
                        final AlertDialog alertDialog = new AlertDialog.Builder(EditProfileActivity.this).create();
                        alertDialog.setMessage(userData.getError());
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both failure callbacks hide the dialog and toast the message they receive.
        @Override
        public void ResponseFailCallBack(String s) {
            hideDialog();
            showToastMsg(s);
        }

        @Override
        public void onResponseFail(String s) {
            hideDialog();
            showToastMsg(s);

        }
    };


    /**
     * Sends the current field values. A field not set by the details reply or an edit, such as
     * Str_Birthday, goes as null. user_link is always sent as "".
     */
    public void CallUpdateProfile() {
        showProgressDialog();

        APIRequest api = new APIRequest("2");
        String uid = Preferences.getUserData().getUid();
        UserData userData = new UserData();
        userData.setUid(uid);
        userData.setName(str_Username);
        userData.setGender(Str_Gender);
        userData.setBirth_date(Str_Birthday);
        userData.setUser_link("");
        userData.setStatus(Str_status);

        api.api_update_profile(userData, ConstantValue.Profile_update_Token, responseCallbackUpdateProfile);
    }

    ResponseCallback responseCallbackUpdateProfile = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object object) {
            try {
                hideDialog();
                if (object instanceof BaseDataResponse) {
                    BaseDataResponse base = (BaseDataResponse) object;
                    // Success on the verification path starts MainActivity with
                    // FLAG_ACTIVITY_CLEAR_TASK and FLAG_ACTIVITY_NEW_TASK. This clears the whole
                    // task, including this screen. On other paths the activity just finishes. An
                    // error text keeps the screen open.
                    if (!PearlTextUtils.isBlank(base.getSuccess())) {
                        showToastMsg(base.getSuccess());
                        if (from.equalsIgnoreCase("verification")) {
                            Intent i = new Intent(EditProfileActivity.this, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            finish();
                        }
                    } else if (!PearlTextUtils.isBlank(base.getError())) {
                        showToastMsg(base.getError());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ResponseFailCallBack(String s) {
            hideDialog();
            showToastMsg(s);
        }

        @Override
        public void onResponseFail(String s) {
            hideDialog();
            showToastMsg(s);

        }
    };


    /**
     * Asks the server to change the country visibility for the stored uid.
     * CountryHideOrShowCallback sets the icons from the reply.
     */
    public void CallCountryHideOrShow() {
        showProgressDialog();

        String uid = Preferences.getUserData().getUid();
        APIRequest apiRequest = new APIRequest("2");
        apiRequest.api_country_hide_or_show(ConstantValue.country_hide_or_show_Token, uid, CountryHideOrShowCallback);

    }

    ResponseCallback CountryHideOrShowCallback = new ResponseCallback() {
        @Override
        public void ResponseSuccessCallBack(Object object) {
            hideDialog();
            try {
                if (object instanceof ResponseBody) {
                    ResponseBody responseBody = (ResponseBody) object;
                    // ResponseBody.string() consumes the body, so it can be read only once. This
                    // parsed JSONObject is the only copy.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    if (jsonObject.has("country_status")) {
                        // The toast shows the raw value, for example "1". Only "1" (hide) and "0"
                        // (show) change the icons.
                        showToastMsg(jsonObject.getString("country_status"));
                        if (jsonObject.getString("country_status").equalsIgnoreCase("1")) {
                            Select_location(Iv_select_hide, IV_select_Show);
                        } else if (jsonObject.getString("country_status").equalsIgnoreCase("0")) {
                            Select_location(IV_select_Show, Iv_select_hide);
                        }

                    } else if (jsonObject.has("error")) {
                        showToastMsg(jsonObject.getString("error"));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void ResponseFailCallBack(String s) {
            hideDialog();
            showToastMsg(s);
        }

        @Override
        public void onResponseFail(String s) {
            hideDialog();
            showToastMsg(s);

        }
    };

    /**
     * One dialog is shared by every request on this screen. It is created lazily on the first
     * showProgressDialog call and reused after that.
     */
    ProgressDialog mProgressDialog;

    protected void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                // The final false makes the dialog not cancelable, so the user cannot dismiss it
                // with back. Only hideDialog closes it.
                mProgressDialog = ProgressDialog.show(this, "", "Loading...", false, false);
            }

            // Re-shows the kept dialog on later requests. A second call while it is visible does
            // nothing.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calling it with no dialog, or when the dialog is already hidden, does nothing. Any exception
     * from dismiss is only printed.
     */
    protected void hideDialog() {
        try {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every message on this screen that goes through this helper uses the long toast duration.
     */
    public void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
