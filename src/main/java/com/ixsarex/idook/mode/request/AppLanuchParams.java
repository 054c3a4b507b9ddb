/*
 * Request with size and id strings, both null until the caller sets them.
 */
package com.ixsarex.idook.mode.request;

public class AppLanuchParams extends BaseParams {
    public String size;
    public String id;
}
