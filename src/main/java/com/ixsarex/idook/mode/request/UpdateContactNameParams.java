/*
 * Request with uId and fmId plus an Entity wrapping one name string, which setname builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateContactNameParams extends BaseParams {
    public String uId;
    public String fmId;
    public Entity entity;
    /**
     * Each call swaps in a new Entity; entity stays null if this is never called.
     */
    public void setname(String name) {
        this.entity = new Entity(name);
    }

    public class Entity {
        public String name;
        public Entity(){}

        public Entity(String name) {
            this.name = name;
        }
    }
}
