package com.ralnorix.talk.Utils;

import android.content.Context;

import com.ralnorix.talk.webservices.APIRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking picture upload for background threads: POSTs the file as the part "profile_pic",
 * with the picture token and the signed-in user's uid, and returns the reply's text.
 */
public class MultipartRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public MultipartRequest(Context context) {
    }

    /**
     * Uploads the file at filePath under the name fileName (with the file's extension). A url
     * under ConstantValue.BASEURL goes to the backend the app talks to now, APIRequest.URL.
     * Returns the reply body, or null when there is no answer or an HTTP error.
     */
    public String uplodeexecute(String url, String fileName, String filePath) {
        if (url.startsWith(ConstantValue.BASEURL)) {
            url = APIRequest.URL + url.substring(ConstantValue.BASEURL.length());
        }
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("pic_token", ConstantValue.PROFILE_PIC_TOKEN)
                .addFormDataPart("uid", Preferences.getUserData().getUid())
                .addFormDataPart("profile_pic", fileName + (dot < 0 ? "" : name.substring(dot)),
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
