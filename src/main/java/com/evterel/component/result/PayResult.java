/*
 * Splits on ';' and keeps the text between "resultStatus={" and that part's last '}', e.g.
 * "resultStatus={9000};memo={}" gives "9000"; with null or no such part it stays null.
 */
package com.evterel.component.result;

/**
 * Parses the Alipay result string "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid.
 */
public class PayResult {
    public String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        String prefix = "resultStatus={";
        for (String part : rawResult.split(";")) {
            int end = part.lastIndexOf('}');
            if (part.startsWith(prefix) && end >= prefix.length()) {
                resultStatus = part.substring(prefix.length(), end);
            }
        }
    }
}
