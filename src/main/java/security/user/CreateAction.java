/*
 * Creates a user with one certificate from a submitted form. Because the action is Preparable,
 * prepare runs ahead of both showing and submitting, so the trusted-CA list is in the request even
 * when validation sends the form back. execute then writes the usr row and a certificate row tied
 * to it by the generated key, in one transaction. Each of the two methods opens its own connection
 * and closes it before returning.
 */
package security.user;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.Preparable;

/**
 * Creates a user and its certificate. The page submits each user field as theX and prefills it
 * from the property x; the certificate's subject and CA go under their own names.
 */
public class CreateAction extends ActionSupport implements Preparable {

  /**
   * Request parameters reach these fields only through the setTheX setters, while getX and getTheX
   * both read the same field.
   */
  private String name;
  private String surname;
  private String institution;
  private String address;
  private String phoneNumber;
  private String emailAddress;
  private String subject;
  private String caSubject;

  // The database named by the jdbcUrl context-param in web.xml
  private static Connection connect() throws SQLException {
    // DriverManager opens a fresh connection on every call, so each caller must close what it
    // gets, as both methods here do with try-with-resources.
    return DriverManager.getConnection(ServletActionContext.getServletContext().getInitParameter("jdbcUrl"));
  }

  // The page lists the trusted CAs whenever it is shown, after a failed check too.
  public void prepare() throws SQLException {
    // Rows arrive sorted by subject string, so the options keep that order, and an empty ca table
    // gives an empty list rather than null.
    List<TrustedCa> trustedCas = new ArrayList<>();
    try (Connection connection = connect();
        ResultSet rows = connection.createStatement().executeQuery("SELECT subject_string FROM ca ORDER BY subject_string")) {
      while (rows.next())
        trustedCas.add(new TrustedCa(rows.getString(1)));
    }
    // A request attribute, not an action property, so the page must read it under the name
    // trustedCas.
    ServletActionContext.getRequest().setAttribute("trustedCas", trustedCas);
  }

  // Stores the user and its certificate in one transaction.
  public String execute() throws SQLException {
    try (Connection connection = connect()) {
      // With auto-commit off, the usr row stays uncommitted until the certificate insert has also
      // run, and the single commit publishes both rows together.
      connection.setAutoCommit(false);
      PreparedStatement usr = connection.prepareStatement(
          "INSERT INTO usr (name, surname, institution, address, phone_number, email_address) VALUES (?, ?, ?, ?, ?, ?)",
          Statement.RETURN_GENERATED_KEYS);
      usr.setString(1, name);
      usr.setString(2, surname);
      usr.setString(3, institution);
      usr.setString(4, address);
      usr.setString(5, phoneNumber);
      usr.setString(6, emailAddress);
      usr.executeUpdate();
      // The one generated key is the new usr id, and keys.next() must move onto that row before
      // getLong can read it.
      ResultSet keys = usr.getGeneratedKeys();
      keys.next();
      // The CA's id is looked up inside the same insert by exact subject string, so a caSubject
      // that matches no ca row makes the subquery yield NULL for ca_id.
      PreparedStatement certificate = connection.prepareStatement(
          "INSERT INTO certificate (usr_id, subject_string, ca_id) VALUES (?, ?, (SELECT id FROM ca WHERE subject_string = ?))");
      certificate.setLong(1, keys.getLong(1));
      certificate.setString(2, subject);
      certificate.setString(3, caSubject);
      certificate.executeUpdate();
      connection.commit();
    }
    // Reached only after commit, since an SQLException from any earlier step propagates instead of
    // returning.
    return SUCCESS;
  }

  public String getName() {
    return name;
  }

  public String getTheName() {
    return name;
  }

  public void setTheName(String name) {
    this.name = name;
  }

  public String getSurname() {
    return surname;
  }

  public String getTheSurname() {
    return surname;
  }

  public void setTheSurname(String surname) {
    this.surname = surname;
  }

  public String getInstitution() {
    return institution;
  }

  public String getTheInstitution() {
    return institution;
  }

  public void setTheInstitution(String institution) {
    this.institution = institution;
  }

  public String getAddress() {
    return address;
  }

  public String getTheAddress() {
    return address;
  }

  public void setTheAddress(String address) {
    this.address = address;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getThePhoneNumber() {
    return phoneNumber;
  }

  public void setThePhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getTheEmailAddress() {
    return emailAddress;
  }

  public void setTheEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getCaSubject() {
    return caSubject;
  }

  /**
   * The value must equal some ca.subject_string exactly for the subquery in execute to find that
   * CA's id.
   */
  public void setCaSubject(String caSubject) {
    this.caSubject = caSubject;
  }
}
