/*
 * Upload request with uId, mediaType, a record_len int that defaults to 0, and a Meta holding md
 * and type that setMeta builds in one call.
 */
package com.ixsarex.idook.mode.request;

public class FileUploadParams extends BaseParams{
    public String uId;
    public String mediaType;
    public Meta meta;

    /**
     * Replaces meta with a new Meta on each call, and meta is null until then; Meta is an inner
     * class, so this instance creates it.
     */
    public void setMeta(String md, String type) {
        this.meta = new Meta(md,type);
    }


    public int record_len;

    public class Meta {
        public String md;
        public String type;

        public Meta(){}

        public Meta(String md, String type) {
            this.md = md;
            this.type = type;
        }

    }
}
