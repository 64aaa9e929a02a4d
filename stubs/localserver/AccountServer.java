/*
 * Stand-in for the account server's email codes (can't be had here). "account/code/request"
 * makes a fresh random 4-digit code for the posted email and "mails" it (keeps it in the outbox
 * below); "account/code/check" answers {"verified":true} only for the last code sent to that
 * email, which is then used up. A malformed email gets 400 with a JSON "message".
 */
package localserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class AccountServer extends FormServer {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();

    /** The last code mailed to this address, as the user would read it in the mail. */
    public String lastMailedCode(String email) {
        return outbox.get(email);
    }

    @Override
    protected Reply answer(String path, Map<String, String> form) {
        String email = form.get("email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return new Reply(400, "{\"message\":" + quote("Invalid email address") + "}");
        }
        if (path.endsWith("/account/code/request")) {
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(email, code);
            outbox.put(email, code);
            return new Reply(200, "{\"message\":\"sent\"}");
        }
        if (path.endsWith("/account/code/check")) {
            String code = form.get("code");
            boolean verified = code != null && codes.remove(email, code);
            return new Reply(200, "{\"verified\":" + verified + "}");
        }
        return new Reply(404, "{\"message\":\"Not found\"}");
    }
}
