package com.selnenix.shiftapp.modules.core.model.enums;

/**
 * Lists the two environments, Stage and Live; toString returns the stored string, which matches
 * the constant's name.
 */
public enum ConfigurationType {

    Stage("Stage"),
    Live("Live");

    private final String configurationType;

    ConfigurationType(String configurationType) {
        this.configurationType = configurationType;
    }

    @Override
    public String toString() {
        return configurationType;
    }
}
