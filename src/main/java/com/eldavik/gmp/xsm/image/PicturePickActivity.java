package com.eldavik.gmp.xsm.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import unnamed.ImageCacheUtils;

/**
 * Picks a picture for the web pages through the system gallery, and answers with the extra
 * "picturePath": a JSON array of {"path": file path} of the picture picked.
 */
public class PicturePickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a recreation the gallery request is still pending,
        // and starting it again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or an empty answer the result stays RESULT_CANCELED and no extra is sent. The
        // request code is not checked.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            JSONArray paths = new JSONArray();
            paths.add(new JSONObject().fluentPut("path", ImageCacheUtils.getImagePathFromUri(this, data.getData())));
            setResult(RESULT_OK, new Intent().putExtra("picturePath", paths.toJSONString()));
        }
        finish();
    }
}
