/*
 * Request with uId and fmId plus an Entity wrapping one email string, which setEmail builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateContactEmailParams extends BaseParams {
    public String uId;
    public String fmId;
    public Entity entity;
    /**
     * Each call swaps in a new Entity; entity stays null if this is never called.
     */
    public void setEmail(String email) {
        this.entity = new Entity(email);
    }

    public class Entity {
        public String email;
        public Entity(){}

        public Entity(String email) {
            this.email = email;
        }
    }
}
