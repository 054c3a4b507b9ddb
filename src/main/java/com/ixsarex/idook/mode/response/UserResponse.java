/*
 * Response type that exposes a User held in its data field.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.User;

public class UserResponse extends BaseResponse {

	private User data;

	public User getData() {
		return data;
	}
}
