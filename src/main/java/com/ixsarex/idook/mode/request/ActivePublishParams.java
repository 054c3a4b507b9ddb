/*
 * Request holding publish data: title, desc, createTime, content, cover and pictures as lists of
 * Picture, an Address and an Audio, along with Uid and dycId, all public and unset until assigned.
 */
package com.ixsarex.idook.mode.request;

import com.ixsarex.idook.mode.Address;
import com.ixsarex.idook.mode.Audio;
import com.ixsarex.idook.mode.Picture;

import java.util.List;

public class ActivePublishParams extends BaseParams{
    public String title;
    public String desc;
    public String createTime;
    public List<Picture> cover;
    public List<Picture> pictures;
    public Address address;
    public String content;
    public Audio audio;

    public String Uid;
    public String dycId;
}
