/*
 * Contract for a certification screen: photo choice and display, loading and toast feedback, and
 * reporting of upload and certification results.
 */
package com.v1.vr.viewmodel;

import android.net.Uri;

public interface ICertificationView {
    void showImageDialog(int type);

    void setImageView(Uri photoUri);

    void showLoading();

    void finishLoading();

    void showMyToast(String msg);

    void uploadEnd(boolean isUplodePic, String authId);

    void certificationSuccess();
}
