/* Stand-in for the Umeng update SDK (not served by any registry): the description of an available
 * update. The stand-in never has one, so no instance is ever made. */
package com.umeng.update;

public class UpdateResponse {
}
