package standin;

import static standin.StandInServer.*;

/**
 * Stand-in server, push message history (data/push.json: "Push" per project, each {Id,
 * DateCreated, Message, Topic}).
 */
final class PushRoutes {

    static void register() {
        on("GET", "/projects/{p}/push", r -> list("push", "Push", r.pid()));
    }
}
