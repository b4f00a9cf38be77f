/*
 * Immutable value holding a verified licence's four fields as the constructor received them,
 * unchecked; MainActivity's licence check treats expiresOnDay as the last valid UTC day,
 * inclusive.
 */
package app.shell;

/**
 * A licence key's verified contents: the install it was issued for ("*" for any), its plan, and the
 * days (since the Unix epoch, UTC) it was issued on and expires on.
 */
public final class Licence {
    public final String subject;
    public final String plan;
    public final long issuedOnDay;
    public final long expiresOnDay;

    public Licence(String subject, String plan, long issuedOnDay, long expiresOnDay) {
        this.subject = subject;
        this.plan = plan;
        this.issuedOnDay = issuedOnDay;
        this.expiresOnDay = expiresOnDay;
    }
}
