/*
 * Lists the languages the app can be set to, each with a display title, a short language code and
 * a right-to-left flag. getByCode maps a stored code back to a constant and falls back to Hebrew.
 */
package com.selnenix.shiftapp.model.enums;

public enum AppLanguage {
    Hebrew("\u05e2\u05d1\u05e8\u05d9\u05ea", "he",true),
    English("English", "en",false);

    private String title;
    private String code;
    private Boolean rtlMode;

    AppLanguage(String title, String code,boolean rtlMode) {
        this.title = title;
        this.code = code;
        this.rtlMode = rtlMode;
    }

    public String getCode() {
        return code;
    }
    public boolean isRTLModeEnabled() {
        return rtlMode;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * The match is exact and case-sensitive, so "EN", an unknown code and null all resolve to
     * Hebrew rather than to null.
     */
    public static AppLanguage getByCode(String code) {
        if (code == null)
            return AppLanguage.Hebrew;
        for (AppLanguage lang : AppLanguage.values()) {
            if (code.equals(lang.code)) {
                return lang;
            }
        }
        return AppLanguage.Hebrew;
    }
}
