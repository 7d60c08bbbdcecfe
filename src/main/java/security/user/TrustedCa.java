/*
 * Holds one CA subject string, which prepare reads from ca and the page reads through
 * getSubjectString.
 */
package security.user;

/**
 * A certificate authority whose certificates users may hold: one row of the ca table.
 */
public class TrustedCa {

  private final String subjectString;

  public TrustedCa(String subjectString) {
    this.subjectString = subjectString;
  }

  public String getSubjectString() {
    return subjectString;
  }
}
