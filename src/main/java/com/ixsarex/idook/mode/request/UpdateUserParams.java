/*
 * Request with uId and an Entity holding name, email and mobile; no setter exists, so entity stays
 * null until the caller creates one.
 */
package com.ixsarex.idook.mode.request;

public class UpdateUserParams extends BaseParams {
    public Entity entity;
    public String uId;

    public class Entity {
        public String name;
        public String email;
        public String mobile;
    }
}
