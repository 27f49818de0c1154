/*
 * Data holder for the analytics blocked-user list parsed from config.json.
 */
package com.selnenix.shiftapp.config;

import java.util.List;

class AppConfig {

    private List<String> analyticBlockedUsers;

    List<String> getAnalyticBlockedUsers() {
        return analyticBlockedUsers;
    }
}
