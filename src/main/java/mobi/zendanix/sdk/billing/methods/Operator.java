/*
 * Maps a SIM operator code to its carrier by a linear search over each constant's codes. A code
 * that matches none of them, null included, yields null, so an unknown carrier has to be handled
 * by whoever asks.
 */
package mobi.zendanix.sdk.billing.methods;

import java.util.Arrays;

/** The SIM's carrier, known by its operator codes (TelephonyManager.getSimOperator()). */
public enum Operator {
    CHINA_MOBILE("46000", "46002", "46007"),
    CHINA_UNICOM("46001", "46006"),
    CHINA_TELECOM("46003", "46005", "46011");

    private String[] simOperators;

    Operator(String... simOperators) {
        this.simOperators = simOperators;
    }

    /**
     * For example "46007" is found in the first constant's list, so this returns CHINA_MOBILE.
     */
    public static Operator of(String simOperator) {
        for (Operator operator : values()) {
            if (Arrays.asList(operator.simOperators).contains(simOperator)) {
                return operator;
            }
        }
        return null;
    }
}
