/*
 * Builds a selector that picks message variant keys by plain text: a key is kept when it equals
 * the value's string form or is the catch-all "*". A null value matches nothing, and the locale
 * and all options are ignored.
 */
package com.ibm.icu.message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

class TextSelectorFactory implements SelectorFactory {

    @Override
    public Selector createSelector(Locale locale, Map<String, Object> fixedOptions) {
        return new TextSelector();
    }

    private static class TextSelector implements Selector {
        @Override
        public List<String> matches(
                Object value, List<String> keys, Map<String, Object> variableOptions) {
            List<String> result = new ArrayList<>();
            if (value == null) {
                return result;
            }
            for (String key : keys) {
                if (matches(value, key)) {
                    result.add(key);
                }
            }
            // Natural string order puts "*" ahead of letters and digits, so for value "b" and keys
            // ["b", "*"] the result is ["*", "b"].
            result.sort((s1, s2) -> s1.compareTo(s2));
            return result;
        }

        private boolean matches(Object value, String key) {
            if ("*".equals(key)) {
                return true;
            }
            return key.equals(Objects.toString(value));
        }
    }
}
