/*
 * Response whose data holds a count and a List of Dictionary entries, both private and read
 * through getters.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Dictionary;

import java.util.List;

public class QueryAddressResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int count;
        private List<Dictionary> list;

        public List<Dictionary> getList() {
            return list;
        }

        public int getCount() {
            return count;
        }

    }
}
