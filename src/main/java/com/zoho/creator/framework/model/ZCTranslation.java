/*
 * Holds an application's translation settings in final fields and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep one order:
 * translation type, default language, language count, then each language's name and RTL byte.
 * getLanguagesList reduces the language entries to their codes.
 */
package com.zoho.creator.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The translation settings of an application: the translation type the server sends ("1", "2",
 * "3"), the languages the app is translated to and the default language.
 */
public class ZCTranslation implements Parcelable {

    /**
     * One language of the app: its code (name) and whether it is written right to left.
     */
    public static class LanguageConfiguration {

        private final String name;
        private final boolean isRTL;

        public LanguageConfiguration(String name, boolean isRTL) {
            this.name = name;
            this.isRTL = isRTL;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the same field as getName, just as isRTLAllowed returns the same flag as isRTL.
         */
        public String getLanguageCode() {
            return name;
        }

        public boolean isRTL() {
            return isRTL;
        }

        public boolean isRTLAllowed() {
            return isRTL;
        }
    }

    private final String translationType;
    private final List<LanguageConfiguration> languages;
    private final String defaultLanguage;

    /**
     * The list is stored as passed, so later changes the caller makes to it show through
     * getLanguages.
     */
    public ZCTranslation(String translationType, List<LanguageConfiguration> languages, String defaultLanguage) {
        this.translationType = translationType;
        this.languages = languages;
        this.defaultLanguage = defaultLanguage;
    }

    public String getTranslationType() {
        return translationType;
    }

    public List<LanguageConfiguration> getLanguages() {
        return languages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * The language codes, in the order the server gave them.
     */
    public List<String> getLanguagesList() {
        // For languages ("en", false) and ("ar", true) this returns ["en", "ar"].
        List<String> languageCodes = new ArrayList<>();
        for (LanguageConfiguration language : languages) {
            languageCodes.add(language.getName());
        }
        return languageCodes;
    }

    protected ZCTranslation(Parcel in) {
        translationType = in.readString();
        defaultLanguage = in.readString();
        int languageCount = in.readInt();
        languages = new ArrayList<>();
        for (int index = 0; index < languageCount; index++) {
            // Java evaluates arguments left to right, so the name is read before its RTL byte,
            // matching the write order; only a byte of 1 counts as RTL.
            languages.add(new LanguageConfiguration(in.readString(), in.readByte() == 1));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(translationType);
        dest.writeString(defaultLanguage);
        // The count goes first so the Parcel constructor knows how many name and byte pairs
        // follow.
        dest.writeInt(languages.size());
        for (LanguageConfiguration language : languages) {
            dest.writeString(language.getName());
            dest.writeByte((byte) (language.isRTL() ? 1 : 0));
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild ZCTranslation objects and arrays from a
     * parcel.
     */
    public static final Creator<ZCTranslation> CREATOR = new Creator<ZCTranslation>() {
        @Override
        public ZCTranslation createFromParcel(Parcel in) {
            return new ZCTranslation(in);
        }

        @Override
        public ZCTranslation[] newArray(int size) {
            return new ZCTranslation[size];
        }
    };
}
