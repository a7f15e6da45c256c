/*
 * Gson model that wraps one Mdesc_ object under the JSON key "mdesc"; @Expose keeps it when Gson
 * requires that annotation.
 */
package com.ixtetra.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mdesc{
	@SerializedName("mdesc")
	@Expose
	private Mdesc_ mdesc;

	public Mdesc_ getMdesc() {
		return mdesc;
	}

	public void setMdesc(Mdesc_ mdesc) {
		this.mdesc = mdesc;
	}
}
