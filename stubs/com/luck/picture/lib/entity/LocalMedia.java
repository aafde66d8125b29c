// Stand-in for PictureSelector 2.x LocalMedia: one picked picture (original, compressed and cropped paths).
package com.luck.picture.lib.entity;

/**
 * Holds only paths and two flags; PictureSelector's LocalMedia also carries size, MIME type and
 * duration.
 */
public class LocalMedia {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean isCut;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
