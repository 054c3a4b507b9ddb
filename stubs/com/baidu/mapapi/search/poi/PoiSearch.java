/* Stand-in for the Baidu map search SDK (not served by any registry): the app only holds a field
 * of this type and never searches. */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
