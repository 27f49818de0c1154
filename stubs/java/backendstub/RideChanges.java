// Backend replacement for the app's server API, which can't be reached here: a manager's ride changes, and the companies, drivers, cars and people they pick from.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Each change names its route and a period (first and last day, week days counted from Sunday =
 * 0); the day's ride of the route is made with every change whose period holds the day, in the
 * order they were made, so the day's list shows them. Changes to a route the seed marks locked
 * are refused with 1300; a car with fewer seats than the route's passengers with 1107, unless
 * allowSubceedCarTypeCapacity is set.
 */
final class RideChanges {

    static final int CAR_CAPACITY_ERROR = 1107;
    static final int ROUTE_LOCKED_ERROR = 1300;
    static final String STATUS_CANCELLED = "Cancelled";

    /** The seed's "rideChanges" section. */
    static final class Seed {
        List<Company> shuttleCompanies = new ArrayList<>();
        List<DriverSeed> drivers = new ArrayList<>();
        List<CarSeed> cars = new ArrayList<>();
        List<Person> people = new ArrayList<>();
    }

    static final class Company {
        long id;
        String name;
    }

    static final class DriverSeed {
        long driverId;
        long shuttleCompanyId;
        String firstName;
        String lastName;
        String mobile;
    }

    static final class CarSeed {
        long carId;
        long shuttleCompanyId;
        String number;
        int carTypeId;
        String carTypeName;
        int carTypeSitsCount;
    }

    /** A person known to the server; a member of a customer in the listed roles (none: only a person). */
    static final class Person {
        long memberId;
        int customerId;
        String firstName;
        String lastName;
        String identity;
        String mobile;
        List<Integer> roles = new ArrayList<>();

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    private static final class Change {
        final long routeId;
        final LocalDate from;
        final LocalDate to;
        final Set<Integer> days;
        final Consumer<Rides.RouteSeed> apply;

        Change(long routeId, JsonObject value, Consumer<Rides.RouteSeed> apply) {
            this.routeId = routeId;
            this.from = Rides.day(BackendServer.text(value, "dateFrom"));
            this.to = Rides.day(BackendServer.text(value, "dateTo"));
            this.days = new HashSet<>();
            if (value.has("days") && value.get("days").isJsonArray()) {
                value.getAsJsonArray("days").forEach(day -> days.add(day.getAsInt()));
            }
            this.apply = apply;
        }

        boolean holds(Rides.RouteSeed route, LocalDate day) {
            int weekDay = day.getDayOfWeek().getValue() % 7;
            return route.routeId == routeId && from != null && to != null
                    && !day.isBefore(from) && !day.isAfter(to) && days.contains(weekDay);
        }
    }

    private final Gson gson = new Gson();
    private final Seed seed;
    private final Rides rides;
    private final List<Change> changes = new ArrayList<>();

