/*
 * Request with uId and fmId plus an Entity wrapping one mobile string, which setmobile builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateContactMobileParams extends BaseParams {
    public String uId;
    public String fmId;
    public Entity entity;
    /**
     * Each call swaps in a new Entity; entity stays null if this is never called.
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
