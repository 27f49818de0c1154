// Backend replacement for the app's server API, which can't be reached here: users, sessions, tokens and one-time codes.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Account state loaded from the seed and changed by the calls: passwords, trusted devices, sent
 * codes, refresh tokens and the last customer/role/child each user worked with. All methods are
 * synchronized, so handlers may run on several threads.
 */
final class Accounts {

    static final String ROLE_CLAIM = "http://schemas.microsoft.com/ws/2008/06/identity/claims/role";

    // Error codes sent in error bodies. 109 and 123 are the ones the app acts on, 2101 is its
    // OTP quota code; the others only have to differ from those.
    static final int WRONG_CREDENTIALS = 101;
    static final int INVALID_REFRESH_TOKEN = 102;
    static final int ROLE_NOT_ALLOWED = 104;
    static final int CHILD_NOT_ALLOWED = 105;
    static final int USER_NOT_FOUND = 106;
    static final int NO_ROLE = 107;
    static final int PASSWORD_EXPIRED = 109;
    static final int PASSWORD_POLICY = 110;
    static final int INVALID_PASSWORD_TOKEN = 111;
    static final int OTP_REQUIRED = 123;
    static final int OTP_QUOTA_USER = 2101;

    // ValidateCode results, as the app's ValidateCodeStatus reads them.
    static final int CODE_VALID = 1;
    static final int CODE_NOT_VALID = 2;
    static final int CODE_EXPIRED = 3;

    private static final int PASSENGER_ROLE = 16;
    private static final String PASSWORD_SPECIALS = "!@#$%^&*";

    /**
     * A refused request: HTTP status, error code and message. The server shapes the body.
     */
    static final class Refusal extends RuntimeException {
        final int status;
        final int code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * Who a token speaks for: the user, the active customer and role, the child (member id, 0
     * when the user acts as itself) and the device it was issued to.
     */
    static final class Session {
        final String userName;
        final int customerId;
        final int roleId;
        final int childId;
        final String deviceId;

        Session(String userName, int customerId, int roleId, int childId, String deviceId) {
            this.userName = userName;
            this.customerId = customerId;
            this.roleId = roleId;
            this.childId = childId;
            this.deviceId = deviceId == null ? "" : deviceId;
        }
    }

    // ----- seed shape (Gson fills these; the "rides" routes are served by Rides) -----------------

    static final class Seed {
        Settings settings = new Settings();
        List<CustomerSeed> customers = new ArrayList<>();
        List<UserSeed> users = new ArrayList<>();
        List<SentCodeSeed> oneTimeCodes = new ArrayList<>();
        List<Rides.RouteSeed> rides = new ArrayList<>();
        List<Monitoring.TaskSeed> monitoringTasks = new ArrayList<>();
        RideChanges.Seed rideChanges = new RideChanges.Seed();
        FoodPlans.Seed idffood = new FoodPlans.Seed();
        List<Reservations.CustomerSeed> reservations = new ArrayList<>();
    }

    static final class Settings {
        int accessTokenMinutes = 60;
        int codeValidMinutes = 10;
        int codeSendLimit = 5;
        String jwtKey = "backendstub-signing-key";
    }

    static final class CustomerSeed {
        int customerId;
        String customerName;
        String customerGuid;
        int customerType;
        boolean otpRequired;
        JsonArray departments = new JsonArray();
        /** Extra UserInfo keys (enableReservation, joinRide, ...) sent as they are. */
        JsonObject userInfo = new JsonObject();
    }

    static final class RoleSeed {
        int customerId;
        int roleId;
        String roleName;
    }

    static final class ChildSeed {
        JsonObject member = new JsonObject();
        int customerId;
        int roleId = PASSENGER_ROLE;
        String roleName = "Passenger";
    }

    static final class UserSeed {
        String userName;
        String password;
        boolean passwordExpired;
        boolean otpRequired;
        /** The one-time code the server sends this user. */
        String code;
        List<String> trustedDevices = new ArrayList<>();
        JsonObject member = new JsonObject();
        List<RoleSeed> roles = new ArrayList<>();
        List<ChildSeed> children = new ArrayList<>();
    }

    static final class SentCodeSeed {
        String userName;
        String code;
        int sentMinutesAgo;
    }

    // ----- state ----------------------------------------------------------------------------------

    private static final class SentCode {
        final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final Settings settings;
    private final Jwt jwt;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, CustomerSeed> customers = new LinkedHashMap<>();
    private final Map<String, UserSeed> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> trustedDevices = new HashMap<>();
    private final Map<String, SentCode> sentCodes = new HashMap<>();
    private final Map<String, Deque<Long>> sendTimes = new HashMap<>();
    private final Map<String, String> passwordTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Session> lastSessions = new HashMap<>();

