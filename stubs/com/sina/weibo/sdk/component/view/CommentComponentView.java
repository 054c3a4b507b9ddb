/* Stand-in for the Sina Weibo SDK (not served by any registry): the app only declares fields of the
 * comment component's Category type and never shows the component. */
package com.sina.weibo.sdk.component.view;

public class CommentComponentView {
	public enum Category {
		MOVIE, TRAVEL
	}
}
