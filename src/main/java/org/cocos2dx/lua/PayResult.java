/*
 * Splits an Alipay result on semicolons and keeps only the resultStatus and result values; memo
 * and other keys are dropped, and a null input leaves both getters returning null.
 */
package org.cocos2dx.lua;

// Alipay的支付结果：resultStatus={...};memo={...};result={...}，顺序不定
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			if (start < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, start);
			// For resultStatus={9000}, start is 12, so the value runs from index 14 to one before
			// the closing brace: 9000.
			String value = part.substring(start + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
