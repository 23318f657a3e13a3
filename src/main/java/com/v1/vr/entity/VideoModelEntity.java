/*
 * Holds one list of strings per video model (v2D, v3D, v360) plus a videoModelMark string. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.v1.vr.entity;

import java.io.Serializable;
import java.util.List;

public class VideoModelEntity implements Serializable {
    /**
     * Kept fixed so Java serialization accepts stored copies across rebuilds as long as the field
     * types stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * V2D square in
     */
    private List<String> v2D;
    /**
     * V3D left right in
     */
    private List<String> v3D;
    /**
     * V360 panoramic in
     */
    private List<String> v360;
    /**
     * video model mark for VideoModel marker
     */
    private String videoModelMark;

    public List<String> getV2D() {
        return v2D;
    }

    public void setV2D(List<String> v2D) {
        this.v2D = v2D;
    }

    public List<String> getV3D() {
        return v3D;
    }

    public void setV3D(List<String> v3D) {
        this.v3D = v3D;
    }

    public List<String> getV360() {
        return v360;
    }

    public void setV360(List<String> v360) {
        this.v360 = v360;
    }

    public String getVideoModelMark() {
        return videoModelMark;
    }

    public void setVideoModelMark(String videoModelMark) {
        this.videoModelMark = videoModelMark;
    }
}
