/*
 * Request carrying a type string and a UserInfo as entity, both null until set.
 */
package com.ixsarex.idook.mode.request;

import com.ixsarex.idook.mode.UserInfo;

public class ThirdLoginParams extends BaseParams {
    public String type;
    public UserInfo entity;
}