    Accounts(Seed seed) {
        this.settings = seed.settings;
        this.jwt = new Jwt(settings.jwtKey);
        for (CustomerSeed customer : seed.customers) {
            customers.put(customer.customerId, customer);
        }
        long now = System.currentTimeMillis();
        for (UserSeed user : seed.users) {
            users.put(key(user.userName), user);
            trustedDevices.put(key(user.userName), new HashSet<>(user.trustedDevices));
        }
        for (SentCodeSeed sent : seed.oneTimeCodes) {
            sentCodes.put(key(sent.userName), new SentCode(sent.code, now - sent.sentMinutesAgo * 60_000L));
        }
    }

    // ----- /token grants -------------------------------------------------------------------------

    synchronized JsonObject passwordGrant(String userName, String password, String deviceId) {
        UserSeed user = users.get(key(userName));
        if (user == null || user.password == null || !user.password.equals(password)) {
            throw new Refusal(400, WRONG_CREDENTIALS, "The user name or password is incorrect.");
        }
        if (user.passwordExpired) {
            throw new Refusal(400, PASSWORD_EXPIRED, "The password has expired.");
        }
        Session last = lastSessions.get(key(user.userName));
        Session session = last != null && allowed(user, last)
                ? new Session(user.userName, last.customerId, last.roleId, last.childId, deviceId)
                : firstSession(user, deviceId);
        requireTrustedDevice(user, user.otpRequired || customerNeedsCode(session.customerId), deviceId);
        return issue(session);
    }

    /**
     * The refresh token is used up only when the refresh succeeds, so a refresh refused for a
     * missing one-time code can be repeated after the code is validated.
     */
    synchronized JsonObject refreshGrant(String refreshToken, String deviceId) {
        Session session = refreshToken == null ? null : refreshTokens.get(refreshToken);
        UserSeed user = session == null ? null : users.get(key(session.userName));
        if (user == null || !allowed(user, session)) {
            throw new Refusal(400, INVALID_REFRESH_TOKEN, "The refresh token is not valid.");
        }
        String device = deviceId == null || deviceId.isEmpty() ? session.deviceId : deviceId;
        requireTrustedDevice(user, user.otpRequired || customerNeedsCode(session.customerId), device);
        refreshTokens.remove(refreshToken);
        return issue(new Session(user.userName, session.customerId, session.roleId, session.childId, device));
    }

    synchronized JsonObject switchCustomerRole(Session current, String customerId, String roleId) {
        UserSeed user = users.get(key(current.userName));
        RoleSeed role = findRole(user, parse(customerId), parse(roleId));
        if (role == null) {
            throw new Refusal(400, ROLE_NOT_ALLOWED, "The role is not available to this user.");
        }
        requireTrustedDevice(user, customerNeedsCode(role.customerId), current.deviceId);
        return issue(new Session(user.userName, role.customerId, role.roleId, 0, current.deviceId));
    }

    synchronized JsonObject switchChild(Session current, String childId, String deviceId) {
        UserSeed user = users.get(key(current.userName));
        ChildSeed child = findChild(user, parse(childId));
        if (child == null) {
            throw new Refusal(400, CHILD_NOT_ALLOWED, "The child is not linked to this user.");
        }
        String device = deviceId == null || deviceId.isEmpty() ? current.deviceId : deviceId;
        requireTrustedDevice(user, customerNeedsCode(child.customerId), device);
        return issue(new Session(user.userName, child.customerId, child.roleId, memberId(child.member), device));
    }

    /**
     * The session of a "Bearer ..." header, or null when the token is missing, forged, expired or
     * its user no longer has that role.
     */
    synchronized Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        JsonObject claims = jwt.verify(authorization.substring("Bearer ".length()).trim(),
                System.currentTimeMillis() / 1000);
        if (claims == null) {
            return null;
        }
        Session session = new Session(claims.get("unique_name").getAsString(),
                claims.get("customer_id").getAsInt(), claims.get(ROLE_CLAIM).getAsInt(),
                claims.has("child_id") ? claims.get("child_id").getAsInt() : 0,
                claims.has("device_id") ? claims.get("device_id").getAsString() : "");
        UserSeed user = users.get(key(session.userName));
        return user != null && allowed(user, session) ? session : null;
    }

    // ----- password and one-time codes -----------------------------------------------------------

    synchronized void forgotPassword(String userName) {
        UserSeed user = users.get(key(userName));
        if (user == null) {
            throw new Refusal(500, USER_NOT_FOUND, "No user has this user name.");
        }
        sendCode(user);
    }

