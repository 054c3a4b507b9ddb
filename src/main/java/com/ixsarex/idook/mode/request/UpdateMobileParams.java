/*
 * Request with uId and an Entity wrapping one mobile string, which setmobile builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateMobileParams extends BaseParams {
    public String uId;
    public Entity entity;
    /**
     * Each call replaces entity with a new wrapper; entity is null until then.
     */
    public void setmobile(String mobile) {
        this.entity = new Entity(mobile);
    }

    public class Entity {
        public String mobile;
        public Entity(){}

        public Entity(String mobile) {
            this.mobile = mobile;
        }
    }
}
