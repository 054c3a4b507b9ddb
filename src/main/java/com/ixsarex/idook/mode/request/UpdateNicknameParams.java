/*
 * Request with uId and an Entity wrapping one nickname string, which setNickname builds.
 */
package com.ixsarex.idook.mode.request;

public class UpdateNicknameParams extends BaseParams {
    public String uId;
    public Entity entity;
    /**
     * Each call replaces entity with a new wrapper; entity stays null if this is never called.
     */
    public void setNickname(String nickname) {
        this.entity = new Entity(nickname);
    }

    public class Entity {
        public String nickname;
        public Entity(){}

        public Entity(String nickname) {
            this.nickname = nickname;
        }
    }


}
