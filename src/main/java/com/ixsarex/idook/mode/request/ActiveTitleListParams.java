/*
 * List request with uId, paging by limit and start, a search word, and a nested Field whose title
 * setField fills in.
 */
package com.ixsarex.idook.mode.request;

public class ActiveTitleListParams extends BaseParams {
    public String uId;
    /**
     * Created eagerly so setField never meets a null; setField changes this object rather than
     * replacing it.
     */
    public Field field = new Field();
    public int limit;
    public int start;
    public String word;

    public void setField(String title) {
        this.field.title = title;
    }

    public class Field {
        public String title;

    }
}
