/*
 * Response whose data holds a count and a List of Active; both are private and exposed only by
 * getters, so callers here read them but cannot set them.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Active;

import java.util.List;

public class ActiveListResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int count;
        private List<Active> list;

        public List<Active> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

    }
}