    RideChanges(BackendServer server, Seed seed) {
        this.seed = seed == null ? new Seed() : seed;
        this.rides = server.rides();
        rides.onDay = this::onDay;

        server.route("GET /api/mobile/shuttlecompany/getlist", call -> {
            if (signedIn(call)) {
                JsonArray list = new JsonArray();
                this.seed.shuttleCompanies.forEach(company -> list.add(shortPerson(company.id, company.name)));
                call.reply(200, listAnswer(list));
            }
        });
        server.route("GET /api/mobile/driver/getlist", call -> {
            if (signedIn(call)) {
                long company = Long.parseLong(call.query("shuttleCompanyId"));
                JsonArray list = new JsonArray();
                synchronized (rides) {
                    this.seed.drivers.stream().filter(d -> d.shuttleCompanyId == company).forEach(d -> list.add(gson.toJsonTree(d)));
                }
                call.reply(200, list);
            }
        });
        server.route("GET /api/mobile/cars/getlist", call -> {
            if (signedIn(call)) {
                long company = Long.parseLong(call.query("shuttleCompanyId"));
                JsonArray list = new JsonArray();
                this.seed.cars.stream().filter(c -> c.shuttleCompanyId == company).forEach(c -> list.add(gson.toJsonTree(c)));
                call.reply(200, listAnswer(list));
            }
        });
        server.route("GET /api/mobile/passengers/list", call -> {
            Accounts.Session session = call.session();
            if (signedIn(call)) {
                call.reply(200, listAnswer(members(session.customerId, Rides.PASSENGER_ROLE)));
            }
        });
        server.route("GET /api/mobile/accompany/getlist", call -> {
            Accounts.Session session = call.session();
            if (signedIn(call)) {
                call.reply(200, listAnswer(members(session.customerId, Rides.ACCOMPANY_ROLE)));
            }
        });
        server.route("GET /api/mobile/passengers/onride", call -> {
            if (signedIn(call)) {
                long rideId = Long.parseLong(call.query("rideId"));
                JsonArray list = new JsonArray();
                synchronized (rides) {
                    Rides.RouteSeed route = rides.route(rideId / Rides.RIDE_ID_FACTOR);
                    if (route != null) {
                        for (long memberId : onDay(route, LocalDate.ofEpochDay(rideId % Rides.RIDE_ID_FACTOR)).passengers) {
                            list.add(shortPerson(memberId, nameOf(memberId)));
                        }
                    }
                }
                call.reply(200, listAnswer(list));
            }
        });

        // The car check before a shuttle change: the car must seat the route's passengers.
        server.route("POST /api/mobile/routechangevalidation/car", call -> {
            if (!signedIn(call)) {
                return;
            }
            JsonObject body = call.json();
            JsonObject value = body.getAsJsonObject("value");
            synchronized (rides) {
                Rides.RouteSeed route = rides.route(body.get("routeId").getAsLong());
                String refusal = refusal(route, value.get("carId").getAsLong(), false);
                if (refusal != null) {
                    call.reply(400, error(refusal));
                } else {
                    call.reply(200, null);
                }
            }
        });

        change(server, "time", (value, route) -> {
            // "HH:mm"; timeType 1 is the start, 2 the end.
            String hourMinute = BackendServer.text(value, "time");
            return r -> {
                if (value.get("timeType").getAsInt() == 2) {
                    r.end = hourMinute;
                } else {
                    r.start = hourMinute;
                }
            };
        });
        change(server, "shuttlesettings", (value, route) -> {
            Long companyId = id(value, "shuttleCompanyId");
            Long driverId = id(value, "driverId");
            Long carId = id(value, "carId");
            boolean allowSmallCar = value.has("allowSubceedCarTypeCapacity") && value.get("allowSubceedCarTypeCapacity").getAsBoolean();
            if (flag(value, "updateCar") && carId != null && refusal(route, carId, allowSmallCar) != null) {
                throw new Refused(refusal(route, carId, allowSmallCar));
            }
            Company company = companyId == null ? null : seed.shuttleCompanies.stream().filter(c -> c.id == companyId).findFirst().orElse(null);
            DriverSeed driver = driverId == null ? null : seed.drivers.stream().filter(d -> d.driverId == driverId).findFirst().orElse(null);
            CarSeed car = carId == null ? null : seed.cars.stream().filter(c -> c.carId == carId).findFirst().orElse(null);
            return r -> {
                if (flag(value, "updateShuttleCompany")) {
                    r.shuttleCompanyId = company == null ? 0 : company.id;
                    r.shuttleCompany = company == null ? null : company.name;
                }
                if (flag(value, "updateDriver")) {
                    r.driverMemberId = driver == null ? 0 : driver.driverId;
                    r.driver = driver == null ? null : (driver.firstName + " " + driver.lastName).trim();
                }
                if (flag(value, "updateCar")) {
                    r.carId = car == null ? 0 : car.carId;
                    r.carNumber = car == null ? null : car.number;
                    r.carCapacity = car == null ? null : car.carTypeSitsCount;
                }
            };
        });
        change(server, "removeshuttlecompany", (value, route) -> r -> {
            r.shuttleCompanyId = 0;
            r.shuttleCompany = null;
            r.driverMemberId = 0;
            r.driver = null;
            r.carId = 0;
            r.carNumber = null;
            r.carCapacity = null;
        });
        change(server, "addpassenger", (value, route) -> {
            long passenger = value.get("passengerId").getAsLong();
            return r -> {
                if (!r.passengers.contains(passenger)) {
                    r.passengers.add(passenger);
                }
            };
        });
        change(server, "removepassenger", (value, route) -> {
            long passenger = value.get("passengerId").getAsLong();
            return r -> r.passengers.remove(passenger);
        });
        change(server, "accompany", (value, route) -> {
            Long accompanyId = id(value, "accompanyId");
            String name = accompanyId == null ? null : nameOf(accompanyId);
            return r -> {
                r.accompanyMemberId = accompanyId == null ? 0 : accompanyId;
                r.accompany = name;
            };
        });
        change(server, "accompany/setrequired", (value, route) -> r -> r.needAccompany = true);
        change(server, "accompanyreset", (value, route) -> r -> {
            r.accompanyMemberId = 0;
            r.accompany = null;
            if (flag(value, "resetRequiredFlag")) {
                r.needAccompany = false;
            }
        });
        change(server, "cancelride", (value, route) -> r -> r.status = STATUS_CANCELLED);

        // How many members of the customer (the token's, or the one given) have the contact in the role.
        server.route("GET /api/mobile/persons/findmember", call -> {
            Accounts.Session session = call.session();
            if (!signedIn(call)) {
                return;
            }
            String contact = call.query("contact");
            int role = Integer.parseInt(call.query("role"));
            String customer = call.query("customerId");
            long count;
            synchronized (rides) {
                if (role == Rides.DRIVER_ROLE && customer != null) {
                    long company = Long.parseLong(customer);
                    count = this.seed.drivers.stream().filter(d -> d.shuttleCompanyId == company && contact.equals(d.mobile)).count();
                } else {
                    count = this.seed.people.stream().filter(p -> p.customerId == session.customerId
                            && contact.equals(p.mobile) && p.roles.contains(role)).count();
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("value", count);
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
        // The person with the contact, to take over instead of typing a new one; null if none.
        server.route("GET /api/mobile/persons/findperson", call -> {
            if (!signedIn(call)) {
                return;
            }
            String contact = call.query("contact");
            JsonObject answer = new JsonObject();
            synchronized (rides) {
                this.seed.people.stream().filter(p -> contact != null && contact.equals(p.mobile)).findFirst()
                        .ifPresent(p -> answer.add("value", person(p)));
            }
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
        server.route("POST /api/mobile/accompany/save", call -> {
            Accounts.Session session = call.session();
            if (!signedIn(call)) {
                return;
            }
            JsonObject body = call.json();
            synchronized (rides) {
                long id = body.has("accompanyId") ? body.get("accompanyId").getAsLong() : 0;
                Person person = this.seed.people.stream().filter(p -> id != 0 && p.memberId == id).findFirst().orElse(null);
                if (person == null || person.customerId != session.customerId) {
                    person = new Person();
                    person.memberId = nextId();
                    person.customerId = session.customerId;
                    person.identity = BackendServer.text(body, "identity");
                    person.mobile = firstContact(body, "contacts");
                    this.seed.people.add(person);
                }
                person.firstName = BackendServer.text(body, "firstName");
                person.lastName = BackendServer.text(body, "lastName");
                person.roles.add(Rides.ACCOMPANY_ROLE);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            call.reply(200, answer);
        });
        server.route("POST /api/mobile/driver/createdriver", call -> {
            if (!signedIn(call)) {
                return;
            }
            JsonObject body = call.json();
            DriverSeed driver = new DriverSeed();
            driver.shuttleCompanyId = body.get("shuttleCompanyId").getAsLong();
            driver.firstName = BackendServer.text(body, "firstName");
            driver.lastName = BackendServer.text(body, "lastName");
            driver.mobile = firstContact(body, "communications");
            synchronized (rides) {
                driver.driverId = nextId();
                this.seed.drivers.add(driver);
            }
            body.addProperty("driverId", driver.driverId);
            call.reply(200, body);
        });
    }

    /** A change refused with one of the app's error codes. */
    private static final class Refused extends RuntimeException {
        Refused(String code) {
            super(code);
        }
    }

    private interface ChangeMaker {
        Consumer<Rides.RouteSeed> make(JsonObject value, Rides.RouteSeed route);
    }

    /** PUT Route/Change/{path}: the body's routeId and value (the period and what changes). */
    private void change(BackendServer server, String path, ChangeMaker maker) {
        server.route("PUT /api/mobile/route/change/" + path, call -> {
            if (!signedIn(call)) {
                return;
            }
            JsonObject body = call.json();
            JsonObject value = body.getAsJsonObject("value");
            JsonObject answer = new JsonObject();
            synchronized (rides) {
                Rides.RouteSeed route = rides.route(body.get("routeId").getAsLong());
                if (route == null) {
                    call.reply(404, BackendServer.compositeError(new Accounts.Refusal(404, 404, "No such route.")));
                    return;
                }
                try {
                    if (route.locked) {
                        throw new Refused(String.valueOf(ROUTE_LOCKED_ERROR));
                    }
                    changes.add(new Change(route.routeId, value, maker.make(value, route)));
                    answer.addProperty("success", true);
                } catch (Refused refused) {
                    answer = error(refused.getMessage());
                    answer.addProperty("success", false);
                    answer.addProperty("errorMessage", answer.getAsJsonArray("errors").get(0).getAsJsonObject().get("description").getAsString());
                }
            }
            call.reply(200, answer);
        });
    }

    /** The route as it runs on the day: a copy with the changes that hold that day, or the route itself. */
    private Rides.RouteSeed onDay(Rides.RouteSeed route, LocalDate day) {
        Rides.RouteSeed changed = route;
        for (Change change : changes) {
            if (change.holds(route, day)) {
                if (changed == route) {
                    changed = gson.fromJson(gson.toJsonTree(route), Rides.RouteSeed.class);
                }
                change.apply.accept(changed);
            }
        }
        return changed;
    }

    /** The error code for putting the car on the route, or null when it may. */
    private String refusal(Rides.RouteSeed route, long carId, boolean allowSmallCar) {
        if (route == null || route.locked) {
            return String.valueOf(ROUTE_LOCKED_ERROR);
        }
        CarSeed car = seed.cars.stream().filter(c -> c.carId == carId).findFirst().orElse(null);
        if (!allowSmallCar && car != null && car.carTypeSitsCount < route.passengers.size()) {
            return String.valueOf(CAR_CAPACITY_ERROR);
        }
        return null;
    }

    private static JsonObject error(String code) {
        String text = String.valueOf(ROUTE_LOCKED_ERROR).equals(code) ? "The route is locked for changes."
                : "The vehicle has fewer seats than the ride's passengers.";
        return BackendServer.compositeError(new Accounts.Refusal(400, Integer.parseInt(code), text));
    }

    private static boolean signedIn(BackendServer.Call call) throws IOException {
        if (call.session() == null) {
            call.unauthorized();
            return false;
        }
        return true;
    }

    private JsonArray members(int customerId, int role) {
        JsonArray list = new JsonArray();
        synchronized (rides) {
            seed.people.stream().filter(p -> p.customerId == customerId && p.roles.contains(role))
                    .forEach(p -> list.add(shortPerson(p.memberId, p.name())));
        }
        return list;
    }

    private String nameOf(long memberId) {
        return seed.people.stream().filter(p -> p.memberId == memberId).map(Person::name).findFirst().orElse(String.valueOf(memberId));
    }

    private long nextId() {
        long max = 0;
        for (Person p : seed.people) {
            max = Math.max(max, p.memberId);
        }
        for (DriverSeed d : seed.drivers) {
            max = Math.max(max, d.driverId);
        }
        return max + 1;
    }

    private static JsonObject person(Person p) {
        JsonObject person = new JsonObject();
        person.addProperty("id", p.memberId);
        person.addProperty("firstName", p.firstName);
        person.addProperty("lastName", p.lastName);
        person.addProperty("identity", p.identity);
        JsonArray contacts = new JsonArray();
        JsonObject contact = new JsonObject();
        contact.addProperty("value", p.mobile);
        contacts.add(contact);
        person.add("contacts", contacts);
        return person;
    }

    private static String firstContact(JsonObject body, String name) {
        if (body.has(name) && body.get(name).isJsonArray() && body.getAsJsonArray(name).size() > 0) {
            return BackendServer.text(body.getAsJsonArray(name).get(0).getAsJsonObject(), "value");
        }
        return null;
    }

    private static JsonObject shortPerson(long id, String name) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("name", name);
        return person;
    }

    private static JsonObject listAnswer(JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.add("value", list);
        answer.addProperty("success", true);
        return answer;
    }

    private static Long id(JsonObject value, String name) {
        return value.has(name) && !value.get(name).isJsonNull() ? value.get(name).getAsLong() : null;
    }

    private static boolean flag(JsonObject value, String name) {
        return value.has(name) && !value.get(name).isJsonNull() && value.get(name).getAsBoolean();
    }
}
