package com.ixsarex.idook.event;

/**
 * 更新用户基础信息
 */
public class UpdateInfoEvent
{
}
