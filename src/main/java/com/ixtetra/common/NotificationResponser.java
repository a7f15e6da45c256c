/*
 * Gson model for a response whose "mdesc" key holds an Mdesc, which in turn nests a second "mdesc"
 * object.
 */
package com.ixtetra.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationResponser {

	@SerializedName("mdesc")
	@Expose
	private Mdesc mdesc;

	public Mdesc getMdesc() {
		return mdesc;
	}

	public void setMdesc(Mdesc mdesc) {
		this.mdesc = mdesc;
	}
}
