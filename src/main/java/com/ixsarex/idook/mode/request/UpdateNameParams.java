/*
 * Request with uId and an Entity wrapping one name string, which setname builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateNameParams extends BaseParams {
    public String uId;
    public Entity entity;
    /**
     * Each call replaces entity with a new wrapper; entity is null until then.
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
