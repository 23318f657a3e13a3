/*
 * Presenter for real-name verification: it uploads two ID-card images through the model, keeps the
 * URL returned for each in the static slot chosen by position, then submits name, ID number, phone
 * and both URLs in one request. Each action shows the view's loading state and ends it from the
 * model callback, and view calls are skipped when the view is null. Submit reads whatever the two
 * slots hold at that moment, so both uploads need to have finished first.
 */
package com.v1.vr.present;

import android.content.Context;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.datamodel.CertificationModel;
import com.v1.vr.viewmodel.ICertificationView;

import java.io.File;

public class RealNameCertificationPresent {
    /**
     * Position values that select which URL slot an upload fills; any other position still uploads
     * but stores no URL.
     */
    public static final int ID_CODE_1 = 1;
    public static final int ID_CODE_2 = 2;

    private ICertificationView mView;
    private CertificationModel mModel;

    /**
     * Both URLs are static and shared by every instance; each new presenter clears them.
     */
    private static String url_1=null;
    private static String url_2=null;

    public RealNameCertificationPresent(ICertificationView view, CertificationModel model) {
        mView = view;
        mModel = model;
        url_1 = null;
        url_2 = null;
    }

    /**
     * Uploads with the fixed type tag "idcard"; with a null model nothing happens, not even the
     * loading indicator.
     */
    public void uploadImage(File file,final int position){
        if(mModel!=null){
            if(mView!=null){
                mView.showLoading();
            }
            mModel.uploadImage(file, "idcard", new CertificationModel.ServerCallBack() {
                @Override
                public void fail(String msg) {
                    if(position==ID_CODE_1){
                        // A failed upload clears its slot so a URL from an earlier upload at that
                        // position is not submitted.
                        url_1=null;
                    }else if(position==ID_CODE_2){
                        url_2=null;
                    }
                    if(mView!=null){
                        // An empty message is not toasted, but loading still ends and the view is
                        // told the upload failed with an empty URL.
                        if (!StringUtils.isEmpty(msg))
                        mView.showMyToast(msg);
                        mView.finishLoading();
                        mView.uploadEnd(false,"");
                    }
                }

                @Override
                public void success(String msg) {

                }

                @Override
                public void returnImageUrl(String url) {
                    if(position==ID_CODE_1){
                        url_1=url;
                    }else if(position==ID_CODE_2){
                        url_2=url;
                    }
                    if(mView!=null){
                        mView.finishLoading();
                        mView.uploadEnd(true,url);
                    }
                }
            });
        }
    }

    public void submitRealNameCertification(Context context,String realname,String idCard,String mobilePhone){
        if(mView!=null){
            mView.showLoading();
        }
        if(mModel!=null){
            // Both slots are passed as they stand, so a position that failed or was never uploaded
            // is sent as null.
            mModel.realNameCertification(context, realname, idCard, mobilePhone, url_1, url_2, new CertificationModel.ServerCallBack(){
                @Override
                public void fail(String msg) {
                    if(mView!=null){
                        mView.showMyToast(msg);
                        mView.finishLoading();
                    }
                }

                @Override
                public void success(String msg) {
                    if(mView!=null){
                        mView.certificationSuccess();
                        mView.finishLoading();
                    }
                }

                @Override
                public void returnImageUrl(String url) {

                }
            });
        }
    }
}