    synchronized JsonObject validateCode(String userName, String code, String deviceId) {
        JsonObject answer = new JsonObject();
        UserSeed user = users.get(key(userName));
        SentCode sent = user == null ? null : sentCodes.get(key(user.userName));
        if (sent == null || code == null || !sent.code.equals(code.trim())) {
            answer.addProperty("result", CODE_NOT_VALID);
        } else if (System.currentTimeMillis() - sent.sentAt > settings.codeValidMinutes * 60_000L) {
            answer.addProperty("result", CODE_EXPIRED);
        } else {
            sentCodes.remove(key(user.userName));
            if (deviceId != null && !deviceId.isEmpty()) {
                trustedDevices.get(key(user.userName)).add(deviceId);
            }
            String token = UUID.randomUUID().toString();
            passwordTokens.put(token, user.userName);
            answer.addProperty("result", CODE_VALID);
            answer.addProperty("token", token);
        }
        return answer;
    }

    /**
     * Sets the password with a token from ValidateCode. The token is used up only when the
     * password is accepted, so a refused password can be corrected and sent again.
     */
    synchronized void setPassword(String userName, String password, String token) {
        UserSeed user = users.get(key(userName));
        String owner = token == null ? null : passwordTokens.get(token);
        if (user == null || owner == null || !owner.equals(user.userName)) {
            throw new Refusal(400, INVALID_PASSWORD_TOKEN, "The code confirmation is not valid for this user.");
        }
        if (!meetsPolicy(password)) {
            throw new Refusal(400, PASSWORD_POLICY,
                    "The password needs at least 8 characters, a letter, a digit and one of " + PASSWORD_SPECIALS + ".");
        }
        passwordTokens.remove(token);
        user.password = password;
        user.passwordExpired = false;
    }

    // ----- user info -----------------------------------------------------------------------------

    synchronized JsonObject userInfo(Session session) {
        UserSeed user = users.get(key(session.userName));
        CustomerSeed customer = customers.get(session.customerId);
        ChildSeed child = session.childId == 0 ? null : findChild(user, session.childId);

        JsonObject info = new JsonObject();
        if (customer != null) {
            for (Map.Entry<String, JsonElement> extra : customer.userInfo.entrySet()) {
                info.add(extra.getKey(), extra.getValue().deepCopy());
            }
        }
        JsonObject member = (child == null ? user.member : child.member).deepCopy();
        member.addProperty("customerId", session.customerId);
        member.addProperty("role", session.roleId);
        if (customer != null) {
            member.addProperty("customerGuid", customer.customerGuid);
            member.add("departments", customer.departments.deepCopy());
            info.addProperty("customerName", customer.customerName);
            info.addProperty("customerGuid", customer.customerGuid);
            info.addProperty("customerType", customer.customerType);
        }
        info.add("member", member);

        List<RoleSeed> ownRoles = user.roles;
        if (child != null) {
            RoleSeed childRole = new RoleSeed();
            childRole.customerId = child.customerId;
            childRole.roleId = child.roleId;
            childRole.roleName = child.roleName;
            info.add("customers", customersJson(List.of(childRole)));
            JsonObject parent = new JsonObject();
            parent.addProperty("parentPersonId", user.member.has("id") ? user.member.get("id").getAsInt() : 0);
            parent.addProperty("firstName", stringOf(user.member, "firstName"));
            parent.addProperty("lastName", stringOf(user.member, "lastName"));
            parent.add("parentCustomers", customersJson(ownRoles));
            parent.add("parentContacts", user.member.has("contacts")
                    ? user.member.get("contacts").deepCopy() : new JsonArray());
            info.add("parentInfo", parent);
        } else {
            info.add("customers", customersJson(ownRoles));
        }
        if (!user.children.isEmpty()) {
            JsonArray children = new JsonArray();
            for (ChildSeed each : user.children) {
                JsonObject item = new JsonObject();
                item.addProperty("id", memberId(each.member));
                item.addProperty("name", (stringOf(each.member, "firstName") + " "
                        + stringOf(each.member, "lastName")).trim());
                children.add(item);
            }
            info.add("children", children);
        }
        return info;
    }

    /**
     * The member a token acts as: the child it was switched to, else the user itself.
     */
    synchronized long memberId(Session session) {
        if (session.childId != 0) {
            return session.childId;
        }
        UserSeed user = users.get(key(session.userName));
        return user == null ? 0 : memberId(user.member);
    }

    /** The seed member (of a user) with this member id, or null. */
    synchronized JsonObject member(long memberId) {
        return users.values().stream().filter(user -> memberId(user.member) == memberId)
                .map(user -> user.member).findFirst().orElse(null);
    }

    // ----- helpers -------------------------------------------------------------------------------

