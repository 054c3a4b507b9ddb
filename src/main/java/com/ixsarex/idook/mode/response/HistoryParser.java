/*
 * Maps JSON objects to History records: content from entity.value, md and createTime from the top
 * level, the _id and title of ref.dynamic, and a User from ref. parseList applies parse to each
 * element, and getInstance hands out one shared instance.
 */
package com.ixsarex.idook.mode.response;

import com.google.gson.Gson;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.mode.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryParser extends AbstractParser<History> {

    private static HistoryParser parser = new HistoryParser();

    private HistoryParser() {
    }

    public static HistoryParser getInstance() {
        return parser;
    }

    /**
     * A null response returns an empty History; missing keys give 0 or an empty string through
     * optInt and optString.
     */
    @Override
    public History parse(JSONObject response) throws JSONException {
        History his = new History();
        if (response != null) {
            JSONObject entityObj = response.optJSONObject("entity");
            if (entityObj != null) {
                his.content = entityObj.optString("value");
            }

            his.md = response.optInt("md");
            his.createTime = response.optString("createTime");

            JSONObject refObj = response.optJSONObject("ref");
            if (refObj != null) {
                JSONObject dynamic = refObj.optJSONObject("dynamic");
                if (dynamic != null) {
                    his.activeId = dynamic.optString("_id");
                    his.activeTitle = dynamic.optString("title");
                }
                JSONObject from = refObj.optJSONObject("from");
                if (from != null) {
                    his.fromUser = new Gson().fromJson(from.toString(), User.class);
                }
                // ref.uq is read after ref.from and overwrites fromUser, so when both are present
                // the uq User wins, and when only from is present it is kept.
                JSONObject uq = refObj.optJSONObject("uq");
                if (uq != null) {
                    his.fromUser = new Gson().fromJson(uq.toString(), User.class);
                }

            }

        }
        return his;
    }

    /**
     * Null input gives an immutable empty list; a JSONException ends the loop and returns the
     * History items built before it.
     */
    public List<History> parseList(JSONArray response) {
        List<History> ret;
        if (response != null) {
            int size = response.length();
            ret = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                try {
                    ret.add(parse(response.optJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return ret;
                }
            }
        } else {
            ret = Collections.emptyList();
        }

        return ret;
    }
}
