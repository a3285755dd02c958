/*
 * Holds the server's update offer as plain fields with one getter and one setter each. Nothing is
 * parsed, converted or checked here, so flags and numbers reach callers as text that they must
 * read themselves. Any field that is never set stays null.
 */
package com.baidu.platformsdk.update;

/**
 * The game update the server offers (its "game_update" object), as strings the way it sends them.
 */
public class GameUpdateModel {

    private String update;
    private String updateDes;
    /**
     * isdiff, patchUrl and patchSize sit beside the full-package fields below. Nothing here ties
     * the two sets together, so a caller choosing between them must check both.
     */
    private String isdiff;
    private String patchUrl;
    private String patchSize;
    /**
     * force is text, not a boolean, so a reader must compare it as a string.
     */
    private String force;
    private String packageName;
    private String iconUrl;
    private String sname;
    /**
     * versionCode is a string, so comparing it with an installed version code means parsing it
     * first. As text, "10" sorts before "9".
     */
    private String versionCode;
    private String versionName;
    /**
     * filesize is a string like patchSize, and this class fixes no unit for either.
     */
    private String filesize;
    /**
     * md5 and signmd5 are stored as given, with no check of length, case or format.
     */
    private String md5;
    private String downloadUrl;
    private String signmd5;
    private String docid;

    /**
     * Each setter accepts null or any text, and each getter returns exactly what was last set, or
     * null.
     */
    public String getUpdate() { return update; }
    public void setUpdate(String update) { this.update = update; }
    public String getUpdateDes() { return updateDes; }
    public void setUpdateDes(String updateDes) { this.updateDes = updateDes; }
    public String getIsdiff() { return isdiff; }
    public void setIsdiff(String isdiff) { this.isdiff = isdiff; }
    public String getPatchUrl() { return patchUrl; }
    public void setPatchUrl(String patchUrl) { this.patchUrl = patchUrl; }
    public String getPatchSize() { return patchSize; }
    public void setPatchSize(String patchSize) { this.patchSize = patchSize; }
    public String getForce() { return force; }
    public void setForce(String force) { this.force = force; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getSname() { return sname; }
    public void setSname(String sname) { this.sname = sname; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getFilesize() { return filesize; }
    public void setFilesize(String filesize) { this.filesize = filesize; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getSignmd5() { return signmd5; }
    public void setSignmd5(String signmd5) { this.signmd5 = signmd5; }
    public String getDocid() { return docid; }
    public void setDocid(String docid) { this.docid = docid; }
}