    private JsonObject issue(Session session) {
        UserSeed user = users.get(key(session.userName));
        ChildSeed child = session.childId == 0 ? null : findChild(user, session.childId);
        long now = System.currentTimeMillis() / 1000;
        long lifetime = settings.accessTokenMinutes * 60L;

        JsonObject claims = new JsonObject();
        claims.addProperty("unique_name", user.userName);
        claims.addProperty(ROLE_CLAIM, session.roleId);
        claims.addProperty("customer_id", session.customerId);
        claims.addProperty("member_id", memberId(child == null ? user.member : child.member));
        if (child != null) {
            claims.addProperty("child_id", session.childId);
        }
        claims.addProperty("device_id", session.deviceId);
        claims.addProperty("iss", "backendstub");
        claims.addProperty("iat", now);
        claims.addProperty("nbf", now);
        claims.addProperty("exp", now + lifetime);

        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refreshToken, session);
        lastSessions.put(key(user.userName), session);

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", jwt.sign(claims));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", lifetime);
        answer.addProperty("refresh_token", refreshToken);
        return answer;
    }

    private Session firstSession(UserSeed user, String deviceId) {
        if (!user.roles.isEmpty()) {
            RoleSeed role = user.roles.get(0);
            return new Session(user.userName, role.customerId, role.roleId, 0, deviceId);
        }
        if (!user.children.isEmpty()) {
            ChildSeed child = user.children.get(0);
            return new Session(user.userName, child.customerId, child.roleId, memberId(child.member), deviceId);
        }
        throw new Refusal(400, NO_ROLE, "The user has no role.");
    }

    private boolean allowed(UserSeed user, Session session) {
        if (session.childId != 0) {
            ChildSeed child = findChild(user, session.childId);
            return child != null && child.customerId == session.customerId && child.roleId == session.roleId;
        }
        return findRole(user, session.customerId, session.roleId) != null;
    }

    private void requireTrustedDevice(UserSeed user, boolean codeNeeded, String deviceId) {
        if (codeNeeded && (deviceId == null || !trustedDevices.get(key(user.userName)).contains(deviceId))) {
            sendCode(user);
            throw new Refusal(400, OTP_REQUIRED, "A one-time code was sent to confirm this device.");
        }
    }

    private void sendCode(UserSeed user) {
        long now = System.currentTimeMillis();
        Deque<Long> times = sendTimes.computeIfAbsent(key(user.userName), k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() > 24 * 3_600_000L) {
            times.pollFirst();
        }
        if (times.size() >= settings.codeSendLimit) {
            throw new Refusal(500, OTP_QUOTA_USER, "Too many codes were sent to this user today.");
        }
        times.addLast(now);
        String code = user.code != null ? user.code : String.format(Locale.ROOT, "%04d", random.nextInt(10_000));
        sentCodes.put(key(user.userName), new SentCode(code, now));
    }

    private boolean customerNeedsCode(int customerId) {
        CustomerSeed customer = customers.get(customerId);
        return customer != null && customer.otpRequired;
    }

    private JsonArray customersJson(List<RoleSeed> roles) {
        Map<Integer, JsonObject> byCustomer = new LinkedHashMap<>();
        for (RoleSeed role : roles) {
            CustomerSeed customer = customers.get(role.customerId);
            JsonObject item = byCustomer.get(role.customerId);
            if (item == null) {
                item = new JsonObject();
                item.addProperty("customerId", role.customerId);
                item.addProperty("customerName", customer == null ? "" : customer.customerName);
                item.add("roles", new JsonArray());
                byCustomer.put(role.customerId, item);
            }
            JsonObject roleJson = new JsonObject();
            roleJson.addProperty("roleId", role.roleId);
            roleJson.addProperty("customerType", customer == null ? 0 : customer.customerType);
            roleJson.addProperty("roleName", role.roleName == null ? "" : role.roleName);
            item.getAsJsonArray("roles").add(roleJson);
        }
        JsonArray array = new JsonArray();
        byCustomer.values().forEach(array::add);
        return array;
    }

    private static RoleSeed findRole(UserSeed user, int customerId, int roleId) {
        for (RoleSeed role : user.roles) {
            if (role.customerId == customerId && role.roleId == roleId) {
                return role;
            }
        }
        return null;
    }

    private static ChildSeed findChild(UserSeed user, int memberId) {
        for (ChildSeed child : user.children) {
            if (memberId(child.member) == memberId) {
                return child;
            }
        }
        return null;
    }

    private static boolean meetsPolicy(String password) {
        if (password == null || password.length() < 8) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean special = false;
        for (char c : password.toCharArray()) {
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
            special |= PASSWORD_SPECIALS.indexOf(c) >= 0;
        }
        return letter && digit && special;
    }

    private static int memberId(JsonObject member) {
        return member.has("memberId") ? member.get("memberId").getAsInt() : 0;
    }

    private static String stringOf(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number == null ? "" : number.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static String key(String userName) {
        return userName == null ? "" : userName.trim().toLowerCase(Locale.ROOT);
    }
}
