/*
 * Request that sets one key for userNo to a DicMap value.
 */
package com.ixsarex.idook.mode.request;

import com.ixsarex.idook.mode.DicMap;

public class UpdateUserDicParams extends BaseParams {
    public String userNo;
    public String key;
    public DicMap value;

}
