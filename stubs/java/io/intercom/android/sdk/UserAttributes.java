// Stand-in for the Intercom SDK's UserAttributes (see Intercom.java for why): only the members this app calls.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of user attributes, built with UserAttributes.Builder; custom attributes sit beside the
 * standard name, email and phone.
 */
public class UserAttributes {

    private final Map<String, Object> attributes;
    private final Map<String, Object> customAttributes;

    private UserAttributes(Map<String, Object> attributes, Map<String, Object> customAttributes) {
        this.attributes = attributes;
        this.customAttributes = customAttributes;
    }

    Map<String, Object> getAttributes() {
        return attributes;
    }

    Map<String, Object> getCustomAttributes() {
        return customAttributes;
    }

    public static class Builder {

        private final Map<String, Object> attributes = new HashMap<>();
        private final Map<String, Object> customAttributes = new HashMap<>();

        public Builder withName(String name) {
            attributes.put("name", name);
            return this;
        }

        public Builder withEmail(String email) {
            attributes.put("email", email);
            return this;
        }

        public Builder withPhone(String phone) {
            attributes.put("phone", phone);
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            customAttributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(attributes), new HashMap<>(customAttributes));
        }
    }
}
