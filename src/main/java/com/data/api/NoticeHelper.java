/*
 * Process-wide holder of the current user and pay order that the statistics reports read; each
 * setter replaces the held object, and the getters return null until one is set.
 */
package com.data.api;

import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHUser;

/**
 * The signed-in user and the order being paid, for the statistics reports.
 */
public class NoticeHelper {

	private static NoticeHelper instance;
	private LHPayInfo payInfo;
	private LHUser lhUser;

	/**
	 * Created on the first call and kept for the rest of the process.
	 */
	public static NoticeHelper getInstance() {
		if (instance == null) {
			instance = new NoticeHelper();
		}
		return instance;
	}

	public LHPayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(LHPayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public LHUser getLhUser() {
		return lhUser;
	}

	public void setLhUser(LHUser lhUser) {
		this.lhUser = lhUser;
	}
}
