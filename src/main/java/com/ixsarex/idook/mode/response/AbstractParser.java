package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.BaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for parsers of single JSON objects; array parsing is rejected here.
 */
public abstract class AbstractParser <T extends BaseModel> implements Parser<T>{

    /**
     * Unsupported
     */
    @Override
    public List parse(JSONArray array) throws JSONException {
        // Always throws; the subclasses read arrays through their own parseList instead.
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    @Override
    public abstract T parse(JSONObject json) throws JSONException;
}
