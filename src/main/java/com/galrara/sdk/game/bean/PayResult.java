package com.galrara.sdk.game.bean;

/**
 * Alipay's answer to a payment: resultStatus={..};memo={..};result={..}; the memo is not kept.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// A null raw result leaves both fields null.
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	/** The text between the braces after key={. */
	private static String value(String part, String key) {
		String prefix = key + "={";
		// Each part must hold key={ and a closing brace, or substring throws.
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
