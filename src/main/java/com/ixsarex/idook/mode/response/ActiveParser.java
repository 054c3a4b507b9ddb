/*
 * Fills Active objects from JSON in stages. parse only creates a blank Active; parseWidget reads
 * text, voice and image widgets from a response string into a given Active; parseNum copies four
 * counters from a nums object; parseNums applies parseNum across a list by position. parseNum and
 * parseWidget change the passed Active in place and return it. One shared instance from
 * getInstance holds a single Gson used for audio and picture entries.
 */
package com.ixsarex.idook.mode.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.Audio;
import com.ixsarex.idook.mode.Picture;
import com.ixsarex.idook.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveParser extends AbstractParser<Active> {


    /**
     * Built in the static initializer, so getInstance never returns null and all callers share one
     * mGson.
     */
    private static ActiveParser parser = new ActiveParser();

    private ActiveParser() {
    }

    public static ActiveParser getInstance() {
        return parser;
    }

    /**
     * The returned Active has no field read from response and nothing here throws, so the entries
     * that parseList builds come out blank.
     */
    @Override
    public Active parse(JSONObject response) throws JSONException {
        return new Active();
    }

    /**
     * Sets replyCount, readCount, raiseCount and shareCount from fixed numeric keys. optInt yields
     * 0 for a missing or non-numeric key, so {"1001":"x"} sets replyCount to 0; a null numObj
     * leaves all four as they were.
     */
    public Active parseNum(Active active, JSONObject numObj) throws JSONException {
        if (numObj != null) {

            active.replyCount = numObj.optInt("1001");
            active.readCount = numObj.optInt("1003");
            active.raiseCount = numObj.optInt("1000");
            active.shareCount = numObj.optInt("1002");
        }

        return active;
    }

    /**
     * Applies each entry of data.widgets by its wd_type. A null or empty string returns active
     * untouched, and text that is not a JSON object throws JSONException to the caller. Widgets
     * apply in order, so with two text widgets the later value wins for content.
     */
    public Active parseWidget(Active active, String responseStr) throws JSONException {
        if (!TextUtils.isEmpty(responseStr)) {
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            LogUtil.d("data content == " + dataObj);
            if (dataObj != null) {
                JSONArray jsonArray = dataObj.optJSONArray("widgets");
                if (jsonArray != null) {

                    int length = jsonArray.length();
                    LogUtil.d("array content size == " + length);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        // optString gives an empty string when wd_type is missing, so such a
                        // widget matches no branch and is skipped.
                        if (jsonObj.optString("wd_type").equals("text")) {
                            LogUtil.d("active content == " + jsonObj.optString("value"));
                            active.content = jsonObj.optString("value");
                        } else if (jsonObj.optString("wd_type").equals("voice")) {

                            // optJSONArray is null when value is an object and optJSONObject is
                            // null when it is an array, so at most one of these two tries sets
                            // audio for a widget.
                            try {
                                JSONArray jsonObjAudios = jsonObj.optJSONArray("value");
                                if (jsonObjAudios != null) {
                                    int size = jsonObjAudios.length();
                                    List<Audio> audios = new ArrayList<>();
                                    for (int j = 0; j < size; ++j) {
                                        JSONObject audioObject = jsonObjAudios.optJSONObject(j);
                                        audios.add(mGson.fromJson(audioObject.toString(), Audio.class));
                                    }
                                    // The flyer has one clip: an array gives its first entry.
                                    if (!audios.isEmpty()) {
                                        active.audio = audios.get(0);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Each try logs its own failure, so a bad audio entry leaves audio
                            // unchanged and the loop carries on.
                            try {
                                JSONObject jsonObjAudio = jsonObj.optJSONObject("value");
                                if (jsonObjAudio != null) {
                                    active.audio = mGson.fromJson(jsonObjAudio.toString(), Audio.class);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        // Each images widget builds a fresh list that replaces pictures outright;
                        // if value is not an array, pictures keeps its previous list.
                        if (jsonObj.optString("wd_type").equals("images")) {
                            JSONArray jsonObjPics = jsonObj.optJSONArray("value");
                            if (jsonObjPics != null) {

                                int pictureCount = jsonObjPics.length();
                                List<Picture> pictures = new ArrayList<>();
                                for (int j = 0; j < pictureCount; j++) {
                                    JSONObject picObj = jsonObjPics.optJSONObject(j);
                                    pictures.add(mGson.fromJson(picObj.toString(), Picture.class));
                                }
                                active.pictures = pictures;
                            }
                        }


                    }
                }
            }
        }
        return active;
    }

    /**
     * Initialized with each instance, so it is ready in the singleton even though it is declared
     * after the methods.
     */
    private Gson mGson = new Gson();

    /**
     * Copies counters from data.list onto activeList by index, so the i-th entry updates
     * activeList.get(i), and activeList must be at least as long and in the same order. A string
     * that fails to parse is printed and activeList comes back untouched.
     */
    public List<Active> parseNums(List<Active> activeList, String jsonString) {


        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray jsonArray = dataObj.optJSONArray("list");
                    // A data object without a list leaves activeList as it is.
                    int length = jsonArray == null ? 0 : jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject aObj = jsonArray.optJSONObject(i);
                        parseNum(activeList.get(i), aObj.optJSONObject("nums"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return activeList;
    }

    /**
     * One Active per array entry via parse. A null array gives an immutable empty list that
     * callers must not add to; on a JSONException the entries made so far are returned.
     */
    public List<Active> parseList(JSONArray response) {
        List<Active> ret;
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
