package com.ixsarex.idook.mode.request;

/**
 * Request参数基类
 */
public class BaseParams {
}
