/*
 * Holds an amount in fen that never changes: multiply returns a new instance, and valueOfRMBYuan
 * moves the point two places left, so 1250 fen reads 12.50 yuan.
 */
package com.selvevik.game.api.util;

import java.math.BigDecimal;

/**
 * An amount of Chinese money, kept in fen.
 */
public class TCMoney {

	private final BigDecimal fen;

	private TCMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static TCMoney createFromRMBFen(BigDecimal fen) {
		return new TCMoney(fen);
	}

	public TCMoney multiply(BigDecimal times) {
		return new TCMoney(fen.multiply(times));
	}

	public BigDecimal valueOfRMBYuan() {
		return fen.movePointLeft(2);
	}
}
