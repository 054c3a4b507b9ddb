/*
 * Contract for parsers of BaseModel types: one parse turns a JSONArray into a raw List, the other
 * turns a JSONObject into one T; AbstractParser makes the array form always throw.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.BaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends BaseModel> {
    List parse(JSONArray response) throws JSONException;

    T parse(JSONObject response) throws JSONException;

}
