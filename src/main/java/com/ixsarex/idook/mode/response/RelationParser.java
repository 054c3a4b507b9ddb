/*
 * Turns JSON into Relation objects holding the _id and title of dynamic and a list of ViewSource
 * groups. view_source is read as an array of arrays: each inner array becomes one ViewSource that
 * lists the ref.from Users in it and takes the createTime of its last entry. parseList repeats
 * parse over an array, and getInstance returns the one shared instance.
 */
package com.ixsarex.idook.mode.response;

import com.google.gson.Gson;
import com.ixsarex.idook.mode.Relation;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.ViewSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationParser extends AbstractParser<Relation> {


    private static RelationParser parser = new RelationParser();

    private RelationParser() {
    }

    public static RelationParser getInstance(){
        return parser;
    }

    /**
     * A null obj gives an empty Relation; viewSources is set only when view_source is an array.
     */
    @Override
    public Relation parse(JSONObject obj) throws JSONException {
        Relation rl = new Relation();
        if(obj!=null){
            JSONObject dynamic = obj.optJSONObject("dynamic");
            if(dynamic!=null){
                rl.activeId = dynamic.optString("_id");
                rl.activeTitle = dynamic.optString("title");
            }


            JSONArray viewSource = obj.optJSONArray("view_source");
            if(viewSource!=null){
                int size = viewSource.length();
                List<ViewSource> list = new ArrayList<>();
                // Each inner array yields exactly one ViewSource, so the list is as long as
                // view_source. For [a, b, c], viewUser gets the from User of each entry that has
                // ref.from, and createTime comes from c.
                for (int i=0;i<size;++i){
                    ViewSource vs = new ViewSource();
                    JSONArray jArray = viewSource.optJSONArray(i);
                    int sizej = jArray.length();
                    List<User> viewUser = new ArrayList<>();
                    for (int j=0;j<sizej;++j){
                        JSONObject jo = jArray.optJSONObject(j);
                        if(jo!=null){
                            JSONObject refObj = jo.optJSONObject("ref");
                            if(refObj!=null){
                                JSONObject from = refObj.optJSONObject("from");
                                if(from!=null){

                                    viewUser.add(new Gson().fromJson(from.toString(), User.class));
                                }
                            }

                            // Only the last index sets createTime, and only when that entry is an
                            // object; otherwise the group gets no createTime here.
                            if(j==sizej-1){
                                vs.createTime = jo.optString("createTime");
                            }

                            // Every object entry assigns the same list, so the final viewUser
                            // holds all collected Users; a group with no object entries never has
                            // viewUser set.
                            vs.viewUser = viewUser;
                        }

                    }
                    list.add(vs);
                }

                rl.viewSources = list;

            }

        }

        return rl;
    }
    /**
     * Null input returns an immutable empty list; on a JSONException the Relations made so far are
     * returned.
     */
    public List<Relation> parseList(JSONArray response) {
        List<Relation> ret;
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
