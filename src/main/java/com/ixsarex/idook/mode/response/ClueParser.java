/*
 * Turns one JSON object into a Clue and an array into a list of Clues. parse reads distance, _id
 * and createTime from the top level, md, createTime and uq from the dynamic block, ids from
 * ref.from and ref.uq, a UserInfo from entity, and a User for each view_source entry. parseList
 * calls parse on each element and stops at the first JSONException. A single shared instance comes
 * from getInstance.
 */
package com.ixsarex.idook.mode.response;

import com.google.gson.Gson;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClueParser extends AbstractParser<Clue> {


    /**
     * Created in the static initializer; the private constructor keeps this the only instance.
     */
    private static ClueParser parser = new ClueParser();

    private ClueParser() {
    }

    public static ClueParser getInstance() {
        return parser;
    }

    /**
     * A null response gives a Clue with no fields set; missing keys fall back to 0 from optInt and
     * an empty string from optString.
     */
    @Override
    public Clue parse(JSONObject response) throws JSONException {
        Clue entity = new Clue();
        if (response != null) {
            entity.distance = response.optInt("distance");
            entity._id = response.optString("_id");

            // relation.distance overrides the top-level value whenever relation is present:
            // {"distance":5,"relation":{"distance":12}} gives 12, and a relation without distance
            // gives 0.
            JSONObject relationJobj = response.optJSONObject("relation");
            if (relationJobj != null) {
                entity.distance = relationJobj.optInt("distance");
            }

            JSONObject dynamic = response.optJSONObject("dynamic");
            if (dynamic != null) {
                entity.activeMd = dynamic.optInt("md");
                entity.createTime = dynamic.optString("createTime");
                entity.uq = dynamic.optBoolean("uq");
            }
            // The top-level createTime goes into activeCreateTime, a separate field from the
            // createTime taken from dynamic above.
            entity.activeCreateTime = response.optString("createTime");
            JSONObject entityJobj = response.optJSONObject("entity");
            if (entityJobj != null) {
                entity.user = new Gson().fromJson(entityJobj.toString(), UserInfo.class);
            }

            JSONObject refObj = response.optJSONObject("ref");
            if (refObj != null) {

                // The $id of ref.from becomes fromId, and the $id of ref.uq becomes uqId.
                JSONObject fromObj = refObj.optJSONObject("from");
                if (fromObj != null) {
                    entity.fromId = fromObj.optString("$id");
                }
                JSONObject uqObj = refObj.optJSONObject("uq");
                if (uqObj != null) {
                    entity.uqId = uqObj.optString("$id");
                }

                if (entityJobj != null) {
                    entity.user = new Gson().fromJson(entityJobj.toString(), UserInfo.class);
                }
            }

            // viewSource is only created when view_source is an array; otherwise it keeps the
            // Clue's starting value.
            JSONArray viewSourceArray = response.optJSONArray("view_source");
            if (viewSourceArray != null) {
                entity.viewSource = new ArrayList<>();
                int size = viewSourceArray.length();
                for (int i = 0; i < size; ++i) {
                    // getJSONObject throws JSONException for an entry that is not an object, and
                    // that exception escapes parse, so parseList returns only the Clues parsed
                    // before it.
                    JSONObject oldRefObj = viewSourceArray.getJSONObject(i).optJSONObject("ref");
                    JSONObject oldfromObj = oldRefObj == null ? null : oldRefObj.optJSONObject("from");
                    // Entries without ref or ref.from are skipped, so viewSource can be shorter
                    // than the array.
                    if (oldfromObj != null) {
                        entity.viewSource.add(new Gson().fromJson(oldfromObj.toString(), User.class));
                    }
                }

            }
        }
        return entity;
    }


    /**
     * A null array yields an immutable empty list; otherwise there is one Clue per element, cut
     * short at the first JSONException with the Clues built so far.
     */
    public List<Clue> parseList(JSONArray response) {
        List<Clue> ret;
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
