/*
 * Holds a result code, where 0 means success, and the page view that a target mode's createResult
 * attaches.
 */
package com.renreria.bamboopaperforsamsung;

import com.renreria.bamboopaperforsamsung.views.PageInfo;

public class ModeResult {
	private int code;
	private PageInfo view;

	public ModeResult() {
		this(0);
	}

	public ModeResult(int errorCode) {
		this.code = errorCode;
	}

	public int getCode() {
		return code;
	}

	public void setView(PageInfo pageInfo) {
		this.view = pageInfo;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public PageInfo getView() {
		return view;
	}
}
