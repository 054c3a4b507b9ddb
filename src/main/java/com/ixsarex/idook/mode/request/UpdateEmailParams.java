/*
 * Request with uId and an Entity wrapping one email string, which setEmail builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateEmailParams extends BaseParams {
    public String uId;
    public Entity entity;
    /**
     * Each call replaces entity with a new wrapper; entity is null until then.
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
