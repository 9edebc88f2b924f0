/*
 * Splits a pay result string at ';', then each part at its first '='; it strips one pair of
 * surrounding braces and keeps the three known keys.
 */
package pay;

/**
 * The result string of the Alipay pay call, "resultStatus={9000};memo={...};result={...}",
 * split into its three parts. "9000" is paid, "8000" is awaiting confirmation.
 */
public final class AlipayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * A null string leaves all three fields null. Parts without '=' and unknown keys are skipped,
	 * and a repeated key keeps its last value; e.g. "resultStatus={9000}" gives 9000.
	 */
	public AlipayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0)
				continue;
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}"))
				value = value.substring(1, value.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
			else if (key.equals("memo"))
				memo = value;
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
