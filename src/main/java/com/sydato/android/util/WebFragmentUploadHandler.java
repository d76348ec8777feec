/*
 * Bridges a web page's file input to the system content picker. openFileChooser stores the page's
 * callback and starts the chooser. The fragment must then pass its activity result to onResult,
 * which delivers the chosen URI.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;

/** A web page's file input: picks a file of the accepted type and hands the page its URI (or nothing). */
public class WebFragmentUploadHandler {

    private final Fragment fragment;
    private ValueCallback<Uri> callback;

    public WebFragmentUploadHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = acceptType.trim().split("\\s*,\\s*");
        intent.setType(types.length == 1 && !types[0].isEmpty() ? types[0] : "*/*");
        if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        fragment.startActivityForResult(Intent.createChooser(intent, null), WebFragment.FILE_SELECTED_REQUEST_CODE);
    }

    public void onResult(int resultCode, Intent data) {
        // A cancelled pick or a missing intent hands the page null.
        callback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }
}
