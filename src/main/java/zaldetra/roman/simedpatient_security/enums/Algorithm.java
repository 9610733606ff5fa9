/*
 * Hash algorithms keyed by a one-character code, as SHA1 = "1" and SHA256 = "2".
 */
package zaldetra.roman.simedpatient_security.enums;

public enum Algorithm {
    SHA1("1"),
    SHA256("2");

    private String mValue;

    Algorithm(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Reverse lookup of the code; "2" yields SHA256, while any unmatched text, null included,
     * falls back to SHA1.
     */
    public static Algorithm getFromText(String s) {
        for (Algorithm alg : Algorithm.values()) {
            if (alg.mValue.equals(s))
                return alg;
        }
        return Algorithm.SHA1;
    }
}
