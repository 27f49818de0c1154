package com.selnenix.shiftapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.AppLanguage;

import java.util.Locale;

/**
 * Applies the language stored in SPManager to a context's resources.
 */
public class LocaleHelper {

    /**
     * Applies the stored language to the context's resources and returns the context to use.
     */
    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static AppLanguage getLanguage(Context context) {
        return AppLanguage.getByCode(SPManager.getInstance(context).getLanguage());
    }

    /**
     * Stores the language, so that requests carry it from now on, and applies it to the context.
     */
    public static Context setLanguage(Context context, AppLanguage language) {
        SPManager.getInstance(context).setLanguage(language.getCode());
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, AppLanguage language) {
        Locale locale = new Locale(language.getCode());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
